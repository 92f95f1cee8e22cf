/*
 * Stand-in for the Firebase Authentication service's profile change (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class UserProfileChangeRequest {
    final String mDisplayName;

    private UserProfileChangeRequest(String displayName) {
        mDisplayName = displayName;
    }

    public static class Builder {
        private String mDisplayName;

        public Builder setDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            // An unset name stays null and updateProfile then clears it; the real service keeps
            // the name.
            return new UserProfileChangeRequest(mDisplayName);
        }
    }
}
