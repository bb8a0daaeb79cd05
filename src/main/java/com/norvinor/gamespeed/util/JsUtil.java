/*
 * Wraps JavaScript so runtime errors are swallowed inside the engine.
 */
package com.norvinor.gamespeed.util;

public class JsUtil {

    public static String buildJsWithCatch(String js) {
        return "try {" + js + "} catch (error) {}";
    }

}
