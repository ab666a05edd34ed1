/*
 * Preset named value: the constructor sets its name, type 4, flags 4, the shared two-byte default
 * data and no items.
 */
package unnamed;

public final class ChapterFlagSetting extends NamedValue {

    private static byte defaultValue[] = {
        69, -104
    };

    public ChapterFlagSetting() {
        name = "ChapterFlagEnabled";
        type = 4;
        data = defaultValue;
        flags = 4;
        setItems(null);
    }
}
