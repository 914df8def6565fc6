/*
 * Groups the admin job settings and print settings into one response. Either part is null until
 * set, so check it before reading nested fields.
 */
package com.beltelio.globalfollowme.Models.External;

public class GetAdminSettingsResponse {

    private DefaultJobSettings JobSettings;

    private DefaultPrintSettings PrintSettings;

    public GetAdminSettingsResponse() {
    }

    public DefaultJobSettings getJobSettings() {
        return JobSettings;
    }

    public void setJobSettings(DefaultJobSettings jobSettings) {
        JobSettings = jobSettings;
    }

    public DefaultPrintSettings getPrintSettings() {
        return PrintSettings;
    }

    public void setPrintSettings(DefaultPrintSettings printSettings) {
        PrintSettings = printSettings;
    }
}
