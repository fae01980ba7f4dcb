// Stand-in for the zxinglib library (com.gaac.zxinglib): of its scan screen only the helper that turns
// a picked Uri into a readable file is used.
package com.gaac.zxinglib.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CaptureAty {

    /**
     * A file:// Uri gives its file; a content:// Uri is copied into the app's cache under its display
     * name. Null when it cannot be read.
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (RuntimeException ignored) {
            // no name to be had: a generated one is used
        }
        File file = new File(context.getCacheDir(), name != null ? new File(name).getName() : "picked_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
