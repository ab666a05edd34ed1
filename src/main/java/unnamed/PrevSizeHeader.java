/*
 * Preset NamedValue "PrevSize" with type 2, flags 4, no items and a shared one-byte marker as
 * data.
 */
package unnamed;

/**
 * Named value header called PrevSize.
 */
public final class PrevSizeHeader extends NamedValue
{
   private static byte[]   marker = {(byte)0xAB};

   public PrevSizeHeader()
   {
      name  = "PrevSize";
      type  = 2;
      data  = marker;
      flags = 4;
      setItems(null);
   }
}
