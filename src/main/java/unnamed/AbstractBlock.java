/*
 * Abstract base that passes its char type code straight to BaseAttribute.
 */
package unnamed;

public abstract class AbstractBlock extends BaseAttribute
{
  public AbstractBlock(char paramChar)
  {
    super(paramChar);
  }
}
