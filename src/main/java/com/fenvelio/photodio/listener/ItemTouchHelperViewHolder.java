package com.fenvelio.photodio.listener;

/**
 * On selection of item
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when a row starts being dragged or swiped.
     */
    void onItemSelected();

    /**
     * Called when the drag or swipe ends, so the row can undo its selected look.
     */
    void onItemClear();

}
