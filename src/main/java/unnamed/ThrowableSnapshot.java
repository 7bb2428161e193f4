/*
 * Copies a throwable's localized message, class name and filtered stack trace into final fields.
 * It does the same for each cause in turn, giving a chain that ends in null.
 */
package unnamed;

class ThrowableSnapshot
{
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableSnapshot cause;

    public ThrowableSnapshot(final Throwable throwable, final StackTraceFilter stackTraceFilter)
    {
        message = throwable.getLocalizedMessage();
        className = throwable.getClass().getName();
        stackTrace = stackTraceFilter.filter(throwable.getStackTrace());
        final Throwable cause = throwable.getCause();
        // Each cause is snapshotted recursively with the same filter, one nested call per link in
        // the chain.
        this.cause = cause != null ? new ThrowableSnapshot(cause, stackTraceFilter) : null;
    }
}
