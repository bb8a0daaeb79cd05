/*
 * Coordinates a floating ball, its menu and a status-bar view that are all placed through an
 * activity's WindowManager. The constructor measures the screen and builds the three views,
 * passing this controller to each. attachViews and detachViews add and remove them, guarded by one
 * attached flag so repeated calls of the same kind return early. Touch events and ball clicks are
 * handed to a single FloatBallListener set through setListener. onConfigurationChanged remeasures
 * the screen and shows the ball again.
 */
package app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.norvinor.sdk.Handler.BaseHandler;
import com.norvinor.sdk.floatBall.floatball.FloatBall;
import com.norvinor.sdk.floatBall.floatball.FloatBallConfig;
import com.norvinor.sdk.floatBall.floatball.StatusBarView;
import com.norvinor.sdk.floatBall.menu.FloatMenu;
import com.norvinor.sdk.log.AiwuLog;

import app.floatmenu.FloatMenuConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * FloatBallController - 悬浮球控制器
 */
public class FloatBallController implements BaseHandler.BaseHandlerCallBack {

    /**
     * Display size in pixels, refreshed in the constructor and on configuration change.
     */
    public int screenWidth, screenHeight;
    private Activity activity;
    private WindowManager windowManager;

    private FloatBall floatBall;
    private FloatMenu floatMenu;
    private StatusBarView statusBarView;

    private Handler handler = null;
    private FloatBallListener listener;
    private List<Object> items = new ArrayList<>();
    public int offsetX, offsetY;
    /**
     * Tracks whether attachViews last ran without detachViews since; it starts false.
     */
    private boolean attached = false;

    public FloatBallController(Activity activity, FloatBallConfig floatWindowConfig, boolean clearCache) {
        // Same as the four-argument form with a null menu config.
        this(activity, floatWindowConfig, null, clearCache);
    }

    public FloatBallController(Activity activity, FloatBallConfig floatWindowConfig, FloatMenuConfig floatMenuConfig, boolean clearCache) {
        this.activity = activity;
        // Marks the package-level flag in WindowParams as set.
        WindowParams.initialized = true;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.updateScreenSize();
        this.floatBall = new FloatBall(this.activity, this, floatWindowConfig, clearCache);
        this.floatMenu = new FloatMenu(this.activity, this, floatMenuConfig);
        this.statusBarView = new StatusBarView(this.activity, this);
        // Messages on this handler come back to handleMessage below.
        this.handler = new BaseHandler<>(this);
    }

    private void updateScreenSize() {
        // Display.getSize exists from API 13; older devices use the deprecated width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point outPoint = new Point();
            windowManager.getDefaultDisplay().getSize(outPoint);
            this.screenWidth = outPoint.x;
            this.screenHeight = outPoint.y;
        } else {
            this.screenWidth = windowManager.getDefaultDisplay().getWidth();
            this.screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
    }

    public void forwardTouchEvent(MotionEvent event, WindowManager.LayoutParams params) {
        // Touch events are dropped when no listener is set.
        if (listener != null) {
            listener.onTouchEvent(event, params);
        }
    }

    /**
     * Releases only the ball; the menu and status-bar view are left as they are.
     */
    public void release() {
        this.floatBall.release();
    }

    public void showBall() {
        this.floatBall.setVisibility(View.VISIBLE);
        // Made visible before relocating, and the menu is closed afterwards so only the ball
        // shows.
        this.floatBall.relocate();

        try {
            // The menu is closed only while the activity is still alive; any exception is logged
            // rather than thrown.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                floatMenu.closeMenu(this.windowManager);
            }
        } catch (Exception e) {
            AiwuLog.logE(e.toString());
            e.printStackTrace();
        }
    }

    public FloatMenu getFloatMenu() {
        return floatMenu;
    }

    public void resetBallImage() {
        this.floatBall.setFloatBallImage(false);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                break;
        }
    }

    public void setListener(FloatBallListener listener) {
        this.listener = listener;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Screen size is refreshed first, so showBall works with the new dimensions.
        this.updateScreenSize();
        this.showBall();
    }

    public interface FloatBallListener {
        void onFloatBallClick();
        void onTouchEvent(MotionEvent event, WindowManager.LayoutParams params);
    }

    public void onBallClick() {
        // The listener hears a click only when items is null or empty; with no listener the click
        // has no effect.
        if (items == null || items.size() <= 0) {
            if (listener != null) {
                listener.onFloatBallClick();
            }
        }
    }

    public int getStatusBarHeight() {
        return this.statusBarView.getStatusBarHeight();
    }

    public void detachViews() {
        // Already detached: nothing to remove.
        if (!attached) {
            return;
        }
        // Cleared before removal, so even if removal throws or the activity is finishing, the
        // controller counts the views as detached.
        attached = false;
        try {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // The window service is fetched again from the activity rather than reusing the
                // constructor's instance.
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                this.floatBall.detachFromWindow(windowManager);
                this.floatMenu.closeMenu(windowManager);
                this.statusBarView.detachFromWindow(windowManager);
            }
        } catch (Exception e) {
            AiwuLog.logE(e.toString());
        }
    }

    public void attachViews() {
        if (this.activity == null) {
            return;
        }
        if (attached) {
            return;
        }
        // Set before the try, so a finishing activity or a failure below still counts as attached,
        // and later calls return early until detachViews runs.
        attached = true;
        this.floatBall.setVisibility(View.VISIBLE);
        try {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // The status-bar view is added before the ball, and the menu is closed last so it
                // starts hidden.
                this.statusBarView.attachToWindow(windowManager);
                this.floatBall.attachToWindow(windowManager);
                this.floatMenu.closeMenu(windowManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AiwuLog.logE(e.toString());
        }
    }
}
