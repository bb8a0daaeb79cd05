/*
 * Connects the union SDK bridge to AiwuSDK. Lifecycle callbacks are forwarded to AiwuSDK. Login
 * first makes sure the channel SDK is initialised, then runs AiwuSDK login and checks the returned
 * token on a background thread before it reports the user. Role info reported by the game is
 * cached and fills blank fields in pay requests, where the amount and attach come from the server
 * pay data JSON. The init state and a pending login listener are shared by onCreate and login, so
 * a login asked for before init resumes once init completes. Logout events from the channel either
 * notify the game's logout listener or restart the app.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AiWuYouXiSDKPlugin extends AbsSDKPlugin {
    /**
     * These hold the last role values from onReportRoleInfo; pay uses each one only when the
     * matching PayInfo field is empty and the cached value is not.
     */
    private String mCacheServerId;
    private String mCacheServerName;
    private String mCacheRoleId;
    private String mCacheRoleName;
    /**
     * Set by onCreate, and by onStart before it calls onCreate, so onStart runs onCreate only when
     * it has not already run.
     */
    private boolean onCreateInvoke;
    /**
     * Goes from UN_INIT to INIT_ING to INIT_SUCCESS; login reads it to decide whether to run at
     * once, wait, or start init first.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Holds a login continuation that is waiting for init; postPendingLoginListener takes it and
     * clears it.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    String mSDKExtraParam;

    public AiWuYouXiSDKPlugin(Context context) {
        super(context);
    }


    @Override

    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");

        // The listener is set on the shared LoginPresenter instance. Codes 200 and 201 are handled
        // the same way: the float ball is removed, then the game's logout listener is told or,
        // when none is set, the app is restarted from the current activity. Any other code is
        // ignored.
        LoginPresenter.getInstance().SetLogoutListener(new LogoutListener() {
            @Override
            public void Success(int code, String data) {
                if (code == 200) {
                    debug("LoginPresenter.SetLogoutListener -> responseCode == 200 ");
                    AiwuSDK.FloatBallDestroy();
                    if(getOnSdkLogoutListener() != null){
                        debug("LoginPresenter.SetLogoutListener -> GuestLoginListener.success->通知游戏登出");
                        getOnSdkLogoutListener().onLogout(new Bundle());
                    }else {
                        debug("LoginPresenter.SetLogoutListener -> GuestLoginListener.success is null");
                        restartApp(getCurrentActivity());
                    }
                }
                if (code == 201) {
                    debug("LoginPresenter.SetLogoutListener -> responseCode == 201 ");
                    AiwuSDK.FloatBallDestroy();
                    if(getOnSdkLogoutListener() != null){
                        debug("LoginPresenter.SetLogoutListener -> GuestLoginListener.success->通知游戏登出");
                        getOnSdkLogoutListener().onLogout(new Bundle());
                    }else {
                        debug("LoginPresenter.SetLogoutListener -> GuestLoginListener.success is null");
                        restartApp(getCurrentActivity());
                    }
                }

            }
            @Override
            public void Failure(String msg) {
                debug("LogoutListener Failure:" + msg);
            }

            @Override
            public void Error(Exception e) {
                debug("LogoutListener Error:" + e.getMessage());
            }
        });
    }

    @Override
    public void onCreate(final Activity activity) {
        debug("onCreate");
        onCreateInvoke = true;
        AiwuSDK.init(activity);
        // AiwuSDK.init is called synchronously here, so the state is marked successful as soon as
        // it returns, and login reads that state.
        mSDKInitState = SDKInitState.INIT_SUCCESS;
        // If a login call came in before onCreate, its chained listener is resumed here.
        postPendingLoginListener();
    }

    @Override
    public void onStart(Activity activity) {
        // Covers hosts that never forward onCreate: the first onStart runs it instead.
        if (!onCreateInvoke) {
            onCreateInvoke = true;
            onCreate(activity);
        }
        debug("onStart");

    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
        AiwuSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        AiwuSDK.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        // Removes the floating ball that login shows.
        AiwuSDK.FloatBallDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        AiwuSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(final Activity activity) {
        debug("login");
        // The chain listener runs at once when init is done, or later when init posts it to the UI
        // thread; a false result goes straight to notifyLoginFailed.
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean isSuccess, String msg) {
                if (isSuccess) {
                    AiwuSDK.Login(activity, new LoginListener() {
                        @Override
                        public void Success(int code, String data) {
                            // The ball is shown before parsing, so it appears even when the data
                            // below fails to parse.
                            AiwuSDK.FloatBallShow(activity);//显示悬浮窗
                            try {
                                JSONObject result = new JSONObject(data);
                                // The Code and AccountId values are discarded, but getString
                                // throws JSONException when a key is missing, and that becomes a
                                // login failure.
                                result.getString("Code");
                                String token = result.getString("Token");
                                result.getString("AccountId");

                                // Code 202 (account switch) and every other code take the same
                                // path: the token is checked and the resulting user is reported.
                                if (code == 202) {//切换账号
                                    Log.d("jaunion", "login 切换账号 ");
                                    tokenCheck(token);
                                } else {
                                    Log.d("jaunion", "login 登录账号 ");
                                    tokenCheck(token);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                notifyLoginFailed(e.getMessage());
                            }
                        }

                        @Override
                        public void Failure(String reason) {
                            Log.d("jaunion", "登录失败 msg: " + reason);
                            notifyLoginFailed(reason);
                        }

                        @Override
                        public void Error(Exception e) {
                            Log.d("jaunion", "登录出错 e: " + e.getMessage());
                            notifyLoginFailed(e.getMessage());
                        }
                    });

                } else {
                    notifyLoginFailed(msg);
                }

            }
        });
    }



    @Override
    public void logout(Activity activity) {
        debug("logout");
        AiwuSDK.Logout(activity);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");

        // The server pay data must be a JSON object: money gives the amount, and attach is passed
        // as both external-info arguments to OrderPay.
        final String serverPayData = payInfo.getServerPayData();

        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            JSONObject job = new JSONObject(serverPayData);
            // optString returns an empty string when money is absent, so parseDouble below throws.
            // For example, {"attach":"x"} gives a NumberFormatException, which the catch reports
            // as a pay failure.
            String money = job.optString("money");
            String extInfo = job.optString("attach");
            String productName;
            if (!TextUtils.isEmpty(payInfo.getProductName())) {
                productName = payInfo.getProductName();
            } else {
                productName = "游戏充值";
            }
            if (!TextUtils.isEmpty(payInfo.getRoleLevel())) {
                payInfo.getRoleLevel();
            }
            String serverId;
            // Each of the four fields takes the cached value only when the request value is empty;
            // when both are empty the request value is kept as is.
            if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId = mCacheServerId;
            } else {
                serverId = payInfo.getServerId();
            }
            String serverName;
            if (TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName = mCacheServerName;
            } else {
                serverName = payInfo.getServerName();
            }
            String roleId;
            if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId = mCacheRoleId;
            } else {
                roleId = payInfo.getRoleId();
            }
            String roleName;
            if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName = mCacheRoleName;
            } else {
                roleName = payInfo.getRoleName();
            }

            RoleUserInfo payRoleInfo = new RoleUserInfo();
            payRoleInfo.setRoleId(roleId);
            payRoleInfo.setRoleName(roleName);
            payRoleInfo.setServerId(serverId);
            payRoleInfo.setServerName(serverName);

            // PayWarning and PayFailure both report failure with the same prefix; only PaySuccess
            // reports success.
            AiwuSDK.OrderPay(activity, Double.parseDouble(money),extInfo, "0", productName,extInfo, "",payRoleInfo, new PayListener() {

                @Override
                public void PayWarning(String msg) {
                    debug("AiwuSDK.OrderPay.PayWarning->" + msg);
                    notifyPayFailed("支付失败 error:" + msg);
                }

                @Override
                public void PaySuccess(String msg) {
                    //支付成功
                    debug("AiwuSDK.OrderPay.PaySuccess->支付成功");
                    notifyPaySuccess();
                }

                @Override
                public void PayFailure(String msg) {
                    //支付失败
                    debug("AiwuSDK.OrderPay.PayFailure->支付失败 msg:" + msg);
                    notifyPayFailed("支付失败 error:" + msg);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // Falls back to a fixed message because an exception's getMessage can be null or
            // empty.
            notifyPayFailed(TextUtils.isEmpty(e.getMessage()) ? "支付失败." : e.getMessage());
        }
    }


    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        // A null role is logged and leaves the cache unchanged; reportRoleInfo then returns
        // without reporting.
        if (roleInfo != null) {
            debug("AiWuYouXiSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            // All four cache fields are overwritten, even with empty values, so a report with an
            // empty server id turns off the server id fallback in pay.
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
        } else {
            debug("AiWuYouXiSDKPlugin.onReportRoleInfo->null");
        }
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo lastRoleInfo, OnExitListener onExitListener) {
        debug("退出");
        super.exit(activity, lastRoleInfo, onExitListener);
    }

    /**
     * 在后台线程校验登录Token，并通知登录结果
     */
    private void tokenCheck(final String token) {

        // Verification runs on a new thread, so the AiwuSDK login callback returns at once, and
        // the login result is notified from that thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final Hashtable<String, Object> params = new Hashtable<>();
                    params.put("Token", token);
                    final TokenVerifyResponse resp;
                    // The params hold only the Token key. Any exception from the verify call ends
                    // in the same generic login failure as a null response.
                    resp = tokenVerify(getCurrentActivity(), "", params);

                    if (resp != null) {
                        if (resp.isSuccess()) {
                            UserInfo usdkUserInfo = createUsdkUserInfo(resp);
                            setCurrentUser(usdkUserInfo);
                            notifyLoginSuccess(usdkUserInfo);
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }

        }).start();
    }



    private void reportRoleInfo(RoleInfo roleInfo) {
        if(roleInfo == null){
            return;
        }
        // Each empty field is sent as "0"; for example, a role with no server name reports
        // serverName "0".
        String serverId = !TextUtils.isEmpty(roleInfo.getServerId()) ? roleInfo.getServerId() : "0";
        String serverName = !TextUtils.isEmpty(roleInfo.getServerName()) ? roleInfo.getServerName() : "0";
        String roleId = !TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getRoleId() : "0";
        String roleName = !TextUtils.isEmpty(roleInfo.getRoleName()) ? roleInfo.getRoleName() : "0";
        String roleLevel = !TextUtils.isEmpty(roleInfo.getRoleLevel()) ? roleInfo.getRoleLevel() : "0";
        if (!TextUtils.isEmpty(roleInfo.getRolePower())) {
            roleInfo.getRolePower();
        }
        // The current time in milliseconds is sent as the report timestamp, along with a literal 0
        // and four empty strings for the remaining arguments.
        long currentTimeMillis = System.currentTimeMillis();
        AiwuSDK.ReportRole(getCurrentActivity(), roleId, roleName, currentTimeMillis,0, roleLevel, serverId, serverName, "", "", "", "");
    }

    /**
     * 初始化渠道sdk
     */
    private void initChannelSDK(final Activity activity, final OnEventChainListener onLoginEventChainListener) {
        // Stored before the state check so the asynchronous init path can call it back later; the
        // initialised path runs it at once and does not keep it.
        mOnLoginEventChainListener = onLoginEventChainListener;
        // INIT_SUCCESS clears the stored listener and runs it synchronously on the caller's
        // thread. INIT_ING leaves it stored for postPendingLoginListener. UN_INIT or INIT_FAIL
        // starts init, which posts the listener.
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            //初始化成功
            mOnLoginEventChainListener = null;
            if (onLoginEventChainListener != null) {
                onLoginEventChainListener.onExecute(true, "渠道SDK已初始化成功");
            }
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            //等待SDK初始化完成...
            debug("渠道SDK正在初始化，请稍候");
        } else {
            initChannelSDK(activity);
        }
    }

    /**
     * 初始化渠道sdk
     */
    private void initChannelSDK(final Activity activity) {
        // While AiwuSDK.init runs the state is INIT_ING, so a login that arrives in that window
        // only stores its listener.
        mSDKInitState = SDKInitState.INIT_ING;
        debug("渠道SDK初始化");
        AiwuSDK.init(activity);
        mSDKInitState = SDKInitState.INIT_SUCCESS;
        postPendingLoginListener();
    }

    /**
     * The chained login listener is posted to the UI thread, so login continues there and not
     * inside the init call. It is cleared once posted, so it runs once: a later onCreate does not
     * open the login again.
     */
    private void postPendingLoginListener() {
        final OnEventChainListener pendingListener = mOnLoginEventChainListener;
        mOnLoginEventChainListener = null;
        if (pendingListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pendingListener.onExecute(true, "渠道SDK初始化成功。");
                }
            });
        }
    }

    /**
     * The login path branches on these values.
     */
    public enum SDKInitState {
        UN_INIT, //未初始化
        INIT_ING, //正在初始化SDK
        INIT_SUCCESS, //初始化成功
        INIT_FAIL //初始化失败
    }
}
