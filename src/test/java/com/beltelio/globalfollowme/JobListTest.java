/*
 * Checks the job list on the main screen and how the session token is kept alive. Before each test
 * two jobs go to the test print server, and the list is read back from the database with their
 * server ids. The tests then release jobs on the server and reopen, refresh or reload main,
 * checking the rows and the access and refresh tokens in SessionStorage.
 */
package com.beltelio.globalfollowme;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Models.PrintJob;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5, the job list, and job 16, session renewal. */
public class JobListTest extends AppTestCase {

    /**
     * The two uploaded jobs in database order; tests index into it by row.
     */
    private List<PrintJob> uploaded;

    @Before
    public void uploadTwoJobs() throws Exception {
        registered();
        connectToServer();
        openMain(null);
        // An empty password is passed, and the jobs are a PDF and a three-byte photo.
        upload("", job("report.pdf", "%PDF-1.4 a".getBytes()), job("photo.jpg", new byte[]{1, 2, 3}));
        uploaded = DataInterface.getAllJobs(PrintJob.JOBSTATUS.NOT_RELEASED);
    }

    @Test
    public void listShowsOnlyJobsNotYetReleased() {
        // The release only takes effect when the next status fetch runs.
        server.release(uploaded.get(0).getJobId());
        MainActivity main = openMain(null).get();

        // The released job stays in the database with its new status, but only jobs not yet
        // released are listed.
        assertEquals(PrintJob.JOBSTATUS.RELEASED, DataInterface.getPrintJob(uploaded.get(0).getJobId()).getStatus());
        assertEquals(1, rows(main).getCount());
        View row = rows(main).getView(0, null, null);
        PrintJob shown = uploaded.get(1);
        assertEquals(shown.getJobName(), ((TextView) row.findViewById(R.id.listitemname)).getText().toString());
        // The details line joins the token label and token, then the cost label and the server's
        // cost, here "$0.1".
        assertEquals(main.getString(R.string.tokenid) + shown.getToken() + ", " + main.getString(R.string.jobcost) + "$0.1",
                ((TextView) row.findViewById(R.id.listitemdetails)).getText().toString());
        assertEquals(shown.getSubmittedTimeForDisplay(), ((TextView) row.findViewById(R.id.submittedTime)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.nouploadjobs).getVisibility());
    }

    @Test
    public void refreshMenuAndSwipeAskAgain() {
        MainActivity main = openMain(null).get();
        assertEquals(2, rows(main).getCount());

        server.release(uploaded.get(0).getJobId());
        // Selecting a row adds the preview item to the toolbar menu.
        tapRow(main, 1);
        idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.my_toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_preview));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(1, rows(main).getCount());
        // Refreshing clears the selection, so the row-action items leave the menu.
        assertNull(menu.findItem(R.id.action_preview));
        assertNull(menu.findItem(R.id.action_delete));

        server.release(uploaded.get(1).getJobId());
        SwipeRefreshLayout swipe = main.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The swipe listener is called directly through reflection, standing in for the gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        assertEquals(0, rows(main).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nouploadjobs).getVisibility());
    }

    /**
     * The ISRELOADING extra makes main fetch only job statuses.
     */
    private MainActivity reload() {
        return openMain(new Intent(GFMApp.getContext(), MainActivity.class).putExtra("ISRELOADING", true)).get();
    }

    @Test
    public void reloadingAsksForStatusesOnly() {
        server.release(uploaded.get(0).getJobId());
        String token = SessionStorage.getAccessToken();
        assertEquals(1, rows(reload()).getCount());
        // A reload fetches no new token, so the access token is the same object it was before.
        assertEquals(token, SessionStorage.getAccessToken());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRepeated() {
        server.release(uploaded.get(0).getJobId());
        SessionStorage.setAccessToken("expired");
        String refreshToken = SessionStorage.getRefreshToken();

        assertEquals(1, rows(reload()).getCount());
        // A status call refused with the expired token leads to a refresh, which replaces both the
        // access and the refresh token before the call is repeated.
        assertNotEquals("expired", SessionStorage.getAccessToken());
        assertNotEquals(refreshToken, SessionStorage.getRefreshToken());
    }

    @Test
    public void aRefreshRefusedWith401IsNotAskedForAgain() {
        List<Runnable> calls = new ArrayList<>();
        // Calls are queued, not run, so the test can run each one by hand and see whether another
        // follows.
        ShadowPausedAsyncTask.overrideExecutor(calls::add);
        server.clientSecret = "changed";
        SessionStorage.setAccessToken("expired");
        reload();
        // The status call is refused with 401, then so is the refresh that follows it.
        for (int call = 0; call < 2; call++) {
            // Each call is run, then idled so its result is handled and any follow-up call gets
            // queued.
            calls.remove(0).run();
            idle();
        }
        // An empty queue shows that no third call followed the refused refresh.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aRefusedRefreshAsksForANewToken() {
        server.release(uploaded.get(0).getJobId());
        SessionStorage.setAccessToken("expired");
        SessionStorage.setRefreshToken("unknown");

        assertEquals(1, rows(reload()).getCount());
        // After the unknown refresh token is refused, the app gets a new access token instead of
        // keeping the expired one.
        assertFalse(SessionStorage.getAccessToken().equals("expired") || SessionStorage.getAccessToken().equals("123"));
    }
}
