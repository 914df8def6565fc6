/*
 * Request naming one job to preview; unlike the other requests here, the id is a String and not an
 * int.
 */
package com.beltelio.globalfollowme.Models.External;

public class PreviewJobRequest {

    private String JobId;

    public PreviewJobRequest() {
    }

    public String getJobId() {
        return JobId;
    }

    public void setJobId(String jobId) {
        JobId = jobId;
    }
}
