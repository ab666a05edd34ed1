/*
 * Marks a packet sink as a connection handle and adds no members of its own.
 */
package unnamed;

public interface ConnectionHandle extends PacketSink {
}
