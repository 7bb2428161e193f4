/*
 * Stand-in for the Vungle SDK's playback settings (the ad network is not part of this source);
 * the stand-in plays with none.
 */
package com.vungle.publisher;

public class AdConfig {
}
