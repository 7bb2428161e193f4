/*
 * Stand-in for the Vungle SDK's init listener (the ad network is not part of this source).
 */
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
