// Stand-in for the ColorPicker library: told each time a touch on the wheel selects a colour.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
