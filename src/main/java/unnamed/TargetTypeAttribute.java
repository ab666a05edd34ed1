/*
 * Named value attribute with a fixed name, type and flags; every instance refers to one shared
 * static data array.
 */
package unnamed;

/**
 * TargetTypeValue属性。
 *
 */
public final class TargetTypeAttribute extends NamedValue {

    private static byte[] dataBytes = new byte[]{104, (byte)202};

    public TargetTypeAttribute() {

        this.name = "TargetTypeValue";
        this.type = 4;
        this.data = dataBytes;
        this.flags = 4;
        this.setItems(null);
    }


}
