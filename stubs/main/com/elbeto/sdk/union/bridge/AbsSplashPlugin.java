/*
 * Stand-in for the union SDK's splash plug-in base class (the union SDK is not in this project):
 * it starts the game's launch activity, named by the meta-data UNION_GAME_ACTIVITY, and tells a
 * plug-in when the channel's splash activity finishes.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class AbsSplashPlugin {
    private final Context context;

    public AbsSplashPlugin(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract void showSplash(Activity activity);

    public void startGameLaunchActivity(Activity activity) {
        try {
            String gameActivity = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UNION_GAME_ACTIVITY");
            activity.startActivity(new Intent().setClassName(activity, gameActivity));
        } catch (PackageManager.NameNotFoundException e) {
            AbsSDKPlugin.debug("startGameLaunchActivity:" + e);
        }
    }

    /**
     * Calls onChannelSplashFinish once, when an activity named ChannelSplashActivity finishes.
     */
    public abstract static class ChannelSplashFinishCallback implements Application.ActivityLifecycleCallbacks {
        public abstract void onChannelSplashFinish(String param);

        public void onActivityPaused(Activity activity) {
            if (activity.isFinishing() && "ChannelSplashActivity".equals(activity.getClass().getSimpleName())) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                onChannelSplashFinish(activity.getClass().getName());
            }
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
