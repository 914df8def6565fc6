/*
 * Takes one photo with the system camera into a timestamped JPEG under the public Pictures folder.
 * If the camera reports success, it adds the photo as a print job and opens the selected-files
 * screen. The job gets a copy of the current print options from Utils.cloneObject and is read into
 * memory by a background task, whose onSuccess stores the bytes on the job. filePath is chosen
 * before the camera starts and saved in instance state, because the camera writes to that location
 * and returns no path itself.
 */
package com.beltelio.globalfollowme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.beltelio.globalfollowme.AsyncTasks.ResponseListener;
import com.beltelio.globalfollowme.AsyncTasks.RetrieveFileContentsAsyncTask;
import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.Models.PrintOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Has no layout: it opens the camera straight away and finishes once the camera returns, whatever
 * the result. Recreated while the camera is open, it keeps waiting for the same photo.
 */
public class CameraActivity extends Activity implements ResponseListener {
    /**
     * Request code matched in onActivityResult.
     */
    final int TAKE_PICTURE = 1;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            takePhoto();
        else
            filePath = savedInstanceState.getString("filePath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    public void takePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + Utils.CAMERA_FOLDER_NAME);
        if(!parentDir.exists()){
            parentDir.mkdirs();
        }
        // Names have the form IMG_yyyyMMdd_HHmmss.jpeg, using the local time to the second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpeg";
        File localFile = new File(parentDir,imageFileName);

        filePath = localFile.getAbsolutePath();
        Uri outputFileUri = Utils.getNUri(this,localFile);
        // With EXTRA_OUTPUT set, the camera writes the full image to this Uri, and the returned
        // intent need not carry the image, so the code reads the file from filePath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    private void addPrintJob(){
        PrintJob job = new PrintJob();
        job.setDocumentId(SessionStorage.getUniqueId());
        job.setFileUrl(filePath);
        job.setSubmittedTime(new Date().getTime());
        job.setJobName(new File(filePath).getName());
        DataInterface.getConnection(this);
        PrintOptions printOptions = (PrintOptions) Utils.cloneObject(SessionStorage.getPrintOptions(),PrintOptions.class);
        job.setPrintOptions(printOptions);
        SessionStorage.addPrintJob(job);
        // The job's list position serves as the read task's request code. onSuccess uses it to
        // find the job again, so the list must keep its order until the read completes.
        int index = SessionStorage.getPrintJobs().indexOf(job);
        RetrieveFileContentsAsyncTask fileContentsTask = new RetrieveFileContentsAsyncTask(index,this);
        fileContentsTask.setResponseListener(this);
        fileContentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,Uri.parse(filePath));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == TAKE_PICTURE ) {
            if( resultCode == Activity.RESULT_OK ){
                // The read task is only started here, so the selected-files screen may open before
                // the job's content is set.
                addPrintJob();
                Intent intent = new Intent(this,SelectedFilesActivity.class);
                startActivity(intent);
            }
        }
        // Finishes on every result, including a cancelled camera, since this activity exists only
        // to take the photo.
        finish();
    }

    @Override
    public void onSuccess(int index, Object data) {
        PrintJob job = SessionStorage.getPrintJobs().get(index);
        // The task's data is the file's bytes, stored on the job found at that index.
        job.setContent((byte[])data);
    }

    @Override
    public void onFail(int requestCode, int httpStatusCode, Object data) {}

    @Override
    public void onProgress(int requestCode, int progress, Object data) {}

}
