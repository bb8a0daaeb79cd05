/*
 * Robolectric tests for scrolling and timing helpers. A fake host queues whatever the smooth
 * scroller posts, so the test runs frames one at a time against a clock it advances. The other
 * tests check delayed-task coalescing and cancel, dp rounding, and velocity tracking.
 */
package app.scroll;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtil;
import app.util2.VelocityHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollTest {

    /**
     * Queues what the scroller posts, so that the test runs one frame at a time.
     */
    static class Host implements ScrollHost {
        /**
         * Posted frames wait here until the test runs them, and removeCallbacks drops one queued
         * instance.
         */
        final List<Runnable> queue = new ArrayList<>();
        final Context context;
        int x;
        boolean finished;

        Host(Context context) {
            this.context = context;
        }

        public boolean post(Runnable run) {
            return queue.add(run);
        }

        public boolean removeCallbacks(Runnable run) {
            return queue.remove(run);
        }

        public Context getContext() {
            return context;
        }

        public void onScrolled(int oldX, int oldY, int x, int y) {
            // Adds each reported step, so x ends as the total distance scrolled.
            this.x += x - oldX;
        }

        public void onScrollFinished() {
            finished = true;
        }
    }

    @Test
    public void smoothScrollerReportsTheWholeDistance() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SmoothScroller scroller = new SmoothScroller(host);
        // A 300 px scroll over 250 ms needs about 16 frames of 16 ms. The 40-frame cap stops the
        // loop if the scroller keeps posting.
        scroller.smoothScrollBy(300, 0, 250);
        assertTrue(scroller.isScrolling());
        for (int frame = 0; frame < 40 && !host.queue.isEmpty(); frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            host.queue.remove(0).run();
        }
        // The steps must add up to exactly 300, with no pixel lost to rounding.
        assertEquals(300, host.x);
        assertTrue(host.finished);
        assertFalse(scroller.isScrolling());
    }

    @Test
    public void delayedTaskRunsOnceUntilRunAndNotWhenCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        int[] runs = new int[1];
        DelayedTask task = new DelayedTask() {
            @Override
            public void execute() {
                runs[0]++;
            }
        };
        task.postDelayed(view, 100);
        // A second post before the first has run must not add another run.
        task.postDelayed(view, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, runs[0]);
        task.postDelayed(view, 100);
        // Cancelling after posting must keep the task from running, so the count stays at 1.
        task.cancel(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, runs[0]);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void densityRoundsToTheNearestPixel() {
        // hdpi scales by 1.5, so 7 dp is 10.5 px, which must round to 11 rather than truncate to
        // 10.
        assertEquals(11, DensityUtil.dp2px(Robolectric.buildActivity(Activity.class).get(), 7));
    }

    @Test
    public void velocityFollowsTheMovementAndHasAFloor() {
        VelocityHelper helper = new VelocityHelper(Robolectric.buildActivity(Activity.class).get());
        long now = SystemClock.uptimeMillis();
        helper.addMovement(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Each event moves 50 px right 10 ms after the last, so the X velocity must come out
        // positive.
        helper.addMovement(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, 0, 0));
        helper.addMovement(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 0, 0));
        helper.computeVelocity();
        assertTrue(helper.getXVelocity() > 0);
        // The clamped minimum must be at least 1000.
        assertTrue(helper.getClampedMinVelocity() >= 1000);
        helper.release();
    }
}
