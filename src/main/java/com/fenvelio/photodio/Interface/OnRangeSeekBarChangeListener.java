/*
 * Listener contract with four callbacks, for creation, seek, seek start and seek stop, each
 * receiving the CustomRangeSeekBar, an int index and a float value.
 */
package com.fenvelio.photodio.Interface;

import com.fenvelio.photodio.view.CustomRangeSeekBar;

public interface OnRangeSeekBarChangeListener {
    void onCreate(CustomRangeSeekBar customRangeSeekBar, int index, float value);

    void onSeek(CustomRangeSeekBar customRangeSeekBar, int index, float value);

    void onSeekStart(CustomRangeSeekBar customRangeSeekBar, int index, float value);

    void onSeekStop(CustomRangeSeekBar customRangeSeekBar, int index, float value);
}
