/*
 * A View subclass whose only member is a constructor handing the context to View.
 */
package com.fenvelio.photodio.view;

import android.content.Context;
import android.view.View;

/**
 * Range bar that raises OnRangeSeekBarChangeListener.
 */
public class CustomRangeSeekBar extends View {

    public CustomRangeSeekBar(Context context) {
        super(context);
    }
}
