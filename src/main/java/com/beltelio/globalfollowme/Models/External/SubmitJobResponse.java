/*
 * Result of a job submission: upload info for each job, a total cost with currency symbol and
 * precision, and a token string.
 */
package com.beltelio.globalfollowme.Models.External;

public class SubmitJobResponse {

    /**
     * Each element has its own JobCost and JobFailureCode, separate from TotalCost; nothing in
     * this class sums them or checks that they match.
     */
    private EachJobUploadResponse[] SubmittedJobsInfo;

    /**
     * A boxed Double that may be null, while CurrencyPrecision is a primitive int that reads as 0
     * when absent.
     */
    private Double TotalCost;

    private String CurrencySymbol;

    private int CurrencyPrecision;

    private String TokenNumber;


    public String getTokenNumber() {
        return TokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        TokenNumber = tokenNumber;
    }


    public EachJobUploadResponse[] getSubmittedJobsInfo() {
        return SubmittedJobsInfo;
    }

    public void setSubmittedJobsInfo(EachJobUploadResponse[] submittedJobsInfo) {
        SubmittedJobsInfo = submittedJobsInfo;
    }

    public Double getTotalCost() {
        return TotalCost;
    }

    public void setTotalCost(Double totalCost) {
        TotalCost = totalCost;
    }

    public String getCurrencySymbol() {
        return CurrencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        CurrencySymbol = currencySymbol;
    }

    public int getCurrencyPrecision() {
        return CurrencyPrecision;
    }

    public void setCurrencyPrecision(int currencyPrecision) {
        CurrencyPrecision = currencyPrecision;
    }
}
