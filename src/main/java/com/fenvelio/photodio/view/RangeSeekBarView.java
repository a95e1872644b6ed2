/*
 * A View subclass that adds only a constructor passing its context on to View.
 */
package com.fenvelio.photodio.view;

import android.content.Context;
import android.view.View;

/**
 * Range bar that raises OnRangeSeekBarListener.
 */
public class RangeSeekBarView extends View {

    public RangeSeekBarView(Context context) {
        super(context);
    }
}
