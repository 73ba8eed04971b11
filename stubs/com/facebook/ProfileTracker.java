// Stand-in for Facebook's profile tracker (sign-in): tracks from creation until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> tracking = new ArrayList<>();

    protected ProfileTracker() {
        tracking.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        tracking.remove(this);
    }

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        // Callbacks run at once here, while Facebook's SDK delivers them by local broadcast.
        for (ProfileTracker tracker : new ArrayList<>(tracking))
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
    }
}
