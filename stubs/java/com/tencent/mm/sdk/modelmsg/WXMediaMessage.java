// Stand-in for the WeChat SDK's WXMediaMessage (old com.tencent.mm.sdk packages); hashes by what
// it shares. The thumbnail is a small copy of the shared picture and is not kept.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.util.Objects;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bitmap) {
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, description, mediaObject);
    }
}
