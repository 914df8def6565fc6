/*
 * Starts the app as the launcher would, from the manifest's launch intent with a fresh session. It
 * checks that the terms screen comes first and that accepting stores the first-run flag in the
 * database, then that main resumes by asking for an email address.
 */
package com.beltelio.globalfollowme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beltelio.globalfollowme.DAL.DataInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, and the app's start: the manifest's launcher activity on a first run. */
public class FirstLaunchTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void firstRunShowsTermsThenAsksForEmail() throws Exception {
        Context app = GFMApp.getContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest, not assumed.
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<Activity> main = Robolectric.buildActivity(launcher, launch).setup();
        // peek leaves the intent queued, so follow can still take it below.
        Intent opened = shadowOf(main.get()).peekNextStartedActivity();
        System.out.println("Launcher " + launcher.getSimpleName() + " opened " + opened.getComponent().getShortClassName());
        assertEquals(MainActivity.class, launcher);

        // Main is paused before the terms screen takes over, so that the resume below runs main's
        // start-up checks again with the terms now accepted.
        main.pause();
        TermsAndConditionsActivity terms = follow(main.get(), TermsAndConditionsActivity.class).get();
        terms.findViewById(R.id.accept).performClick();
        // Accepting writes the first-run flag as the string "false" into the database config.
        assertEquals("false", DataInterface.getConfigKey(DataInterface.FIRST_TIME_USER));
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());

        // With the terms accepted but no email saved, resuming shows the configure-email toast and
        // opens EmailSettingsActivity.
        main.resume();
        assertEquals(app.getString(R.string.configureemail), toast());
        follow(main.get(), EmailSettingsActivity.class);
    }
}
