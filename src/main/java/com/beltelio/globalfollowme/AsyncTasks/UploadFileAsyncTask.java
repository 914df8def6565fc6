/*
 * Submits print jobs as one JSON POST to the server URL on a background thread and parses the
 * reply into a SubmitJobResponse for the listeners. getSubmitRequest turns each PrintJob argument
 * into a SubmitJob, reading the file itself when the job holds no string content, and
 * getPrintSettings maps its print options. The server URL, auth token and password come from
 * setters and must be set before the task runs.
 */
package com.beltelio.globalfollowme.AsyncTasks;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers.WebRequest;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Models.External.PrintSettings;
import com.beltelio.globalfollowme.Models.External.SubmitJob;
import com.beltelio.globalfollowme.Models.External.SubmitJobRequest;
import com.beltelio.globalfollowme.Models.External.SubmitJobResponse;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.Models.PrintOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class UploadFileAsyncTask extends BaseAsyncTask {

    /**
     * Copied into every submit request; it stays null unless setPassword is called.
     */
    private String password;

    public void setPassword(String password){
        this.password = password;
    }

    public UploadFileAsyncTask(int requestCode, Context context) {
        super(requestCode, context);
    }



    @Override
    protected Object doInBackground(Object... args) {
        String response = "";
        Gson gson = new Gson();
        SubmitJobResponse submitJobResponse;
        try {
            // The request is built inside the try, so a non-PrintJob argument ends in the catch
            // and nothing is sent.
            WebRequest webRequest = new WebRequest();
            webRequest.setEndpoint(getServerUrl());
            webRequest.setAuthToken(getAuthToken());
            webRequest.setRequestContent(gson.toJson(getSubmitRequest(args), SubmitJobRequest.class));
            webRequest.setRequestMethod("POST");
            webRequest.setContenttype("application/json");
            // Large bodies report upload percentages to listeners while being written.
            response = sendtoServer(webRequest);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Any failure leaves response as "", so Gson yields null and listeners get onFail. A reply
        // that is not JSON, such as an error page, fails the same way.
        try {
            submitJobResponse = gson.fromJson(response, SubmitJobResponse.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            // Cleared because the HTTP exchange itself already set success.
            success = false;
            submitJobResponse = null;
        }
        return submitJobResponse;
    }

    /**
     * Every argument must be a PrintJob. String content is sent as given, and only bytes read from
     * the file URL are Base64-encoded here with DEFAULT line wrapping. A failed read gives null
     * or an empty array, which leaves the content empty, so that job is skipped.
     */
    private SubmitJobRequest getSubmitRequest(Object[] args){
        SubmitJobRequest jobRequest = new SubmitJobRequest();
        jobRequest.setEmailId(SessionStorage.getEmailAddress());
        jobRequest.setPassword(password);

        List<SubmitJob> jobs = new ArrayList<SubmitJob>();

        PrintJob printJob;
        for (Object obj : args){
            printJob = (PrintJob)obj;
            String content = printJob.getContentAsString();
            if(content == null || content.length() == 0){
                // The read happens directly on this worker thread; the helper task is never
                // executed, so its code 0 is unused.
                RetrieveFileContentsAsyncTask task = new RetrieveFileContentsAsyncTask(0, context);
                byte[] fileContent = task.getFileContent(Uri.parse(printJob.getFileUrl()));
                if (fileContent != null)
                    content = Base64.encodeToString(fileContent, Base64.DEFAULT);
            }
            if(content != null && content.length() > 0) {
                SubmitJob job = new SubmitJob();
                // No document id is set here, unlike the ServiceInvokerAsyncTask variant.
                job.setFileName(printJob.getJobName());
                // The page range is taken from the job's print options, which must not be null.
                job.setFromPage(printJob.getPrintOptions().getPageRange().getFromPage());
                job.setToPage(printJob.getPrintOptions().getPageRange().getToPage());
                job.setFileContent(content);
                job.setPrintSettings(getPrintSettings(printJob.getPrintOptions()));
                jobs.add(job);
            }
        }
        // The list is empty when no job had content, and the request is still sent.
        jobRequest.setJobs(jobs);

        return jobRequest;
    }

    private PrintSettings getPrintSettings(PrintOptions printOptions){
        PrintSettings settings = new PrintSettings();
        // Collate is true only for code 1, so codes 0 and 2 both mean no collation; other codes
        // are cast to short and copies stay an int.
        settings.setCollate(printOptions.getCollate().getValueAsInt() == 1);
        settings.setColorCode((short)printOptions.getColor().getValueAsInt());
        settings.setCopies(printOptions.getCopies().getValueAsInt());
        settings.setOrientationCode((short)printOptions.getOrientation().getValueAsInt());
        settings.setPlexCode((short)printOptions.getSides().getValueAsInt());
        settings.setSizeCode((short)printOptions.getMediaSize().getValueAsInt());
        return settings;
    }

}
