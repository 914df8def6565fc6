/*
 * Handles several server calls in one task, chosen by requestCode. frameRequest builds the
 * WebRequest in webReq for that code, sendtoServer sends it, and parseResponse turns the reply
 * into the model for the same code. The inputs depend on the code: PrintJobs for upload and
 * delete, job ids for preview, a status request for job status, and none for the two token
 * requests. Server URL, auth token and, for uploads, the password are read from setters, so they
 * must be set before the task runs.
 */
package com.beltelio.globalfollowme.AsyncTasks;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers.WebRequest;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.External.AuthTicket;
import com.beltelio.globalfollowme.Models.External.DeleteJobRequest;
import com.beltelio.globalfollowme.Models.External.DeleteJobResponse;
import com.beltelio.globalfollowme.Models.External.GetAdminSettingsResponse;
import com.beltelio.globalfollowme.Models.External.GetJobsStatusRequest;
import com.beltelio.globalfollowme.Models.External.GetJobsStatusResponse;
import com.beltelio.globalfollowme.Models.External.PreviewJobRequest;
import com.beltelio.globalfollowme.Models.External.PrintSettings;
import com.beltelio.globalfollowme.Models.External.SubmitJob;
import com.beltelio.globalfollowme.Models.External.SubmitJobRequest;
import com.beltelio.globalfollowme.Models.External.SubmitJobResponse;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.Models.PrintOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ServiceInvokerAsyncTask extends BaseAsyncTask {

    /**
     * Rebuilt by frameGetAuthTokenReq for each token request.
     */
    private List<String> params;
    /**
     * Holds the JSON body of the last framed request; token requests leave it empty.
     */
    private String requestContent;
    /**
     * Created in doInBackground before frameRequest, which serializes with it.
     */
    private Gson gson;
    /**
     * Sent in the submit-job request body.
     */
    private String password;

    public void setPassword(String password){
        this.password = password;
    }

    public ServiceInvokerAsyncTask(int requestCode, Context context) {
        super(requestCode, context);
    }

    /**
     * Errors are printed and response stays "", so model codes return null, and a preview
     * returns "".
     */
    @Override
    protected Object doInBackground(Object... inputs) {
        String response = "";
        gson = new Gson();
        // With an unknown code frameRequest leaves webReq null, sendtoServer fails on it, and
        // parseResponse returns null, so listeners get onFail.
        webReq = null;
        requestContent = "";
        try {
            // Errors while framing, such as a non-PrintJob input, skip the send and leave success
            // false.
            frameRequest(inputs);
            response = sendtoServer(webReq);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The result becomes the response passed to onSuccess or onFail, depending on success.
        return parseResponse(response);
    }

    private void frameRequest(Object[] inputs) {
        switch (requestCode) {
            // Upload, delete, preview and status requests all carry the auth token and a JSON POST
            // body.
            case Utils.UPLOAD_REQUEST:
                webReq = new WebRequest();
                webReq.setEndpoint(getServerUrl());
                webReq.setAuthToken(getAuthToken());
                requestContent = gson.toJson(getSubmitRequest(inputs), SubmitJobRequest.class);
                webReq.setRequestContent(requestContent);
                webReq.setRequestMethod("POST");
                // The upload body can be large; sendRequestData reports its progress to listeners
                // block by block.
                webReq.setContenttype("application/json");
                break;
            case Utils.TOKEN_REQUEST:
                // frameGetAuthTokenReq must run first: it creates params and webReq and adds the
                // client credentials shared with the refresh request.
                frameGetAuthTokenReq();
                params.add("grant_type=password");
                params.add("username=" + SessionStorage.getUsername());
                params.add("password=" + SessionStorage.getPassword());
                // The body lists the client fields, scope, grant type, username and password in
                // that order, joined with '&' and not encoded.
                webReq.setRequestContent(getPostData(params.toArray()));
                break;
            case Utils.REFRESH_TOKEN_REQUEST:
                frameGetAuthTokenReq();
                params.add("grant_type=refresh_token");
                // The refresh body swaps the user credentials for the stored refresh token.
                params.add("refresh_token=" + SessionStorage.getRefreshToken());
                webReq.setRequestContent(getPostData(params.toArray()));
                break;
            case Utils.ADMIN_SETTINGS_REQUEST:
                webReq = new WebRequest();
                webReq.setEndpoint(getServerUrl());
                webReq.setAuthToken(getAuthToken());
                // GET with no content, so no body is written, matching output being enabled only
                // for POST.
                webReq.setRequestMethod("GET");
                webReq.addHeader("Accept", "application/json");
                break;
            case Utils.DELETE_JOBS_REQUEST:
                webReq = new WebRequest();
                webReq.setEndpoint(getServerUrl());
                webReq.setAuthToken(getAuthToken());
                requestContent = gson.toJson(getDeleteRequest(inputs), DeleteJobRequest.class);
                webReq.setRequestContent(requestContent);
                webReq.setRequestMethod("POST");
                webReq.setContenttype("application/json");
                break;
            case Utils.PREVIEW_REQUEST:
                webReq = new WebRequest();
                webReq.setEndpoint(getServerUrl());
                webReq.setAuthToken(getAuthToken());
                webReq.setRequestMethod("POST");
                // The id from the inputs goes both into the JSON body and into webReq, where it
                // later names the saved preview file.
                requestContent = gson.toJson(getPreviewRequest(inputs),PreviewJobRequest.class);
                webReq.setRequestContent(requestContent);
                webReq.setContenttype("application/json");

                break;
            case Utils.GET_JOB_STATUS_REQUEST:
                webReq = new WebRequest();
                webReq.setEndpoint(getServerUrl());
                webReq.setAuthToken(getAuthToken());
                webReq.setRequestMethod("POST");
                // Only the first input is sent, serialized with the GetJobsStatusRequest type.
                requestContent = gson.toJson(inputs[0], GetJobsStatusRequest.class);
                webReq.setRequestContent(requestContent);
                webReq.setContenttype("application/json");
                break;
        }
    }

    private void frameGetAuthTokenReq() {
        // Client id, secret and scope come first and are shared by both token grants; no auth
        // token is set on these requests.
        params = new ArrayList<>();
        params.add("client_id=" + SessionStorage.getClientid());
        params.add("client_secret=" + SessionStorage.getClientSecret());
        params.add("scope=MOBILE");
        webReq = new WebRequest();
        webReq.setEndpoint(getServerUrl());
        webReq.addHeader("Accept", "application/json");
        webReq.setRequestMethod("POST");
        webReq.setContenttype("application/x-www-form-urlencoded");
    }

    /**
     * Code 6 breaks out of the switch, so the saved preview file name is returned as-is. Any parse
     * exception gives null and makes the call a failure.
     */
    private Object parseResponse(String response) {
        try {
            switch (requestCode) {
                case Utils.UPLOAD_REQUEST:
                    // An empty response, left by a failed send, makes Gson return null rather than
                    // throw.
                    return gson.fromJson(response, SubmitJobResponse.class);
                case Utils.TOKEN_REQUEST:
                    return gson.fromJson(response, AuthTicket.class);
                case Utils.REFRESH_TOKEN_REQUEST:
                    return gson.fromJson(response, AuthTicket.class);
                case Utils.ADMIN_SETTINGS_REQUEST:
                    return gson.fromJson(response, GetAdminSettingsResponse.class);
                case Utils.DELETE_JOBS_REQUEST:
                    return gson.fromJson(response, DeleteJobResponse.class);
                case Utils.PREVIEW_REQUEST:
                    break;
                case Utils.GET_JOB_STATUS_REQUEST:
                    return gson.fromJson(response, GetJobsStatusResponse.class);
                default:
                    // Unknown codes return null; their send has already failed.
                    return null;
            }
        }catch (Exception e){
            success = false;
            return null;
        }

        // Reached only for a preview, whose response is already the saved file name.
        return response;

    }

    /**
     * Every input must be a PrintJob. Content comes from its bytes or, when they are empty, from
     * its file URL. Jobs still empty are dropped, so the request can hold fewer jobs than given.
     * Base64 DEFAULT wraps lines at 76 characters.
     */
    private SubmitJobRequest getSubmitRequest(Object[] args){
        SubmitJobRequest jobRequest = new SubmitJobRequest();
        jobRequest.setEmailId(SessionStorage.getEmailAddress());
        // The password comes from setPassword and is null if that was never called.
        jobRequest.setPassword(password);

        List<SubmitJob> jobs = new ArrayList<SubmitJob>();

        PrintJob printJob;
        for (Object obj : args){
            printJob = (PrintJob)obj;
            byte content[] = printJob.getContentAsBytes();
            // Byte content from the job wins; the file URL is read only when it is null or empty.
            if(content == null || content.length == 0) {
                // The read runs directly on this worker thread; the task is never executed, so its
                // code 0 and listener are unused.
                RetrieveFileContentsAsyncTask task = new RetrieveFileContentsAsyncTask(0, context);
                content = task.getFileContent(Uri.parse(printJob.getFileUrl()));
            }
            if(content != null && content.length > 0) {
                SubmitJob job = new SubmitJob();
                // This variant also sends the document id.
                job.setDocumentId(printJob.getDocumentId());
                job.setFileName(printJob.getJobName());
                job.setFromPage(printJob.getPrintOptions().getPageRange().getFromPage());
                job.setToPage(printJob.getPrintOptions().getPageRange().getToPage());
                job.setFileContent(Base64.encodeToString(content, Base64.DEFAULT));
                job.setPrintSettings(getPrintSettings(printJob.getPrintOptions()));
                jobs.add(job);
            }
        }
        // The request holds no jobs when every input was empty.
        jobRequest.setJobs(jobs);
        return jobRequest;
    }

    private PrintSettings getPrintSettings(PrintOptions printOptions){
        PrintSettings settings = new PrintSettings();
        // Collate is true only for code 1; the other option codes are cast to short, and copies
        // stay an int.
        settings.setCollate(printOptions.getCollate().getValueAsInt() == 1);
        settings.setColorCode((short)printOptions.getColor().getValueAsInt());
        settings.setCopies(printOptions.getCopies().getValueAsInt());
        settings.setOrientationCode((short)printOptions.getOrientation().getValueAsInt());
        settings.setPlexCode((short)printOptions.getSides().getValueAsInt());
        settings.setSizeCode((short)printOptions.getMediaSize().getValueAsInt());
        return settings;
    }

    private DeleteJobRequest getDeleteRequest(Object[] args){
        DeleteJobRequest jobRequest = new DeleteJobRequest();
        List<Integer> jobIds = new ArrayList<>();
        PrintJob job;
        for(Object obj : args){
            job = (PrintJob)obj;
            // Each input must be a PrintJob; its id becomes an Integer, in input order.
            jobIds.add(Integer.valueOf(job.getJobId()));
        }

        jobRequest.setJobIds(jobIds);
        return jobRequest;
    }

    /**
     * Covers a single job: with several arguments the last one wins. webReq must exist here, and
     * frameRequest creates it before calling this for a preview.
     */
    private PreviewJobRequest getPreviewRequest(Object[] args){
        PreviewJobRequest previewJobRequest = new PreviewJobRequest();
        for (Object job: args){
            // Any object works as a job id through its toString; for example, Integer 42 gives 42.
            previewJobRequest.setJobId(job.toString());
            webReq.setPreviewJobID(job.toString());
        }
        return previewJobRequest;
    }

}
