/*
 * Message with fixed type 0x0304 and name "FILE-RESPONSE"; on timeout it releases its 0x8054
 * attribute if the message carries one.
 */
package unnamed;

public final class FileResponse extends Message 
{
    protected FileResponse(){
        setMessageType((char)0x0304);
    }
    
    @Override
    public final void onTimeout() {
        FileResponseAttribute attr = (FileResponseAttribute)getAttribute((char)0x8054);
        
        if(attr!=null)
            attr.release();
    }
    
    @Override
    public final String getName(){
        return "FILE-RESPONSE";
    }
}
