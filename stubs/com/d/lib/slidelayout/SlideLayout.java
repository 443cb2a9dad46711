// Stand-in for com.d.lib SlideLayout (not served by the registry): a row whose first child is the
// content and whose second child is the action panel, kept past the row's end; swiping left opens
// it (the content moves left and the panel in beside it) and swiping right (or close()) hides it.
// Open/close is reported to the listener.
package com.d.lib.slidelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlideLayout extends FrameLayout {
    public interface OnStateChangeListener {
        void onChange(SlideLayout layout, boolean isOpen);
        boolean closeAll(SlideLayout layout);
    }

    private OnStateChangeListener listener;
    private boolean open;
    private float downX;

    public SlideLayout(Context context) { super(context); }
    public SlideLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnStateChangeListener(OnStateChangeListener l) { listener = l; }

    public boolean isOpen() { return open; }

    private View content() { return getChildCount() > 1 ? getChildAt(0) : null; }
    private View panel() { return getChildCount() > 1 ? getChildAt(1) : null; }

    public void open() { setOpen(true); }
    public void close() { setOpen(false); }

    private void setOpen(boolean isOpen) {
        View content = content(), panel = panel();
        if (content != null && panel != null) {
            content.setTranslationX(isOpen ? -panel.getWidth() : 0);
            panel.setTranslationX((isOpen ? getWidth() - panel.getWidth() : getWidth()) - panel.getLeft());
        }
        if (open == isOpen) return;
        open = isOpen;
        if (listener != null) listener.onChange(this, isOpen);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOpen(open);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            if (listener != null && listener.closeAll(this)) return true;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (dx < -24) open(); else if (dx > 24) close();
        }
        return true;
    }
}
