/*
 * Comparable interface whose implementers share one key string and one counter.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract interface SequencedItem
  extends Comparable
{
  public static final String key = new Uuid("31E715F9BD5D4373A419D539AE30259F03").getValue();
  public static AtomicLong sequence = new AtomicLong();
}
