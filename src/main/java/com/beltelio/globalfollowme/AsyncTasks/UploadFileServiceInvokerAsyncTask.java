/*
 * Uploads print jobs to the server in one multipart/form-data POST and parses the JSON reply.
 * doInBackground runs frameRequest, which builds the WebRequest with the endpoint and auth token
 * and collects the PrintJob arguments. uploadJobs then opens the connection, sets the headers,
 * streams one file part per job, closes the multipart body and reads the reply, which
 * parseResponse turns into a SubmitJobResponse. The success flag is cleared when the upload
 * starts, set only after the reply is read, and cleared again if parsing fails. setEmail and
 * setPassword must be called before execution, since their values are sent as headers.
 */
package com.beltelio.globalfollowme.AsyncTasks;

import android.content.Context;

import com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers.WebRequest;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.External.PrintSettings;
import com.beltelio.globalfollowme.Models.External.SubmitJob;
import com.beltelio.globalfollowme.Models.External.SubmitJobRequest;
import com.beltelio.globalfollowme.Models.External.SubmitJobResponse;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.Models.PrintOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UploadFileServiceInvokerAsyncTask extends BaseAsyncTask {
    String twoExtraHyphens = "--";
    /**
     * Separator between parts: written after "--" to open each part, and with "--" on both sides
     * to end the body.
     */
    String boundary = "7c6f21f2c02a419b86d3926d7bc735cd";
    String lineEnd = "\r\n";

    /**
     * Body stream of the open connection. The part writers work only after uploadJobs assigns it
     * and before it is closed.
     */
    DataOutputStream dos = null;
    private List<String> params;
    private List<PrintJob> allPrintJobs;
    private Gson gson;
    private String password, email;
    private WebRequest webReq;
    private String requestContent;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public UploadFileServiceInvokerAsyncTask(int requestCode, Context context) {
        super(requestCode, context);
    }

    @Override
    protected Object doInBackground(Object... printJobs) {
        // Fresh state for each run; webReq stays null unless frameRequest builds it.
        gson = new Gson();
        webReq = null;
        String jsonResponse = "";
        requestContent = "";
        try {
            frameRequest(printJobs);
            jsonResponse = uploadJobs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // After any failure jsonResponse stays "", which Gson parses to null, so the caller gets
        // null.
        return parseResponse(jsonResponse);
    }

    /**
     * Every argument must be a PrintJob, or the cast throws and doInBackground catches it. For any
     * other requestCode, webReq stays null.
     */
    private void frameRequest(Object[] printJobs) {
        if (requestCode == Utils.UPLOAD_REQUEST) {
            webReq = new WebRequest();
            webReq.setEndpoint(getServerUrl());
            webReq.setAuthToken(getAuthToken());
            allPrintJobs = new ArrayList<PrintJob>();
            for (Object object : printJobs) {
                PrintJob job = (PrintJob) object;
                allPrintJobs.add(job);
            }
            webReq.setRequestMethod("POST");
        }
    }

    private Object parseResponse(String jsonRespStr) {
        Object respObj = null;
        switch (requestCode) {
            case Utils.UPLOAD_REQUEST:
                try {
                    respObj = gson.fromJson(jsonRespStr, SubmitJobResponse.class);
                } catch (JsonParseException e) {
                    // A reply that is not JSON, such as an error page, fails the upload.
                    e.printStackTrace();
                    success = false;
                }
                break;
            default:
                // Request codes other than UPLOAD_REQUEST yield null.
                respObj = null;
        }
        return respObj;
    }

    /**
     * Replaces allPrintJobs with every argument. Jobs with null or empty content are still kept
     * there, but they get no SubmitJob.
     */
    private SubmitJobRequest getSubmitRequest(Object[] printJobs) {
        SubmitJobRequest submitRequest = new SubmitJobRequest();
        submitRequest.setEmailId(SessionStorage.getEmailAddress());
        submitRequest.setPassword(password);

        List<SubmitJob> submitJobs = new ArrayList<SubmitJob>();
        allPrintJobs = new ArrayList<PrintJob>();
        for (Object object : printJobs) {
            PrintJob job = (PrintJob) object;
            allPrintJobs.add(job);
            byte[] fileBytes = job.getContentAsBytes();
            if (fileBytes == null || fileBytes.length <= 0) continue;
            SubmitJob submitJob = new SubmitJob();
            submitJob.setDocumentId(job.getDocumentId());
            submitJob.setFileName(job.getJobName());
            submitJob.setFromPage(job.getPrintOptions().getPageRange().getFromPage());
            submitJob.setToPage(job.getPrintOptions().getPageRange().getToPage());
            submitJob.setPrintSettings(getPrintSettings(job.getPrintOptions()));
            submitJobs.add(submitJob);
        }
        submitRequest.setJobs(submitJobs);
        return submitRequest;
    }

    private SubmitJob getEachPrintJobDetail(PrintJob job) {
        SubmitJob submitJob = new SubmitJob();
        byte[] fileBytes = job.getContentAsBytes();
        // Jobs with null or empty content yield an empty SubmitJob, whose JSON still names a part
        // that is sent with no data.
        if (fileBytes != null && fileBytes.length > 0) {
            submitJob.setDocumentId(job.getDocumentId());
            submitJob.setFileName(job.getJobName());
            submitJob.setFromPage(job.getPrintOptions().getPageRange().getFromPage());
            submitJob.setToPage(job.getPrintOptions().getPageRange().getToPage());
            submitJob.setPrintSettings(getPrintSettings(job.getPrintOptions()));
            return submitJob;
        }
        return submitJob;
    }

    private PrintSettings getPrintSettings(PrintOptions options) {
        PrintSettings printSettings = new PrintSettings();
        // Collate is true only for the value 1. The other codes are narrowed to short, so values
        // outside that range would wrap.
        printSettings.setCollate(options.getCollate().getValueAsInt() == 1);
        printSettings.setColorCode((short) options.getColor().getValueAsInt());
        printSettings.setCopies(options.getCopies().getValueAsInt());
        printSettings.setOrientationCode((short) options.getOrientation().getValueAsInt());
        printSettings.setPlexCode((short) options.getSides().getValueAsInt());
        printSettings.setSizeCode((short) options.getMediaSize().getValueAsInt());
        return printSettings;
    }


    private void setHeaders() throws Exception {
        // Headers from webReq go first, so the fixed values below overwrite any clash, such as a
        // Content-Type from the request.
        for (Object name : webReq.getMultiPartHeaders().keySet()) {
            String key = name.toString();
            String value = webReq.getMultiPartHeaders().get(name).toString();
            connection.setRequestProperty(key, value);
        }
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        // The boundary in this header must match the one written before each part.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Email and password are sent as headers, so setEmail and setPassword must be called
        // before execution.
        connection.setRequestProperty("email", email);
        connection.setRequestProperty("password", password);
    }

    /**
     * Writes a text/plain form field. The CRLF before the value is the blank line that ends the
     * part headers.
     */
    private void addParamData(String name, String value) throws Exception {
        dos.write((twoExtraHyphens + boundary + lineEnd).getBytes());
        dos.write(("Content-Type: " + "text/plain" + lineEnd).getBytes());
        dos.write(("Content-Disposition: form-data; name=\"" + name + "\";" + lineEnd).getBytes());
        dos.write((lineEnd + value + lineEnd).getBytes());
    }

    /**
     * The file name and bytes are written unescaped; null bytes leave the part empty, like empty
     * content. The CRLF after the data ends the part before the next boundary.
     */
    public void addFilePart(String fieldName, String fileName, byte[] fileData) throws Exception {
        dos.write((twoExtraHyphens + boundary + lineEnd).getBytes());
        dos.write(("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + fileName + "\"" + ";" + lineEnd).getBytes());
        // This empty line ends the part headers, and the file bytes follow directly.
        dos.write(lineEnd.getBytes());
        if (fileData != null)
            dos.write(fileData);
        dos.write(lineEnd.getBytes());
    }


    public void finishMultipart() throws Exception {
        // The closing delimiter, "--" plus boundary plus "--", marks the end of the multipart
        // body.
        dos.write((twoExtraHyphens + boundary + twoExtraHyphens + lineEnd).getBytes());
    }


    private String uploadJobs() throws Exception {
        success = false;
        StringBuffer response = new StringBuffer();
        BufferedReader reader = null;
        try {
            connection = getConnection(webReq);
            // Headers must be set before getOutputStream, which connects and freezes the request
            // properties.
            setHeaders();
            dos = new DataOutputStream(connection.getOutputStream());
            // Each job is sent as a file part whose file name carries the job details as JSON
            for (PrintJob job : allPrintJobs) {
                SubmitJob eachJob = getEachPrintJobDetail(job);
                String stringJSON = gson.toJson(eachJob, SubmitJob.class);
                addFilePart("file", stringJSON, job.getContentAsBytes());
            }
            finishMultipart();
            dos.flush();
            // Closing the stream completes the body before the reply is requested.
            dos.close();
            // getInputStream throws on HTTP error statuses, which lands in the catch with success
            // still false.
            InputStream input = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(input));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
                // A CR follows each line, so a reply with lines "a" and "b" comes back as "a", CR,
                // "b", CR.
                response.append('\r');
            }
            reader.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (connection != null)
                System.out.println(connection.getResponseCode());
        } finally {
            // The connection is dropped in every outcome. The reader may be closed a second time
            // here, which BufferedReader allows.
            if (connection != null) connection.disconnect();
            if (reader != null) reader.close();
        }
        return response.toString();
    }


}
