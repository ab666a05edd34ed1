package unnamed;

final class ChannelEventFactory
{
	static final ChannelEventFactory INSTANCE = new ChannelEventFactory();

	final ChannelEvent create(DownloadTask task, int type)
	{
		return new ChannelEvent(task, type);
	}
}
