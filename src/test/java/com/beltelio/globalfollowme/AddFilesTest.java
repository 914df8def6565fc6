/*
 * Drives each way a file enters the app through Robolectric and checks the jobs that
 * SessionStorage holds afterwards. Every test starts as a returning user, with the test documents
 * provider installed and a 1 KB size limit set. The upload menu requests camera and storage
 * permissions before it opens the source list. The picker, share and camera paths each end by
 * starting SelectedFilesActivity once a job is stored. A photo the camera never wrote still makes
 * a job, while a cancelled capture makes none.
 */
package com.beltelio.globalfollowme;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Models.PrintJob;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 9: the upload sources, picked files, shared files and camera photos. */
public class AddFilesTest extends AppTestCase {

    /**
     * Each accepted file and each saved photo carries these 15 bytes, and assertJobs compares a
     * job's content against them, so any file it checks must hold exactly these bytes.
     */
    private static final byte[] PDF = "%PDF-1.4 report".getBytes();
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        registered();
        DocumentsProvider.install();
        // Code "1" makes the limit 1 KB: big.pdf at 2048 bytes is over it, and PDF at 15 bytes is
        // well under it.
        fileSizeLimit(1, "1");
    }

    @Test
    public void uploadAsksForPermissionsThenListsTheSources() throws Exception {
        connectToServer();
        MainActivity main = openMain(null).get();
        shadowOf(main).clickMenuItem(R.id.action_upload);
        // All three permissions go out in one request, and Robolectric also records the system's
        // permission screen as the next started activity.
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(main.getApplication()).grantPermissions(PERMISSIONS);
        // The permissions are granted in the shadow first, so checks the app makes later pass, and
        // each result of 0, PERMISSION_GRANTED, answers the request as if the user allowed all
        // three.
        main.onRequestPermissionsResult(101, PERMISSIONS, new int[]{0, 0, 0});
        UploadOptionsActivity options = follow(main, UploadOptionsActivity.class).get();

        ListView sources = options.findViewById(R.id.sources);
        assertEquals(3, sources.getAdapter().getCount());
        String[] started = new String[3];
        // Each row click should start exactly one activity; the short class name plus the
        // FILETYPES extra identifies which source the row opens, in order camera, images, then any
        // file.
        for (int i = 0; i < 3; i++) {
            sources.getAdapter().getView(i, null, sources).performClick();
            Intent intent = shadowOf(options).getNextStartedActivity();
            started[i] = intent.getComponent().getShortClassName() + " " + intent.getStringExtra(FilePickerActivity.FILETYPES);
        }
        assertArrayEquals(new String[]{".CameraActivity null", ".FilePickerActivity image/*", ".FilePickerActivity */*"}, started);
        // Choosing a source closes the source list.
        assertTrue(options.isFinishing());
    }

    @Test
    public void pickedFilesAreCheckedAndTheGoodOnesBecomeJobs() throws Exception {
        Intent open = new Intent(GFMApp.getContext(), FilePickerActivity.class).putExtra(FilePickerActivity.FILETYPES, "*/*");
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, open).setup().get();
        Intent request = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("*/*", request.getType());
        // The picker hands the requested type straight to the system chooser and allows several
        // files to be picked at once.
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Four documents go back in one result: one valid, one empty, one with an extension the
        // map does not know, and one over the 1 KB limit.
        ClipData picked = ClipData.newRawUri("files", DocumentsProvider.add("report.pdf", PDF));
        picked.addItem(new ClipData.Item(DocumentsProvider.add("empty.pdf", new byte[0])));
        picked.addItem(new ClipData.Item(DocumentsProvider.add("data.xyz", PDF)));
        picked.addItem(new ClipData.Item(DocumentsProvider.add("big.pdf", new byte[2048])));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, result);
        // Reading the picked files runs as an async task, and its result only arrives once the
        // main looper idles.
        idle();

        // Only report.pdf survives the checks; the toast on SelectedFilesActivity names big.pdf
        // with its size error, formatted as "1KB", then data.xyz with its format error, and
        // because the text must match exactly, empty.pdf is not named there.
        assertTrue(ShadowToast.showedToast(picker.getString(R.string.invalidfiles)));
        assertJobs("report.pdf");
        SelectedFilesActivity selected = follow(picker, SelectedFilesActivity.class).get();
        assertEquals("\"big.pdf\" " + String.format(selected.getString(R.string.filelimiterror), "1KB")
                + "\"data.xyz\" " + selected.getString(R.string.invalidfileformat), toast());
    }

    @Test
    public void aSharedFileBecomesAJob() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, DocumentsProvider.add("report.pdf", PDF));
        // setPackage limits resolution to this app, so the first handler found is the activity
        // whose manifest filter takes an application/pdf ACTION_SEND.
        share.setPackage(GFMApp.getContext().getPackageName());
        List<android.content.pm.ResolveInfo> handlers = GFMApp.getContext().getPackageManager().queryIntentActivities(share, 0);
        assertEquals(FilePickerActivity.class.getName(), handlers.get(0).activityInfo.name);

        // The picker is built with the share intent itself and reads EXTRA_STREAM, so no system
        // picker request is made.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, share).setup().get();
        idle();
        assertJobs("report.pdf");
        follow(picker, SelectedFilesActivity.class);
    }

    @Test
    public void aCameraPhotoBecomesAJob() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app is given a content uri from the app's own FileProvider authority to write
        // into.
        assertEquals("com.beltelio.globalfollowme.provider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        File photo = savePhoto(capture);
        // The capture result carries no data, so the job can only come from the file behind the
        // output uri.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertJobs(photo.getName());
        follow(camera, SelectedFilesActivity.class);
    }

    @Test
    public void aCameraScreenRecreatedKeepsWaitingForItsPhoto() throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        // After recreation the camera must not be launched a second time, yet the new instance
        // still has to accept the result of the first request.
        CameraActivity camera = controller.recreate().get();
        assertNull(shadowOf(camera).getNextStartedActivity());

        File photo = savePhoto(capture);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertJobs(photo.getName());
    }

    @Test
    public void aPhotoTheCameraDidNotSaveHasNoContentAndCanGoOn() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        // The job is still made when no photo was written, but its content reads as null.
        assertNull(SessionStorage.getPrintJobs().get(0).getContentAsBytes());

        SelectedFilesActivity selected = follow(camera, SelectedFilesActivity.class).get();
        selected.findViewById(R.id.next).performClick();
        // A job with no bytes does not block Next, which still leads on to PasswordActivity.
        follow(selected, PasswordActivity.class);
    }

    @Test
    public void aCancelledPhotoAddsNothing() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled capture leaves the job list null, not empty; nothing else is started and the
        // camera screen finishes.
        assertNull(SessionStorage.getPrintJobs());
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertTrue(camera.isFinishing());
    }

    /** Saves a photo where the camera app was asked to, as the camera app does. */
    private static File savePhoto(Intent capture) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written under Pictures/GFM/Camera with the uri's last segment as its name;
        // Pictures lies in external storage here because AppTestCase sets it that way, and
        // FileOutputStream makes no folders, so Camera must already exist.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GFM/Camera/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PDF);
        }
        return photo;
    }

    private static void assertJobs(String name) {
        // Exactly one job must exist, with the expected name and the PDF bytes.
        List<PrintJob> jobs = SessionStorage.getPrintJobs();
        assertEquals(1, jobs.size());
        assertEquals(name, jobs.get(0).getJobName());
        assertArrayEquals(PDF, jobs.get(0).getContentAsBytes());
    }
}
