/*
 * Stand-in for the in-app billing service's result (the store is not part of this source).
 */
package unnamed;

public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingService.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
