// Stand-in for MultiSlider (not served by the registry): a range bar with two thumbs between min
// and max. Dragging moves the nearest thumb; thumbs can't cross; each change is reported.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MultiSlider extends View {
    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public class Thumb {
        private int value;

        public int getValue() { return value; }

        public Thumb setValue(int newValue) {
            int index = thumbs[0] == this ? 0 : 1;
            int low = index == 0 ? min : thumbs[0].value;
            int high = index == 1 ? max : thumbs[1].value;
            int clamped = Math.max(low, Math.min(high, newValue));
            if (clamped != value) {
                value = clamped;
                invalidate();
                if (listener != null) listener.onValueChanged(MultiSlider.this, this, index, value);
            }
            return this;
        }
    }

    private int min = 0;
    private int max = 100;
    /**
     * Always two thumbs, so getThumb fails for an index above 1; the library's MultiSlider can be
     * given another number of thumbs.
     */
    private final Thumb[] thumbs = {new Thumb(), new Thumb()};
    private OnThumbValueChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MultiSlider(Context context) { this(context, null); }

    /**
     * The attributes go only to View, so range or thumb values set in layout XML are ignored; the
     * library reads them.
     */
    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbs[0].value = min;
        thumbs[1].value = max;
        setMinimumHeight(48);
    }

    public Thumb getThumb(int index) { return thumbs[index]; }

    public void setMin(int newMin) {
        min = newMin;
        if (thumbs[0].value < min) thumbs[0].value = min;
        if (thumbs[1].value < min) thumbs[1].value = min;
        invalidate();
    }

    public void setMax(int newMax) {
        max = newMax;
        if (thumbs[1].value > max) thumbs[1].value = max;
        if (thumbs[0].value > max) thumbs[0].value = max;
        invalidate();
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener l) { listener = l; }

    private float xOf(int value) {
        float left = getPaddingLeft() + 24, right = getWidth() - getPaddingRight() - 24;
        return max == min ? left : left + (right - left) * (value - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        canvas.drawLine(xOf(thumbs[0].value), y, xOf(thumbs[1].value), y, paint);
        for (Thumb t : thumbs) canvas.drawCircle(xOf(t.value), y, 20, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        float left = xOf(min), right = xOf(max);
        int value = min + Math.round((Math.max(left, Math.min(right, event.getX())) - left) / Math.max(1f, right - left) * (max - min));
        Thumb nearest = Math.abs(value - thumbs[0].value) <= Math.abs(value - thumbs[1].value) ? thumbs[0] : thumbs[1];
        nearest.setValue(value);
        return true;
    }
}
