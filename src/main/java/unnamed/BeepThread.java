/*
 * Beeps once a second for a RingCall, up to 20 times, stopping once hungUp is set. If neither side
 * has hung up after 20 beeps, the call goes to InviteWaitHandler.
 */
package unnamed;

import java.awt.Toolkit;

//响铃线程
final class BeepThread
    extends Thread {

  /**
   * parent RingCall object
   */
  private RingCall owner;

  /**
   * constructor
   *
   * @param owner RingCall object
   */
  BeepThread(RingCall owner) {
    super();
    this.owner = owner;
  }

  /**
   * thread entry
   */
  @Override
  public final void run() {
    //最多响铃20秒
    for (int i = 0; i < 20 && owner.hungUp == false; i++) {
      try {
        Thread.sleep(1000L);
      } catch (InterruptedException ex) {
        //nop
      }
      // hungUp is checked before the sleep, so a hang-up during the sleep still lets this beep
      // sound.
      Toolkit.getDefaultToolkit().beep();
    }
    //如果自己没有主动挂断并且远端没有挂断(20秒超时)
    if ( (owner.hungUp == false) && (owner.remoteHungUp == false)) {
      RingCall.access$300(owner);
      owner.dispatchTo(owner.context, InviteWaitHandler.getInstance(owner.context));
    }
  }

  /**
   * stops the ringing
   */
  public final void stopBeeping() {
    RingCall.access$100(owner, true);
  }
}
