/*
 * Binds tap and long-press listeners on every row. For DragHolder rows that have a handle, it
 * starts a drag on touch-down while handle dragging is enabled. DragRecyclerView supplies
 * itemTouchHelper when this adapter is set on it, and its callback reads the three flags and
 * mDragListener directly. Until then onStartDrag does nothing. Moves only notify the view, while
 * swipes remove from the backing list.
 */
package com.fenvelio.photodio.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.fenvelio.photodio.listener.ItemTouchHelperAdapter;
import com.fenvelio.photodio.listener.OnStartDragListener;

import java.util.List;

/**
 * Adapter whose rows a DragRecyclerView lets the user drag and swipe. While a row is dragged only
 * the rows move; the list itself is left to the drag listener, which gets the drop.
 */
public abstract class DragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter, OnStartDragListener {

    private Context mContext;
    /**
     * The caller's list, held by reference: swipes remove from it and getItemCount reads its size.
     */
    private List mData;
    /**
     * These three flags default to off and are read by DragRecyclerView's callback each time it
     * asks.
     */
    boolean handleDragEnabled = false;
    boolean longPressDragEnabled = false;
    boolean swipeEnabled = false;
    SimpleClickListener mClickListener;
    SimpleDragListener mDragListener;
    /**
     * Null until the adapter is set on a DragRecyclerView.
     */
    ItemTouchHelper itemTouchHelper;

    public DragAdapter(Context context, List data) {
        this.mContext = context;
        this.mData = data;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // Reads the position at click time rather than the bound one, so a row moved
                    // by dragging reports its current index.
                    mClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        View handle = holder instanceof DragHolder ? ((DragHolder) holder).handle : null;
        if (handle != null) {
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Starts at most one drag per touch, on the down event. Returning false leaves
                    // the event to the handle's other handling.
                    if (handleDragEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // ItemTouchHelper calls this once per row passed while dragging, e.g. dragging row 0 to
        // row 2 gives (0,1) then (1,2).
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes by index from the shared list, then tells the view.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    public void setHandleDragEnabled(boolean handleDragEnabled) {
        this.handleDragEnabled = handleDragEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setOnItemClickListener(SimpleClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setOnItemDragListener(SimpleDragListener dragListener) {
        this.mDragListener = dragListener;
    }
}
