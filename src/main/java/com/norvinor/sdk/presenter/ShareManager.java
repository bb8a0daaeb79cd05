/*
 * Keeps login and privacy state in one private SharedPreferences file through static helpers that
 * take any Context. The user id and token are written and removed together. The privacy key is
 * only ever set to true and is never cleared here.
 */
package com.norvinor.sdk.presenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps between runs: the signed-in user and whether the privacy terms were agreed.
 */
public class ShareManager {
    private static final String FILE_NAME = "aiwu_sdk";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_TOKEN = "Token";
    private static final String KEY_PRIVACY_SHOWN = "HadShowPrivacyDialog";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context) {
        // Returns "" when no user is stored, which login treats as no earlier account.
        return getPreferences(context).getString(KEY_USER_ID, "");
    }

    public static String getToken(Context context) {
        return getPreferences(context).getString(KEY_TOKEN, "");
    }

    public static void setLoginUser(Context context, String userId, String token) {
        // Both keys go in one edit, so they are saved together. apply updates memory at once and
        // writes to disk in the background.
        getPreferences(context).edit().putString(KEY_USER_ID, userId).putString(KEY_TOKEN, token).apply();
    }

    public static void clearLoginUser(Context context) {
        getPreferences(context).edit().remove(KEY_USER_ID).remove(KEY_TOKEN).apply();
    }

    public static void setHadShowPrivacyDialog(Context context) {
        getPreferences(context).edit().putBoolean(KEY_PRIVACY_SHOWN, true).apply();
    }

    public static boolean isNeedShowPermissionDialog(Context context) {
        // The default of false means a fresh install needs the dialog until
        // setHadShowPrivacyDialog runs.
        return !getPreferences(context).getBoolean(KEY_PRIVACY_SHOWN, false);
    }
}
