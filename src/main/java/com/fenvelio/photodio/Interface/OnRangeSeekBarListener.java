/*
 * Same four callbacks for creation, seek, seek start and seek stop, here each receiving the
 * RangeSeekBarView, an int index and a float value.
 */
package com.fenvelio.photodio.Interface;

import com.fenvelio.photodio.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
