package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Class for trimming files from a directory.
 */
final class FileTrimmer
{
    private static final FilenameFilter acceptAllFilter;

    /**
     * Deletes files from the directory, in comparator order, until no more than the allowed
     * number remain. Failed deletions are not checked.
     *
     * @param directory the directory to filter files from
     */
    static int trimFiles(final File directory, final int maximumAllowed, final Comparator<File> deletionPriorityComparator)
    {
        return trimFilesWithFilter(directory, FileTrimmer.acceptAllFilter, maximumAllowed, deletionPriorityComparator);
    }

    /**
     * Same as trimFiles, but only considers files accepted by the given filter.
     */
    static int trimFilesWithFilter(final File directory, final FilenameFilter acceptedFileFilter, final int maximumAllowed, final Comparator<File> deletionPriorityComparator)
    {
        int currentFileCount = 0;
        // listFiles returns null for a non-directory or on an I/O error; then nothing is deleted
        // and 0 is returned.
        final File[] filteredFiles = directory.listFiles(acceptedFileFilter);
        if (null != filteredFiles)
        {
            currentFileCount = filteredFiles.length;
            // Files ranked first by the comparator are deleted first. For example, 10 files with a
            // limit of 7 deletes the first 3 and returns 7.
            Arrays.sort(filteredFiles, deletionPriorityComparator);
            for (final File file : filteredFiles)
            {
                if (currentFileCount <= maximumAllowed)
                {
                    break; // limit is reached
                }
                else
                {
                    file.delete();
                    // The count drops even when delete fails, so the returned count can be below
                    // the number of files actually left.
                    --currentFileCount;
                }
            }
        }
        return currentFileCount;
    }

    static
    {
        acceptAllFilter = new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                return true;
            }
        };
    }
}
