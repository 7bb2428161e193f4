/*
 * Runs an in-process implementation of IGameTuningService through Stub.asInterface and checks each
 * call made on the returned object. Every result is computed from its argument, so a wrong
 * argument or a wrong method shows up as a wrong number. The enabled flag lets the test read back
 * what enableTuning received.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTuningServiceTest {

    /**
     * The tuning service as its host would implement it.
     */
    private static class TuningService extends IGameTuningService.Stub {
        /**
         * Set by enableTuning, so the test can confirm that the boolean reached the implementation
         * and not only that a value came back.
         */
        boolean enabled;

        @Override
        public int applyTuning(int p0) {
            return p0 * 2;
        }

        @Override
        public int enableTuning(boolean p0) {
            enabled = p0;
            // Different results for true and false (11 and 10) show which branch ran.
            return p0 ? 11 : 10;
        }

        @Override
        public int getTuningStatus() {
            return 7;
        }

        @Override
        public int getTuningValue(int p0) {
            return p0 + 100;
        }

        @Override
        public int resetTuning(int p0) {
            return -p0;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void callsThroughTheProxyReachTheStubAndReturnItsValues() throws RemoteException {
        TuningService service = new TuningService();
        IGameTuningService remote = IGameTuningService.Stub.asInterface(service);

        // Asserts that the object is the Proxy, so each call below is made on the Proxy rather
        // than on the service object directly.
        assertTrue(remote instanceof IGameTuningService.Stub.Proxy);
        assertEquals(6, remote.applyTuning(3));
        assertEquals(105, remote.getTuningValue(5));
        assertEquals(-4, remote.resetTuning(4));
        assertEquals(7, remote.getTuningStatus());
        assertEquals(11, remote.enableTuning(true));
        assertTrue(service.enabled);
        assertEquals(10, remote.enableTuning(false));
        assertFalse(service.enabled);
    }
}
