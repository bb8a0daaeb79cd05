/*
 * Runs a full-screen splash that starts the SDK, then waits for the login presenter's init request
 * before moving on. onCreate starts the SDK and posts message 0 after 2000 ms. handleMessage turns
 * each message 0 into checkPrivacy, which reposts itself every 500 ms until init is finished. It
 * then either shows the privacy dialog or calls gotoNextActivity. Subclasses supply the
 * orientation and the finish and refusal handlers.
 */
package com.norvinor.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.norvinor.sdk.Handler.BaseHandler;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.log.AiwuLog;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.norvinor.sdk.presenter.NormalUtil;

import app.util2.ResourceIds;

public abstract class AiwuSdkSplashActivity extends Activity
        implements BaseHandler.BaseHandlerCallBack {

    private Handler handler;
    private Activity mActivity;
    private boolean isHadGotoNextActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new BaseHandler<>(this);
        mActivity = this;
        // Any value other than portrait, landscape included, selects the horizontal layout.
        if (getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceIds.getLayoutId(this, "aiwu_sdk_activity_privacy_v"));
        } else {
            setContentView(ResourceIds.getLayoutId(this, "aiwu_sdk_activity_privacy_h"));
        }

        initSdk();
        // Message 0 is the only what value handleMessage acts on; it starts the privacy check
        // after a fixed 2 s.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Back presses are swallowed, so the user cannot leave the splash before it finishes or the
     * privacy choice is made.
     */
    @Override
    public void onBackPressed() {

    }

    private void initSdk() {
        AiwuSDK.setSDKDebug(NormalUtil.isAiwuDebugModel(mActivity));
        AiwuSDK.init(mActivity);
    }

    private void checkPrivacy() {
        if (LoginPresenter.getInstance().isInitPostFinish()) {
            if (LoginPresenter.getInstance().isNeedShowPrivacyDialog()) {
                LoginPresenter.getInstance().setOnProgressListener(new LoginPresenter.OnProgressListener() {
                    @Override
                    public void onPermissionFinish() {
                        gotoNextActivity();
                    }

                    @Override
                    public void onRefuse() {
                        AiwuLog.logE("onRefusePrivacy");
                        AiwuSdkSplashActivity.this.onRefusePrivacy();
                    }
                });
                LoginPresenter.getInstance().showPrivacyDialogDelay();
            } else {
                gotoNextActivity();
            }
        } else {
            AiwuLog.logE("服务器地址重新尝试:init初始化未结束");
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void gotoNextActivity() {
        AiwuLog.logE("gotoNextActivity");
        // The flag makes onSplashFinish run at most once per activity instance, whichever path
        // reaches here.
        if (isHadGotoNextActivity) {
            return;
        }
        isHadGotoNextActivity = true;
        onSplashFinish();
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                checkPrivacy();
                break;
        }
    }

    public abstract void onSplashFinish();

    public abstract int getSplashOrientation();

    public abstract void onRefusePrivacy();
}
