/*
 * Holds the status entries for the requested jobs as an array of JobStatusInfo, null until set.
 */
package com.beltelio.globalfollowme.Models.External;

public class GetJobsStatusResponse {

    private JobStatusInfo[] JobsInfo;

    public GetJobsStatusResponse() {
    }

    public JobStatusInfo[] getJobsInfo() {
        return JobsInfo;
    }

    public void setJobsInfo(JobStatusInfo[] jobsInfo) {
        JobsInfo = jobsInfo;
    }
}
