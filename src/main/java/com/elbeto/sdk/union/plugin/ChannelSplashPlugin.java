/*
 * Shows the channel splash before the game. showSplash registers an application lifecycle callback
 * and then starts ChannelSplashActivity; when the callback reports that the splash has finished,
 * the game's launch activity is started from the original activity.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.AbsSplashPlugin;

public class ChannelSplashPlugin extends AbsSplashPlugin {
    public ChannelSplashPlugin(Context context) {
        super(context);
    }

    @Override
    public void showSplash(final Activity activity) {
        // The callback is registered before the splash activity starts, so the splash finishing
        // can be observed.
        activity.getApplication().registerActivityLifecycleCallbacks(new ChannelSplashFinishCallback() {
            @Override
            public void onChannelSplashFinish(final String param) {
                AbsSDKPlugin.debug("onChannelSplashFinish->" + param);
                //闪屏显示完成跳转到主Activity
                startGameLaunchActivity(activity);
            }
        });
        activity.startActivity(new Intent(activity, ChannelSplashActivity.class));//在渠道自己实现的Activity显示闪屏
    }
}
