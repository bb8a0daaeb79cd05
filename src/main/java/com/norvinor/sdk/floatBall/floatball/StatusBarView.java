/*
 * Invisible helper window for the float ball. It reports the platform status bar height and, once
 * added to the window manager, forwards configuration changes such as rotation to the controller.
 */
package com.norvinor.sdk.floatBall.floatball;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

import app.floatwindow.FloatBallController;
import app.floatwindow.WindowParams;

/**
 * A zero-size window beside the ball: it gives the status bar height and tells the controller when
 * the screen turns.
 */
public class StatusBarView extends View {
    private final FloatBallController controller;
    private boolean attached;

    public StatusBarView(Activity activity, FloatBallController controller) {
        super(activity);
        this.controller = controller;
    }

    public int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform dimen by name, and gives 0 when the platform has none.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            // Guarded by attached so that a second call does not add the view twice.
            windowManager.addView(this, WindowParams.createTouchCatcherParams(getContext()));
            attached = true;
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (attached) {
            windowManager.removeViewImmediate(this);
            attached = false;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view only receives these changes while it is attached.
        controller.onConfigurationChanged(newConfig);
    }
}
