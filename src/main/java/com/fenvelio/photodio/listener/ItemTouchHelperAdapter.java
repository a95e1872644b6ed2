package com.fenvelio.photodio.listener;

/**
 * On item moved adapter
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called while an item is dragged from one position to another; returns whether the move was
     * accepted.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when the item at position is swiped away.
     */
    void onItemDismiss(int position);

}
