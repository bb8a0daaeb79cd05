/*
 * Detects a LayaAir runtime by checking that ConchJNI exposes RunJS(String), and changes speed by
 * evaluating scripts through it. It holds no state besides the class loader and calls RunJS
 * directly on the calling thread, re-resolving the method on each call.
 */
package com.norvinor.gamespeed.engine;

import com.norvinor.gamespeed.util.JsUtil;
import com.norvinor.gamespeed.util.LogUtil;

import java.lang.reflect.Method;

public class LayaAir implements IGameEngine {
    private final ClassLoader classLoader;

    public LayaAir(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public static final String NAME = "LayaAir";

    private static final String CLASS_LAYA_AIR = "layaair.game.browser.ConchJNI";
    private static final String METHOD_RUN_JS = "RunJS";

    @Override
    public boolean checkIsThisGameEngine() {
        try {
            // Loading with initialize set to true runs the class's static initializer; a missing
            // class or method lands in the catch and yields false.
            Class clazz = Class.forName(CLASS_LAYA_AIR, true, classLoader);

            clazz.getMethod(METHOD_RUN_JS, String.class);
            LogUtil.d("找到" + METHOD_RUN_JS + "方法");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setSpeed(float speed) {

        try {
            Class clazz = Class.forName(CLASS_LAYA_AIR, true, classLoader);

            Method runJSMethod = clazz.getMethod(METHOD_RUN_JS, String.class);
            // Scripts target both Laya and LayaEnv, and both Laya.timer and Laya.scaleTimer; each
            // is wrapped separately, so a global absent in one engine flavor fails alone. For
            // example, 2.0f gives "Laya.timer.scale = 2.0;".
            runJSMethod.invoke(null, JsUtil.buildJsWithCatch("console.log('Laya.version:'+Laya.version);"));
            runJSMethod.invoke(null, JsUtil.buildJsWithCatch("console.log('Laya.version:'+LayaEnv.version);"));
            runJSMethod.invoke(null, JsUtil.buildJsWithCatch("Laya.timer.scale = " + speed + ";"));
            runJSMethod.invoke(null, JsUtil.buildJsWithCatch("Laya.scaleTimer.scale = " + speed + ";"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
