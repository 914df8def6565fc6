/*
 * Wraps per-job delete results as an array of EachJobDeleteResponse; the array is null until set
 * and is stored and returned without copying.
 */
package com.beltelio.globalfollowme.Models.External;

import java.io.Serializable;

public class DeleteJobResponse implements Serializable {

    private EachJobDeleteResponse[] DeletedJobs;

    public EachJobDeleteResponse[] getDeletedJobs() {
        return DeletedJobs;
    }

    public void setDeletedJobs(EachJobDeleteResponse[] deletedJobs) {
        DeletedJobs = deletedJobs;
    }
}
