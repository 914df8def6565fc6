/*
 * Each test starts signed in on the main screen, queues jobs through upload, and then checks what
 * DataInterface saved, the toasts and dialogs shown, and the main screen that follows. A reversed
 * page range refuses only its own job, and a job with no content does not stop the others from
 * being saved. A non-JSON reply fails the whole upload, and an expired token is refreshed before
 * the upload is repeated.
 */
package com.beltelio.globalfollowme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Models.PrintJob;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: Accept sends every job in one multipart upload; the main screen then reloads. */
public class UploadTest extends AppTestCase {

    @Before
    public void signIn() throws Exception {
        registered();
        connectToServer();
        openMain(null);
    }

    @Test
    public void acceptedJobsAreSavedAndRefusedOnesListed() {
        PrintJob range = job("range.pdf", "%PDF-1.4 b".getBytes());
        // 5-2 runs backwards, so PrintServer.submit refuses it with an invalid page range while
        // the other job is accepted.
        range.getPrintOptions().getPageRange().setCurrentValue("5-2");
        DisclaimerActivity disclaimer = upload("secret", job("report.pdf", "%PDF-1.4 a".getBytes()), range);

        List<PrintJob> saved = DataInterface.getAllJobs(PrintJob.JOBSTATUS.NOT_RELEASED);
        assertEquals(1, saved.size());
        PrintJob report = saved.get(0);
        assertEquals("report.pdf", report.getJobName());
        assertTrue(report.getJobId() > 0);
        // One copy without colour code 2 is priced at 10 cents in PrintServer.submit, and that
        // arrives as 0.1.
        assertEquals(0.1, report.getJobCost(), 1e-9);
        // The success toast is filled in with the accepted job's token.
        assertEquals(String.format(disclaimer.getString(R.string.jobsubmissionsuccessful), report.getToken()), toast());
        // The refused job is still saved, with status SUBMISSION_ERROR.
        assertEquals(PrintJob.JOBSTATUS.SUBMISSION_ERROR, DataInterface.getAllJobs(PrintJob.JOBSTATUS.SUBMISSION_ERROR).get(0).getStatus());

        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // Each refused job adds its name, the invalidpagerange text and a CRLF to the message.
        assertEquals("range.pdf" + disclaimer.getString(R.string.invalidpagerange) + "\r\n", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing the dialog's positive button leaves the queued job list null.
        assertNull(SessionStorage.getPrintJobs());
        MainActivity main = follow(disclaimer, MainActivity.class).get();
        idle();
        // The main screen is started with ISRELOADING true and lists only the one accepted job.
        assertTrue(main.getIntent().getBooleanExtra("ISRELOADING", false));
        assertEquals(1, rows(main).getCount());
    }

    @Test
    public void anUploadWithNoJobAcceptedReturnsToAnEmptyList() {
        PrintJob range = job("range.pdf", "%PDF-1.4 b".getBytes());
        range.getPrintOptions().getPageRange().setCurrentValue("5-2");
        DisclaimerActivity disclaimer = upload("", range);
        confirm();

        MainActivity main = follow(disclaimer, MainActivity.class).get();
        idle();
        // With nothing accepted, the main screen shows its nouploadjobs view and no dialog remains
        // showing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nouploadjobs).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aJobWithNoContentDoesNotStopTheOthers() {
        upload("", job("report.pdf", "%PDF-1.4 a".getBytes()), job("unread.pdf", null));
        List<PrintJob> saved = DataInterface.getAllJobs(PrintJob.JOBSTATUS.NOT_RELEASED);
        assertEquals(1, saved.size());
        assertEquals("report.pdf", saved.get(0).getJobName());
    }

    @Test
    public void aReplyThatIsNotJsonFailsTheUpload() {
        server.errorPage = "<html><body>Service unavailable</body></html>";
        DisclaimerActivity disclaimer = upload("", job("report.pdf", "%PDF-1.4 a".getBytes()));
        assertEquals(disclaimer.getString(R.string.communicationerror), toast());
        // Accept is enabled again after the failure, and no job of any status was saved.
        assertTrue(disclaimer.findViewById(R.id.accept).isEnabled());
        assertEquals(0, DataInterface.getAllJobs(null).size());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheUploadRepeated() {
        // PrintServer answers an access token it never issued with 401; the test expects the app
        // to get a new token and resend, saving the job once.
        SessionStorage.setAccessToken("expired");
        DisclaimerActivity disclaimer = upload("", job("report.pdf", "%PDF-1.4 a".getBytes()));
        assertEquals(1, DataInterface.getAllJobs(PrintJob.JOBSTATUS.NOT_RELEASED).size());
        follow(disclaimer, MainActivity.class);
    }
}
