/*
 * Marker interface: a Runnable typed as a share task, adding no methods.
 */
package unnamed;

public interface ShareTask
  extends Runnable
{}
