// Stand-in for the aFileChooser library's FileUtils: turns a picked Uri into a file path.
package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    // Returns the path of a file: Uri, the MediaStore _data column of a content: Uri, else null.
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Unlike aFileChooser, document-provider Uris get no special resolution here.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String column = MediaStore.MediaColumns.DATA;
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(column);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        return null;
    }
}
