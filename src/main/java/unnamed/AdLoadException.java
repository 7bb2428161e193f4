/*
 * Checked exception that carries an AdError. Each constructor funnels into the (AdError,
 * Exception) one, which uses the error's message as the exception message and keeps an optional
 * cause.
 */
package unnamed;

public class AdLoadException extends Exception {
    AdError error;

    public AdLoadException(AdError error) {
        this(error, null);
    }

    public AdLoadException(int code, String msg) {
        this(new AdError(code, msg));
    }

    public AdLoadException(AdError error, Exception e) {
        super(error.getMessage(), e);
        this.error = error;
    }

    public AdLoadException(int code, String msg, Exception e) {
        this(new AdError(code, msg), e);
    }

    public AdError getError() {
        return error;
    }
}
