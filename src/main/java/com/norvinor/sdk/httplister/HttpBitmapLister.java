/*
 * Callbacks for a bitmap load: the bitmap on success, or the exception.
 */
package com.norvinor.sdk.httplister;

import android.graphics.Bitmap;

public interface HttpBitmapLister {
    void Success(Bitmap bitmap);

    void Error(Exception ex);
}
