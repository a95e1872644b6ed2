// Stand-in for the PhotoEditor library: the style (colours, font) given to an added or edited
// text view. Only the parts that were set are applied.
package ja.burhanrashid52.photoeditor;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextStyleBuilder {

    private Integer textColor;
    private Integer backgroundColor;
    private Typeface typeface;

    public void withTextColor(int color) {
        textColor = color;
    }

    public void withBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void withTextFont(Typeface font) {
        typeface = font;
    }

    // Applies the set parts of the style to the view.
    void applyStyle(TextView view) {
        if (textColor != null) {
            view.setTextColor(textColor);
        }
        if (backgroundColor != null) {
            view.setBackgroundColor(backgroundColor);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
