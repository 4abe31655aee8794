// Stand-in for the IGAWorks LiveOps SDK's LiveOpsPopupResourceEventListener.
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {

    void onReceiveResource(boolean isReceived);
}
