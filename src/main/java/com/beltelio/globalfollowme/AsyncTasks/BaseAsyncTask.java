/*
 * Runs one HTTP request off the main thread and reports the outcome to every registered listener
 * by request code. A subclass builds a WebRequest in doInBackground and passes it to sendtoServer.
 * sendtoServer opens the connection via getConnection, writes headers and body in sendRequestData
 * while publishing upload percentages, and reads the whole reply. The success flag and connection
 * it leaves behind tell onPostExecute whether to call onSuccess or onFail.
 */
package com.beltelio.globalfollowme.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers.CustomURLConnectionBuilder;
import com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers.WebRequest;
import com.beltelio.globalfollowme.Helpers.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class BaseAsyncTask extends
        AsyncTask<Object, Object, Object> {

    /**
     * Created lazily, so a task without listeners iterates an empty list; adding the same listener
     * twice gives it every callback twice.
     */
    private List<ResponseListener> responseListeners;
    /**
     * Set by the worker thread and read by onPostExecute; subclasses clear it when parsing fails
     * so listeners get onFail.
     */
    protected boolean success = false;
    private String serverUrl;
    private String authToken;
    /**
     * Passed to every callback and checked for the preview path; the Context-only constructor
     * leaves it 0.
     */
    protected int requestCode;
    protected int prevRequestCode;
    /**
     * Holds the whole Content-Disposition header of a preview reply, not a bare file name.
     */
    protected String fileName = "";
    /**
     * Kept after disconnect so onPostExecute can read the HTTP status of a failed call; it is null
     * when no connection was opened.
     */
    protected HttpURLConnection connection = null;
    /**
     * Must be set by the subclass before a preview, since SavePreviewFile takes the job id from
     * this field, not from the request passed to sendtoServer.
     */
    protected WebRequest webReq;
    protected Context context;


    public BaseAsyncTask(int requestCode, Context context) {

        this.context = context;
        this.requestCode = requestCode;
    }

    public BaseAsyncTask(Context context) {
        this.context = context;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
    public int getRequestCode(){
        return this.requestCode;
    }

    public void setPrevRequestCode(int prevRequestCode) {
        this.prevRequestCode = prevRequestCode;
    }

    public int getPrevRequestCode() {
        return prevRequestCode;
    }

    public void setResponseListener(ResponseListener responseListener) {
        if (responseListeners == null)
            responseListeners = new ArrayList<>();
        responseListeners.add(responseListener);
    }

    public List<ResponseListener> getResponseListeners() {
        if (responseListeners == null)
            responseListeners = new ArrayList<>();
        return responseListeners;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return this.authToken;
    }



    public String sendtoServer(WebRequest webRequest)
            throws Exception {

        // Reset so that a failure before connecting is reported to listeners as status -1.
        success = false;

       connection = null;
        int totalBytes = 0;
        byte[] buffer = new byte[1024];
        String responseString;

        try {
            connection = sendRequestData(webRequest);
            // HttpURLConnection throws here for error statuses such as 404, so those replies end
            // in the catch with no body.
            InputStream responseInputStream = connection
                    .getInputStream();
            ByteArrayOutputStream responseOutputStream = new ByteArrayOutputStream();

            // A 2500-byte reply takes reads of 1024, 1024 and 452 bytes.
            while ((totalBytes = responseInputStream.read(buffer)) != -1) {
                responseOutputStream.write(buffer, 0, totalBytes);
            }
            responseOutputStream.flush();
            responseOutputStream.close();
            if (responseInputStream != null) {
                responseInputStream.close();
            }
            success=true;
            responseString = new String(responseOutputStream.toByteArray());
            // A preview request downloads a file. The body is saved to a file, and the name of
            // the saved file is returned in place of the body. Content-Disposition is read here
            // because the finally block disconnects afterwards.
            if (requestCode == Utils.PREVIEW_REQUEST) {
                fileName = this.connection.getHeaderField("Content-Disposition");
                responseString = SavePreviewFile(responseOutputStream.toByteArray());
            }
        } catch (Exception e) {
            success = false;
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return responseString;
    }

    public HttpURLConnection getConnection(WebRequest webRequest)
            throws Exception {

        if (webRequest.getEndpoint().length() < 1) {
            throw new Exception();
        }

        try {
            connection = new CustomURLConnectionBuilder().openConnection(webRequest.getEndpoint());
            connection.setRequestMethod(webRequest.getRequestMethod());
            connection.setUseCaches(false);
            connection.setDoInput(true);

           // Only POST enables output, so only POST requests may carry request content.
           if (connection.getRequestMethod().equalsIgnoreCase("post")) {
                connection.setDoOutput(true);
            }



        } catch (Exception e) {
            throw e;
        }
        return connection;
    }

    private HttpURLConnection sendRequestData(WebRequest webRequest) throws Exception {
        int jobsize;
        int blockSize = 1024 * 4;
        int totalSize = 0;



        try {

            connection = getConnection(webRequest);



            // Headers go first because getOutputStream connects, after which request properties
            // can no longer be set.
            Iterator iterator = webRequest.getHeaders().keySet()
                    .iterator();

            while (iterator.hasNext()) {

                Object tempKey = iterator.next();

                connection.setRequestProperty(tempKey.toString(), webRequest
                        .getHeaders().get(tempKey).toString());

            }
            if (webRequest.getRequestContent() != null) {

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                ByteArrayInputStream contentStream = new ByteArrayInputStream(webRequest.getRequestContent().getBytes("UTF-8"));
                byte[] buffer = new byte[blockSize];

                 jobsize = webRequest.getRequestContent().getBytes("UTF-8").length;
                int bytesRead = -1;


                while ((bytesRead = contentStream.read(buffer)) != -1) {
                    wr.write(buffer, 0, bytesRead);
                    wr.flush();
                    totalSize += bytesRead;
                    // Percent sent after each 4096-byte block: a 10000-byte body publishes 40, 81,
                    // then 100.
                    int progress = (totalSize * 100) / jobsize;
                    publishProgress(progress);
                }
                wr.close();
            }

        } catch (Exception e) {
            throw e;
        }

        return connection;
    }

    @Override
    protected void onPostExecute(Object response) {

        // A failure passes the kept connection's HTTP status, or -1 when there is no connection or
        // reading the status throws.
        for (ResponseListener listener : getResponseListeners()) {
            if (success)
                listener.onSuccess(requestCode, response);
            else {
                try {
                    if(connection != null )
                        listener.onFail(requestCode, this.connection.getResponseCode(), response);
                    else
                        listener.onFail(requestCode, -1, response);
                } catch (IOException e) {
                    listener.onFail(requestCode, -1, response);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {

        for (ResponseListener listener : getResponseListeners()) {
            // values[0] is the int from publishProgress, so listeners see 0 to 100 with a null
            // response.
            listener.onProgress(requestCode, Integer.parseInt(values[0].toString()), null);
        }
    }

    /**
     * Joins each item's toString with '&' as given, with no encoding: [a=1, b=2] gives a=1&b=2.
     * Needs at least one item, since substring(0, -1) throws on none.
     */
    public String getPostData(Object[] posts) {
        String postData = "";
        for (Object data : posts) {
            postData += data.toString() + "&";
        }
        return postData.substring(0, postData.length() - 1);
    }


    private String SavePreviewFile(byte[] data) throws IOException {
        String fileExt =  "";
        // The extension starts at the last '.' in the header, quotes removed: attachment;
        // filename="report.pdf" gives .pdf, while no header or no dot gives none.
        if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf(".")!=-1)
            fileExt = fileName.substring(fileName.lastIndexOf(".")).replace("\"","");
        String filePath = "";
        // With no extension or an empty body nothing is written and an empty name is returned.
        if(!TextUtils.isEmpty(fileExt) && data.length > 0) {
            // Only the name, such as 42.pdf for job 42, is returned; the file goes in the preview
            // folder under public Downloads.
            filePath = webReq.getPreviewJobID() + fileExt;
            File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + Utils.PREVIEW_FOLDER_NAME);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            tempFile = new File(tempFile, filePath);
            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                fos.write(data, 0, data.length);
                fos.flush();
            } finally {
                fos.close();
            }
        }
        return filePath;
    }
}
