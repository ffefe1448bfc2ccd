// Stand-in for Firebase Remote Config (not served by the registries here): the server's value of a
// key is the system property remoteconfig.<key>, false when it is unset.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, counts here; the real client also accepts values such as 1,
        // yes or on.
        return Boolean.getBoolean("remoteconfig." + key);
    }
}
