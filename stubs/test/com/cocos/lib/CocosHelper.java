/*
 * Stand-in for Cocos Creator's helper (the engine is not in this project): runs what it is asked
 * to run on its own game thread.
 */
package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocosHelper {
    public static final ExecutorService gameThread = Executors.newSingleThreadExecutor();

    /**
     * This stub runs the runnable on its own single executor thread, unlike Cocos Creator, which
     * runs it on the engine's game thread.
     */
    public static void runOnGameThread(Runnable runnable) {
        gameThread.execute(runnable);
    }
}
