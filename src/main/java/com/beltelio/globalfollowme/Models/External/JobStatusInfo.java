/*
 * Reports one job's id, status code and submitted time.
 */
package com.beltelio.globalfollowme.Models.External;

import com.beltelio.globalfollowme.Models.PrintJob;

public class JobStatusInfo {

    private int JobId;

    private PrintJob.JOBSTATUS JobStatusCode;

    private long JobSubmittedTime;

    public JobStatusInfo() {
    }

    public int getJobId() {
        return JobId;
    }

    public void setJobId(int jobId) {
        JobId = jobId;
    }

    public PrintJob.JOBSTATUS getJobStatusCode() {
        return JobStatusCode;
    }

    public void setJobStatusCode(PrintJob.JOBSTATUS jobStatusCode) {
        JobStatusCode = jobStatusCode;
    }

    public long getJobSubmittedTime() {
        return JobSubmittedTime;
    }

    public void setJobSubmittedTime(long jobSubmittedTime) {
        JobSubmittedTime = jobSubmittedTime;
    }
}
