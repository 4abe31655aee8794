// Stand-in for the Sina Weibo SDK's ImageObject (share picture); keeps a hash of the picture's
// pixels, as the caller recycles the bitmap once the request is sent.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.util.Arrays;

public class ImageObject {

    private int pixelsHash;

    public void setImageObject(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Only a hash is kept, not the image bytes the SDK holds.
        pixelsHash = Arrays.hashCode(pixels);
    }

    @Override
    public int hashCode() {
        return pixelsHash;
    }
}
