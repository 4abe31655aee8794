// Stand-in for the WeChat SDK's SendMessageToWX (old com.tencent.mm.sdk packages); a request
// hashes by its message and scene.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.Objects;

public final class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int hashCode() {
            return Objects.hash(message, scene);
        }
    }
}
