/*
 * Forwards debug, error and verbose messages to android.util.Log only while
 * AiwuSDK.getDebugModel() returns true, checking that flag again on every call. The
 * single-argument overloads supply a fixed tag instead of one passed by the caller.
 */
package com.norvinor.sdk.log;

import android.util.Log;

import com.norvinor.sdk.admin.AiwuSDK;

public class AiwuLog {

    public static void logD(String tag,String msg){
        if(AiwuSDK.getDebugModel()){
            Log.d(tag,msg);
        }
    }
    public static void logE(String tag,String msg){
        if(AiwuSDK.getDebugModel()){
            Log.e(tag,msg);
        }
    }
    public static void logV(String tag,String msg){
        if(AiwuSDK.getDebugModel()){
            Log.v(tag,msg);
        }
    }
    /**
     * Tagged "aiwu_sdk".
     */
    public static void logD(String msg){
        if(AiwuSDK.getDebugModel()){
            Log.d("aiwu_sdk",msg);
        }
    }
    public static void logE(String msg){
        if(AiwuSDK.getDebugModel()){
            Log.e("aiwu_sdk",msg);
        }
    }
    public static void logV(String msg){
        if(AiwuSDK.getDebugModel()){
            Log.v("aiwu_sdk",msg);
        }
    }
}
