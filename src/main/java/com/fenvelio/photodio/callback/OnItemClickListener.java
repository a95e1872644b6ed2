package com.fenvelio.photodio.callback;

import android.view.View;

/**
 * Row taps and long presses of a list, by adapter position.
 */
public interface OnItemClickListener {
    /**
     * A tap on the row at position.
     */
    void onItemClick(View view, int position);

    /**
     * A long press on the row at position.
     */
    void onItemLongClick(View view, int position);
}
