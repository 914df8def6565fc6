package com.beltelio.globalfollowme.Models.External;

/**
 * One job of a submission. Field names are the JSON keys. The multipart upload sends it as the
 * part's file name, without FileContent.
 */
public class SubmitJob {
    private int DocumentId;
    private String FileName;
    private int FromPage;
    private int ToPage;
    private String FileContent;
    private PrintSettings PrintSettings;

    public void setDocumentId(int documentId) {
        DocumentId = documentId;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFromPage(int fromPage) {
        FromPage = fromPage;
    }

    public void setToPage(int toPage) {
        ToPage = toPage;
    }

    public void setFileContent(String fileContent) {
        FileContent = fileContent;
    }

    public void setPrintSettings(PrintSettings printSettings) {
        PrintSettings = printSettings;
    }
}
