/*
 * Event object that records only its source and carries no other data.
 */
package unnamed;

import java.util.EventObject;

public final class SessionEvent extends EventObject {

  public SessionEvent(Object source) {
    super(source);
  }
}
