/*
 * CharMessage whose value starts at char 257; setValue only delegates.
 */
package unnamed;

public final class CharMsg extends CharMessage
{
  public CharMsg()
  {
    super.setValue((char) 257);
  }

  @Override
  public final void setValue(char paramChar)
  {
    super.setValue(paramChar);
  }
}
