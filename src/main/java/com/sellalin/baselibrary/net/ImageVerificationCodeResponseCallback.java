package com.sellalin.baselibrary.net;

import android.graphics.Bitmap;

/**
 * The answer to an image captcha request: the decoded image with its key, or an error.
 */
public interface ImageVerificationCodeResponseCallback {
    void onResponse(Bitmap bitmap, String key);

    boolean onError(String message);
}
