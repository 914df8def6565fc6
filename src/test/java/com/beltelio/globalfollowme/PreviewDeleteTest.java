/*
 * Checks preview and delete on the main screen's job list against the test print server. Before
 * each test two jobs are uploaded and main is reopened, with its started activities drained, so
 * each test sees only what it starts itself. Preview saves the job's file under
 * Downloads/GFM/Preview, named by job id, and opens it through the FileProvider. Delete removes
 * locally only the jobs the server deleted and names the rest in a toast.
 */
package com.beltelio.globalfollowme;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Models.PrintJob;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14, preview, and job 15, delete. */
public class PreviewDeleteTest extends AppTestCase {

    /**
     * The bytes of notes.pdf, which the previews below are checked against.
     */
    private static final byte[] PDF = "%PDF-1.4 notes".getBytes();
    private List<PrintJob> uploaded;
    private MainActivity main;

    @Before
    public void uploadJobs() throws Exception {
        registered();
        connectToServer();
        openMain(null);
        upload("", job("report.pdf", "%PDF-1.4 report".getBytes()), job("notes.pdf", PDF));
        uploaded = DataInterface.getAllJobs(PrintJob.JOBSTATUS.NOT_RELEASED);
        // Reopening main starts activities of its own, and the while loop that follows drains them
        // so later checks see only the preview's intent.
        main = openMain(null).get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    private static File previewFile(PrintJob job, String extension) {
        // Example: job id 42 and ".pdf" give Downloads/GFM/Preview/42.pdf.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GFM/Preview/" + job.getJobId() + extension);
    }

    /**
     * Tapping toggles the row's selection, so a second preview of the same row must first tap it
     * back off.
     */
    private Intent preview(int row) {
        tapRow(main, row);
        shadowOf(main).clickMenuItem(R.id.action_preview);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void previewDownloadsTheFileAndOpensIt() throws Exception {
        // Row 0 and uploaded.get(0) are the same job, notes.pdf, as its saved bytes show.
        Intent view = preview(0);

        File saved = previewFile(uploaded.get(0), ".pdf");
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.beltelio.globalfollowme.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aSavedPreviewOpensWithoutTheServer() throws Exception {
        preview(0);
        server.stop();
        // The first preview left row 0 selected; this tap clears it so the preview below selects
        // it again.
        tapRow(main, 0);
        Intent again = preview(0);
        assertEquals(Intent.ACTION_VIEW, again.getAction());
    }

    @Test
    public void withoutAViewerThePreviewAppErrorShows() {
        // With checkActivities on, starting an activity that nothing resolves fails, so no viewer
        // can be found.
        shadowOf(main.getApplication()).checkActivities(true);
        preview(0);
        assertEquals(main.getString(R.string.preview_app_error), toast());
    }

    @Test
    public void aDownloadWithNothingToSaveShowsThePreviewError() throws Exception {
        // A job named without an extension is uploaded, and it takes row 0 when main is reopened.
        upload("", job("scan", PDF));
        main = openMain(null).get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        assertNull(preview(0));
        assertEquals(main.getString(R.string.preview_error), toast());
    }

    @Test
    public void aPreviewThatCannotBeSavedIsAFailure() throws Exception {
        // A plain file is created where the Preview folder should go, so the download has nowhere
        // to be written.
        File folder = previewFile(uploaded.get(0), ".pdf").getParentFile();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        assertNull(preview(0));
        assertEquals(main.getString(R.string.communicationerror), toast());
    }

    @Test
    public void deleteRemovesWhatTheServerDeletedAndNamesTheRest() throws Exception {
        preview(0);
        File saved = previewFile(uploaded.get(0), ".pdf");
        assertTrue(saved.exists());
        tapRow(main, 1);
        // Row 1, report.pdf, is released on the server, so the server does not delete it.
        server.release(uploaded.get(1).getJobId());

        shadowOf(main).clickMenuItem(R.id.action_delete);
        // The delete menu asks for confirmation first, and confirm presses its positive button.
        confirm();

        List<PrintJob> left = DataInterface.getAllJobs(PrintJob.JOBSTATUS.NOT_RELEASED);
        assertEquals(1, left.size());
        assertEquals("report.pdf", left.get(0).getJobName());
        assertEquals(1, rows(main).getCount());
        // Deleting notes.pdf also removes its saved preview file.
        assertFalse(saved.exists());
        assertEquals("\"report.pdf\" " + main.getString(R.string.deletejobsfailure), toast());
    }
}
