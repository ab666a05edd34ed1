package unnamed;

public final class DuplicateCodecException extends MediaException
{


	public DuplicateCodecException( String fileName,long msgNum)
	{
		super("Scanning file "+fileName+" Duplicated Codec Id in Track Entry. File postion: "+msgNum,msgNum);
	}
	
}
