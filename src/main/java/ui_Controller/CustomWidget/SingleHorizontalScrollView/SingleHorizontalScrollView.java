/*
 * A horizontal scroll strip whose touch handling can be switched off. Scrolling starts disabled
 * and needs setEnableScrolling(true). Pause and resume set a separate flag, so a pause keeps the
 * enabled setting.
 */
package ui_Controller.CustomWidget.SingleHorizontalScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** The single view's strip; it scrolls only while scrolling is enabled and not paused. */
public class SingleHorizontalScrollView extends HorizontalScrollView {
    private boolean enabled = false;
    private boolean paused = false;

    public SingleHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enable) {
        enabled = enable;
    }

    public void pauseScrolling() {
        paused = true;
    }

    public void resumeScrolling() {
        paused = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, the short-circuit keeps super from seeing the event, and returning false
        // leaves the touches to the children.
        return enabled && !paused && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While blocked, false reports the event as not consumed, so a drag or fling never scrolls
        // the strip.
        return enabled && !paused && super.onTouchEvent(ev);
    }
}
