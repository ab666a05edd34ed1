/*
 * An AddressAttribute whose type character is fixed at 0x05.
 */
package unnamed;

/**
 * 与事件相关的消息
 *
 */
public final class EventCommand extends AddressAttribute {
    public EventCommand() {
        super((char) 0x05);
    }
}
