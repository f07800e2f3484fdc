package com.pf.common.utility;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Helpers for the addresses that the app opens, reads and shares. */
public final class UriUtils {

    private UriUtils() {
    }

    /** Notes an address that a web page of the app has opened. */
    public static void recordUrl(String url) {
        Log.d("UriUtils", "open url: " + url);
    }

    /** A file path becomes a file:// address; a path already in address form stays as it is. */
    public static Uri normalize(String path) {
        if (TextUtils.isEmpty(path)) {
            return Uri.EMPTY;
        }
        Uri uri = Uri.parse(path);
        return uri.getScheme() == null ? Uri.fromFile(new File(path)) : uri;
    }

    /** A file address with no scheme part gets the file scheme. */
    public static Uri normalize(Uri uri) {
        if (uri == null) {
            return Uri.EMPTY;
        }
        return uri.getScheme() == null ? Uri.fromFile(new File(uri.toString())) : uri;
    }

    /** The file behind a file or media address, null when there is none. */
    public static String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] columns = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = Globals.getInstance().getContentResolver().query(uri, columns, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index < 0 ? null : cursor.getString(index);
                }
            } catch (RuntimeException e) {
                Log.w("UriUtils", "getFilePath: " + uri, e);
            }
        }
        return null;
    }

    public static InputStream openInputStream(Uri uri) throws FileNotFoundException {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return Globals.getInstance().getContentResolver().openInputStream(uri);
    }

    /** The RedirectUrl parameter of a link, null when it has none. */
    public static String getRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter("RedirectUrl") : null;
    }

    /** Undoes URL encoding; text that is not validly encoded comes back unchanged. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
