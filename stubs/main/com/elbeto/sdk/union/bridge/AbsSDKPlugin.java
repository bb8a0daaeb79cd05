/*
 * Stand-in for the union SDK's plug-in base class (the union SDK that loads the plug-in is not in
 * this project). It does the host's part plainly: it tracks the current activity, runs on the UI
 * thread, forwards login, pay and logout results to the game's listeners, restarts the app and
 * verifies a login token over HTTP at the URL of the meta-data UNION_VERIFY_URL.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

public abstract class AbsSDKPlugin {
    private static final String TAG = "UnionSDK";
    private final Context context;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Activity currentActivity;
    private UserInfo currentUser;
    private OnSdkLoginListener onSdkLoginListener;
    private OnSdkPayListener onSdkPayListener;
    private OnSdkLogoutListener onSdkLogoutListener;

    public AbsSDKPlugin(Context context) {
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void onApplicationCreate(Application application) {
    }

    public void onUSDKInit() {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public void onReportRoleInfo(RoleInfo roleInfo) {
    }

    /**
     * The host's own exit: no channel dialog, the game hears that it may exit.
     */
    public void exit(Activity activity, RoleInfo lastRoleInfo, OnExitListener onExitListener) {
        if (onExitListener != null) {
            onExitListener.onExit();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void restartApp(Activity activity) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        if (activity != null) {
            activity.finish();
        }
    }

    public void setOnSdkLoginListener(OnSdkLoginListener listener) {
        onSdkLoginListener = listener;
    }

    public void setOnSdkPayListener(OnSdkPayListener listener) {
        onSdkPayListener = listener;
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        onSdkLogoutListener = listener;
    }

    public OnSdkLogoutListener getOnSdkLogoutListener() {
        return onSdkLogoutListener;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.getUserId(), response.getToken());
    }

    public void notifyLoginSuccess(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (onSdkLoginListener != null) {
                    onSdkLoginListener.onLoginSuccess(userInfo);
                }
            }
        });
    }

    public void notifyLoginFailed(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (onSdkLoginListener != null) {
                    onSdkLoginListener.onLoginFailed(msg);
                }
            }
        });
    }

    public void notifyPaySuccess() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (onSdkPayListener != null) {
                    onSdkPayListener.onPaySuccess();
                }
            }
        });
    }

    public void notifyPayFailed(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (onSdkPayListener != null) {
                    onSdkPayListener.onPayFailed(msg);
                }
            }
        });
    }

    /**
     * Posts the parameters to the union verify server and reads {"Code","Msg","UserId"}; Code 0
     * means the token is valid. Blocks: call it off the UI thread.
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String extra, Hashtable<String, Object> params) throws Exception {
        String verifyUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UNION_VERIFY_URL");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(verifyUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            JSONObject object = new JSONObject(answer.toString("UTF-8"));
            String token = String.valueOf(params.get("Token"));
            return new TokenVerifyResponse(object.getInt("Code") == 0, object.optString("Msg"), object.optString("UserId"), token);
        } finally {
            connection.disconnect();
        }
    }

    public interface OnEventChainListener {
        void onExecute(boolean isSuccess, String msg);
    }

    public interface OnSdkLoginListener {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String msg);
    }

    public interface OnSdkPayListener {
        void onPaySuccess();

        void onPayFailed(String msg);
    }

    public interface OnSdkLogoutListener {
        void onLogout(Bundle bundle);
    }

    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        private final String userId;
        private final String token;

        public TokenVerifyResponse(boolean success, String respMsg, String userId, String token) {
            this.success = success;
            this.respMsg = respMsg;
            this.userId = userId;
            this.token = token;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
