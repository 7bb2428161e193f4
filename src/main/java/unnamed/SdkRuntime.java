/*
 * Holds one shared Logger for the crash reporting code; its log method writes each message at
 * Android debug level.
 */
package unnamed;

import android.util.Log;

/**
 * Shared services of the crash reporting code.
 */
final class SdkRuntime {
    private static final Logger logger = new Logger();

    static Logger getLogger() {
        return logger;
    }

    static class Logger {
        void log(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}
