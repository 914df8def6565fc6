/*
 * Describes one uploaded job: its ids, cost, submit time and an optional failure reason.
 * JobFailureStatus ties each failure constant to one number, used both as the name Gson reads and
 * writes and as the int from getValue.
 */
package com.beltelio.globalfollowme.Models.External;

import com.google.gson.annotations.SerializedName;

public class EachJobUploadResponse {

    /**
     * An enum reference, so it can be null; Gson also gives null for a code that matches no
     * constant.
     */
    private JobFailureStatus JobFailureCode;

    private int DocumentId;

    private int JobId;

    /**
     * A boxed Double, so a missing cost stays null rather than 0.0.
     */
    private Double JobCost;

    private long SubmittedDateTime;

    public JobFailureStatus getJobFailureCode() {
        return JobFailureCode;
    }

    public void setJobFailureCode(JobFailureStatus jobFailureCode) {
        JobFailureCode = jobFailureCode;
    }

    public int getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(int documentId) {
        DocumentId = documentId;
    }

    public int getJobId() {
        return JobId;
    }

    public void setJobId(int jobId) {
        JobId = jobId;
    }

    public Double getJobCost() {
        return JobCost;
    }

    public void setJobCost(Double jobCost) {
        JobCost = jobCost;
    }

    public long getSubmittedDateTime() {
        return SubmittedDateTime;
    }

    public void setSubmittedDateTime(long submittedDateTime) {
        SubmittedDateTime = submittedDateTime;
    }

    public static enum JobFailureStatus {

        /**
         * Gson reads 1 or "1" as INVALID_PAGE_RANGE and writes it back as "1"; keep each
         * annotation equal to its int so both forms agree.
         */
        @SerializedName("1") INVALID_PAGE_RANGE(1),
        @SerializedName("2") INVALID_CONTENT(2),
        @SerializedName("3")PROCESSING_ERROR(3);

        private final int value;

        JobFailureStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
