/*
 * Holds two shared Reactor instances, created when the class loads: a default one and one for
 * connections. Static getters hand them out.
 */
package unnamed;

/**
 * 单例的Reactor注册表
 * 集中管理全局性的Reactor实例
 *
 */
public final class ReactorRegistry {
	
	// ~ Static fields
	// ------------------------------------------------------------------------------------------------

	private static final Reactor defaultReactor = new Reactor("default");
	private static final Reactor connectingReactor = new Reactor("连接的reactor");

	// ~ Methods
	// ----------------------------------------------------------------------------------------------------------

	/**
	 * 获取默认的Reactor
	 * 
	 * @return 默认的Reactor
	 */
	public static Reactor getDefaultReactor() {
		return defaultReactor;
	}
	
	/**
	 * 获取连接类的Reactor
	 * 
	 * @return 获取连接Reactor
	 */
	public static Reactor getConnectingReactor() {
		return connectingReactor;
	}
	
	public static String describeReactors() {
		// Returns both reactors' status text on two lines, labelled default and appcet.
		return "default " + defaultReactor.getStatus() + "\nappcet " + connectingReactor.getStatus();
	}
	
}
