/*
 * Detects a Cocos Creator runtime inside the given class loader and scales game speed by
 * evaluating JavaScript through the engine's static string-evaluation bridge. Detection first
 * tries the newer com.cocos.lib canvas class, then the older org.cocos2dx.lib one. It records
 * which one matched in a flag, and every later reflective lookup reads that flag. Script work is
 * posted to the engine's game thread. There it logs the engine version and patches the per-frame
 * delta-time calculation to multiply by a global scale variable. setSpeed then assigns that
 * variable.
 */
package com.norvinor.gamespeed.engine;

import com.norvinor.gamespeed.util.JsUtil;
import com.norvinor.gamespeed.util.LogUtil;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class CocosCreator implements IGameEngine {
    public static final String NAME = "CocosCreator";
    /**
     * Once set, injectedJs returns without evaluating anything, so the delta-time patch is not
     * wrapped a second time.
     */
    private final AtomicBoolean isInjectedJs = new AtomicBoolean(false);
    private final ClassLoader classLoader;
    /**
     * Written only by checkIsThisGameEngine; until then it stays false, so lookups use the older
     * org.cocos2dx.lib names.
     */
    private boolean isVersionFrom3_5_0 = false;

    public CocosCreator(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    private static final String JS_PRINT_VERSION = "console.log('CocosCreator version:'+cc.ENGINE_VERSION);";

    private static final String PACKAGE_NAME_BELOW_3_5_0 = "org.cocos2dx.lib";
    private static final String CLASS_SPECIAL_BELOW_3_5_0 = "org.cocos2dx.lib.CanvasRenderingContext2DImpl";
    private static final String CLASS_BRIDGE_BELOW_3_5_0 = "org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge";
    private static final String CLASS_HELPER_BELOW_3_5_0 = "org.cocos2dx.lib.Cocos2dxHelper";
    private static final String METHOD_RUN_ON_GAME_THREAD_BELOW_3_5_0 = "runOnGLThread";
    /**
     * Global JavaScript variable that the injected patch multiplies the delta by; setSpeed assigns
     * to it by name, so it must match the literal in both injected scripts.
     */
    private static final String CUSTOM_GAME_TIME_SCALE = "customGameTimeScale";

    private static final String PACKAGE_NAME_FROM_3_5_0 = "com.cocos.lib";
    private static final String CLASS_SPECIAL_FROM_3_5_0 = "com.cocos.lib.CanvasRenderingContext2DImpl";
    private static final String CLASS_BRIDGE_FROM_3_5_0 = "com.cocos.lib.CocosJavascriptJavaBridge";
    private static final String CLASS_HELPER_FROM_3_5_0 = "com.cocos.lib.CocosHelper";
    private static final String METHOD_RUN_ON_GAME_THREAD_FROM_3_5_0 = "runOnGameThread";


    private static final String METHOD_EVALSTRING = "evalString";

    /**
     * 获取执行js的方法
     */
    private Method getRunJSMethod() {
        // Resolves the bridge class chosen by the version flag and its public evalString(String),
        // which callers invoke with a null receiver as a static method; any lookup failure yields
        // null so callers can log instead of throwing.
        try {

            Class clazz = null;
            if (isVersionFrom3_5_0) {
                clazz = Class.forName(CLASS_BRIDGE_FROM_3_5_0, true, classLoader);
            } else {
                clazz = Class.forName(CLASS_BRIDGE_BELOW_3_5_0, true, classLoader);
            }
            return clazz.getMethod(METHOD_EVALSTRING,
                    String.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 注入js，替换游戏的时间计算以支持时间缩放
     */
    private void injectedJs(Method runScriptMethod) {
        if (isInjectedJs.get()) {
            return;
        }
        LogUtil.d("CocosCreator:injectedJs");
        try {
            // The first script wraps the prototype's calculateDeltaTime on the director instance
            // and scales _deltaTime after the original runs; for example, scale 2 turns a 16 ms
            // frame into 32 ms. Because buildJsWithCatch swallows errors inside JavaScript, an
            // absent API does not make invoke throw, and the flag is still set.
            runScriptMethod.invoke(null, JsUtil.buildJsWithCatch("var customGameTimeScale = 1;let orgCalculateDeltaTime=cc.Director.prototype.calculateDeltaTime;cc.director.calculateDeltaTime=function(now){orgCalculateDeltaTime.call(this,now);this._deltaTime*=customGameTimeScale;}"));
            isInjectedJs.set(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The second script covers engines exposing cc.game._calculateDT instead, wrapping a
            // bound copy and scaling its return value; both scripts start the variable at 1, so
            // speed is unchanged until setSpeed runs.
            runScriptMethod.invoke(null, JsUtil.buildJsWithCatch("var customGameTimeScale = 1;let orgCalculateDT=cc.game._calculateDT.bind(cc.game);cc.game._calculateDT=function(now){this._deltaTime=orgCalculateDT(now)*customGameTimeScale;return this._deltaTime;}"));
            isInjectedJs.set(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 在游戏线程运行
     */
    private void runOnGameThread(Runnable runnable) {
        Class clazz = null;
        // The helper class and its method name differ by version (runOnGameThread vs
        // runOnGLThread) and are re-resolved on each call; on any failure the exception is only
        // printed and the runnable never runs.
        try {
            if (isVersionFrom3_5_0) {
                clazz = Class.forName(CLASS_HELPER_FROM_3_5_0, true, classLoader);
            } else {
                clazz = Class.forName(CLASS_HELPER_BELOW_3_5_0, true, classLoader);
            }
            Method runOnGameThread = null;
            if (isVersionFrom3_5_0) {
                runOnGameThread = clazz.getMethod(METHOD_RUN_ON_GAME_THREAD_FROM_3_5_0, Runnable.class);
            } else {
                runOnGameThread = clazz.getMethod(METHOD_RUN_ON_GAME_THREAD_BELOW_3_5_0, Runnable.class);
            }
            runOnGameThread.invoke(null, runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkIsThisGameEngine() {
        // The newer package is probed first; a match commits to that version and returns true
        // without checking the older package.
        try {
            Class clazz = Class.forName(CLASS_SPECIAL_FROM_3_5_0, true, classLoader);
            LogUtil.d("找到" + CLASS_SPECIAL_FROM_3_5_0 + "类");
            isVersionFrom3_5_0 = true;
            // Version logging and injection run later on the game thread, so a true result does
            // not mean the patch is already in place.
            runOnGameThread(() -> {
                try {
                    Method runScriptMethod = getRunJSMethod();
                    if (runScriptMethod != null) {
                        runScriptMethod.invoke(null, JsUtil.buildJsWithCatch(JS_PRINT_VERSION));

                        injectedJs(runScriptMethod);
                    } else {
                        LogUtil.e("未找到" + METHOD_EVALSTRING + "方法");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the newer class could not be loaded.
        try {
            Class clazz = Class.forName(CLASS_SPECIAL_BELOW_3_5_0, true, classLoader);
            LogUtil.d("找到" + CLASS_SPECIAL_BELOW_3_5_0 + "类");
            isVersionFrom3_5_0 = false;
            runOnGameThread(() -> {
                try {
                    Method runScriptMethod = getRunJSMethod();
                    if (runScriptMethod != null) {
                        runScriptMethod.invoke(null, JsUtil.buildJsWithCatch(JS_PRINT_VERSION));

                        injectedJs(runScriptMethod);
                    } else {
                        LogUtil.e("未找到" + METHOD_EVALSTRING + "方法");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    @Override
    public void setSpeed(float speed) {
        // Each call queues its own work: inject if not yet done, log the version, then assign the
        // scale. For example, 0.5f becomes the script "customGameTimeScale = 0.5;", built from
        // Java's float-to-string conversion.
        runOnGameThread(() -> {
            try {
                Method runScriptMethod = getRunJSMethod();
                if (runScriptMethod != null) {
                    injectedJs(runScriptMethod);

                    runScriptMethod.invoke(null, JsUtil.buildJsWithCatch(JS_PRINT_VERSION));

                    runScriptMethod.invoke(null, JsUtil.buildJsWithCatch(CUSTOM_GAME_TIME_SCALE + " = " + speed + ";"));
                } else {
                    LogUtil.e("未找到" + METHOD_EVALSTRING + "方法");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
