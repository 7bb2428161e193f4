/*
 * Checks that AdLoadException keeps the error code in its error object and passes the message and
 * cause to the usual Throwable getters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AdLoadExceptionTest {

    @Test
    public void carriesTheErrorCodeAndMessageAndTheCause() {
        Exception cause = new Exception("timeout");
        AdLoadException exception = new AdLoadException(3, "No fill", cause);

        assertEquals(3, exception.getError().getCode());
        assertEquals("No fill", exception.getMessage());
        assertSame(cause, exception.getCause());
    }
}
