/*
 * Holds a network's numeric error code and its message; both are private with getters only, so
 * they never change after construction.
 */
package unnamed;

/**
 * An ad network's error code with its message.
 */
public class AdError {
    private int code;
    private String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
