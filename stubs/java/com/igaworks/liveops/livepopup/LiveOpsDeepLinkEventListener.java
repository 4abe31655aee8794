// Stand-in for the IGAWorks LiveOps SDK's LiveOpsDeepLinkEventListener.
package com.igaworks.liveops.livepopup;

public interface LiveOpsDeepLinkEventListener {

    void onReceiveDeeplinkData(String data);
}
