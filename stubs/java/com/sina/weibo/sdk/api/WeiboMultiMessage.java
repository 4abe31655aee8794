// Stand-in for the Sina Weibo SDK's WeiboMultiMessage; hashes by what it shares.
package com.sina.weibo.sdk.api;

import java.util.Objects;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;

    @Override
    public int hashCode() {
        return Objects.hash(textObject, imageObject);
    }
}
