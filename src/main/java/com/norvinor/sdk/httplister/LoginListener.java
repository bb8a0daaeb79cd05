/*
 * Callbacks for a login attempt: success with code and message, failure, or exception.
 */
package com.norvinor.sdk.httplister;

public interface LoginListener {
    void Success(int code, String msg);

    void Failure(String msg);

    void Error(Exception e);
}
