// Stand-in for the Facebook SDK's com.facebook.ProfileTracker (not served here): tracks from its
// creation and is told each change of the current Profile.
package com.facebook;

public abstract class ProfileTracker {

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        FacebookSdk.getApplicationContext();
        if (!Profile.trackers.contains(this)) {
            Profile.trackers.add(this);
        }
    }

    public void stopTracking() {
        Profile.trackers.remove(this);
    }
}
