/*
 * Keeps a list of files for each collection URI and answers queries from it, so a screen that
 * reads the media store sees exactly the files a test added. register installs the provider under
 * the media authority, add fills a collection, and delete removes rows by path. A test can read a
 * collection's list through rows to see what a screen removed.
 */
package com.cyrodor.qyyh.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** A media provider for tests: each collection answers with the files the test gave it. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Each collection's rows. rows creates an empty list the first time it is asked for a URI.
     */
    private final Map<Uri, List<File>> collections = new HashMap<>();
    /** Set, every query answers null, as a provider that fails does. */
    public boolean answersNull;

    public static FakeMediaStore register() {
        // Creating it under MediaStore.AUTHORITY sends the app's media queries and deletes to this
        // provider.
        return Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    public FakeMediaStore add(Uri collection, File... files) {
        for (File file : files) {
            rows(collection).add(file);
        }
        // Returns itself, so registering and filling chain in one expression.
        return this;
    }

    /**
     * Returns the live list, so later deletes show through it.
     */
    public List<File> rows(Uri collection) {
        if (!collections.containsKey(collection)) {
            collections.put(collection, new ArrayList<File>());
        }
        return collections.get(collection);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (answersNull) {
            return null;
        }
        // Only the path and display-name columns are given. Projection, selection and sort order
        // are ignored, and rows come in the order they were added.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME});
        // A URI never added gets an empty cursor.
        for (File file : rows(uri)) {
            cursor.addRow(new Object[]{file.getPath(), file.getName()});
        }
        return cursor;
    }

    /** Deletes the rows whose path is the argument, for the screens' "_data=?" selection. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only args[0] is matched against each path; the selection text is ignored. Every equal
        // row is removed, so a path added twice counts 2. args must hold the path whenever the
        // collection has rows.
        int deleted = 0;
        for (Iterator<File> rows = rows(uri).iterator(); rows.hasNext(); ) {
            if (rows.next().getPath().equals(args[0])) {
                rows.remove();
                deleted++;
            }
        }
        return deleted;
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
