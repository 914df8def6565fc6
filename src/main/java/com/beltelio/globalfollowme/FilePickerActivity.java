/*
 * Picks one or more files, either through the system chooser or from a share intent, checks each
 * one and turns acceptable files into print jobs in SessionStorage. The names of rejected files go
 * to SelectedFilesActivity. For each URI, getDisplayName fills the shared displayName, fileSize
 * and mimeType fields, which checkFileValidity and addPrintJob then read, so it must run first.
 * Each accepted job starts a RetrieveFileContentsAsyncTask, and its onSuccess stores the file
 * bytes at the job's list index. The activity has no layout of its own and finishes after handing
 * off.
 */
package com.beltelio.globalfollowme;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.beltelio.globalfollowme.AsyncTasks.ResponseListener;
import com.beltelio.globalfollowme.AsyncTasks.RetrieveFileContentsAsyncTask;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.Models.PrintOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class FilePickerActivity extends BaseActivity implements ResponseListener {

    /**
     * Request code for the chooser's result, which triggers validation of the picked files.
     */
    final int READ_REQUEST_CODE = 1;
    /**
     * Request code used when SelectedFilesActivity is opened from the share path; when that screen
     * returns, this activity only finishes.
     */
    final int SELECTED_FILES_REQUEST_CODE = 9999;
    public static String FILETYPES = "FILETYPES";
    private String displayName = "", mimeType = "";

    /**
     * Names of rejected files grouped by reason, passed as extras so SelectedFilesActivity can
     * show one message per group.
     */
    private ArrayList<String> filesNamesExceedMaxLimit, invalidFormatFilesNames;
    private ArrayList<String> zeroSizeFiles;
    /**
     * Size reported for the current URI by getDisplayName; 0 means empty or unreadable.
     */
    private long fileSize;
    private String fileTypes = "*/*";

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected int getMenuLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                fileTypes = bundle.getString(FILETYPES, fileTypes);
            }
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On activity resume, check for the action in Intent and continuing the file chooser
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String action = getIntent().getAction();
            // A null action means the activity was started from inside the app, so the chooser
            // opens; share and get-content intents already carry their files.
            if (action == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Image-only requests use the MediaStore picker; every other filter uses a chooser
                // limited to openable content of that type.
                if (fileTypes.equals("image/*"))
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                else {
                    intent.setType(fileTypes);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
                // Multiple selection is requested, so results can arrive as ClipData rather than a
                // single data URI.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, READ_REQUEST_CODE);
            } else if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                receiveFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiving file to file chooser, and continuing with Intent
     */
    private void receiveFile() {
        Intent intent = getIntent();
        Bundle intentBundle = intent.getExtras();
        if (intentBundle != null) {
            // Only the EXTRA_STREAM key is used; other extras are ignored.
            Iterator intentIterator = intentBundle.keySet().iterator();
            while (intentIterator.hasNext()) {
                String key = (String) intentIterator.next();
                if (key.equals(Intent.EXTRA_STREAM)) {
                    Uri uri = (Uri) intentBundle.get(Intent.EXTRA_STREAM);
                    checkFileValidity(uri);
                }
            }
        } else {
            // Without extras, the file URI comes from the intent data instead.
            Uri attachFileUri = intent.getData();
            checkFileValidity(attachFileUri);
        }
        // SelectedFilesActivity is opened for a result, so when it returns onActivityResult sees
        // SELECTED_FILES_REQUEST_CODE and just finishes.
        startActivity(true);
    }

    /**
     * Shows the list of selected files; wrapped in a common method.
     * startActivity() is overloaded by adding boolean parameter with variation of case.
     *
     * @param addForResults
     */
    private void startActivity(boolean addForResults) {
        // Packs the three rejection lists into the intent; addForResults chooses between
        // startActivityForResult and a plain startActivity.
        Intent intent = new Intent(FilePickerActivity.this, SelectedFilesActivity.class);
        intent.putStringArrayListExtra(Utils.FILES_EXCEED_MAX_LIMIT, filesNamesExceedMaxLimit);
        intent.putStringArrayListExtra(Utils.FILES_ZERO_SIZE, zeroSizeFiles);
        intent.putStringArrayListExtra(Utils.FILES_INVALID_FORMAT, invalidFormatFilesNames);
        if (addForResults)
            startActivityForResult(intent, SELECTED_FILES_REQUEST_CODE);
        else
            startActivity(intent);
    }

    /**
     * Navigate back to Open file screen
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clear arrays before collecting new results
     */
    private void initialize() {
        // The lists are reused across picks but emptied before each one, so names from an earlier
        // selection are not reported again; zeroSizeFiles is simply replaced.
        if (filesNamesExceedMaxLimit == null) {
            filesNamesExceedMaxLimit = new ArrayList<String>();
        } else {
            filesNamesExceedMaxLimit.clear();
        }

        if (invalidFormatFilesNames == null) {
            invalidFormatFilesNames = new ArrayList<String>();
        } else {
            invalidFormatFilesNames.clear();
        }
        zeroSizeFiles = new ArrayList<String>();
    }

    /**
     * check for file validity like, if the file size exceeds max limit, or if the file's mime type
     * is not configured, or if the file size is zero.
     * Add to corresponding arrays for individual error messages.
     *
     * @param attachFileUri
     */
    private void checkFileValidity(Uri attachFileUri) {
        displayName = getDisplayName(attachFileUri);
        // An empty name or a size of 0 rejects the file with a toast and adds its name to no list.
        if (TextUtils.isEmpty(displayName) || fileSize == 0) {
            Toast.makeText(FilePickerActivity.this, getString(R.string.invalidfiles), Toast.LENGTH_LONG).show();
        } else if ((mimeType != null && mimeType.length() > 0 && Utils.getMimeTypes().contains(mimeType)) || Utils.getMimeTypes().contains(Utils.getMIMEtype(displayName))) {
            // Example: with a limit of 1000 and a size of 1500, the name goes to the over-limit
            // list and no print job is created.
            if (fileSize > SessionStorage.getMaxFileSizeLimitValue()) {
                filesNamesExceedMaxLimit.add(displayName);
            } else if (fileSize == 0) {
                zeroSizeFiles.add(displayName);
            } else {
                // Only files passing every check become print jobs, identified by their URI
                // string.
                addPrintJob(attachFileUri.toString());
            }
        } else {
            invalidFormatFilesNames.add(displayName);
        }
    }

    /**
     * On activity Result, check for the request code, and get the content and add to the print job
     *
     * @param requestCode
     * @param resultCode
     * @param result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        try {
            if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {
                initialize();
                // Multi-select returns ClipData, while a single pick may fill only
                // result.getData().
                ClipData clipData = result == null ? null : result.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        checkFileValidity(uri);
                    }
                } else {
                    if (result != null) {
                        Uri uri = result.getData();
                        checkFileValidity(uri);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the selection shows one generic toast; jobs added for
            // files checked before it stay in the session.
            Toast.makeText(FilePickerActivity.this, getString(R.string.invalidprintfile), Toast.LENGTH_LONG).show();
        } finally {
            // The finally block runs for every result. After the chooser, even a cancelled one,
            // SelectedFilesActivity opens with the current lists, and this activity then finishes
            // in every case.
            if (requestCode != SELECTED_FILES_REQUEST_CODE)
                startActivity(false);
            finish();
        }
    }

    /**
     * Add the print job to the session, so get the index of the job and start get file content
     * by RetrieveFileContentsAsyncTask
     *
     * @param filePath
     */
    private void addPrintJob(String filePath) {
        try {
            PrintJob printJob = new PrintJob();
            printJob.setDocumentId(SessionStorage.getUniqueId());
            printJob.setFileUrl(filePath);
            // Submission time in milliseconds since the epoch.
            printJob.setSubmittedTime(new Date().getTime());
            // displayName still holds the name getDisplayName set for this same file.
            printJob.setJobName(displayName);
            // The job's options come from Utils.cloneObject applied to the session's current print
            // options.
            PrintOptions printOptions = (PrintOptions) Utils.cloneObject(SessionStorage.getPrintOptions(), PrintOptions.class);
            printJob.setPrintOptions(printOptions);

            String type = getContentResolver().getType(Uri.parse(filePath));
            // The resolver's type is preferred; if it is empty, the type is guessed from the URI
            // string.
            printJob.setMimeType(TextUtils.isEmpty(type) ? Utils.getMIMEtype(filePath) : type);

            SessionStorage.addPrintJob(printJob);

            // The index is looked up after the job is added, so the async task can report back to
            // the right job through onSuccess.
            int position = SessionStorage.getPrintJobs().indexOf(printJob);

            RetrieveFileContentsAsyncTask retrieveFileContentsAsyncTask = new RetrieveFileContentsAsyncTask(position, FilePickerActivity.this);
            retrieveFileContentsAsyncTask.setResponseListener(this);
            // Tasks run on the thread pool, so several files can load at once and finish in any
            // order; each result carries its own index.
            retrieveFileContentsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Uri.parse(filePath));
        } catch (Exception e) {
            // A failure while building or queueing the job only shows a toast; if the job was
            // already added, it stays in the session.
            Toast.makeText(FilePickerActivity.this, getString(R.string.invalidprintfile), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reading display name and fie size information from the URI
     *
     * @param uri
     * @return DisplayName
     */
    public String getDisplayName(Uri uri) {
        // The fields are reset first so values from the previous URI do not carry over into this
        // one.
        displayName = "";
        fileSize = 0;
        mimeType = "";
        // file: URIs are read directly from disk; all other URIs are queried through the content
        // resolver.
        if (uri.getScheme().equals("file")) {
            String fileName = uri.getPath();
            File file = new File(fileName);
            displayName = file.getName();
            fileSize = file.length();
        } else {
            Cursor cursor = getContentResolver()
                    .query(uri, null, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndex returns -1 for a missing column, so each column is read only
                    // when the provider offers it.
                    if (cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) > -1) {
                        displayName = cursor
                                .getString(cursor
                                        .getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                    // Falls back to the last path segment when the provider gives no name.
                    if (displayName == null || displayName.length() == 0) {
                        displayName = uri.getLastPathSegment();
                    }
                    if (cursor.getColumnIndex(OpenableColumns.SIZE) > -1) {
                        fileSize = cursor.getLong(cursor
                                .getColumnIndex(OpenableColumns.SIZE));
                    } else {
                        // An unknown size is set to 1 so the file is not rejected as empty; this
                        // also means the size limit cannot reject it.
                        fileSize = 1;
                    }
                    if (cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE) > -1) {
                        mimeType = cursor.getString(cursor
                                .getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    }

                    // A name with no dot gets an extension derived from the MIME type, which lets
                    // the name-based type check in checkFileValidity work.
                    if (!displayName.contains(".")) {
                        displayName += Utils.getExtensionFromMimeType(mimeType);
                    }
                }
            } finally {
                // The cursor is closed even if reading a column throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return displayName;
    }

    /**
     * Response listener from RetrieveFileContentsAsyncTask, while the task completes it loads
     * content to corresponding print job
     *
     * @param index
     * @param message
     */
    @Override
    public void onSuccess(int index, Object message) {
        // The task's result is the file's bytes, stored on the job at the index given when the
        // task was created.
        SessionStorage.getPrintJobs().get(index).setContent((byte[]) message);
    }

    @Override
    public void onFail(int requestCode, int responseCode, Object response) {

    }

    @Override
    public void onProgress(int requestCode, int progress, Object response) {

    }
}
