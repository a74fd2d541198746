/*
 * Holds two unrelated static helpers: md5 forwards to Md5Util, and getPathFromUri turns a picked
 * image's Uri into a file path. Path lookup tries file Uris first. It then tries document Uris
 * from the external-storage, downloads and media providers, and finally plain content Uris. A
 * provider is asked for the DATA column through queryDataColumn, and any case not handled yields
 * null.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The lotto code's hash and the file path of a picked image.
 */
public class HashUtils {

    public static String md5(String text) {
        return Md5Util.md5(text);
    }

    /**
     * The file path behind a file, content or document Uri, or null when there is none.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest, so "primary:DCIM/a.jpg" splits into "primary"
            // and "DCIM/a.jpg".
            String[] split = documentId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a path: primary:DCIM/a.jpg becomes the external
                // storage directory plus /DCIM/a.jpg. Other volumes give null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The whole download document id must parse as a long, and a non-numeric id gives
                // null through NumberFormatException.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // The part after the colon is the row _ID in the external images table, so image:42
            // queries _ID = 42.
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the DATA column is requested, and the first row's value is returned as the path.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider lacks the column, and the catch
                // below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
