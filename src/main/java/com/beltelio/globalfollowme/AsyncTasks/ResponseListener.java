/*
 * Callbacks a task uses to report progress and then success or failure for a request code.
 */
package com.beltelio.globalfollowme.AsyncTasks;

public interface ResponseListener {
    void onSuccess(int requestCode, Object response);
    void onFail(int requestCode, int responseCode, Object response);
    void onProgress(int requestCode, int progressCode, Object response);
}
