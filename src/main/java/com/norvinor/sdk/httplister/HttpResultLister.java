/*
 * Callbacks for a text HTTP request: status and body, or the exception.
 */
package com.norvinor.sdk.httplister;

public interface HttpResultLister {
    void Success(int Status, String Data);

    void Error(Exception ex);
}
