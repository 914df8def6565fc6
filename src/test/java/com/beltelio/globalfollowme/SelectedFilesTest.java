/*
 * Exercises SelectedFilesActivity over jobs put into SessionStorage before the screen is built.
 * The tests tick rows and check that the ticks survive rebuilt and recycled row views. They open
 * print settings with the ticked indices and delete the ticked jobs. They also check that Next
 * refuses more than ten jobs or a total over the size limit, that recreation keeps the jobs, and
 * that back asks before dropping them.
 */
package com.beltelio.globalfollowme;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelio.globalfollowme.Helpers.SessionStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: reviewing the files before they go on. */
public class SelectedFilesTest extends AppTestCase {

    @Before
    public void setUp() {
        registered();
        // A limit of 1 KB, which the size test's toast shows as 1KB; jobs of 10 bytes stay well
        // under it.
        fileSizeLimit(1, "1");
    }

    private static SelectedFilesActivity review(int jobs, int bytesEach) {
        // Jobs are queued before the activity is built, so its list starts out with them.
        for (int i = 0; i < jobs; i++) SessionStorage.addPrintJob(job("file" + i + ".pdf", new byte[bytesEach]));
        return Robolectric.buildActivity(SelectedFilesActivity.class).setup().get();
    }

    @Test
    public void selectDeletePrintSettingsAndNext() {
        SelectedFilesActivity screen = review(3, 10);
        assertEquals(String.format(screen.getString(R.string.filecounttext), 3), ((TextView) screen.findViewById(R.id.filecount)).getText().toString());

        tapRow(screen, 0);
        tapRow(screen, 2);
        ListView list = screen.findViewById(R.id.files);
        // A newly built view for row 2 shows its box visible and ticked, so the tick is kept per
        // position, not in the view that was clicked.
        CheckBox box = rows(screen).getView(2, null, list).findViewById(R.id.selected);
        assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
        View unticked = rows(screen).getView(1, null, list);
        unticked.performClick();
        // Two clicks on row 1 tick it and then untick it, leaving rows 0 and 2 selected.
        unticked.performClick();
        // Row 1's view is passed back as convertView for row 2, and the recycled view must show
        // row 2's tick.
        box = rows(screen).getView(2, unticked, list).findViewById(R.id.selected);
        assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
        shadowOf(screen).clickMenuItem(R.id.action_printsettings);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrintSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The ticked rows' indices, in list order, go to PrintSettingsActivity as PRINTOPTIONS.
        assertEquals(Arrays.asList(0, 2), settings.getIntegerArrayListExtra(PrintSettingsActivity.PRINTOPTIONS));

        shadowOf(screen).clickMenuItem(R.id.action_delete);
        confirm();
        assertEquals(1, SessionStorage.getPrintJobs().size());
        // Deleting rows 0 and 2 leaves only file1.pdf, and the list shrinks to match.
        assertEquals("file1.pdf", SessionStorage.getPrintJobs().get(0).getJobName());
        assertEquals(1, rows(screen).getCount());

        screen.findViewById(R.id.next).performClick();
        assertEquals(PasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextRefusesMoreThanTenJobs() {
        // Eleven jobs are one more than the limit of 10 that the toast names.
        SelectedFilesActivity screen = review(11, 10);
        screen.findViewById(R.id.next).performClick();
        assertEquals(String.format(screen.getString(R.string.fileslimit), 10), toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void nextRefusesATotalOverTheSizeLimit() {
        // Three jobs of 400 bytes make 1200 bytes, above the 1024 bytes of 1 KB. Each job alone
        // would fit, so the limit applies to the total.
        SelectedFilesActivity screen = review(3, 400);
        screen.findViewById(R.id.next).performClick();
        assertEquals(String.format(screen.getString(R.string.filelimiterror), "1KB"), toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aRecreatedScreenKeepsTheJobs() {
        for (int i = 0; i < 2; i++) SessionStorage.addPrintJob(job("file" + i + ".pdf", new byte[10]));
        // recreate() destroys and rebuilds the activity; the jobs and rows must survive, and the
        // new screen must not finish.
        SelectedFilesActivity screen = Robolectric.buildActivity(SelectedFilesActivity.class).setup().recreate().get();
        assertEquals(2, SessionStorage.getPrintJobs().size());
        assertEquals(2, rows(screen).getCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backWithJobsAsksBeforeDroppingThem() {
        SelectedFilesActivity screen = review(2, 10);
        // The first back only asks; the screen stays open until the dialog is confirmed.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        confirm();
        // After confirming, the job list is null rather than an empty list.
        assertNull(SessionStorage.getPrintJobs());
        assertTrue(screen.isFinishing());
    }
}
