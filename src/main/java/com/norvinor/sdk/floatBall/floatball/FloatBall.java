/*
 * Draggable overlay ball. Every touch is first forwarded to the controller, then tracked for
 * velocity. Movement past the touch slop drags the window, a release after a drag animates it to a
 * screen edge through the scroller, and a release without a drag counts as a click. The position
 * lives in static lastX and lastY, which are updated on every move, so a new ball opens where the
 * last one stopped.
 */
package com.norvinor.sdk.floatBall.floatball;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import app.floatwindow.FloatBallController;
import app.floatwindow.WindowParams;
import app.scroll.ScrollHost;
import app.scroll.SmoothScroller;
import app.util2.DensityUtil;
import app.util2.ResourceIds;
import app.util2.VelocityHelper;

/**
 * The float ball window. A tap goes to the controller; a drag moves it, and on release it slides
 * to the side it was flung to, or else the nearest one. The next ball starts where this one was
 * left unless clearCache is set.
 */
public class FloatBall extends ImageView implements ScrollHost {
    private static final int SCROLL_DURATION = 250;
    /**
     * -1 marks that no position is saved yet, so the constructor places the ball itself.
     */
    private static int lastX = -1;
    private static int lastY = -1;
    private final FloatBallController controller;
    private final WindowManager.LayoutParams params;
    private final SmoothScroller scroller;
    private final VelocityHelper velocityHelper;
    private final int touchSlop;
    private WindowManager windowManager;
    private boolean attached;
    private boolean moved;
    private int downX, downY, touchX, touchY;

    public FloatBall(Activity activity, FloatBallController controller, FloatBallConfig config, boolean clearCache) {
        super(activity);
        this.controller = controller;
        scroller = new SmoothScroller(this);
        velocityHelper = new VelocityHelper(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        params = WindowParams.createDefaultParams(activity);
        params.width = DensityUtil.dp2px(activity, config.getSize());
        params.height = params.width;
        // The default spot is the left edge a third of the way down: a 1920-pixel-high screen
        // gives y 640.
        if (clearCache || lastX < 0) {
            lastX = 0;
            lastY = controller.screenHeight / 3;
        }
        params.x = lastX;
        params.y = lastY;
        setFloatBallImage(config.isHasNotice());
    }

    public void setFloatBallImage(boolean hasNotice) {
        setImageResource(ResourceIds.getDrawableId(getContext(), hasNotice ? "aiwu_sdk_float_aiwu_notice" : "aiwu_sdk_float_aiwu"));
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            this.windowManager = windowManager;
            // The manager is kept for moveTo's layout updates, and the attached flag stops the
            // view from being added twice.
            windowManager.addView(this, params);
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
    public boolean onTouchEvent(MotionEvent event) {
        controller.forwardTouchEvent(event, params);
        velocityHelper.addMovement(event);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any slide still running so that the finger takes over.
                removeCallbacks(scroller);
                downX = touchX = x;
                downY = touchY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the drag stays on until the next down, even if the finger
                // comes back.
                moved = moved || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop;
                if (moved) {
                    // Moves by the step since the last event, not since down. The slop distance is
                    // therefore never applied, and the ball trails the finger by it.
                    moveTo(params.x + x - touchX, params.y + y - touchY);
                }
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    velocityHelper.computeVelocity();
                    float velocityX = velocityHelper.getXVelocity();
                    // A fast enough horizontal fling picks the side it points to, with negative
                    // meaning left; a slow release goes to the nearer side.
                    if (Math.abs(velocityX) >= velocityHelper.getClampedMinVelocity()) {
                        slideToSide(velocityX < 0);
                    } else {
                        relocate();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a real up without a drag is a click; a cancelled touch does nothing.
                    controller.onBallClick();
                }
                velocityHelper.release();
                break;
        }
        // Always consumes the event so that the rest of the gesture keeps coming here.
        return true;
    }

    /**
     * Slides the ball to the nearest side, inside the screen.
     */
    public void relocate() {
        // Compares the ball's centre with the screen's. On a 1080 screen, a 150 ball at x 400 has
        // centre 475 < 540, so it goes left to x 0; otherwise it goes to x 930.
        slideToSide(params.x + params.width / 2 < controller.screenWidth / 2);
    }

    private void slideToSide(boolean left) {
        int toX = left ? 0 : controller.screenWidth - params.width;
        // y is clamped into the screen, so y -50 becomes 0.
        int toY = Math.max(0, Math.min(params.y, controller.screenHeight - params.height));
        scroller.startScroll(params.x, params.y, toX - params.x, toY - params.y, SCROLL_DURATION);
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        lastX = x;
        lastY = y;
        if (attached) {
            // The saved position changes even while detached; the window only updates when
            // attached.
            windowManager.updateViewLayout(this, params);
        }
    }

    @Override
    public void onScrolled(int oldX, int oldY, int x, int y) {
        moveTo(x, y);
    }

    @Override
    public void onScrollFinished() {
    }

    public void release() {
        removeCallbacks(scroller);
        velocityHelper.release();
    }
}
