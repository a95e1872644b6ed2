/*
 * A content provider registered under the MediaStore authority that answers queries from two
 * static lists of ContentValues, one for images and one for audio. Call register first, since it
 * empties both lists, then addImage or addAudio to offer rows. query picks a list from the URI
 * path and copies each row into a MatrixCursor, column by column; insert, update, delete and
 * getType change nothing.
 */
package com.fenvelio.photodio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore for the tests: rows added by a test are listed under the images or the
 * audio table they belong to (selection and order are not applied).
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * The lists are static, so rows added by a test are still there when the app's queries arrive,
     * until register clears them.
     */
    static final List<ContentValues> IMAGES = new ArrayList<>();
    static final List<ContentValues> AUDIO = new ArrayList<>();

    public static void register() {
        IMAGES.clear();
        AUDIO.clear();
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore queries to this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Offers a photo file, as the media scanner would.
     */
    public static void addImage(String path) {
        ContentValues row = new ContentValues();
        // IDs start at 1 and follow insertion order: the third photo gets 3.
        row.put(MediaStore.Images.Media._ID, IMAGES.size() + 1);
        row.put(MediaStore.Images.Media.DATA, path);
        // The name is the text after the last '/': "/x/red.png" gives "red.png"; with no slash the
        // whole path is kept.
        row.put(MediaStore.Images.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        // DATE_ADDED is in seconds, hence the division by 1000.
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The size is read from the file when the row is added; File.length gives 0 for a missing
        // file.
        row.put(MediaStore.Images.Media.SIZE, new java.io.File(path).length());
        IMAGES.add(row);
    }

    /**
     * Offers a song file with its title, artist and duration in milliseconds.
     */
    public static void addAudio(String path, String title, String artist, long durationMs) {
        ContentValues row = new ContentValues();
        // Like images, audio IDs count from 1 in insertion order.
        row.put(MediaStore.Audio.Media._ID, AUDIO.size() + 1);
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ALBUM, "Test album");
        row.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        row.put(MediaStore.Audio.Media.DURATION, durationMs);
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        AUDIO.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI path containing "audio" reads the audio rows; every other path reads the images.
        List<ContentValues> rows = uri.getPath().contains("audio") ? AUDIO : IMAGES;
        if (projection == null) {
            // With no projection, the first row's keys become the columns; each add method puts
            // the same keys, so they fit every row in that table. An empty table gives only "_id"
            // and no rows.
            projection = rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks yields null in that cell.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
