/*
 * Copies a raw resource to a file path and wraps files as file URIs.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils{

    public static File saveRawResource(Context context, int resourceId, String dstPath) {
        File savePath = new File(dstPath);
        try (InputStream in = context.getResources().openRawResource(resourceId);
             OutputStream out = new FileOutputStream(savePath)) {
            byte[] buffer = new byte[1024]; // copy in 1KB chunks
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On any read or write failure the method returns null instead of the File, so callers
            // must null-check. A partly written file may remain on disk.
            savePath = null;
        }
        return savePath;
    }

    public static Uri fileToUri(File savePath) {
        return Uri.fromFile(savePath);
    }
}
