/*
 * Request body listing the job ids whose status is wanted; the list is null until set and is kept
 * as the same reference.
 */
package com.beltelio.globalfollowme.Models.External;

import java.util.List;

public class GetJobsStatusRequest {

    private List<Integer> JobIds;

    public GetJobsStatusRequest() {
    }

    public List<Integer> getJobIds() {
        return JobIds;
    }

    public void setJobIds(List<Integer> jobIds) {
        JobIds = jobIds;
    }
}
