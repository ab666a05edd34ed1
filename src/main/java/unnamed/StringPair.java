/*
 * Holds two mutable strings; the constructor ignores its ItemSource argument.
 */
package unnamed;

final class StringPair
{
  String first = null;
  String second = null;

  StringPair(ItemSource paramItemSource)
  {
  }
}
