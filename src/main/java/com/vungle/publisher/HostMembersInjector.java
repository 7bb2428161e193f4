/*
 * Dagger members injector that gives every Host.InjectTarget it is handed the same Host provider,
 * storing it in the target's provider field; create wraps the constructor, and injectMembers
 * delegates to injectProvider.
 */
package com.vungle.publisher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HostMembersInjector implements MembersInjector {
    private final Provider<Host> provider;

    public HostMembersInjector(Provider<Host> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<Host.InjectTarget> create(Provider<Host> provider) {
        return new HostMembersInjector(provider);
    }

    @Override
    public void injectMembers(Object injectTarget) {
        // An argument that is not a Host.InjectTarget fails here with ClassCastException.
        injectProvider((Host.InjectTarget) injectTarget);
    }

    public void injectProvider(Host.InjectTarget injectTarget) {
        if (injectTarget == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        injectTarget.provider = this.provider;
    }
}
