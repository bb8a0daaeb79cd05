/*
 * Shows the float ball for one activity and routes its menu entries. init must run first, because
 * the stored activity supplies the window manager and is handed to the controller.
 * initSinglePageFloatball records the settings, tears down any existing controller, then builds
 * the entry list, hint and controller, whose ball click opens the menu. Menu clicks either start
 * the purchase screen or toggle the game speed. The attach and detach calls follow the host
 * window, and destroy chains through detach before releasing.
 */
package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.norvinor.gamespeed.GameSpeedManager;
import com.norvinor.sdk.Handler.BaseHandler;
import com.norvinor.sdk.activity.MonthlyCardAddPackageBuyActivity;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.adapter.AiwuSdkUserCenterOperationAdapter;
import com.norvinor.sdk.floatBall.floatball.FloatBallConfig;
import com.norvinor.sdk.model.UserCenterOperationEntity;

import java.util.ArrayList;
import java.util.List;

import app.floatmenu.FloatMenuConfig;
import app.floatwindow.FloatBallController;

/**
 * Keeps the float ball's settings, builds its controller and opens the menu on a ball click.
 * Message 100 on handler means an add-on package was bought.
 */
public class FloatMenuPresenter implements BaseHandler.BaseHandlerCallBack {
    /**
     * Ball diameter in dp, handed to FloatBallConfig together with hasNotice.
     */
    private static final int BALL_SIZE_DP = 48;
    private static FloatMenuPresenter instance;
    /**
     * Messages sent to this handler reach handleMessage, because this presenter is passed as its
     * callback.
     */
    public Handler handler = new BaseHandler<>(this);
    private Activity activity;
    private FloatBallController controller;
    private boolean isGift;
    private boolean isVoucher;
    private boolean isStrategy;
    private int speedUp;
    private boolean hasNotice;
    private String voucherHint1;
    private String voucherHint2;

    /**
     * Creates the one shared instance on first use. The method is synchronized, so two threads
     * calling at once still get the same object.
     */
    public static synchronized FloatMenuPresenter getInstance() {
        if (instance == null) {
            instance = new FloatMenuPresenter();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the settings and builds the ball for the activity given to init, replacing one built
     * before; the ball starts where the last one was left.
     */
    public void initSinglePageFloatball(boolean isShow, boolean isGift, boolean isVoucher, boolean isStrategy, int speedUp, boolean hasNotice, String voucherHint1, String voucherHint2) {
        this.isGift = isGift;
        this.isVoucher = isVoucher;
        this.isStrategy = isStrategy;
        this.speedUp = speedUp;
        this.hasNotice = hasNotice;
        this.voucherHint1 = voucherHint1;
        this.voucherHint2 = voucherHint2;
        // destroy runs before the isShow check, so a call with isShow false removes an existing
        // ball while still storing the settings the getters report.
        destroy();
        if (!isShow) {
            return;
        }
        // Entries keep this fixed order and each appears only when its setting is on. For example,
        // isVoucher true plus speedUp 2 with everything else off gives the voucher entry followed
        // by the speed entry.
        List<UserCenterOperationEntity> entries = new ArrayList<>();
        if (isGift) {
            entries.add(new UserCenterOperationEntity("礼包"));
        }
        if (isVoucher) {
            entries.add(new UserCenterOperationEntity("代金券"));
        }
        if (isStrategy) {
            entries.add(new UserCenterOperationEntity("攻略"));
        }
        if (hasNotice) {
            entries.add(new UserCenterOperationEntity("活动"));
        }
        if (speedUp > 0) {
            entries.add(new UserCenterOperationEntity("加速"));
        }
        // A null or empty hint is skipped. "A" and "B" give "A\nB", while an empty first hint and
        // "B" give "\nB", which trim turns into "B"; two empty hints give "".
        String hint = (NormalUtil.isEmpty(voucherHint1) ? "" : voucherHint1) + (NormalUtil.isEmpty(voucherHint2) ? "" : "\n" + voucherHint2);
        FloatMenuConfig menuConfig = new FloatMenuConfig(entries, hint.trim(), new AiwuSdkUserCenterOperationAdapter.OnItemClickListener() {
            @Override
            public void onClick(String moduleName) {
                onMenuClick(moduleName);
            }
        });
        controller = new FloatBallController(activity, new FloatBallConfig(BALL_SIZE_DP, hasNotice), menuConfig, false);
        controller.setListener(new FloatBallController.FloatBallListener() {
            @Override
            public void onFloatBallClick() {
                // The menu opens through the stored activity's window manager, and the ball image
                // is reset after each click.
                controller.getFloatMenu().openMenu(getWindowManager());
                controller.resetBallImage();
            }

            @Override
            public void onTouchEvent(MotionEvent event, WindowManager.LayoutParams params) {
            }
        });
    }

    private WindowManager getWindowManager() {
        return (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
    }

    private void onMenuClick(String moduleName) {
        // The menu is closed before any entry acts, so it is not left open over a started screen.
        closeMenu();
        if ("代金券".equals(moduleName)) {
            activity.startActivity(new Intent(activity, MonthlyCardAddPackageBuyActivity.class));
        } else if ("加速".equals(moduleName)) {
            GameSpeedManager speedManager = GameSpeedManager.getInstance();
            // The toggle switches to speedUp only when the current speed is exactly 1, and to 1
            // from any other speed. speedUp 2 therefore sets 2.0, and the toast shows "2.0"
            // because speed is a float.
            float speed = speedManager.getGameSpeed() == 1f ? speedUp : 1f;
            speedManager.setGameSpeed(speed);
            // The speed is stored before init is called. The toast reports the new speed when init
            // returns true and otherwise says the game does not support speeding up.
            NormalUtil.showToast(activity, speedManager.init(activity) ? "游戏速度已切换为" + speed + "倍" : "当前游戏暂不支持加速");
        }
    }

    private void closeMenu() {
        // controller is null after destroy or after a call with isShow false, so every use is
        // guarded.
        if (controller != null) {
            controller.getFloatMenu().closeMenu(getWindowManager());
        }
    }

    public void onAttachedToWindow() {
        if (controller != null) {
            controller.attachViews();
        }
    }

    public void onDetachedFromWindow() {
        // The menu is closed before the views are detached.
        closeMenu();
        if (controller != null) {
            controller.detachViews();
        }
    }

    /**
     * Removes the ball and its menu; isShowing() is false afterwards.
     */
    public void destroy() {
        onDetachedFromWindow();
        if (controller != null) {
            // release runs only after the menu is closed and the views detached by the call above.
            controller.release();
        }
        controller = null;
    }

    public boolean isShowing() {
        return controller != null;
    }

    @Override
    public void handleMessage(Message message) {
        // Any other what value is ignored. The toast uses the application context rather than the
        // activity.
        if (message.what == 100) {
            closeMenu();
            NormalUtil.showToast(AiwuSDK.getApplicationContext(), "购买成功，代金券已发放到账户");
        }
    }

    /**
     * These getters return what the last initSinglePageFloatball call stored, even when isShow was
     * false.
     */
    public boolean isGift() {
        return isGift;
    }

    public boolean isVoucher() {
        return isVoucher;
    }

    public boolean isStrategy() {
        return isStrategy;
    }

    public int getSpeedUp() {
        return speedUp;
    }

    public boolean isHasNotice() {
        return hasNotice;
    }

    public String getVoucherHint1() {
        return voucherHint1;
    }

    public String getVoucherHint2() {
        return voucherHint2;
    }
}
