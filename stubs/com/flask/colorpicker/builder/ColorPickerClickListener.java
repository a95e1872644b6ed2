// Stand-in for the ColorPicker library: the positive button callback of the colour dialog.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    // allColors holds only the selected colour (the dialog offers a single colour slot).
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
