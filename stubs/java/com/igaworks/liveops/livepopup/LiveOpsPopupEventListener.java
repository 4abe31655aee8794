// Stand-in for the IGAWorks LiveOps SDK's LiveOpsPopupEventListener (the app only passes one on).
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupEventListener {
}
