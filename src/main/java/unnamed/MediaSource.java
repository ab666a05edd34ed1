/*
 * A marker interface that extends TaskListener and adds no members.
 */
package unnamed;

public interface MediaSource extends TaskListener {
}
