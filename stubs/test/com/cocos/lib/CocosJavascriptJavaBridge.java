/*
 * Stand-in for Cocos Creator's script bridge (the engine is not in this project): it keeps each
 * script it is given to run, in order.
 */
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    /**
     * This stub only stores the script, unlike Cocos Creator, whose evalString runs it in the
     * script engine.
     */
    public static void evalString(String script) {
        scripts.add(script);
    }
}
