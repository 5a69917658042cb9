// Stand-in for the Facebook SDK's com.facebook.Profile (not served here): the signed-in user's
// profile; setting it tells every ProfileTracker that is tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

    private static Profile current;
    static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    static void reset() {
        current = null;
        trackers.clear();
    }

    public static Profile getCurrentProfile() {
        FacebookSdk.getApplicationContext();
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = getCurrentProfile();
        current = profile;
        if (old != profile) {
            // Trackers are called at once on this thread. The real SDK tells them through a local
            // broadcast.
            for (ProfileTracker tracker : new ArrayList<>(trackers)) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
