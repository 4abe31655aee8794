// Stand-in for the Facebook SDK's SharePhoto; equal pictures hash alike, so the share stand-in
// can compute a post id from them.
package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.Arrays;

public final class SharePhoto {

    private final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int hashCode() {
        if (bitmap == null) {
            return 0;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Arrays.hashCode(pixels);
    }

    public static final class Builder {

        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}
