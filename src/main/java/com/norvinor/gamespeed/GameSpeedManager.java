/*
 * A singleton that changes a game's running speed. It starts ByteHook and ShadowHook, loads a
 * native library, passes it the app's .so file names, and then forwards speed values to native
 * code and to a detected engine object. Speeds take effect only after init succeeds; before that,
 * setGameSpeed only stores the value, and init applies it on success. Before nativeInit, each
 * registered IGameEngine is asked whether it matches, and native code is told whether one was
 * found. release restores speed 1.0 and tears down native state so that init can run again.
 */
package com.norvinor.gamespeed;

import android.content.Context;

import com.norvinor.gamespeed.engine.CocosCreator;
import com.norvinor.gamespeed.engine.IGameEngine;
import com.norvinor.gamespeed.engine.LayaAir;
import com.norvinor.gamespeed.util.LibFileUtil;
import com.norvinor.gamespeed.util.LogUtil;
import com.bytedance.android.bytehook.ByteHook;
import com.bytedance.shadowhook.ShadowHook;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 变速控制
 */
public class GameSpeedManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile GameSpeedManager instance;

    /**
     * 需要加载的库名称<br/>
     */
    private static final String[] LIBS = new String[]{
            "enhancedFun",
    };

    /**
     * 不进行hook的库<br/>
     */
    private static final String[] UN_HOOK_LIBS = new String[]{
            "libbytehook.so",
            "libshadowhook.so",
            "libSubAiwuSo.so",
            "libenhancedFun.so",
    };

    /**
     * native库是否已加载并初始化成功
     */
    private boolean isLoadedLibrary;
    /**
     * Static so setDebug works before any instance exists; init reads it when configuring both
     * hook libraries.
     */
    private static boolean isDebug = false;
    /**
     * The last requested speed, kept even while the native library is not loaded; it starts at
     * 1.0, and setGameSpeed never stores less than 0.1.
     */
    private float mSpeed = 1.0f;
    /**
     * Null until tryFindPlatform finds a matching engine; if none matches it stays null, and only
     * nativeSetSpeed receives speeds.
     */
    private IGameEngine currentGameEngine;
    /**
     * Keyed by engine name and rebuilt on each init; HashMap iteration order does not follow
     * insertion order.
     */
    private final Map<String, IGameEngine> gameEngineMap = new HashMap<>();

    public static GameSpeedManager getInstance() {
        if (instance == null) {
            synchronized (GameSpeedManager.class) {
                if (instance == null) {
                    instance = new GameSpeedManager();
                }
            }
        }
        return instance;
    }

    private GameSpeedManager() {
    }

    /**
     * 释放资源这里就调用native的方法直接释放
     */
    public void release() {
        if (!isLoadedLibrary) {
            return;
        }

        // Speed is reset to 1.0 before the native release, but mSpeed keeps the last requested
        // value, which a later successful init applies again.
        setGameSpeedInner(1.0f);
        nativeRelease();
        // Clearing the flag lets a later init run the full setup again.
        isLoadedLibrary = false;
    }

    public boolean init(Context context) {
        // One context serves both as the source of the class loader and library list and as the
        // agent passed to native init.
        return init(context, context);
    }

    private static String[] getLibs(Context context) {
        File dir = new File(context.getApplicationInfo().nativeLibraryDir);
        // Keeps files whose extension ends with so; only the file name goes into the array, so a
        // file named libgame.so yields the entry libgame.so.
        List<File> files = LibFileUtil.listFilesInDirWithFilter(dir, pathname -> LibFileUtil.getFileExtension(pathname).endsWith("so"), true);
        String[] libs = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            libs[i] = file.getName();
        }
        LogUtil.d("libs:" + Arrays.toString(libs));
        return libs;
    }

    private void initGameEngineList(Context context) {
        ClassLoader classLoader = context.getClassLoader();
        // Cleared and refilled on each init so the engines are built with the current context's
        // class loader.
        gameEngineMap.clear();
        gameEngineMap.put("CocosCreator", new CocosCreator(classLoader));
        gameEngineMap.put("LayaAir", new LayaAir(classLoader));
    }

    /**
     * 初始化，集中所有加载的地方
     *
     * @param context 上下文
     * @param agent   代理的上下文，传给native初始化<br/>
     * @return 是否成功
     */

    public boolean init(Context context, Context agent) {
        // While loaded, repeated calls return true without redoing setup, and the agent argument
        // is ignored.
        if (isLoadedLibrary) {
            LogUtil.d("已经初始化，不要重复调用！");
            return true;
        }
        try {
            LogUtil.d("start init");
            ByteHook.ConfigBuilder byteHookConfigBuilder = new ByteHook.ConfigBuilder();
            byteHookConfigBuilder.setMode(ByteHook.Mode.AUTOMATIC).setDebug(isDebug);
            int byteHookInitResult = ByteHook.init(byteHookConfigBuilder.build());
            // A nonzero result counts as failure and returns false before any native library is
            // loaded.
            if (byteHookInitResult != 0) {
                LogUtil.e("初始化byteHook失败：" + byteHookInitResult);
                return false;
            }
            // Each name in UN_HOOK_LIBS, including the hook libraries' own .so files and
            // libenhancedFun.so, is passed to addIgnore.
            for (String unHookLib : UN_HOOK_LIBS) {
                ByteHook.addIgnore(unHookLib);
            }

            ShadowHook.ConfigBuilder shadowHookConfigBuilder = new ShadowHook.ConfigBuilder();
            shadowHookConfigBuilder.setMode(ShadowHook.Mode.SHARED)
                    .setDebuggable(isDebug);
            int shadowHookInitResult = ShadowHook.init(shadowHookConfigBuilder.build());
            if (shadowHookInitResult != 0) {
                LogUtil.e("初始化shadowHook失败：" + shadowHookInitResult);
                return false;
            }
            // The native methods resolve only after this library is loaded, so nativeSetDebug and
            // nativeInit must follow; a load failure throws UnsatisfiedLinkError, which the
            // Exception catch below does not handle.
            for (String libName : LIBS) {
                System.loadLibrary(libName);
            }
            nativeSetDebug(isDebug);
            initGameEngineList(context);
            String[] libs = getLibs(context);
            // Engine detection runs before nativeInit, so native code already knows whether the
            // Java side found an engine.
            tryFindPlatform(libs);
            int result = nativeInit(agent, libs);
            // Zero from nativeInit means success; any other value leaves the manager inactive.
            if (result == 0) {
                isLoadedLibrary = true;
                LogUtil.d("init成功:" + result);
                // Applies a speed requested before init; for example, an earlier
                // setGameSpeed(2.0f) takes effect here.
                setGameSpeedInner(mSpeed);
            } else {
                isLoadedLibrary = false;
                LogUtil.d("init失败:" + result);
            }
            return isLoadedLibrary;
        } catch (Exception e) {
            e.printStackTrace();
            isLoadedLibrary = false;
            LogUtil.e("init失败");
            return false;
        }
    }

    public boolean isActivating() {
        return isLoadedLibrary;
    }


    /**
     * 遍历所有的引擎，调用对应的检测方法，找到当前的引擎，并把该引擎实例存起来
     */
    private void tryFindPlatform(String[] libs) {
        // Returns at the first engine whose check passes, after telling native code that one was
        // found.
        for (Map.Entry<String, IGameEngine> entry : gameEngineMap.entrySet()) {
            if (entry.getValue().checkIsThisGameEngine()) {
                currentGameEngine = entry.getValue();
                nativeIsFindPlatformHookByJava(true);
                LogUtil.d("通过反射方法找到当前的引擎：" + entry.getKey());
                return;
            }
        }

        // Reached only when no engine matched.
        nativeIsFindPlatformHookByJava(false);
    }


    /**
     * 设置加速倍率
     *
     * @param speed 该值的倍率
     */
    public void setGameSpeed(float speed) {
        // Clamped to at least 0.1: setGameSpeed(0f) or a negative value stores 0.1, while
        // setGameSpeed(3f) stores 3.
        mSpeed = Math.max(speed, 0.1f);
        if (!isLoadedLibrary) {
            return;
        }
        setGameSpeedInner(mSpeed);
    }

    private void setGameSpeedInner(float speed) {
        IGameEngine gameEngine = currentGameEngine;
        if (gameEngine != null) {
            gameEngine.setSpeed(speed);
        }
        // Native speed is set whether or not a Java-side engine was found.
        nativeSetSpeed(speed);
    }

    public float getGameSpeed() {
        return mSpeed;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * 设置是否为开发者模式/调试模式
     *
     * @param isDebug true表示开发者模式/调试模式；false表示发布模式
     */
    public static void setDebug(boolean isDebug) {
        // The hook libraries receive the flag at once, but native code receives it only once the
        // library is loaded, since calling the native method earlier would fail to link.
        GameSpeedManager.isDebug = isDebug;
        ByteHook.setDebug(isDebug);
        ShadowHook.setDebuggable(isDebug);
        if (instance != null && instance.isLoadedLibrary) {
            nativeSetDebug(isDebug);
        }
    }

    private static native void nativeSetDebug(boolean isEnable);

    private native static void nativeSetSpeed(float speed);

    private native static void nativeRelease();

    private static native void nativeIsFindPlatformHookByJava(boolean isFindPlatformHookByJava);

    /**
     * Unlike the other native methods, this one is an instance method; init treats a return of 0
     * as success.
     */
    private native int nativeInit(Context agent, String[] libs);

}
