/*
 * Declares a single callback that takes the RecyclerView view holder whose drag should start.
 */
package com.fenvelio.photodio.listener;

import android.support.v7.widget.RecyclerView;

/**
 * On Drag listener
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
