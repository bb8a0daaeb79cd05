/*
 * Static facade the game calls. init stores the application context and server address and must
 * come first, because every URL and getApplicationContext depend on it. Login and logout go to
 * LoginPresenter, whose last login answer also decides which float menu entries FloatBallShow
 * turns on. Payment is a round trip: OrderPay keeps the listener and starts the order check
 * activity. The game must pass its own onActivityResult calls through so that the result reaches
 * that listener once.
 */
package com.norvinor.sdk.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvinor.sdk.activity.MonthlyCardOrderCheckActivity;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.log.AiwuLog;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.presenter.FloatMenuPresenter;
import com.norvinor.sdk.presenter.LoginPresenter;

import net.jalvovia.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.floatmenu.FloatMenuManager;
import app.util.PayListenerHolder;

/**
 * The SDK's entry points for the game.
 */
public class AiwuSDK {
    /**
     * Tags the order check request; onActivityResult ignores all other codes.
     */
    private static final int PAY_REQUEST_CODE = 10086;
    /**
     * The order type of a game recharge; an add-on package is type 6.
     */
    private static final int ORDER_TYPE_GAME = 1;
    private static boolean debugModel;
    /**
     * Null until init runs.
     */
    private static Context applicationContext;

    /**
     * Reads the game's settings and posts the init request.
     */
    public static void init(Activity activity) {
        applicationContext = activity.getApplicationContext();
        // Sets the URL base before LoginPresenter posts anything.
        Constant.init(applicationContext);
        LoginPresenter.getInstance().init(activity);
    }

    public static void setSDKDebug(boolean debug) {
        debugModel = debug;
    }

    public static boolean getDebugModel() {
        return debugModel;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void Login(Activity activity, LoginListener listener) {
        LoginPresenter.getInstance().login(activity, listener);
    }

    public static void Logout(Activity activity) {
        LoginPresenter.getInstance().logout(activity);
    }

    /**
     * Shows the float ball with the entries that the last login answer turned on.
     */
    public static void FloatBallShow(Activity activity) {
        JSONObject data = LoginPresenter.getInstance().getLoginData();
        // With no login data the ball is not shown at all.
        if (data == null) {
            return;
        }
        // optInt gives 0 for a missing key, so each absent flag turns its entry off. SpeedUp goes
        // on as a number, and missing hints become empty text.
        FloatMenuManager.getInstance().showCustomFloatMenu(activity, data.optInt("IsGift") == 1, data.optInt("IsVoucher") == 1,
                data.optInt("IsStrategy") == 1, data.optInt("SpeedUp"), data.optInt("HasNotice") == 1,
                data.optString("VoucherHint1"), data.optString("VoucherHint2"));
        FloatMenuManager.getInstance().attachToWindow();
    }

    public static void FloatBallDestroy() {
        FloatMenuPresenter.getInstance().destroy();
    }

    public static void onPause(Activity activity) {
        FloatMenuPresenter.getInstance().onDetachedFromWindow();
    }

    /**
     * Brings back the ball that was shown before the pause, with the same entries.
     */
    public static void onResume(Activity activity) {
        if (FloatMenuPresenter.getInstance().isShowing()) {
            FloatMenuManager.getInstance().showFloatMenu(activity);
            FloatMenuManager.getInstance().attachToWindow();
        }
    }

    /**
     * Hands the order check's result to the pay listener that OrderPay kept, then forgets it.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PAY_REQUEST_CODE) {
            return;
        }
        PayListener listener = PayListenerHolder.getInstance().getPayListener();
        // Cleared before the call, so a listener hears at most one result even if a second result
        // arrives.
        PayListenerHolder.getInstance().clearPayListener();
        if (listener == null) {
            return;
        }
        // The activity sets 1 only for a paid order; a back press or a failure gives
        // RESULT_CANCELED.
        if (resultCode == 1) {
            listener.PaySuccess("支付成功");
        } else {
            String msg = data != null ? data.getStringExtra(MonthlyCardOrderCheckActivity.EXTRA_MSG) : null;
            // With no reason in the intent, as after a plain back press, the cancel text is
            // reported.
            listener.PayFailure(msg != null ? msg : "支付已取消");
        }
    }

    /**
     * Opens the order check for the money (yuan) and product; the result reaches the listener
     * through onActivityResult.
     */
    public static void OrderPay(Activity activity, double money, String cpOrderId, String goodsId, String productName, String extra, String notifyUrl, RoleUserInfo role, PayListener listener) {
        // Written negated so that NaN fails too, like 0 and negative amounts. The listener is then
        // warned and not kept.
        if (!(money > 0)) {
            listener.PayWarning("支付金额有误:" + money);
            return;
        }
        // Kept before the activity starts, since the result only arrives later through
        // onActivityResult.
        PayListenerHolder.getInstance().setPayListener(listener);
        Intent intent = new Intent(activity, MonthlyCardOrderCheckActivity.class);
        // Yuan to whole fen, rounded: 6.5 becomes 650 and 9.999 becomes 1000.
        intent.putExtra("extra_money", (int) Math.round(money * 100));
        intent.putExtra("extra_ordername", productName);
        intent.putExtra("EXTRA_ORDER_TYPE", ORDER_TYPE_GAME);
        // A game recharge sends card id 0.
        intent.putExtra("EXTRA_MONTHLY_CARD_ID", 0);
        intent.putExtra("extra_cp_order_id", cpOrderId);
        // role must not be null, because its fields fill the server and role extras.
        intent.putExtra("extra_server_id", role.getServerId());
        intent.putExtra("extra_role_id", role.getRoleId());
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_extra", extra);
        intent.putExtra("extra_notify_url", notifyUrl);
        intent.putExtra("extra_role_name", role.getRoleName());
        intent.putExtra("extra_server_name", role.getServerName());
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
    }

    /**
     * Posts the game role to the server.
     */
    public static void ReportRole(Activity activity, String roleId, String roleName, long time, int type, String level, String serverId, String serverName, String ext1, String ext2, String ext3, String ext4) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("RoleId", roleId);
        parameters.put("RoleName", roleName);
        parameters.put("ReportTime", time + "");
        parameters.put("Type", type + "");
        parameters.put("RoleLevel", level);
        parameters.put("ServerId", serverId);
        parameters.put("ServerName", serverName);
        parameters.put("Ext1", ext1);
        parameters.put("Ext2", ext2);
        parameters.put("Ext3", ext3);
        parameters.put("Ext4", ext4);
        // The answer is only logged, and the game gets no callback either way.
        HttpClient.getInstance().post(Constant.getReportRoleUrl(), parameters, new HttpResultLister() {
            @Override
            public void Success(int Status, String Data) {
                AiwuLog.logD("ReportRole:" + Data);
            }

            @Override
            public void Error(Exception ex) {
                AiwuLog.logE("ReportRole:" + ex);
            }
        });
    }
}
