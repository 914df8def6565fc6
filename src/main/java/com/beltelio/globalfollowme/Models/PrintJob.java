/*
 * Models one print job on the client: server ids and status, cost, submit time, content, chosen
 * print options and a selection flag. When no print options have been set, they are loaded lazily
 * from SessionStorage. They can also be turned into a JSON string and back with Gson. Content is
 * held as bytes or as a string, stored separately and never derived from each other.
 */
package com.beltelio.globalfollowme.Models;

import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintJob {
    public enum JOBSTATUS {
        @SerializedName("0") ALL(0),
        @SerializedName("1") NOT_RELEASED(1),
        @SerializedName("2") RELEASED(2),
        @SerializedName("3") COMPLETED(3),
        @SerializedName("4") CANCELLED(4),
        @SerializedName("5") DELETED(5),
        @SerializedName("6")SUBMISSION_ERROR(6),
        @SerializedName("7") PRINT_ERROR(7),
        @SerializedName("8") COPY_ERROR(8),
        @SerializedName("9") PROCESSING(9),
        @SerializedName("10") NOT_AVAILABLE(10);


        private final int value;

        JOBSTATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String jobName;
    private String fileUrl;
    private PrintOptions printOptions;
    private JOBSTATUS status;
    private String token;
    private long submittedTime;
    private String mimeType;
    /**
     * Starts at 0.0 rather than null, though setJobCost can still store null.
     */
    private Double jobCost = 0.0;
    private String currencySymbol;
    private int jobId;
    private int id;
    private int documentId;
    private String password;
    /**
     * contentAsBytes and contentAsString are independent: setting one leaves the other as it was.
     */
    private byte[] contentAsBytes;
    private String contentAsString;
    /**
     * The public field and the isChecked, setChecked and toggleChecked methods all act on this one
     * flag.
     */
    public boolean isChecked = false;

    private FinishingOptions finishingOptions;


    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public String getSubmittedTimeForDisplay() {
        // Treats submittedTime as milliseconds since the epoch, formatted in the default time zone
        // and locale. A new SimpleDateFormat is built on each call because instances are not
        // thread-safe.
        return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss").format(new Date(getSubmittedTime()));
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String name) {
        this.jobName = name;
    }


    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public PrintOptions getPrintOptions() {

        // With no options set, the reference from SessionStorage is stored in this job. Later
        // calls return that same object even if SessionStorage later returns a different one.
        if (printOptions == null) {
            printOptions = SessionStorage.getPrintOptions();
        }
        return printOptions;
    }

    public String getPrintOptionsAsString() {
        // Reads the field directly and skips the SessionStorage fallback, so a job without options
        // serializes to the JSON text null.
        return new Gson().toJson(printOptions);
    }

    public void setPrintOptions(PrintOptions printOptions) {
        this.printOptions = printOptions;
    }

    public void setPrintOptionsAsString(String printOptionsString) {
        // Replaces the options with a newly parsed object; a null input gives null, and
        // getPrintOptions then falls back to SessionStorage again.
        printOptions = new Gson().fromJson(printOptionsString, PrintOptions.class);
    }

    public FinishingOptions getFinishingOptions() {
        return finishingOptions;
    }

    public void setFinishingOptions(FinishingOptions finishingOptions) {
        this.finishingOptions = finishingOptions;
    }

    public JOBSTATUS getStatus() {
        return status;
    }

    public void setStatus(JOBSTATUS status) {
        this.status = status;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getSubmittedTime() {
        return submittedTime;
    }

    public void setSubmittedTime(long submittedTime) {
        this.submittedTime = submittedTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getContentAsString() {
        return contentAsString;
    }

    public void setContentAsString(String contentAsString) {
        this.contentAsString = contentAsString;
    }

    /**
     * Stores the array reference as given, as setContentAsBytes does; later changes to the
     * caller's array show through here.
     */
    public void setContent(byte[] byteContent) {
        try {

          contentAsBytes = byteContent;

        } catch (Exception e)
        {

        }
    }

    public Double getJobCost() {
        return jobCost;
    }

    public void setJobCost(Double jobCost) {
        this.jobCost = jobCost;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte[] getContentAsBytes()
    {
        return contentAsBytes;
    }
    /**
     * Counts bytes, not the length of contentAsString; content not read yet counts as 0.
     */
    public long getContentLength()
    {
        return contentAsBytes == null ? 0 : contentAsBytes.length;

    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
    public void toggleChecked() {isChecked = !isChecked;}

    public void setContentAsBytes(byte[] contentAsBytes) {
        this.contentAsBytes = contentAsBytes;
    }
}
