/*
 * Holds the job rules sent with the print defaults in GetAdminSettingsResponse: password rules, a
 * copy switch, a file size limit and a job cost display flag. Every field but ShowJobCost is
 * public, so it can be read or written directly as well as through its accessors.
 */
package com.beltelio.globalfollowme.Models.External;

public class DefaultJobSettings {
    public boolean IsPasswordMandatory;
    /**
     * Nothing here checks that the minimum is no larger than the maximum, or that either is
     * positive; both are 0 until set.
     */
    public int PasswordMinimumLength;
    public int PasswordMaximumLength;
    public boolean IsCopyEnabled;
    /**
     * A plain int read beside FileSizeCode; this class does no conversion between the two.
     */
    public int FileSizeLimit;
    public String FileSizeCode;
    private boolean ShowJobCost;

    public boolean isPasswordMandatory() {
        return IsPasswordMandatory;
    }

    public void setPasswordMandatory(boolean passwordMandatory) {
        IsPasswordMandatory = passwordMandatory;
    }

    public int getPasswordMinimumLength() {
        return PasswordMinimumLength;
    }

    public void setPasswordMinimumLength(int passwordMinimumLength) {
        PasswordMinimumLength = passwordMinimumLength;
    }

    public int getPasswordMaximumLength() {
        return PasswordMaximumLength;
    }

    public void setPasswordMaximumLength(int passwordMaximumLength) {
        PasswordMaximumLength = passwordMaximumLength;
    }

    public boolean isCopyEnabled() {
        return IsCopyEnabled;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        IsCopyEnabled = copyEnabled;
    }

    public int getFileSizeLimit() {
        return FileSizeLimit;
    }

    public void setFileSizeLimit(int fileSizeLimit) {
        FileSizeLimit = fileSizeLimit;
    }

    public String getFileSizeCode() {
        return FileSizeCode;
    }

    public void setFileSizeCode(String fileSizeCode) {
        FileSizeCode = fileSizeCode;
    }

    public boolean isShowJobCost() {
        return ShowJobCost;
    }

    public void setShowJobCost(boolean showJobCost) {
        ShowJobCost = showJobCost;
    }
}
