/*
 * Builds WindowManager.LayoutParams for floating windows: a wrap-content window anchored at the
 * top-left for the ball or menu, and a zero-size window for catching touches. Both choose the
 * window type the same way. An Activity context gets TYPE_APPLICATION, and any other or null
 * context gets an overlay type picked by API level.
 */
package app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * WindowParams - 悬浮窗窗口参数工厂
 */
public class WindowParams {

    /**
     * Package-private and only ever set to true by FloatBallController.
     */
    static boolean initialized = false;

    public static WindowManager.LayoutParams createDefaultParams(Context context) {
        // The non-menu variant, so the window cannot take focus.
        return createOverlayParams(context, false);
    }

    public static WindowManager.LayoutParams createOverlayParams(Context context,
            boolean isFloatMenu) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Not focusable, so key events and the keyboard stay with the app. Outside touches are
        // still reported, and layout may extend past screen edges.
        lp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The menu drops FLAG_NOT_FOCUSABLE so it can take focus.
        if (isFloatMenu) {
            // 菜单窗口需要获取焦点
            lp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }

        if (context == null || !(context instanceof Activity)) {
            // Below API 19 (KITKAT) this uses TYPE_PHONE, 19 to 24 TYPE_SYSTEM_ALERT, 25
            // TYPE_PHONE again, and 26 (O) or later TYPE_APPLICATION_OVERLAY. Overlay windows from
            // non-activity contexts must use that type from 26 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else {
            // An Activity context gets an ordinary application window.
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        // RGBA_8888 keeps translucent pixels in the floating view.
        lp.format = PixelFormat.RGBA_8888;
        // A top-left origin makes x and y plain offsets from the screen's top-left corner.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return lp;
    }

    public static WindowManager.LayoutParams createTouchCatcherParams(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Zero size, so the window covers no screen area.
        lp.width = 0;
        lp.height = 0;
        // Not touch modal and not focusable, so touches outside it pass to the windows below.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        if (context == null || !(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        return lp;
    }
}
