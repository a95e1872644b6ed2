// Stand-in for the ColorPicker library: a colour wheel drawn as dots. Hue goes around the
// circle and saturation out along the radius, at full value; `density` saturation rings
// (the first is the white centre dot) each hold `density` hues. A touch selects the nearest dot.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    // Only the circular wheel exists in this stand-in.
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float screenDensity;
    private final int density;
    private final OnColorSelectedListener listener;
    private int selectedColor;

    // Dot colours and, once the size is known, their centres and radii.
    private final int[] dotColors;
    private final float[] dotX;
    private final float[] dotY;
    private final float[] dotRadius;

    public ColorPickerView(Context context, int density, int initialColor, OnColorSelectedListener listener) {
        super(context);
        screenDensity = context.getResources().getDisplayMetrics().density;
        this.density = Math.max(2, density);
        this.listener = listener;
        selectedColor = initialColor;

        int count = 1 + (this.density - 1) * this.density;
        dotColors = new int[count];
        dotX = new float[count];
        dotY = new float[count];
        dotRadius = new float[count];
        dotColors[0] = Color.WHITE;
        int i = 1;
        for (int ring = 1; ring < this.density; ring++) {
            float saturation = ring / (float) (this.density - 1);
            for (int step = 0; step < this.density; step++) {
                float hue = 360f * step / this.density;
                dotColors[i++] = Color.HSVToColor(new float[] {hue, saturation, 1f});
            }
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    // Square, as large as the space allows (300dp when unconstrained).
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = Math.round(300 * screenDensity);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float ringStep = wheelRadius() / (density - 1);
        dotX[0] = centerX();
        dotY[0] = centerY();
        dotRadius[0] = ringStep * 0.45f;
        int i = 1;
        for (int ring = 1; ring < density; ring++) {
            float radius = ring * ringStep;
            float arcStep = (float) (2 * Math.PI * radius / density);
            for (int step = 0; step < density; step++) {
                double angle = 2 * Math.PI * step / density;
                dotX[i] = centerX() + (float) (radius * Math.cos(angle));
                dotY[i] = centerY() - (float) (radius * Math.sin(angle));
                dotRadius[i] = Math.min(ringStep, arcStep) * 0.45f;
                i++;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < dotColors.length; i++) {
            paint.setColor(dotColors[i]);
            canvas.drawCircle(dotX[i], dotY[i], dotRadius[i], paint);
        }
        drawMarker(canvas);
    }

    // Marks the selected colour where its hue and saturation lie on the wheel.
    private void drawMarker(Canvas canvas) {
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        float radius = hsv[1] * wheelRadius();
        float x = centerX() + (float) (radius * Math.cos(angle));
        float y = centerY() - (float) (radius * Math.sin(angle));
        float markerRadius = 10 * screenDensity;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectedColor);
        canvas.drawCircle(x, y, markerRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * screenDensity);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, markerRadius, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, y, markerRadius + 2 * screenDensity, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int color = dotColors[nearestDot(event.getX(), event.getY())];
                if (color != selectedColor) {
                    selectedColor = color;
                    invalidate();
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private int nearestDot(float x, float y) {
        int nearest = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < dotColors.length; i++) {
            double distance = Math.hypot(x - dotX[i], y - dotY[i]);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    private float centerX() {
        return getWidth() / 2f;
    }

    private float centerY() {
        return getHeight() / 2f;
    }

    // Leaves room for the outer dots and the marker.
    private float wheelRadius() {
        return Math.max(0f, Math.min(getWidth(), getHeight()) / 2f - 14 * screenDensity);
    }
}
