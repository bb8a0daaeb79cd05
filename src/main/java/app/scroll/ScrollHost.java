package app.scroll;

import android.content.Context;

/**
 * Host interface for a smoothly scrolling view.
 *
 * <p>A view that wants to scroll smoothly must implement this interface and provide its
 * internal data.</p>
 *
 */
public interface ScrollHost {

    /**
     * Post code to run on it's UI thread
     *
     * @param run the code to run
     * @return whether or not run was posted
     */
    boolean post(Runnable run);

    /**
     * Remove code posted from post.
     *
     * @param run the code to remove from run queue
     * @return whether the code was found and removed from run queue
     */
    boolean removeCallbacks(Runnable run);

    /**
     * The context we should use
     *
     * @return the host context
     */
    Context getContext();

    /**
     * Notify the host that the view's scroll position changed.
     *
     * @param oldX the old horizontal offset
     * @param oldY the old vertical offset
     * @param x    the new horizontal offset
     * @param y    the new vertical offset
     */
    void onScrolled(int oldX, int oldY, int x, int y);

    /**
     * Notify the host that the scroll has finished.
     */
    void onScrollFinished();
}
