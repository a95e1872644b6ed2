// Stand-in for the PhotoEditor library: a layout holding the source image with a layer for
// text views on top of it. Both fill the view.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PhotoEditorView extends FrameLayout {

    private final ImageView source;
    private final FrameLayout textLayer;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, this stub reads no photo_src attribute, so the source starts empty.
        source = new ImageView(context);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textLayer = new FrameLayout(context);
        addView(textLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getSource() {
        return source;
    }

    // The layer PhotoEditor adds its text views to.
    FrameLayout getTextLayer() {
        return textLayer;
    }
}
