/*
 * Keeps the gallery's image rows in an in-memory SQLite table and answers queries and inserts on
 * it. picture() adds a row through the application's ContentResolver at the external images URI.
 * When this provider serves that URI, the row lands in the table that query() reads, so the app's
 * gallery reads back what a test stored.
 */
package com.zennotro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

/** The device's media provider as far as the gallery's image rows go: a table of images, queried and inserted. */
public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** A row of the gallery: the picture's file and when it was last changed. */
    public static void picture(String path, long modified) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        // Passing null to create opens a database held in memory only, so its rows go away with
        // this provider instance.
        db = SQLiteDatabase.create(null);
        // Making _id an INTEGER PRIMARY KEY lets SQLite assign the row id that insert hands back.
        db.execSQL("CREATE TABLE images (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY, "
                + MediaStore.Images.Media.DATA + " TEXT, " + MediaStore.Images.Media.DATE_MODIFIED + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is not looked at: every query reads the one images table, with no GROUP BY or
        // HAVING.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 if the insert failed, and that id becomes the
        // last segment of the returned uri, e.g. row 3 gives the given uri followed by 3.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the same MIME type.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is removed, and a count of 0 tells the caller that no row matched.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
