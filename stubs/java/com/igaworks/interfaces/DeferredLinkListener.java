// Stand-in for the IGAWorks Common SDK's DeferredLinkListener.
package com.igaworks.interfaces;

public interface DeferredLinkListener {

    void onReceiveDeeplink(String deeplink);
}
