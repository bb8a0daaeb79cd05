package app.scroll;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Controller for smooth scrolling.
 *
 * <p>After instantiating your SmoothScroller, call smoothScrollBy() or startScroll() to
 * schedule a scroll. This implementation uses a Scroller to do its work.</p>
 *
 */
public class SmoothScroller implements Runnable {
    /**
     * A linear interpolator advances the position evenly over the duration.
     */
    private Scroller scroller;

    private int lastX;
    private int lastY;

    /**
     * Duration of the last scheduled scroll in milliseconds
     */
    private int duration = 250;

    private ScrollHost host;

    public SmoothScroller(ScrollHost host) {
        this.host = host;
        scroller = new Scroller(host.getContext(), new LinearInterpolator());
    }

    /**
     * Smooth scroll by a certain distance, starting at the origin.
     *
     * @param dx            the number of pixels to scroll by on the X axis
     * @param dy            the number of pixels to scroll by on the Y axis
     * @param duration      the duration of the scrolling action in milliseconds
     */
    public void smoothScrollBy(int dx, int dy, int duration) {
        // Offsets start at 0, so onScrolled reports progress from 0 to dx and 0 to dy. For
        // example, 300 px over 250 ms moves about 1.2 px per ms.
        startScroll(0, 0, dx, dy, duration);
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // The host gets both the previous and the current offset and works out the per-frame
            // delta itself.
            host.onScrolled(lastX, lastY, x, y);
            // The runnable reposts itself while the scroller is still running. It stops after the
            // first frame where computeScrollOffset returns false.
            host.post(this);
            // Updated after the callback, so the next frame's old offset equals this frame's new
            // one.
            lastX = x;
            lastY = y;
        } else {
            host.removeCallbacks(this);
            host.onScrollFinished();
        }
    }

    /**
    * Schedule a scroll action.
    *
    * @param startX the starting horizontal offset
    * @param startY the starting vertical offset
    * @param dx the number of pixels to scroll by on the X axis
    * @param dy the number of pixels to scroll by on the Y axis
    * @param duration      the duration of the scrolling action in milliseconds
    */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.duration = duration;
        scroller.startScroll(startX, startY, dx, dy, duration);
        // Removing before posting keeps at most one pending run, even when a scroll restarts
        // mid-flight.
        host.removeCallbacks(this);
        host.post(this);
        // Reset to the start point so the first callback's old offset is startX, startY.
        lastX = startX;
        lastY = startY;
    }

    /**
     * Check if we are currently scrolling.
     *
     * @return {@code true} if we are currently scrolling.
     */
    public boolean isScrolling() {
        return !scroller.isFinished();
    }
}
