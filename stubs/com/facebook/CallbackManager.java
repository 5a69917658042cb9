// Stand-in for the Facebook SDK's com.facebook.CallbackManager (+Factory) (not served here). The
// sign-in stand-in answers without an activity round trip, so there is no result to route.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
