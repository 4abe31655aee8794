// Stand-in for the WeChat SDK's WXTextObject (old com.tencent.mm.sdk packages).
package com.tencent.mm.sdk.modelmsg;

import java.util.Objects;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }
}
