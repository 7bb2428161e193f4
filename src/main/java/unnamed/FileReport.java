/*
 * Represents one report file as a Report and keeps its own copy of the attribute map. That copy
 * gains the empty-file attributes when the file has zero length.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileReport implements Report {
    private final File reportFile;
    private final File[] reportFiles;
    private final Map<String, String> customAttributes;

    public FileReport(File file) {
        this(file, Collections.emptyMap());
    }

    public FileReport(File file, Map<String, String> customAttributes) {
        this.reportFile = file;
        this.reportFiles = new File[]{file};
        // The map is copied, so later changes to the caller's map do not reach this report.
        this.customAttributes = new HashMap<>(customAttributes);
        // A missing file also reports length 0, so it receives the empty-file attributes too.
        if (this.reportFile.length() == 0L) {
            this.customAttributes.putAll(ReportAttributes.EMPTY_FILE_ATTRIBUTES);
        }

    }

    @Override
    public File getFile() {
        return this.reportFile;
    }

    @Override
    public File[] getFiles() {
        return this.reportFiles;
    }

    @Override
    public String getFileName() {
        return this.getFile().getName();
    }

    @Override
    public String getIdentifier() {
        String fileName = this.getFileName();
        int dotPos = fileName.lastIndexOf('.');
        // Drops everything from the last dot on, so "abc.cls" gives "abc"; a name without a dot
        // makes substring throw.
        return fileName.substring(0, dotPos);
    }

    @Override
    public Map<String, String> getCustomAttributes() {
        // Returns a read-only view, so callers cannot change the attributes through it.
        return Collections.unmodifiableMap(this.customAttributes);
    }

    @Override
    public void remove() {
        SdkRuntime.getLogger().log("CrashlyticsCore", "Removing report at " + this.reportFile.getPath());
        this.reportFile.delete();
    }
}
