// Stand-in for the Sina Weibo SDK's BaseResponse: the answer to a share request (errCode 0: ok).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
