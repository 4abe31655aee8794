// Stand-in for the WeChat SDK's WXWebpageObject (old com.tencent.mm.sdk packages).
package com.tencent.mm.sdk.modelmsg;

import java.util.Objects;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public int hashCode() {
        return Objects.hashCode(webpageUrl);
    }
}
