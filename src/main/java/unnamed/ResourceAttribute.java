/*
 * Attribute whose payload is a list of resources, held both as the list and as its ServerConfig
 * byte encoding. setResources sets both by serializing. The parse methods copy the raw payload and
 * deserialize it into the list. The wire form is a 2-byte type, a 2-byte payload length, then the
 * payload.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public final class ResourceAttribute extends BaseAttribute
{
    private byte[] data;
    private ArrayList resources;
    
    public ResourceAttribute(final char type) {
        super(type);
        // data stays null until setResources or a parse method runs, so getDataLength, toBytes and
        // writeTo need one of those first.
        this.data = null;
    }
    
    @Override
    public final char getDataLength() {
        return (char)this.data.length;
    }
    
    @Override
    public final String getTypeName() {
        return "Resource Attribute";
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o != null && o instanceof ResourceAttribute) {
            // Equality compares only the serialized bytes, not the type code or the list object.
            return Arrays.equals(((ResourceAttribute)o).data, this.data);
        }
        return false;
    }
    
    public final void setResources(final ArrayList resources) {
        this.data = ServerConfig.serialize(this.resources = resources);
    }
    
    public final ArrayList getResources() {
        return this.resources;
    }
    
    @Override
    public final byte[] toBytes() {
        final char type = this.getType();
        final byte[] array = new byte[4 + this.data.length];
        array[0] = (byte)(type >> 8);
        array[1] = (byte)type;
        // The length field holds two bytes, so a payload over 65535 bytes has its length cut by
        // the char cast.
        array[2] = (byte)((char)this.data.length >> 8);
        array[3] = (byte)(char)this.data.length;
        System.arraycopy(this.data, 0, array, 4, this.data.length);
        return array;
    }
    
    @Override
    public final ByteBuffer writeTo(final ByteBuffer byteBuffer) {
        final char type = this.getType();
        byteBuffer.put((byte)(type >> 8));
        byteBuffer.put((byte)type);
        byteBuffer.put((byte)((char)this.data.length >> 8));
        byteBuffer.put((byte)(char)this.data.length);
        byteBuffer.put(this.data);
        return byteBuffer;
    }
    
    @Override
    public final void parseFromBytes(final byte[] array, final char start, final char length) {
        System.arraycopy(array, start, this.data = new byte[length], 0, length);
        this.resources = (ArrayList)ServerConfig.deserialize(this.data);
    }
    
    @Override
    public final void readFromBuffer(final ByteBuffer byteBuffer, final char length) {
        byteBuffer.get(this.data = new byte[length]);
        this.resources = (ArrayList)ServerConfig.deserialize(this.data);
    }
}
