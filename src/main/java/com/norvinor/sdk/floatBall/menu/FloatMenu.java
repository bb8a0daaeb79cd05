/*
 * Builds and adds the float menu window from a FloatMenuConfig. The window is a white vertical
 * layout holding an 80 dp pager of entry items, whose clicks go to the config's listener, plus an
 * optional hint text. openMenu and closeMenu pair up through menuView, which is non-null while the
 * window is added.
 */
package com.norvinor.sdk.floatBall.menu;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.sdk.adapter.AiwuSdkUserCenterOperationAdapter;
import com.norvinor.sdk.presenter.NormalUtil;

import app.floatmenu.FloatMenuConfig;
import app.floatwindow.FloatBallController;
import app.floatwindow.WindowParams;

/**
 * The float menu window: the configured entries, four a page, with the hint under them.
 */
public class FloatMenu {
    private final Activity activity;
    private final FloatBallController controller;
    private final FloatMenuConfig config;
    /**
     * The added root layout, or null while closed.
     */
    private View menuView;

    public FloatMenu(Activity activity, FloatBallController controller, FloatMenuConfig config) {
        this.activity = activity;
        this.controller = controller;
        this.config = config;
    }

    /**
     * Adds the menu window under the status bar; does nothing while it is open.
     */
    public void openMenu(WindowManager windowManager) {
        // A null config leaves the menu closed.
        if (menuView != null || config == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        ViewPager viewPager = new ViewPager(activity);
        AiwuSdkUserCenterOperationAdapter adapter = new AiwuSdkUserCenterOperationAdapter(activity, config.getEntries());
        adapter.setOnItemClickListener(config.getListener());
        viewPager.setAdapter(adapter);
        layout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NormalUtil.dp2px(activity, 80)));
        // The hint line is left out when the hint is empty.
        if (!NormalUtil.isEmpty(config.getHint())) {
            TextView hintView = new TextView(activity);
            hintView.setTextColor(Color.parseColor("#333333"));
            hintView.setText(config.getHint());
            layout.addView(hintView);
        }
        WindowManager.LayoutParams params = WindowParams.createOverlayParams(activity, true);
        // Full screen width, placed just below the status bar height that the controller reports.
        params.width = controller.screenWidth;
        params.y = controller.getStatusBarHeight();
        windowManager.addView(layout, params);
        // Set only after addView succeeds, so a failed add leaves the menu closed.
        menuView = layout;
    }

    public void closeMenu(WindowManager windowManager) {
        if (menuView != null) {
            // Cleared so that the next openMenu builds a fresh window.
            windowManager.removeViewImmediate(menuView);
            menuView = null;
        }
    }
}
