// Stand-in for the PhotoEditor library: callbacks from PhotoEditor about its text views.
package ja.burhanrashid52.photoeditor;

import android.view.View;

public interface OnPhotoEditorListener {

    // A text view was tapped; gives its current text and colours.
    void onEditTextChangeListener(View rootView, String text, int colorCode, int backgroundColor);

    // A view was added; the count is the number of views now on the editor.
    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    // A view was removed; the count is the number of views left.
    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    // A drag or pinch of a view started.
    void onStartViewChangeListener(ViewType viewType);

    // A drag or pinch of a view ended.
    void onStopViewChangeListener(ViewType viewType);
}
