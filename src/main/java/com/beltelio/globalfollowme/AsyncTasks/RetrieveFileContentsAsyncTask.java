/*
 * Reads every byte behind a file or content Uri in one of two ways. As a background task, it hands
 * the array to one listener. Through a direct call to getFileContent, which the upload tasks make
 * on their own worker thread, it returns the array. GetDisplayName builds a shown name with an
 * extension for a content Uri.
 */
package com.beltelio.globalfollowme.AsyncTasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RetrieveFileContentsAsyncTask extends AsyncTask<Uri, Boolean, Object> {
    /**
     * Only one listener is kept; setting another replaces it.
     */
    ResponseListener listener;
    int code;
    Context context;

    public RetrieveFileContentsAsyncTask(int code, Context context) {
        this.code = code;
        this.context = context;
    }


    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }


    @Override
    protected Object doInBackground(Uri... params) {
        // Only the first Uri is read; any others are ignored.
        return getFileContent(params[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // getFileContent returns null when the read failed, and listeners then get onFail, with
        // the code as both request and response code.
        if(listener != null) {
            if (o != null)
                listener.onSuccess(code, o);
            else
            listener.onFail(code, code, o);
        }
    }


    public byte[] getFileContent(final Uri uri) {
        InputStream is = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            // Content Uris open through the resolver; anything else is treated as a file path,
            // falling back to the whole string when the Uri has no path.
            if (uri.getScheme() != null && uri.getScheme().equals("content"))
                is = context.getContentResolver().openInputStream(uri);
            else
                is = new FileInputStream(new File(uri.getPath() != null ? uri.getPath() : uri.toString()));

            byte[] chunk = new byte[1024];
            int nRead;
            // An empty source gives an empty array, not null.
            while ((nRead = is.read(chunk)) > 0) {
                buffer.write(chunk, 0, nRead);
            }
        } catch (Exception e) {e.printStackTrace();
            // Any open or read error returns null after the stack trace is printed.
            return null;
        } finally {
            try {
                if (is != null)
                    is.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data afterwards.
                buffer.close();
            } catch (Exception e) {
            }
        }
        return buffer.toByteArray();
    }



    private String SaveFile(Uri uri) throws IOException {
        InputStream is = null;
        String filePath = "";
        if (uri.getScheme().equals("file")) {
            // A file Uri returns its path without copying.
            filePath = uri.getPath();
        } else {
            GetDisplayName(uri);
            is = context.getContentResolver().openInputStream(uri);
            filePath = new File(Environment.getExternalStorageDirectory() + "/GFM/Files").getPath();
            try {
                byte[] chunk = new byte[4096];
                int nRead;

                File file = new File(filePath);
                FileOutputStream output = new FileOutputStream(file);

                while ((nRead = is.read(chunk)) > 0) {
                    output.write(chunk, 0, nRead);
                }
                is.close();
                output.close();
            } catch (IOException e) {
            }
        }
        return filePath;
    }


    public String GetDisplayName(Uri uri) {
        String displayName = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
        String extension = "";
        String mimeType = "";

        // The extension comes from the Uri's MIME type, for example pdf for application/pdf; it
        // may be null and is then not appended.
        mimeType = context.getContentResolver().getType(uri);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        extension = mime.getExtensionFromMimeType(mimeType);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                // A null display name falls back to File.
                if (null == displayName) {
                    displayName = "File";
                }
                // The check has no dot: scan becomes scan.pdf, while notes.pdf stays unchanged.
                if (extension != null && !displayName.endsWith(extension)) {
                    displayName = displayName + "." + extension;
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Empty when the query returns no cursor or no row.
        return displayName;
    }

}
