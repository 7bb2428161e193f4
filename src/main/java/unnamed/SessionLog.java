/*
 * Gives access to a session's log as bytes, and a way to empty that log.
 */
package unnamed;

import com.google.protobuf.ByteString;

/**
 * The log kept for a session; its caller hands it to CrashEventEncoder.writeEvent.
 */
interface SessionLog {
    /**
     * Returns the log bytes, or null when there is no log data.
     */
    ByteString getLogBytes();

    void clearLog();
}
