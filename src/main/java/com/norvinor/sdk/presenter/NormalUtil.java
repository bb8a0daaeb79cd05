/*
 * Gathers static helpers: manifest meta-data reads that fall back to defaults, fen-to-yuan text,
 * toasts, dp conversion and window size. The meta-data getters each reread the package's
 * application info on every call.
 */
package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Toast;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.model.AiwuSdkOpenServerEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.util.DeviceUuidHolder;
import app.util2.DensityUtil;

public class NormalUtil {
    /**
     * The value getSdkVersionCode returns.
     */
    private static final int SDK_VERSION_CODE = 1;

    /**
     * The game's manifest meta-data; empty when it has none.
     */
    private static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // ApplicationInfo.metaData is null when the manifest declares none, so an empty Bundle
            // is returned and each getter falls back to its default.
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean isAiwuDebugModel(Context context) {
        return getMetaData(context).getBoolean("AIWU_DEBUG", false);
    }

    public static int getAiwuGameId(Context context) {
        // Returns 0 when the key is absent or not stored as an int.
        return getMetaData(context).getInt("AIWU_GAME_ID", 0);
    }

    public static String getAiwuChannel(Context context) {
        Object channel = getMetaData(context).get("AIWU_CHANNEL");
        // The value is read as an Object, because the manifest stores numeric-looking values as
        // numbers. A channel of 100 still comes back as "100".
        return channel == null ? "" : String.valueOf(channel);
    }

    public static String getAiwuServerUrl(Context context) {
        return getMetaData(context).getString("AIWU_SERVER_URL", "");
    }

    public static String getAiwuAppKey(Context context) {
        return getMetaData(context).getString("AIWU_APP_KEY", "");
    }

    public static String getDeviceSerial() {
        return DeviceUuidHolder.getInstance(AiwuSDK.getApplicationContext()).getDeviceUuid();
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static boolean isEmpty(String text) {
        // Only null and "" count as empty; a string of spaces does not.
        return text == null || text.length() == 0;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 10000 gives "100", 1050 gives "10.5".
     */
    public static String fen2yuan(int fen) {
        // valueOf with scale 2 moves the decimal point two places, and toPlainString keeps 10000
        // from printing as 1E+2 after stripTrailingZeros.
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    /**
     * 1800 with 1 digit gives "18.0".
     */
    public static String fen2yuanWithDigit(int fen, int digits) {
        // Rounds half up at the given digits: 1234 with 1 digit gives "12.3" and 1235 gives
        // "12.4".
        return BigDecimal.valueOf(fen, 2).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getFullTimeForServerDate(String serverDate) {
        return new AiwuSdkOpenServerEntity().getRegTime(serverDate);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getWindowsWidth(Activity activity) {
        return getWindowSize(activity).x;
    }

    public static int getWindowsHeight(Activity activity) {
        return getWindowSize(activity).y;
    }

    private static Point getWindowSize(Activity activity) {
        Point size = new Point();
        // Fills size from the default display, with x as the width and y as the height in pixels.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
