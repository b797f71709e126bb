/*
 * An image view that cycles its scale on double tap. Each tap raises zoomLevel by one up to
 * maxZoom, the next tap returns it to 0, and the scale is 2 to the power of the level. Single taps
 * confirmed by the detector become clicks.
 */
package ui_Controller.CustomWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that a double tap zooms in one step per zoom level allowed (max zoom) and back out, unless
 * zoom is locked.
 */
public class ZoomableImageView extends ImageView {
    private int maxZoom = 1;
    private int zoomLevel = 0;
    private boolean zoomLocked = false;
    private final GestureDetector detector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomLocked) {
                    // With maxZoom 2, levels go 0, 1, 2, 0, giving scales 1, 2, 4, 1.
                    zoomLevel = zoomLevel < maxZoom ? zoomLevel + 1 : 0;
                    applyZoom();
                }
                // True even when locked, so the double tap is consumed and not passed on.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the usual ImageView handling runs only when the
        // detector handled nothing.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setZoomLocked(boolean locked) {
        this.zoomLocked = locked;
    }

    public void resetZoom() {
        zoomLevel = 0;
        applyZoom();
    }

    private void applyZoom() {
        // The level is used as a shift, so each step doubles the scale around the view's pivot,
        // which is the center by default.
        setScaleX(1 << zoomLevel);
        setScaleY(1 << zoomLevel);
    }
}
