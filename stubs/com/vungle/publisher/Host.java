/*
 * Stand-in for the Vungle SDK's host settings (the ad network is not part of this source): only
 * the injection target that HostMembersInjector fills.
 */
package com.vungle.publisher;

import javax.inject.Provider;

public class Host {
    public static class InjectTarget {
        Provider<Host> provider;
    }
}
