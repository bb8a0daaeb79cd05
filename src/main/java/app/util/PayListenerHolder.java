/*
 * Holds one shared payment listener for the process: one piece of code sets it, later code reads
 * it, and clearPayListener removes it.
 */
package app.util;

import com.norvinor.sdk.httplister.PayListener;

/**
 * 管理p支付监听器
 */
public class PayListenerHolder {

    /**
     * p支付监听器实例
     */
    private PayListener payListener;

    private static PayListenerHolder instance;

    public static PayListenerHolder getInstance() {
        if (instance == null) instance = new PayListenerHolder();
        return instance;
    }

    /**
     * 对外提供设置p支付监听器方法
     *
     * @param payListener 支付监听器实例
     */
    public void setPayListener(PayListener payListener) {
        // Null is ignored here, so clearPayListener is the only way to drop a listener.
        if (payListener != null) {
            this.payListener = payListener;
        }
    }

    /**
     * 返回p支付监听器实例
     *
     * @return payListener
     */
    public PayListener getPayListener() {
        return this.payListener;
    }

    public void clearPayListener() {
        this.payListener = null;
    }
}
