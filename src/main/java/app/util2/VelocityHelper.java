/*
 * Measures touch velocity with a lazily obtained VelocityTracker, capped by the system fling
 * limits.
 */
package app.util2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * <pre>
 * 速度控制类
 * </pre>
 */
public class VelocityHelper {

    private int maxVelocity;

    private int minVelocity;

    private VelocityTracker tracker;


    public VelocityHelper(Context context) {
        maxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * 添加一个速度监测
     */
    public void addMovement(MotionEvent ev) {
        if (tracker == null) {
            // Created on the first movement and again after release.
            tracker = VelocityTracker.obtain();
        }

        tracker.addMovement(ev);
    }

    public int getClampedMinVelocity() {
        // Raises the system minimum to at least 1000, so a minimum of 150 yields 1000.
        return minVelocity < 1000 ? 1000 : minVelocity;
    }

    public float getXVelocity() {
        return tracker.getXVelocity();
    }


    public float getYVelocity() {
        return tracker.getYVelocity();
    }


    public void release() {
        if (tracker != null) {
            tracker.clear();
            tracker.recycle();
            tracker = null;
        }
    }

    public void computeVelocity() {
        // Units of 1000 give pixels per second, capped at the system maximum; call this before
        // reading getXVelocity or getYVelocity.
        tracker.computeCurrentVelocity(1000, maxVelocity);
    }
}
