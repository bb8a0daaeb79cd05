package app.scroll;

import android.view.View;

/**
 * Represents a deferrable and delayable task.
 */
public abstract class DelayedTask implements Runnable {
    /**
     * True from posting until the task runs or is cancelled.
     */
    private boolean scheduled;

    /**
     * Schedule the task unless it is already scheduled, and set {@code scheduled} to true.
     *
     * @param v view to post on
     * @param delayInMillis delay in milliseconds
     */
    public void postDelayed(final View v, final int delayInMillis) {
        // A call while already pending is ignored, so the first delay stands.
        if (!scheduled) {
            v.postDelayed(this, delayInMillis);
            scheduled = true;
        }
    }

    @Override
    public final void run() {
        // allow rescheduling once the task has run; cleared before execute, so a postDelayed made
        // from inside execute schedules the next run.
        scheduled = false;
        execute();
    }

    public void cancel(final View v) {
        scheduled = false;
        v.removeCallbacks(this);
    }

    public abstract void execute();
}
