// Stand-in for the Facebook Android SDK's ProfileTracker: told of each change of
// Profile.setCurrentProfile while tracking.
package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {

    static final CopyOnWriteArrayList<ProfileTracker> TRACKING = new CopyOnWriteArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Tracking does not start on construction, unlike in the SDK.
     */
    public void startTracking() {
        TRACKING.addIfAbsent(this);
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }
}
