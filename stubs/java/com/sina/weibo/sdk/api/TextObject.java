// Stand-in for the Sina Weibo SDK's TextObject (share text).
package com.sina.weibo.sdk.api;

import java.util.Objects;

public class TextObject {

    public String text;

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }
}
