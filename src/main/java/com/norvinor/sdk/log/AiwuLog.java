package com.norvinor.sdk.log;

import android.util.Log;

import com.norvinor.sdk.admin.AiwuSDK;

/**
 * Every method logs only when the SDK debug flag is on, so release builds print nothing.
 */
public class AiwuLog {

    /**
     * Despite the name, this logs at verbose level, the same as logV.
     */
    public static void logD(String tag,String msg){
        if(AiwuSDK.getDebugModel()){
            Log.v(tag,msg);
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
     * Tagged "aiwu_sdk"; also logs at verbose level rather than debug.
     */
    public static void logD(String msg){
        if(AiwuSDK.getDebugModel()){
            Log.v("aiwu_sdk",msg);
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
