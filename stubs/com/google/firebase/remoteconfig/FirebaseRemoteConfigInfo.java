/*
 * Stand-in for Firebase Remote Config's state info (the config server is not part of this
 * source).
 */
package com.google.firebase.remoteconfig;

/**
 * Lacks the real getFetchTimeMillis and getLastFetchStatus.
 */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
