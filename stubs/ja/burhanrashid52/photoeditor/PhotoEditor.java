// Stand-in for the PhotoEditor library: adds, edits, moves and scales text views on a
// PhotoEditorView and saves the view as a bitmap.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PhotoEditor {

    private static final float TEXT_SIZE_SP = 24f;
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 10f;

    private final Context context;
    private final PhotoEditorView editorView;
    private final FrameLayout textLayer;
    private final boolean pinchTextScalable;
    private OnPhotoEditorListener listener;
    // Stored only: this stand-in has no brush drawing.
    private boolean brushDrawingMode;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        editorView = builder.editorView;
        textLayer = editorView.getTextLayer();
        pinchTextScalable = builder.pinchTextScalable;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
    }

    // Adds a centred text view styled by the builder.
    public void addText(String text, TextStyleBuilder styleBuilder) {
        // This is a bare TextView, while the library inflates the text inside a frame with a close
        // button that lets the user delete it.
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        if (styleBuilder != null) {
            styleBuilder.applyStyle(view);
        }
        view.setOnTouchListener(new TextTouchListener());
        textLayer.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        if (listener != null) {
            listener.onAddViewListener(ViewType.TEXT, textLayer.getChildCount());
        }
    }

    // Replaces the text and style of a text view added by addText, keeping its place and scale.
    public void editText(View view, String text, TextStyleBuilder styleBuilder) {
        if (!(view instanceof TextView) || view.getParent() != textLayer) {
            return;
        }
        TextView textView = (TextView) view;
        textView.setText(text);
        if (styleBuilder != null) {
            styleBuilder.applyStyle(textView);
        }
    }

    // Removes all text views, reporting each removal.
    public void clearAllViews() {
        while (textLayer.getChildCount() > 0) {
            textLayer.removeViewAt(textLayer.getChildCount() - 1);
            if (listener != null) {
                listener.onRemoveViewListener(ViewType.TEXT, textLayer.getChildCount());
            }
        }
    }

    // Draws the editor view (source image and text layer) into a bitmap of the view's size and
    // hands it over on the calling thread. Areas where nothing is drawn stay transparent.
    public void saveAsBitmap(SaveSettings saveSettings, OnSaveBitmap onSaveBitmap) {
        // Both callbacks, and any clearing of views, happen before this method returns, while the
        // library draws in a background task and calls back later on the main thread.
        Bitmap bitmap;
        try {
            int width = editorView.getWidth();
            int height = editorView.getHeight();
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("PhotoEditorView has no size: " + width + "x" + height);
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            editorView.draw(new Canvas(bitmap));
        } catch (Exception e) {
            onSaveBitmap.onFailure(e);
            return;
        }
        if (saveSettings.isClearViewsEnabled()) {
            clearAllViews();
        }
        onSaveBitmap.onBitmapReady(bitmap);
    }

    private static int backgroundColorOf(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return Color.TRANSPARENT;
    }

    // Tap to edit, one finger to drag, two fingers to scale (when enabled).
    private class TextTouchListener implements View.OnTouchListener {

        private final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        private float downRawX;
        private float downRawY;
        private float startTranslationX;
        private float startTranslationY;
        private boolean needsRebase;
        private boolean changing;
        private boolean pinching;
        private float startSpan;
        private float startScale;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    rebase(view, event);
                    changing = false;
                    pinching = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Two fingers only scale the text here, while the library's multi-touch
                    // listener also rotates it.
                    if (pinchTextScalable && event.getPointerCount() == 2) {
                        startChange();
                        pinching = true;
                        startScale = view.getScaleX();
                        startSpan = span(view, event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pinching && event.getPointerCount() >= 2) {
                        if (startSpan > 0f) {
                            float scale = startScale * span(view, event) / startSpan;
                            scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                    } else if (event.getPointerCount() == 1) {
                        if (needsRebase) {
                            rebase(view, event);
                        }
                        float dx = event.getRawX() - downRawX;
                        float dy = event.getRawY() - downRawY;
                        if (!changing && Math.hypot(dx, dy) > touchSlop) {
                            startChange();
                        }
                        if (changing) {
                            view.setTranslationX(startTranslationX + dx);
                            view.setTranslationY(startTranslationY + dy);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The remaining finger keeps dragging from where it is now.
                    pinching = false;
                    needsRebase = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (changing) {
                        stopChange();
                    } else if (listener != null) {
                        TextView textView = (TextView) view;
                        listener.onEditTextChangeListener(view, textView.getText().toString(),
                                textView.getCurrentTextColor(), backgroundColorOf(view));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (changing) {
                        stopChange();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private void rebase(View view, MotionEvent event) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            startTranslationX = view.getTranslationX();
            startTranslationY = view.getTranslationY();
            needsRebase = false;
        }

        private void startChange() {
            if (!changing) {
                changing = true;
                if (listener != null) {
                    listener.onStartViewChangeListener(ViewType.TEXT);
                }
            }
        }

        private void stopChange() {
            changing = false;
            pinching = false;
            if (listener != null) {
                listener.onStopViewChangeListener(ViewType.TEXT);
            }
        }

        // Distance between the first two fingers on screen (local distance times the scale).
        private float span(View view, MotionEvent event) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.hypot(dx, dy) * view.getScaleX();
        }
    }

    public static class Builder {

        private final Context context;
        private final PhotoEditorView editorView;
        private boolean pinchTextScalable;

        public Builder(Context context, PhotoEditorView editorView) {
            this.context = context;
            this.editorView = editorView;
        }

        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            this.pinchTextScalable = pinchTextScalable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
