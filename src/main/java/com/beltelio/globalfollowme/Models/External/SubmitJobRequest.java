package com.beltelio.globalfollowme.Models.External;

import java.util.List;

/**
 * A JSON submission of several jobs. Field names are the JSON keys.
 */
public class SubmitJobRequest {
    private String EmailId;
    private String Password;
    private List<SubmitJob> Jobs;

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setJobs(List<SubmitJob> jobs) {
        Jobs = jobs;
    }
}
