package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Attributes that reports carry beside their caller's own.
 */
final class ReportAttributes {
    /**
     * Marks a report whose file was empty or missing.
     */
    static final Map<String, String> EMPTY_FILE_ATTRIBUTES = Collections.singletonMap("empty_file", "true");
}
