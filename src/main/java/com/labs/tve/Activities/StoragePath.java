package com.labs.tve.Activities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri that the file picker hands back into a file path, since ffmpeg and
 * MediaMetadataRetriever take paths.
 */
public class StoragePath {

    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();

        // A document of the external storage provider has the id "primary:<relative path>".
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0])) return Environment.getExternalStorageDirectory() + "/" + split[1];
        }

        // Any other content Uri gives the path that the content resolver reports in its data column.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
        return null;
    }
}
