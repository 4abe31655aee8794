// Stand-in for the WeChat SDK's WXImageObject (old com.tencent.mm.sdk packages); keeps a hash of
// the picture's pixels.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.util.Arrays;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    private final int pixelsHash;

    public WXImageObject(Bitmap bitmap) {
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
