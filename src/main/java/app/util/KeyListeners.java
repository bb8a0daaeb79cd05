/*
 * Factories for DigitsKeyListener instances that restrict an input field to a fixed character set:
 * ASCII letters and digits, digits only, or letters, digits and a set of punctuation symbols.
 */
package app.util;

import android.text.method.DigitsKeyListener;

public class KeyListeners {

    /**
     * 设置英文、数字及符号输入键盘监听器
     */
    public static DigitsKeyListener createSymbolKeyListener() {
        return DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.@$!%*#_~?&^+=-");
    }

    public static DigitsKeyListener createDigitsKeyListener() {
        return DigitsKeyListener.getInstance("0123456789");
    }

    /**
     * 设置英文和数字输入键盘监听器
     */
    public static DigitsKeyListener createAlphanumericKeyListener() {
        return DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }
}
