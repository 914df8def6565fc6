/*
 * Drives PrintSettingsActivity through Robolectric. Each test opens the screen with or without a
 * list of job indices and edits rows by clicking them and the dialogs they raise. It then presses
 * save and reads back either the stored default options, as Gson JSON from DataInterface, or the
 * options of jobs in SessionStorage. The helpers build on one another: tap opens a row's dialog,
 * choose picks an item in a list dialog, and enter types a value and presses set. A null intent
 * edits the defaults, while an intent carrying PRINTOPTIONS indices edits only those jobs.
 */
package com.beltelio.globalfollowme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Models.JobTicket.CollateTicket;
import com.beltelio.globalfollowme.Models.JobTicket.ColorTicket;
import com.beltelio.globalfollowme.Models.JobTicket.MediaSizeTicket;
import com.beltelio.globalfollowme.Models.JobTicket.OrientationTicket;
import com.beltelio.globalfollowme.Models.JobTicket.SidesTicket;
import com.beltelio.globalfollowme.Models.PrintOptions;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: print settings, as defaults from Settings and for selected jobs. */
public class PrintSettingsTest extends AppTestCase {

    // The rows, in PrinterCapabilities' order.
    private static final int COPIES = 0, SIZE = 1, COLOR = 2, SIDES = 3, PAGERANGE = 4, ORIENTATION = 5, COLLATE = 6;
    /**
     * Set by open, and every helper below reads its views, so open must run before tap, choose or
     * enter.
     */
    private PrintSettingsActivity screen;

    @Before
    public void setUp() {
        registered();
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the list and its adapter
        // exist by the time a test taps a row.
        screen = Robolectric.buildActivity(PrintSettingsActivity.class, intent).setup().get();
    }

    private Dialog tap(int row) {
        ListView list = screen.findViewById(R.id.printsettings);
        // getView with a null convertView builds a fresh row for that position, and clicking it
        // runs that row's click handling. The constants above must match the adapter's order, or
        // the wrong dialog opens.
        list.getAdapter().getView(row, null, list).performClick();
        // The dialog that the click just showed; callers use it to reach its buttons and fields.
        return ShadowDialog.getLatestDialog();
    }

    private void choose(int row, int item) {
        tap(row);
        // The item index is the position in the dialog's list. The first test shows, for example,
        // that item 1 of SIZE is A3 and item 2 of ORIENTATION is LANDSCAPE.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    private Dialog enter(int row, String value) {
        Dialog dialog = tap(row);
        // Only the page-range dialog has its selectpages control clicked before typing; the copies
        // dialog takes the value directly.
        if (row == PAGERANGE) dialog.findViewById(R.id.selectpages).performClick();
        ((EditText) dialog.findViewById(R.id.value)).setText(value);
        dialog.findViewById(R.id.set).performClick();
        // Returned so a test can keep pressing buttons on the same dialog after a value is
        // refused.
        return dialog;
    }

    @Test
    public void defaultsAreEditedAndSaved() {
        // A null intent carries no PRINTOPTIONS, so the save below goes to the stored defaults.
        open(null);
        Dialog copies = tap(COPIES);
        copies.findViewById(R.id.increment).performClick();
        copies.findViewById(R.id.increment).performClick();
        // From the default of 1, which the last test also expects after only refused edits, two
        // increments and one decrement leave 2 copies.
        copies.findViewById(R.id.decrement).performClick();
        copies.findViewById(R.id.set).performClick();
        enter(PAGERANGE, "2-5");
        choose(SIZE, 1);
        choose(COLOR, 1);
        choose(SIDES, 0);
        choose(ORIENTATION, 2);
        choose(COLLATE, 1);
        screen.findViewById(R.id.save).performClick();

        // The defaults come back as one JSON string, so they are parsed into PrintOptions before
        // each field is checked.
        PrintOptions saved = new Gson().fromJson(DataInterface.getDefaultPrintOptions(), PrintOptions.class);
        assertEquals(2, saved.getCopies().getValueAsInt());
        assertEquals("2-5", saved.getPageRange().getCurrentValue());
        assertEquals(MediaSizeTicket.MEDIASIZE.A3, saved.getMediaSize().getCurrentValue());
        assertEquals(ColorTicket.COLORTYPE.COLOR, saved.getColor().getCurrentValue());
        assertEquals(SidesTicket.SIDES.SIMPLEX, saved.getSides().getCurrentValue());
        assertEquals(OrientationTicket.ORIENTATION.LANDSCAPE, saved.getOrientation().getCurrentValue());
        assertEquals(CollateTicket.COLLATE.UNCOLLATE, saved.getCollate().getCurrentValue());
    }

    @Test
    public void selectedJobsAloneAreEdited() {
        for (int i = 0; i < 3; i++) SessionStorage.addPrintJob(job("file" + i + ".pdf", new byte[1]));
        // Indices 0 and 2 are positions in SessionStorage's job list; job 1 is left out to show
        // that only the listed jobs change.
        open(new Intent().putIntegerArrayListExtra(PrintSettingsActivity.PRINTOPTIONS, new ArrayList<>(Arrays.asList(0, 2))));
        choose(COLOR, 1);
        screen.findViewById(R.id.save).performClick();

        assertEquals(ColorTicket.COLORTYPE.COLOR, SessionStorage.getPrintJobs().get(0).getPrintOptions().getColor().getCurrentValue());
        // Job 1 and the session defaults both keep BLACKANDWHITE, so editing with indices did not
        // write through to the defaults here.
        assertEquals(ColorTicket.COLORTYPE.BLACKANDWHITE, SessionStorage.getPrintJobs().get(1).getPrintOptions().getColor().getCurrentValue());
        assertEquals(ColorTicket.COLORTYPE.COLOR, SessionStorage.getPrintJobs().get(2).getPrintOptions().getColor().getCurrentValue());
        assertEquals(ColorTicket.COLORTYPE.BLACKANDWHITE, SessionStorage.getPrintOptions().getColor().getCurrentValue());
    }

    @Test
    public void badCopiesAndPageRangesAreRefused() {
        open(null);
        enter(COPIES, "10000");
        assertEquals(screen.getString(R.string.validcopies), toast());
        // 99999999999 is past Integer.MAX_VALUE, and the test expects it to be refused rather than
        // read as some wrapped number.
        Dialog copies = enter(COPIES, "99999999999");
        assertEquals(screen.getString(R.string.validcopies), toast());
        // The same dialog still holds the refused text, and incrementing it and pressing set must
        // still be refused rather than counted up from it.
        copies.findViewById(R.id.increment).performClick();
        copies.findViewById(R.id.set).performClick();
        assertEquals(screen.getString(R.string.validcopies), toast());
        enter(PAGERANGE, "1-2-3");
        assertEquals(screen.getString(R.string.entervalidpagerange), toast());
        // A lone page 0 is refused, just like the malformed 1-2-3.
        enter(PAGERANGE, "0");
        assertEquals(screen.getString(R.string.entervalidpagerange), toast());
        screen.findViewById(R.id.save).performClick();

        PrintOptions saved = new Gson().fromJson(DataInterface.getDefaultPrintOptions(), PrintOptions.class);
        // After only refused edits, the saved defaults keep 1 copy and the allpages text as the
        // range.
        assertEquals(1, saved.getCopies().getValueAsInt());
        assertEquals(screen.getString(R.string.allpages), saved.getPageRange().getCurrentValue());
    }
}
