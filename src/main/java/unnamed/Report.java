/*
 * Describes a crash report kept on disk by its files, name, identifier and attributes, with remove
 * to drop it.
 */
package unnamed;

import java.io.File;
import java.util.Map;

/**
 * A crash report stored in one or more files.
 */
interface Report {
    File getFile();

    File[] getFiles();

    String getFileName();

    String getIdentifier();

    Map<String, String> getCustomAttributes();

    void remove();
}
