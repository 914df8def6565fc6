/*
 * Lists the locally stored print jobs that are not yet released, lets the user select them, and
 * previews or deletes them through server requests. Every server call is a ServiceInvokerAsyncTask
 * kept in the serviceInvokerAsyncTask field, with this activity as listener, and onSuccess routes
 * each result by its request code. At startup the chain runs from the token to admin settings and
 * then to job status. When a token refresh succeeds, reProcessRequest repeats the earlier request
 * using the code saved on that task. Local writes go through DataInterface, and then
 * initialiseControls reloads the list and the counter text.
 */
package com.beltelio.globalfollowme;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltelio.globalfollowme.Adapters.SelectedFilesAdapter;
import com.beltelio.globalfollowme.AsyncTasks.ResponseListener;
import com.beltelio.globalfollowme.AsyncTasks.ServiceInvokerAsyncTask;
import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.External.DeleteJobResponse;
import com.beltelio.globalfollowme.Models.External.EachJobDeleteResponse;
import com.beltelio.globalfollowme.Models.External.GetAdminSettingsResponse;
import com.beltelio.globalfollowme.Models.External.GetJobsStatusRequest;
import com.beltelio.globalfollowme.Models.External.GetJobsStatusResponse;
import com.beltelio.globalfollowme.Models.External.JobStatusInfo;
import com.beltelio.globalfollowme.Models.PrintJob;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ResponseListener {

    /**
     * Jobs sent in the current delete request. deleteJobs rebuilds this list, and
     * deletePreviewFile reads it again after the response, so it has to outlive the request.
     */
    private List<PrintJob> printjobstodelete;
    private ListView filesListView;
    private TextView nouploadjobsTextview;
    private TextView infoTextTextView;
    private SelectedFilesAdapter selectedFilesAdapter;
    /**
     * Positions in this list match adapter positions, so the selected indices from the adapter
     * index straight into it.
     */
    private List<PrintJob> printJobsList;
    /**
     * Collects the names of jobs the server refused to delete. It is cleared at the start of each
     * delete response and turned into one toast message.
     */
    private StringBuffer deletedJobNames = new StringBuffer();
    /**
     * The job whose preview is being shown or fetched. It is set before preparePreview so that
     * onSuccess and a token retry both use the same id.
     */
    private int previewJobId;
    private SwipeRefreshLayout mSwipeRefreshlayout;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected int getMenuLayoutResource() {
        // Picks the menu from the selection count and, as a side effect, rewrites the counter
        // text. With no selection the no-check menu is used and the text shows the total number of
        // jobs. One selected item gives the preview menu, and two or more give the check menu with
        // the selected count. Any exception returns 0.
        List<Integer> selectedItems = new ArrayList<Integer>();
        try {
            if (selectedFilesAdapter != null) {
                selectedItems = selectedFilesAdapter.getSelectedItems();
            }
            if (selectedItems == null || selectedItems.size() == 0) {
                // Guards against the list not being loaded yet when the menu is built.
                if (printJobsList == null) {
                    printJobsList = new ArrayList<PrintJob>();
                }
                infoTextTextView.setText(String.format(getString(R.string.printfilecount), printJobsList.size()));
                return R.menu.menu_main_no_check;
            } else {
                if (selectedItems.size() == 1) {
                    infoTextTextView.setText(String.format(getString(R.string.filecounttext), selectedFilesAdapter.getSelectedItems().size()));
                    return R.menu.menu_main_preview;
                } else {
                    infoTextTextView.setText(String.format(getString(R.string.filecounttext), selectedFilesAdapter.getSelectedItems().size()));
                    return R.menu.menu_main_check;
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // An instance that is not the task root closes at once unless its intent carries the
            // ISRELOADING extra. hasExtra checks only that the extra is present; updateJobsView
            // reads its boolean value later.
            if (!isTaskRoot()) {
                if (!getIntent().hasExtra(Utils.ISRELOADING)) {
                    finish();
                    return;
                }
            }
        } catch (Exception ex) {// ignore
        }

        try {
            filesListView = findViewById(R.id.files);
            nouploadjobsTextview = findViewById(R.id.nouploadjobs);
            infoTextTextView = findViewById(R.id.infotext);
            // initialiseControls needs the three views found just above.
            initialiseControls();

            mSwipeRefreshlayout = findViewById(R.id.activity_main_swipe_refresh_layout);
            mSwipeRefreshlayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
            mSwipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getJobsStatus();
                }
            });
            // After the swipe layout is set, because getJobsStatus stops its spinner.
            updateJobsView(true);
        } catch (Exception e) {// ignore
        }

    }

    /**
     * Does nothing until an email address is stored. With ISRELOADING true it only refreshes
     * statuses. Otherwise it starts at getAuthToken, and onSuccess continues from the token to
     * admin settings and then to job status.
     */
    private void updateJobsView(boolean cancelable) {
        try {
            Bundle extra = getIntent().getExtras();
            // With no stored email address nothing is requested and no progress dialog is shown.
            if (SessionStorage.getEmailAddress().length() > 0) {
                showProgressDialog(getString(R.string.pleasewait), cancelable);
                // ISRELOADING set to true skips the token and admin-settings steps and sends the
                // stored access token with the status request.
                if (extra != null && extra.getBoolean(Utils.ISRELOADING)) {
                    getJobsStatus();
                } else {
                    getAuthToken();
                }
            }
        } catch (Exception e) {// ignore
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chain runs again, with a dialog that can't be cancelled, only while no default job
        // settings are stored. Once they exist, resuming does nothing here.
        if (SessionStorage.getDefaultJobSettings() == null) {
            updateJobsView(false);
        }
    }

    private void initialiseControls() {

        // Each call replaces both the list and the adapter with fresh ones built from storage.
        // Callers use this after any local change to redraw the screen.
        printJobsList = DataInterface.getAllJobs(PrintJob.JOBSTATUS.NOT_RELEASED);
        selectedFilesAdapter = new SelectedFilesAdapter(this, 0, printJobsList);
        filesListView.setAdapter(selectedFilesAdapter);

        nouploadjobsTextview.setVisibility(View.GONE);

        // An empty list shows only the no-jobs text and hides both the list and the counter.
        if (printJobsList.size() == 0) {
            nouploadjobsTextview.setVisibility(View.VISIBLE);
            filesListView.setVisibility(View.GONE);
            infoTextTextView.setVisibility(View.GONE);
        } else {
            filesListView.setVisibility(View.VISIBLE);
            infoTextTextView.setVisibility(View.VISIBLE);
            if (selectedFilesAdapter.getSelectedItems() == null || selectedFilesAdapter.getSelectedItems().size() == 0) {
                infoTextTextView.setText(String.format(getString(R.string.printfilecount), printJobsList.size()));
            } else {
                infoTextTextView.setText(String.format(getString(R.string.filecounttext), selectedFilesAdapter.getSelectedItems().size()));
            }
            selectedFilesAdapter.notifyDataSetChanged();
        }
    }

    private void deleteConfirmation() {
        // Yes opens a progress dialog and starts the delete, which onSuccess or onFail later
        // closes. No only dismisses the dialog.
        showConfirmDialog(getString(R.string.deleteconfirmationtitle), getString(R.string.deletejobsconfirmationmessage), 0, getString(R.string.confirmyes), getString(R.string.confirmno), false, new IUserConfirmation() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                showProgressDialog(getString(R.string.deletejobsreq));
                deleteJobs();
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
    }

    private void getJobsStatus() {
        // Asks about every listed job. With an empty list no request is sent, so the spinner and
        // the dialog are stopped here, because no onSuccess will arrive to do it.
        if (printJobsList != null && printJobsList.size() > 0) {
            List<Integer> jobIds = new ArrayList<Integer>();
            for (PrintJob pjb : printJobsList) {
                jobIds.add(Integer.valueOf(pjb.getJobId()));
            }
            GetJobsStatusRequest getJobStatusRequest = new GetJobsStatusRequest();
            getJobStatusRequest.setJobIds(jobIds);
            // Handled in onSuccess and repeated by reProcessRequest.
            serviceInvokerAsyncTask = new ServiceInvokerAsyncTask(Utils.GET_JOB_STATUS_REQUEST, getApplicationContext());
            serviceInvokerAsyncTask.setResponseListener(this);
            serviceInvokerAsyncTask.setAuthToken(SessionStorage.getAccessToken());
            serviceInvokerAsyncTask.setServerUrl(SessionStorage.getServerUrl() + Utils.GET_JOBS_STATUS_OPERATION_NAME);
            serviceInvokerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getJobStatusRequest);
        } else {
            mSwipeRefreshlayout.setRefreshing(false);
            closeProgressDialog();
        }
    }

    private void deleteJobs() {
        // The selection is rebuilt on every call, including a retry from reProcessRequest, so a
        // retry sends whatever is selected at that moment. The request body is the selected
        // PrintJob objects.
        prepareDeleteJobRequest();
        serviceInvokerAsyncTask = new ServiceInvokerAsyncTask(Utils.DELETE_JOBS_REQUEST, getApplicationContext());
        serviceInvokerAsyncTask.setResponseListener(this);
        serviceInvokerAsyncTask.setAuthToken(SessionStorage.getAccessToken());
        serviceInvokerAsyncTask.setServerUrl(SessionStorage.getServerUrl() + Utils.DELETE_JOBS_OPERATION_NAME);
        serviceInvokerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, printjobstodelete.toArray());
    }

    private void prepareDeleteJobRequest() {
        if (printJobsList != null) {
            printjobstodelete = new ArrayList<>();
            // Each selected adapter position must be a valid index in printJobsList.
            for (int i : selectedFilesAdapter.getSelectedItems()) {
                printjobstodelete.add(printJobsList.get(i));
            }
        }
    }

    /**
     * Appends the job's name and a comma.
     */
    private void appendJobName(int jobId) {
        // Jobs not found in SessionStorage are skipped, so the failure message names only the jobs
        // it can find.
        PrintJob printJob = SessionStorage.getPrintJob(jobId);
        if (printJob != null) {
            deletedJobNames.append(printJob.getJobName());
            deletedJobNames.append(",");
        }
    }

    /**
     * Shows no dialog itself. Callers open the progress dialog, and onSuccess closes it.
     */
    public void preparePreview(int jobId) {
        serviceInvokerAsyncTask = new ServiceInvokerAsyncTask(Utils.PREVIEW_REQUEST, getApplicationContext());
        serviceInvokerAsyncTask.setResponseListener(this);
        serviceInvokerAsyncTask.setServerUrl(SessionStorage.getServerUrl() + Utils.PREVIEW_JOB_OPERATION_NAME);
        serviceInvokerAsyncTask.setAuthToken(SessionStorage.getAccessToken());
        serviceInvokerAsyncTask.setRequestCode(Utils.PREVIEW_REQUEST);
        serviceInvokerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jobId);
    }

    private void showPreview(File f) {
        // A zero-length file opens nothing. The view intent carries the Uri from Utils.getNUri as
        // both stream and data, and the read grant lets the viewer app open it. A null file ends
        // in the general catch, so nothing opens.
        try {
            if (f.length() > 0) {
                Uri uri = Utils.getNUri(getApplicationContext(), f);
                String mimeType = Utils.getMIMEtype(f.getName());
                startActivity(ShareCompat.IntentBuilder.from(this)
                        .setStream(uri)
                        .setType(mimeType)
                        .getIntent()
                        .setAction(Intent.ACTION_VIEW)
                        .setDataAndType(uri, mimeType)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can view this MIME type.
            Toast.makeText(getApplicationContext(), getString(R.string.preview_app_error), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            //ignore
        }
    }

    private void deletePreviewFile() {
        // Removes cached previews whose name before the last dot matches, ignoring case, the id of
        // any job sent for deletion. For example, 1234.pdf goes when job 1234 was in
        // printjobstodelete. This also covers jobs the server refused to delete.
        String FILES_PREVIEW_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + Utils.PREVIEW_FOLDER_NAME;
        File directory = new File(FILES_PREVIEW_PATH);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                for (PrintJob pj : printjobstodelete) {
                    String fileName = f.getName();
                    if (fileName.substring(0, fileName.lastIndexOf(".")).equalsIgnoreCase(String.valueOf(pj.getJobId()))) {
                        f.delete();
                        break;
                    }
                }
            }
        }
    }

    private File findPreviewFile(int jobId) {
        // Returns the first file in the preview folder whose name before the last dot equals the
        // job id. Job 57 matches 57.pdf but not 570.pdf. It returns null when the folder can't be
        // listed or nothing matches, and callers treat that as no cached preview.
        String FILES_PREVIEW_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + Utils.PREVIEW_FOLDER_NAME;
        File directory = new File(FILES_PREVIEW_PATH);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                String fileName = f.getName();
                if (fileName.substring(0, fileName.lastIndexOf(".")).equalsIgnoreCase(String.valueOf(jobId))) {
                    return f;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * After the token refresh succeeds, repeats the request named by getPrevRequestCode. A preview
     * retry uses the stored previewJobId. Other codes are ignored.
     */
    private void reProcessRequest() {
        int prevRequestCode = serviceInvokerAsyncTask.getPrevRequestCode();
        switch (prevRequestCode) {
            case Utils.ADMIN_SETTINGS_REQUEST:
                getAdminSettings();
                break;
            case Utils.DELETE_JOBS_REQUEST:
                deleteJobs();
                break;
            case Utils.PREVIEW_REQUEST:
                preparePreview(previewJobId);
                break;
            case Utils.GET_JOB_STATUS_REQUEST:
                getJobsStatus();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only reloads the list. setIntent is not called, so getIntent keeps returning the intent
        // the activity was created with.
        initialiseControls();
    }

    @Override
    public void onProgress(int requestCode, int progress, Object obj) {
    }

    @Override
    public void onSuccess(int requestCode, Object o) {
        super.onSuccess(requestCode, o);
        switch (requestCode) {
            // The first step of the startup chain: a token, then admin settings, then job status.
            case Utils.TOKEN_REQUEST:
                getAdminSettings();
                break;
            case Utils.REFRESH_TOKEN_REQUEST:
                reProcessRequest();
                break;

            case Utils.ADMIN_SETTINGS_REQUEST:
                // Settings are parsed before the status request, which then takes its server URL
                // and token from SessionStorage.
                parseAdminSettings((GetAdminSettingsResponse) o);
                getJobsStatus();
                break;
            case Utils.DELETE_JOBS_REQUEST:
                // Drops names left over from an earlier delete before collecting new ones.
                deletedJobNames.delete(0, deletedJobNames.length());
                closeProgressDialog();
                DeleteJobResponse deleteJobResponse = (DeleteJobResponse) o;
                EachJobDeleteResponse[] responses = deleteJobResponse.getDeletedJobs();
                if (responses != null && responses.length > 0) {
                    for (EachJobDeleteResponse response : responses) {
                        // A true value means the server deleted the job, so it is removed locally
                        // as well. A false value only records its name for the message.
                        if (response.isValue()) {
                            DataInterface.deleteJob(response.getKey());
                        } else {
                            appendJobName(response.getKey());
                        }
                    }
                    // Reload from storage after the local deletes, then remove previews, then
                    // invalidateOptionsMenu so getMenuLayoutResource builds the menu again from
                    // the new adapter.
                    initialiseControls();
                    deletePreviewFile();
                    invalidateOptionsMenu();
                } else {
                    // A missing or empty result counts as a total failure, and the break skips the
                    // partial-failure message.
                    Toast.makeText(getApplicationContext(), getString(R.string.alljobsdeletefailure), Toast.LENGTH_LONG).show();
                    break;
                }

                if (deletedJobNames.length() > 0) {
                    // Example: the collected text a,b, loses everything from its last comma to
                    // become a,b, and is then quoted as "a,b" for the toast.
                    deletedJobNames.delete(deletedJobNames.lastIndexOf(","), deletedJobNames.length());
                    deletedJobNames.insert(0, "\"");
                    deletedJobNames.insert(deletedJobNames.length(), "\"");
                    Toast.makeText(getApplicationContext(), deletedJobNames.toString() + " " + getString(R.string.deletejobsfailure), Toast.LENGTH_LONG).show();
                }
                break;
            case Utils.PREVIEW_REQUEST:
                closeProgressDialog();
                // A non-empty response means the preview is ready, and the file is then looked up
                // by previewJobId in the preview folder.
                if (o != null && !TextUtils.isEmpty(o.toString())) {
                    File f = findPreviewFile(previewJobId);
                    showPreview(f);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.preview_error), Toast.LENGTH_LONG).show();
                }
                break;
            case Utils.GET_JOB_STATUS_REQUEST:
                // Each returned status is written to storage. The reload then keeps only
                // NOT_RELEASED jobs, so jobs whose status changed drop out of the list.
                mSwipeRefreshlayout.setRefreshing(false);
                GetJobsStatusResponse jobStatusResponse = (GetJobsStatusResponse) o;
                for (JobStatusInfo statusInfo : jobStatusResponse.getJobsInfo()) {
                    DataInterface.updateJobStatus(statusInfo.getJobId(), statusInfo.getJobStatusCode());
                }
                initialiseControls();
                invalidateOptionsMenu();
                closeProgressDialog();
                break;
        }
    }

    @Override
    public void onFail(int requestCode, int errorcode, Object obj) {
        super.onFail(requestCode, errorcode, obj);
        switch (errorcode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                //session expired. Nothing to do here.
                break;
            default:
                // Any error code other than 401 stops the spinner and the dialog and shows a
                // communication error.
                mSwipeRefreshlayout.setRefreshing(false);
                closeProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.communicationerror), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_preview:
                // The preview action appears only when exactly one item is selected, so index 0 is
                // that job's position.
                int pos = selectedFilesAdapter.getSelectedItems().get(0);
                previewJobId = printJobsList.get(pos).getJobId();
                File file = findPreviewFile(previewJobId);
                // A cached file opens straight away. Otherwise the preview is downloaded behind a
                // progress dialog, and onSuccess opens it.
                if (file == null) {
                    showProgressDialog(getString(R.string.preview));
                    preparePreview(previewJobId);
                } else {
                    showPreview(file);
                }
                return true;
            case R.id.action_delete:
                deleteConfirmation();
                return true;
            case R.id.action_refresh:
                // Runs the whole chain again with a cancelable dialog, or only the status step
                // when the intent has ISRELOADING set to true.
                updateJobsView(true);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
