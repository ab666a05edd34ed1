/*
 * Calls VideoFindPanel.showSelectedPath for its owning panel on every list selection change,
 * including intermediate events while the selection is still adjusting, since getValueIsAdjusting
 * is not checked.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionDelegate
    implements ListSelectionListener
{
    ListSelectionDelegate(VideoFindPanel owner)
    {
        this.owner = owner;

    }

    @Override
    public final void valueChanged(ListSelectionEvent e)
    {
        VideoFindPanel.showSelectedPath(this.owner);
    }

    private VideoFindPanel owner;
}
