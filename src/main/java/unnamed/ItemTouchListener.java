/*
 * Callbacks for a RecyclerView item being selected, moved onto a target holder, or cleared.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchListener {
    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemMoved(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
