/*
 * Opens the system share chooser with a text and a PNG copy of the launcher icon. setContext must
 * be called before share, which uses the stored context both to write the file and to start the
 * chooser.
 */
package com.lansaren.ball;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ballz.brick.breaker.game.dbzq.m.R;

import java.io.File;

import unnamed.FileUtils;

public class ShareHelper {
    private static final String TAG = "ShareHelper";
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void share(String content) {

        String title = "title";
        String path = Environment.getExternalStorageDirectory() + "/Download/test111.png";

        Log.d(TAG, "share content = " + content + ", title = " + title + " path = " + path);

        // The icon is written to Download/test111.png on external storage. When FileUtils returns
        // null, nothing is shared.
        File file = FileUtils.saveRawResource(sContext, R.mipmap.ic_launcher, path);
        if (null != file) {
            Uri uri = FileUtils.fileToUri(file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sContext.startActivity(Intent.createChooser(shareIntent, title));
        }

    }
}
