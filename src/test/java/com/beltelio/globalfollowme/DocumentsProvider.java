/*
 * Acts as another app's content provider for the tests, serving documents kept in the cache folder
 * under content uris of its own authority. add writes a document and returns its uri. query,
 * getType and openFile answer the name, size, MIME type and a read-only stream that the app asks
 * for. install must run before any of its uris are resolved.
 */
package com.beltelio.globalfollowme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Another app's documents, as the system picker and share sheet hand them over: content uris with
 * a name and a size, whose bytes open as a stream.
 */
public class DocumentsProvider extends ContentProvider {

    static final String AUTHORITY = "com.example.documents";

    static void install() {
        Robolectric.setupContentProvider(DocumentsProvider.class, AUTHORITY);
    }

    /** Stores a document and returns its uri. */
    static Uri add(String name, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(bytes);
        }
        // The name is the uri's last segment, which query and openFile use to find the file again.
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    private static File file(String name) {
        // mkdirs runs on each call, so the first add works on an empty cache and later calls do
        // nothing.
        File folder = new File(GFMApp.getContext().getCacheDir(), "documents");
        folder.mkdirs();
        return new File(folder, name);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A single row is always returned; a name that was never added gives a size of 0, because
        // File.length reports 0 for a missing file.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        File file = file(uri.getLastPathSegment());
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The type comes from the extension alone: report.pdf gives application/pdf, and an
        // extension the map does not know gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Writes go nowhere, so documents only change through add.
        return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
