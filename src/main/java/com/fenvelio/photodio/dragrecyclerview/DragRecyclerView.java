/*
 * Creates one ItemTouchHelper per view and attaches it in the constructor. setAdapter hands the
 * same helper to a DragAdapter so handle touches can start drags. The callback reads the adapter's
 * flags on every query. It records the start position when a drag begins and compares it with the
 * final position when the row is released, so the drag listener hears one drop per drag rather
 * than every intermediate move.
 */
package com.fenvelio.photodio.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import com.fenvelio.photodio.listener.ItemTouchHelperViewHolder;

/**
 * RecyclerView that gives a DragAdapter drag and drop and swipe through an ItemTouchHelper, as the
 * adapter's settings allow, and reports each drop to the adapter's drag listener.
 */
public class DragRecyclerView extends RecyclerView {

    /**
     * A field initializer, so the helper exists before the constructor attaches it.
     */
    private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        // Adapter position where the current drag began, or NO_POSITION when no drag is in
        // progress.
        private int dragFrom = NO_POSITION;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Vertical dragging is always offered; swiping in both horizontal directions is
            // offered only when the adapter enables it.
            int swipeFlags = dragAdapter().swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // The instanceof check makes a missing or plain adapter report false instead of
            // failing the cast.
            return getAdapter() instanceof DragAdapter && dragAdapter().longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return getAdapter() instanceof DragAdapter && dragAdapter().swipeEnabled;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            return dragAdapter().onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            dragAdapter().onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Recorded only for drags, so a swipe never produces a drop.
                dragFrom = viewHolder.getAdapterPosition();
            }
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
            }
            // Example: a row picked up at 1 and released at 4 gives onDrop(1, 4); one put back at
            // 1 gives no call. dragFrom is reset first, so a later clearView without a new drag
            // cannot reuse it.
            int from = dragFrom;
            int to = viewHolder.getAdapterPosition();
            dragFrom = NO_POSITION;
            if (from != NO_POSITION && to != NO_POSITION && from != to && dragAdapter().mDragListener != null) {
                dragAdapter().mDragListener.onDrop(from, to);
            }
        }
    });

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML-inflation constructor exists, and it attaches the helper here.
        itemTouchHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Lets the adapter's onStartDrag reach this view's helper.
        if (adapter instanceof DragAdapter) {
            ((DragAdapter) adapter).itemTouchHelper = itemTouchHelper;
        }
    }

    private DragAdapter dragAdapter() {
        return (DragAdapter) getAdapter();
    }
}
