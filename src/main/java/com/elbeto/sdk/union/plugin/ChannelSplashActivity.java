/*
 * A splash screen built on the AiwuSDK splash activity and fixed to portrait; when the splash ends
 * the activity finishes, and a privacy refusal is only logged.
 */
package com.elbeto.sdk.union.plugin;

import android.content.pm.ActivityInfo;
import android.util.Log;

import com.norvinor.sdk.activity.AiwuSdkSplashActivity;

public class ChannelSplashActivity extends AiwuSdkSplashActivity {

    @Override
    public void onSplashFinish() {
        Log.d("JzSdkUnion", "ChannelSplashActivity onSplashFinish: ");
        finish();
    }

    @Override
    public void onRefusePrivacy() {
        Log.d("JzSdkUnion", "ChannelSplashActivity onRefusePrivacy: ");
    }

    @Override
    public int getSplashOrientation() {
        Log.d("JzSdkUnion", "ChannelSplashActivity getSplashOrientation: ");

        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    }

}
