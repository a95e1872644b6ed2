package com.fenvelio.photodio.dragrecyclerview;

import android.view.View;

/**
 * Row taps and long presses of a DragAdapter; override the ones needed.
 */
public class SimpleClickListener {

    /**
     * Empty defaults, so callers override only what they need.
     */
    public void onItemClick(View view, int position) {
    }

    public void onItemLongClick(View view, int position) {
    }
}
