// Stand-in for the OneStore IAP SDK's IapResponse: the JSON text of a reply.
package com.skplanet.dodo;

public class IapResponse {

    private final String content;

    IapResponse(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return content.length();
    }

    public String getContentToString() {
        return content;
    }
}
