/*
 * Checks report files and trimming against real files in a per-test temporary folder. A FileReport
 * is checked for its identifier, its attributes, empty-file handling and removal. FileTrimmer is
 * checked for how many files it keeps and which ones.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the content with the platform's default charset, and an empty string leaves a
     * zero-length file, which the empty-file check relies on.
     */
    private File file(String name, String content) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    @Test
    public void aReportIsNamedByItsFileMarksAnEmptyFileAndRemovesIt() throws IOException {
        File file = file("session.1.cls", "data");
        FileReport report = new FileReport(file, Collections.singletonMap("level", "12"));

        // Only the last extension is dropped, so "session.1.cls" gives "session.1".
        assertEquals("session.1", report.getIdentifier());
        assertEquals(Collections.singletonMap("level", "12"), report.getCustomAttributes());
        assertEquals(ReportAttributes.EMPTY_FILE_ATTRIBUTES, new FileReport(file("empty.cls", "")).getCustomAttributes());

        report.remove();
        assertFalse(file.exists());
    }

    @Test
    public void trimmingKeepsTheAllowedCountDeletingInComparatorOrder() throws IOException {
        for (String name : new String[]{"c", "a", "e", "b", "d"}) {
            file(name, name);
        }

        // File's natural order compares paths, and these all share one folder, so a, b and c come
        // first and are deleted; the test expects 2, the number of files kept, not the three
        // deleted.
        assertEquals(2, FileTrimmer.trimFiles(folder.getRoot(), 2, Comparator.naturalOrder()));

        String[] left = folder.getRoot().list();
        // list() gives no set order, so the names are sorted before they are compared.
        Arrays.sort(left);
        assertArrayEquals(new String[]{"d", "e"}, left);
    }
}
