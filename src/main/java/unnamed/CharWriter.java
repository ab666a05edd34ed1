/*
 * Seals CharMessage's setValue as final, passing each char straight to the superclass.
 */
package unnamed;

public final class CharWriter extends CharMessage {
   @Override
   public final void setValue(char c) {
      super.setValue(c);
   }
}
