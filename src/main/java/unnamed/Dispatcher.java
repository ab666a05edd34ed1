/*
 * Holds one TaskDispatcher2, created at class load and shared through a static getter, plus a
 * status text built from its two counts.
 */
package unnamed;

public final class Dispatcher
{
  private static final TaskDispatcher2 dispatcher = new TaskDispatcher2();

  public static TaskDispatcher2 getDispatcher()
  {
    return dispatcher;
  }

  public static String describe()
  {
    int i = dispatcher.getBindingCount();
    int j = dispatcher.getPoolCount();
    dispatcher.printStatus();
    return "Dispatcher is :session map is: " + i + " bufferSession: " + j;
  }
}
