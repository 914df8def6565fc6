/*
 * Shows a disclaimer for the print jobs in SessionStorage. When the user agrees, it uploads all of
 * them in one background request, using the password from the "password" extra and the stored
 * email. The reply's token and per-job results are matched to the stored jobs by document id.
 * Accepted jobs get the token, id, cost and time and become NOT_RELEASED, refused jobs become
 * SUBMISSION_ERROR and are listed in a dialog, and every matched job is saved. Afterwards the job
 * list is cleared and MainActivity opens as a new task, either at once or when the error dialog is
 * closed. A 401 makes the base class refresh the token, and a successful refresh starts the upload
 * again.
 */
package com.beltelio.globalfollowme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.beltelio.globalfollowme.AsyncTasks.ResponseListener;
import com.beltelio.globalfollowme.AsyncTasks.ServiceInvokerAsyncTask;
import com.beltelio.globalfollowme.AsyncTasks.UploadFileServiceInvokerAsyncTask;
import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.External.EachJobUploadResponse;
import com.beltelio.globalfollowme.Models.External.SubmitJobResponse;
import com.beltelio.globalfollowme.Models.PrintJob;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class DisclaimerActivity extends BaseActivity implements ResponseListener {

    /**
     * Taken from the launching intent and null when it has no "password" extra.
     */
    String passwordText;
    Button agreeBut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBackButton();
        Intent intent = getIntent();
        passwordText = intent.getStringExtra("password");
        agreeBut = findViewById(R.id.accept);
        agreeBut.setOnClickListener(agreeClickListener);
    }

    private View.OnClickListener agreeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The disabled button and the non-cancelable dialog stop a second upload from
            // starting. onFail enables the button again.
            agreeBut.setEnabled(false);
            showProgressDialog(getString(R.string.uploadingfiles), false);
            DisclaimerActivity.this.uploadJobs();
        }
    };

    private void uploadJobsAsJson() {
        serviceInvokerAsyncTask = new ServiceInvokerAsyncTask(Utils.UPLOAD_REQUEST, getApplicationContext());
        serviceInvokerAsyncTask.setPassword(passwordText);
        serviceInvokerAsyncTask.setResponseListener(this);
        serviceInvokerAsyncTask.setAuthToken(SessionStorage.getAccessToken());
        serviceInvokerAsyncTask.setRequestCode(Utils.UPLOAD_REQUEST);
        serviceInvokerAsyncTask.setServerUrl(SessionStorage.getServerUrl() + Utils.UPLOAD_JOBS_OPERATION_NAME);
        serviceInvokerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SessionStorage.getPrintJobs().toArray());
    }

    /**
     * Kept apart from the base class field, so the base cancel listener never refers to this task.
     */
    private UploadFileServiceInvokerAsyncTask uploadserviceInvokerTask;
    private void uploadJobs() {
        // With no jobs there is nothing to send, so an error toast is shown and the screen goes
        // straight back to the main page.
        if (SessionStorage.getPrintJobs() != null && SessionStorage.getPrintJobs().size() > 0) {
            uploadserviceInvokerTask = new UploadFileServiceInvokerAsyncTask(Utils.UPLOAD_REQUEST, getApplicationContext());
            uploadserviceInvokerTask.setPassword(passwordText);
            uploadserviceInvokerTask.setEmail(SessionStorage.getEmailAddress());
            uploadserviceInvokerTask.setResponseListener(this);
            uploadserviceInvokerTask.setAuthToken(SessionStorage.getAccessToken());
            uploadserviceInvokerTask.setRequestCode(Utils.UPLOAD_REQUEST);
            uploadserviceInvokerTask.setServerUrl(SessionStorage.getServerUrl() + Utils.UPLOAD_JOBS_OPERATION_NAME);
            uploadserviceInvokerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SessionStorage.getPrintJobs().toArray());
        } else {
            Toast.makeText(this, getString(R.string.submissionerror), Toast.LENGTH_LONG).show();
            closeProgressDialog();
            goToMainPage();
        }
    }

    private void openMain() {
        SessionStorage.setPrintJobs(null);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showSubmissionError(List<String> jobNames) {
        // One job name per line, separated by CR LF.
        StringBuffer msg = new StringBuffer();

        for (String jobname : jobNames)
            msg.append(jobname + "\r\n");

        // The only button is Close. Because the dialog is cancelable, back dismisses it without
        // goToMainPage, and the user stays on this screen.
        showConfirmDialog(getString(R.string.submissionerror), msg.toString(), 0, getString(R.string.close), null, true, new IUserConfirmation() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                dialog.dismiss();
                goToMainPage();
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // Runs first so a refreshed token is stored before the upload is retried below.
        super.onSuccess(requestCode, data);
        switch (requestCode) {
            case Utils.UPLOAD_REQUEST:
                closeProgressDialog();
                // A null reply closes the dialog but leaves the user here with the button still
                // disabled.
                if (data == null)
                    return;
                SubmitJobResponse response = (SubmitJobResponse) data;
                String tokenNumber = response.getTokenNumber();
                EachJobUploadResponse[] responses = response.getSubmittedJobsInfo();
                boolean hasErrors = false;
                List<String> jobNames = new ArrayList<String>();
                // An empty or missing token means the whole submission failed, and no job is
                // touched.
                if (tokenNumber != null && tokenNumber.length() > 0) {
                    for (PrintJob job : SessionStorage.getPrintJobs()) {
                        // A job with no matching response keeps its status, is not saved, and is
                        // not listed as an error.
                        if (responses != null && responses.length > 0) {
                            for (EachJobUploadResponse res : responses) {
                                if (res.getDocumentId() == job.getDocumentId()) {
                                    // A positive job id means the server accepted this job.
                                    if (res.getJobId() > 0) {
                                        job.setToken(tokenNumber);
                                        job.setStatus(PrintJob.JOBSTATUS.NOT_RELEASED);
                                        job.setCurrencySymbol(response.getCurrencySymbol());
                                        job.setJobId(res.getJobId());
                                        job.setJobCost(res.getJobCost());
                                        job.setSubmittedTime(res.getSubmittedDateTime());
                                    } else {
                                        job.setStatus(PrintJob.JOBSTATUS.SUBMISSION_ERROR);
                                        // A page-range failure adds the string resource text after
                                        // the job name, so the user sees why it was refused.
                                        if (res.getJobFailureCode() == EachJobUploadResponse.JobFailureStatus.INVALID_PAGE_RANGE)
                                            jobNames.add(job.getJobName() + getString(R.string.invalidpagerange));
                                        else
                                            jobNames.add(job.getJobName());
                                    }
                                    DataInterface.saveJob(job);
                                    // Stops at the first response for this job, so a duplicated
                                    // document id is applied only once.
                                    break;
                                }
                            }
                        }
                    }
                    if (jobNames.size() > 0) {
                        hasErrors = true;
                        showSubmissionError(jobNames);
                    } else {
                        hasErrors = false;
                    }
                    // The success toast needs at least one job outside the error list. For
                    // example, with 3 jobs and 1 refused, both the toast and the error dialog
                    // appear, but with all 3 refused only the dialog does.
                    if (jobNames.size() != SessionStorage.getPrintJobs().size())
                        Toast.makeText(this, String.format(getString(R.string.jobsubmissionsuccessful), tokenNumber), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getString(R.string.jobsubmissionfail), Toast.LENGTH_LONG).show();
                }
                // With errors, leaving the screen waits until the dialog's Close button is
                // pressed.
                if (!hasErrors) {
                    goToMainPage();
                }
                break;
            // super.onSuccess has already stored the refreshed token, so uploadJobs reads the new
            // one.
            case Utils.REFRESH_TOKEN_REQUEST:
                uploadJobs();
        }
    }

    private void goToMainPage() {
        // Clears the submitted jobs. ISRELOADING tells MainActivity it was opened after a
        // submission.
        SessionStorage.setPrintJobs(null);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Utils.ISRELOADING, true);
        startActivity(intent);
        finish();
    }

    private void displayError() {
        closeProgressDialog();
        Toast.makeText(this, getString(R.string.communicationerror), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFail(int requestCode, int httpStatusCode, Object data) {
        super.onFail(requestCode, httpStatusCode, data);
        // 401 is handled by the base class refresh, and onSuccess then retries the
        // upload, so no error is shown for it.
        if (httpStatusCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Enables the button so the user can retry, and displayError closes the progress
            // dialog.
            agreeBut.setEnabled(true);
            displayError();
        }
    }

    @Override
    public void onProgress(int requestCode, int progress, Object data) {
        switch (requestCode) {
            case Utils.UPLOAD_REQUEST:
                // The base updateProgress is empty, so this does nothing unless it is overridden.
                updateProgress(progress);
                break;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_disclaimer;
    }

    @Override
    protected int getMenuLayoutResource() {
        // Zero gives this screen no menu.
        return 0;
    }
}
