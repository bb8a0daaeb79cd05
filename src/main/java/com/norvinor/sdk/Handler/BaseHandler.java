/*
 * An Android Handler that passes messages to a callback held only by a weak reference, so queued
 * messages do not keep the callback alive. Messages that arrive after the callback is collected
 * are ignored.
 */
package com.norvinor.sdk.Handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler<T extends BaseHandler.BaseHandlerCallBack> extends Handler {
    WeakReference<T> callbackRef;

    public BaseHandler(T back) {
        callbackRef = new WeakReference<>(back);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = callbackRef.get();
        if (t != null) {
            t.handleMessage(msg);
        }
    }

    public interface BaseHandlerCallBack {
        void handleMessage(Message message);
    }
}
