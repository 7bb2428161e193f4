package unnamed;

/**
 * The log kept for a session; its caller hands it to CrashEventEncoder.writeEvent.
 */
interface SessionLog {
    /**
     * Returns the log bytes, or null when there is no log data.
     */
    EncodedBytes getLogBytes();

    void clearLog();
}
