/*
 * Runs the startup sequence and keeps the login state. init stores the activity, waits for the
 * backup-server request and then posts the init request, which sets isShowPrivacy and marks the
 * init post finished on both success and error. Callers poll isInitPostFinish, then check
 * isNeedShowPrivacyDialog before showing the dialog, whose buttons report back through
 * OnProgressListener. login parses the answer on the main thread, stores the user and keeps the
 * answer, and logout clears both. init must run before the privacy methods, because they use the
 * activity it stores.
 */
package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.log.AiwuLog;
import com.norvinor.sdk.model.Constant;

import net.jalvovia.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.util2.ResourceIds;

/**
 * The init request, the privacy step, login and logout. Listener calls reach the UI thread.
 */
public class LoginPresenter {
    private static LoginPresenter instance;
    /**
     * Bound to the main looper, so the delayed dialog and the login results posted through it run
     * on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private LogoutListener logoutListener;
    private OnProgressListener onProgressListener;
    /**
     * Written inside the request callbacks and read through isInitPostFinish; volatile makes the
     * write visible to the reading thread.
     */
    private volatile boolean initPostFinish;
    /**
     * What the init answer says; true until an answer says otherwise.
     */
    private volatile boolean isShowPrivacy = true;
    private JSONObject loginData;

    public static synchronized LoginPresenter getInstance() {
        if (instance == null) {
            instance = new LoginPresenter();
        }
        return instance;
    }

    /**
     * Fetches the backup servers, then posts the init request; either way the init post finishes.
     */
    public void init(Activity activity) {
        this.activity = activity;
        // Reset on each init, so a repeated init reports unfinished until its own request ends.
        initPostFinish = false;
        ServerAddressPresenter.getInstance().requestServerAddress(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constant.getInitUrl(), new HashMap<String, String>(), new HttpResultLister() {
                    @Override
                    public void Success(int Status, String Data) {
                        try {
                            // A missing key keeps the default of true. A body that is not JSON is
                            // only logged and leaves the flag unchanged, and the finish flag is
                            // still set below.
                            isShowPrivacy = new JSONObject(Data).optBoolean("IsShowPrivacy", true);
                        } catch (JSONException e) {
                            AiwuLog.logE("init:" + e);
                        }
                        initPostFinish = true;
                    }

                    @Override
                    public void Error(Exception ex) {
                        AiwuLog.logE("init:" + ex);
                        initPostFinish = true;
                    }
                });
            }
        });
    }

    public boolean isInitPostFinish() {
        return initPostFinish;
    }

    public boolean isNeedShowPrivacyDialog() {
        // True only when the server asked for the dialog and agreement has not yet been stored.
        return isShowPrivacy && ShareManager.isNeedShowPermissionDialog(activity);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void SetLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void showPrivacyDialogDelay() {
        // The dialog is shown 500 ms later on the main thread, using the activity stored by init.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog();
            }
        }, 500);
    }

    private void showPrivacyDialog() {
        View view = LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity, "aiwu_sdk_dialog_privacy"), null);
        final Dialog dialog = new Dialog(activity, ResourceIds.getStyleId(activity, "aiwu_sdk_myCorDialog"));
        dialog.setContentView(view);
        // Back and outside touches cannot close the dialog, so the user leaves only through agree
        // or disagree.
        dialog.setCancelable(false);
        view.findViewById(ResourceIds.getViewId(activity, "agreeView")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Agreement is stored before onPermissionFinish, so any check made from that
                // callback already sees that no dialog is needed.
                ShareManager.setHadShowPrivacyDialog(activity);
                if (onProgressListener != null) {
                    onProgressListener.onPermissionFinish();
                }
            }
        });
        view.findViewById(ResourceIds.getViewId(activity, "disagreeView")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing stores nothing, so isNeedShowPrivacyDialog stays true and the dialog
                // is needed again next time.
                dialog.dismiss();
                if (onProgressListener != null) {
                    onProgressListener.onRefuse();
                }
            }
        });
        dialog.show();
    }

    /**
     * Signs the device in; the answer's Token and AccountId are stored. Code 202 tells the game
     * that another account than the stored one signed in.
     */
    public void login(final Activity activity, final LoginListener listener) {
        // Read before the request, so the comparison below uses the account stored before this
        // login; it is "" when none is stored.
        final String oldUserId = ShareManager.getUserId(activity);
        HttpClient.getInstance().post(Constant.getLoginUrl(), new HashMap<String, String>(), new HttpResultLister() {
            @Override
            public void Success(int Status, final String Data) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(Data);
                            // A non-zero Code reports Msg, or "" when Msg is absent, through
                            // Failure. It stores nothing and leaves loginData as it was.
                            if (object.getInt("Code") != 0) {
                                listener.Failure(object.optString("Msg"));
                                return;
                            }
                            String userId = object.getString("AccountId");
                            // The Token lookup runs before setLoginUser is called, so a missing
                            // AccountId or Token throws first, stores nothing and ends in
                            // listener.Error.
                            ShareManager.setLoginUser(activity, userId, object.getString("Token"));
                            loginData = object;
                            // A stored "" gives 200, stored "12" with answer "12" gives 200, and
                            // stored "12" with answer "34" gives 202.
                            listener.Success(oldUserId.isEmpty() || oldUserId.equals(userId) ? 200 : 202, Data);
                        } catch (JSONException e) {
                            listener.Error(e);
                        }
                    }
                });
            }

            @Override
            public void Error(final Exception ex) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.Error(ex);
                    }
                });
            }
        });
    }

    /**
     * The last login answer, which holds the float menu settings; null before a login.
     */
    public JSONObject getLoginData() {
        return loginData;
    }

    public void logout(Activity activity) {
        // Only local state is cleared here, with no request made. The listener, if set, is then
        // told 200.
        ShareManager.clearLoginUser(activity);
        loginData = null;
        if (logoutListener != null) {
            logoutListener.Success(200, "已退出登录");
        }
    }

    /**
     * onPermissionFinish follows agree and onRefuse follows disagree in the privacy dialog.
     */
    public interface OnProgressListener {
        void onPermissionFinish();

        void onRefuse();
    }
}
