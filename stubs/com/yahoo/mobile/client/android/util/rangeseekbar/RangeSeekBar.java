// Stand-in for the RangeSeekBar library: a bar with two thumbs that select a sub-range of a
// number range. Values are kept as doubles and handed back as the type given to
// setRangeValues (Integer, Long, Float or Double).
package com.yahoo.mobile.client.android.util.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class RangeSeekBar<T extends Number> extends View {

    private static final int TRACK_COLOR = Color.LTGRAY;
    private static final int RANGE_COLOR = Color.parseColor("#00A59B");

    // Thumb being dragged.
    private static final int NONE = 0;
    private static final int MIN = 1;
    private static final int MAX = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private T absoluteMin;
    private T absoluteMax;
    private double selectedMin;
    private double selectedMax;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> changeListener;
    private OnRangeSeekBarChangeListenerForDisplay<T> displayListener;
    private int pressedThumb = NONE;

    /**
     * Only this constructor exists here, so the bar cannot be inflated from layout XML, unlike the
     * library, which also has the AttributeSet constructors a layout needs.
     */
    public RangeSeekBar(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    // Sets the bounds and selects the whole range.
    public void setRangeValues(T min, T max) {
        // This stub accepts only these four types, while the library also takes Short, Byte and
        // BigDecimal bounds; any other type throws here, as it does there.
        if (!(min instanceof Integer || min instanceof Long || min instanceof Float || min instanceof Double)) {
            throw new IllegalArgumentException("Unsupported number type: " + min);
        }
        absoluteMin = min;
        absoluteMax = max;
        selectedMin = min.doubleValue();
        selectedMax = max.doubleValue();
        invalidate();
    }

    // Clamped between the lower bound and the selected maximum.
    public void setSelectedMinValue(T value) {
        if (absoluteMin == null) {
            return;
        }
        selectedMin = clamp(value.doubleValue(), absoluteMin.doubleValue(), selectedMax);
        invalidate();
    }

    // Clamped between the selected minimum and the upper bound.
    public void setSelectedMaxValue(T value) {
        if (absoluteMin == null) {
            return;
        }
        selectedMax = clamp(value.doubleValue(), selectedMin, absoluteMax.doubleValue());
        invalidate();
    }

    // Null until setRangeValues is called.
    public T getSelectedMinValue() {
        return absoluteMin == null ? null : toT(selectedMin);
    }

    // Null until setRangeValues is called.
    public T getSelectedMaxValue() {
        return absoluteMin == null ? null : toT(selectedMax);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekBarChangeListenerForDisplay(OnRangeSeekBarChangeListenerForDisplay<T> listener) {
        displayListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp(200) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(dp(40), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws only the track, the range line and plain circles, while the library
        // draws thumb images and can show the selected values as text labels.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float right = trackRight();

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp(4));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(TRACK_COLOR);
        canvas.drawLine(left, cy, right, cy, paint);
        if (absoluteMin == null) {
            return;
        }

        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        paint.setColor(RANGE_COLOR);
        canvas.drawLine(minX, cy, maxX, cy, paint);
        drawThumb(canvas, minX, cy, pressedThumb == MIN);
        drawThumb(canvas, maxX, cy, pressedThumb == MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius(), paint);
        paint.setColor(pressed ? Color.DKGRAY : RANGE_COLOR);
        canvas.drawCircle(x, y, thumbRadius() * 0.7f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || absoluteMin == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch grabs the nearer thumb here, however far away it is, while the library
                // grabs a thumb only when the touch lands on it and otherwise leaves the event to
                // the default View handling.
                pressedThumb = nearerThumb(event.getX());
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == NONE) {
                    return false;
                }
                moveThumb(event.getX());
                if (displayListener != null) {
                    displayListener.onRangeSeekBarValuesChangedForDisplay(this, toT(selectedMin), toT(selectedMax));
                }
                if (notifyWhileDragging) {
                    notifyChange();
                }
                return true;
            // Cancel reports the values here too, while the library's cancel ends the drag without
            // calling the change listener.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Either way the drag ends and the final values are reported.
                if (pressedThumb == NONE) {
                    return false;
                }
                pressedThumb = NONE;
                setPressed(false);
                invalidate();
                notifyChange();
                return true;
            default:
                return true;
        }
    }

    // On a tie (thumbs on top of each other) the side of the touch decides.
    private int nearerThumb(float x) {
        float minDistance = Math.abs(x - valueToX(selectedMin));
        float maxDistance = Math.abs(x - valueToX(selectedMax));
        if (minDistance == maxDistance) {
            return x < valueToX(selectedMin) ? MIN : MAX;
        }
        return minDistance < maxDistance ? MIN : MAX;
    }

    // The min thumb stops at the max thumb and the other way round.
    private void moveThumb(float x) {
        double value = xToValue(x);
        if (pressedThumb == MIN) {
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
    }

    private void notifyChange() {
        if (changeListener != null) {
            changeListener.onRangeSeekBarValuesChanged(this, toT(selectedMin), toT(selectedMax));
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float thumbRadius() {
        return dp(10);
    }

    private float valueToX(double value) {
        double span = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        double fraction = span <= 0 ? 0 : (value - absoluteMin.doubleValue()) / span;
        return (float) (trackLeft() + fraction * (trackRight() - trackLeft()));
    }

    private double xToValue(float x) {
        float width = trackRight() - trackLeft();
        double fraction = width <= 0 ? 0 : clamp((x - trackLeft()) / width, 0, 1);
        double min = absoluteMin.doubleValue();
        return min + fraction * (absoluteMax.doubleValue() - min);
    }

    // Converts back to the number type of the bounds; whole types are rounded.
    @SuppressWarnings("unchecked")
    private T toT(double value) {
        Number result;
        if (absoluteMin instanceof Integer) {
            result = (int) Math.round(value);
        } else if (absoluteMin instanceof Long) {
            result = Math.round(value);
        } else if (absoluteMin instanceof Float) {
            result = (float) value;
        } else {
            result = value;
        }
        return (T) result;
    }

    private static double clamp(double value, double low, double high) {
        return Math.max(low, Math.min(high, value));
    }

    private int dp(int value) {
        return Math.round(value * density);
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public interface OnRangeSeekBarChangeListenerForDisplay<T> {
        void onRangeSeekBarValuesChangedForDisplay(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
