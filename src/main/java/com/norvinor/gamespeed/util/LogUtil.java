/*
 * Wrappers around android.util.Log that drop every message unless GameSpeedManager.isDebug()
 * returns true. The one-argument forms build a tag naming the calling class, method and source
 * line.
 */
package com.norvinor.gamespeed.util;

import android.text.TextUtils;
import android.util.Log;

import com.norvinor.gamespeed.GameSpeedManager;

import java.util.Locale;

public class LogUtil {
    private static final String tagPrefix = "GameSpeedNative";

    public static void d(String msg) {
        if (print())
            d(generateTag(), msg);
    }

    public static void e(String msg) {
        if (print())
            e(generateTag(), msg);
    }

    private static String generateTag() {
        // On Android, frames 0 and 1 belong to the stack capture, 2 is generateTag and 3 the
        // one-argument wrapper, so 4 is the wrapper's caller; calling generateTag from any other
        // depth tags the wrong frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name: "com.x.Foo" becomes "Foo", giving tags like
        // "GameSpeedNative:Foo.bar(L:n)".
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format(Locale.CHINA, "%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(tagPrefix) ? tag : tagPrefix + ":" + tag;
        return tag;
    }

    public static void i(String msg) {
        if (print())
            i(generateTag(), msg);
    }

    private static boolean print() {
        return GameSpeedManager.isDebug();
    }

    public static void d(String tag, String msg) {
        if (print()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (print())
            Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (print())
            Log.i(tag, msg);
    }
}
