package com.fenvelio.photodio.dragrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvelio.photodio.R;
import com.fenvelio.photodio.listener.ItemTouchHelperViewHolder;

/**
 * Row of a DragAdapter; a view with id drag_handle in the row is its drag handle. A dragged row is
 * shown faded.
 */
public class DragHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    View handle;

    public DragHolder(View itemView) {
        super(itemView);
        // null when the row has no drag_handle; such a row can be dragged only by long press, if
        // that is on.
        handle = itemView.findViewById(R.id.drag_handle);
    }

    @Override
    public void onItemSelected() {
        itemView.setAlpha(0.5f);
    }

    @Override
    public void onItemClear() {
        // Runs when the drag or swipe ends and restores full opacity.
        itemView.setAlpha(1f);
    }
}
