/*
 * Checks the members injector for Host.InjectTarget. It must store the very provider it was
 * created with into the target's provider field, and it must throw NullPointerException for a null
 * target.
 */
package com.vungle.publisher;

import static org.junit.Assert.assertSame;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.junit.Test;

public class HostMembersInjectorTest {

    @Test
    public void injectsTheProviderItselfAndRefusesANullTarget() {
        Provider<Host> provider = Host::new;
        MembersInjector<Host.InjectTarget> injector = HostMembersInjector.create(provider);
        Host.InjectTarget target = new Host.InjectTarget();

        injector.injectMembers(target);
        assertSame(provider, target.provider);

        try {
            injector.injectMembers(null);
            // Reaching this line means the null target passed without an exception, which fails
            // the test.
            throw new AssertionError("a null target was accepted");
        } catch (NullPointerException expected) {
            // refused
        }
    }
}
