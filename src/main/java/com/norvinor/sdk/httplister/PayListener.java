/*
 * Hears a payment's outcome: PayWarning for a bad amount, or else success or failure with a
 * message.
 */
package com.norvinor.sdk.httplister;

public interface PayListener {
    void PayWarning(String msg);

    void PaySuccess(String msg);

    void PayFailure(String msg);
}
