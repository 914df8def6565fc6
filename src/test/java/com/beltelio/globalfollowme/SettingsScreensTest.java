/*
 * Covers four screens. EmailSettingsActivity is fed pairs of addresses through save, which returns
 * the toast of each attempt. PasswordActivity is built over admin rules placed in SessionStorage
 * and submitted through upload, which returns the activity it started, or null. SettingsActivity
 * is checked for the email it shows and the screens its rows open. HelpActivity is paged both by
 * its circle buttons and by the pager itself, and each page's header, icon spans and circle
 * drawables are checked.
 */
package com.beltelio.globalfollowme;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Models.External.DefaultJobSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (email), 12 (password), 17 (settings) and 18 (help). */
public class SettingsScreensTest extends AppTestCase {

    /**
     * Looks a field up under the given root view and replaces its text.
     */
    private static void type(View screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String save(EmailSettingsActivity screen, String email, String confirm) {
        type(screen.getWindow().getDecorView(), R.id.email, email);
        type(screen.getWindow().getDecorView(), R.id.confirmemail, confirm);
        screen.findViewById(R.id.save).performClick();
        // The toast of this attempt, so each call checks one refusal or the success.
        return toast();
    }

    @Test
    public void emailIsCheckedThenSaved() {
        SessionStorage.setFirstTimeUser("false");
        EmailSettingsActivity screen = Robolectric.buildActivity(EmailSettingsActivity.class).setup().get();
        assertEquals(screen.getString(R.string.configureemail), save(screen, "", ""));
        // user@ has no domain part and fails the format check, even though both fields match.
        assertEquals(screen.getString(R.string.invalidemailformat), save(screen, "user@", "user@"));
        assertEquals(screen.getString(R.string.confirmemailnotsame), save(screen, "user@example.com", "other@example.com"));
        assertFalse(screen.isFinishing());

        // The confirmation differs only in letter case and is accepted. The stored address is the
        // one typed in the first field, and saving closes the screen.
        assertEquals(screen.getString(R.string.emailsaved), save(screen, "user@example.com", "User@Example.com"));
        assertEquals("user@example.com", DataInterface.getEmail());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSettingSavedEmptyOrNullTakesItsNextValue() {
        // An empty save followed by a real one must leave the real value; the same holds for a
        // null config value saved before bearer.
        DataInterface.saveEmail("");
        DataInterface.saveEmail("user@example.com");
        assertEquals("user@example.com", DataInterface.getEmail());
        DataInterface.saveConfigKey(DataInterface.TOKENTYPE, null);
        DataInterface.saveConfigKey(DataInterface.TOKENTYPE, "bearer");
        assertEquals("bearer", DataInterface.getConfigKey(DataInterface.TOKENTYPE));
    }

    @Test
    public void backWithNoEmailStays() {
        SessionStorage.setFirstTimeUser("false");
        EmailSettingsActivity screen = Robolectric.buildActivity(EmailSettingsActivity.class).setup().get();
        // With no saved email, back is refused with the configureemail toast and the screen stays
        // open.
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.configureemail), toast());
        assertFalse(screen.isFinishing());
    }

    private static PasswordActivity passwordScreen(boolean mandatory) {
        registered();
        DefaultJobSettings settings = new DefaultJobSettings();
        settings.setPasswordMandatory(mandatory);
        // The limits of 4 and 8 drive both the label text and the length checks below.
        settings.setPasswordMinimumLength(4);
        settings.setPasswordMaximumLength(8);
        SessionStorage.setDefaultJobSettings(settings);
        return Robolectric.buildActivity(PasswordActivity.class).setup().get();
    }

    private static Intent upload(PasswordActivity screen, String password, String confirm) {
        type(screen.getWindow().getDecorView(), R.id.password, password);
        type(screen.getWindow().getDecorView(), R.id.confirmpassword, confirm);
        screen.findViewById(R.id.upload).performClick();
        // Null when the screen refused the password and started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aMandatoryPasswordFollowsTheAdminRules() {
        PasswordActivity screen = passwordScreen(true);
        String lengths = String.format(screen.getString(R.string.passwordlengtherror), 4, 8);
        assertEquals(screen.getString(R.string.passwordmandatorytxt), ((TextView) screen.findViewById(R.id.passwordinfolabel)).getText().toString());
        // The label joins passwordinfo, a space and the length message filled in with 4 and 8.
        assertEquals(screen.getString(R.string.passwordinfo) + " " + lengths, ((TextView) screen.findViewById(R.id.passwordlabel)).getText().toString());

        assertNull(upload(screen, "", ""));
        assertEquals(screen.getString(R.string.passwordmandatory), toast());
        // Two passwords of valid length that differ in one letter are refused as a mismatch.
        assertNull(upload(screen, "abcd", "abce"));
        assertEquals(screen.getString(R.string.passwordmispmatch), toast());
        // abc is 3 characters, below the minimum of 4.
        assertNull(upload(screen, "abc", "abc"));
        assertEquals(lengths, toast());
        // abcdefghi is 9 characters, above the maximum of 8, so it also starts nothing.
        assertNull(upload(screen, "abcdefghi", "abcdefghi"));

        // abcd is exactly 4 characters and matches its confirmation, so it reaches
        // DisclaimerActivity in the password extra.
        Intent disclaimer = upload(screen, "abcd", "abcd");
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals("abcd", disclaimer.getStringExtra("password"));
    }

    @Test
    public void anOptionalPasswordMayBeLeftEmpty() {
        PasswordActivity screen = passwordScreen(false);
        assertEquals(screen.getString(R.string.passwordnotmandatorytxt), ((TextView) screen.findViewById(R.id.passwordinfolabel)).getText().toString());
        // With the password optional, empty fields still start the next screen and pass an empty
        // string rather than null.
        assertEquals("", upload(screen, "", "").getStringExtra("password"));
    }

    @Test
    public void settingsShowTheEmailAndOpenItsScreens() {
        registered();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("user@example.com", ((TextView) screen.findViewById(R.id.useremail)).getText().toString());
        // The server settings row is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.serversettingslayout).getVisibility());

        screen.findViewById(R.id.emailsettingslayout).performClick();
        assertEquals(EmailSettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.printsettingslayout).performClick();
        assertEquals(PrintSettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpPagesAndCircles() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.helpviewPager);
        int[] headers = {R.string.frag1header, R.string.frag2header, R.string.frag3header, R.string.frag4header};
        int[] icons = {0, 1, 1, 2};
        int[] circles = {R.id.helpButton1, R.id.helpButton2, R.id.helpButton3, R.id.helpButton4};
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) {
            help.findViewById(circles[page]).performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
            // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
            // id>:<position>, which is how the current page's fragment is found.
            View view = help.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.helpviewPager + ":" + page).getView();
            assertEquals(help.getString(headers[page]), ((TextView) view.findViewById(R.id.header)).getText().toString());
            Spanned content = (Spanned) ((TextView) view.findViewById(R.id.content)).getText();
            // The pages carry 0, 1, 1 and 2 inline images, counted as ImageSpans in the content
            // text.
            assertEquals(icons[page], content.getSpans(0, content.length(), ImageSpan.class).length);
            for (int circle = 0; circle < 4; circle++) {
                int drawn = shadowOf(((ImageView) help.findViewById(circles[circle])).getDrawable()).getCreatedFromResId();
                // Only the circle of the current page uses fill_circle; the other three use
                // holo_circle.
                assertEquals(circle == page ? R.drawable.fill_circle : R.drawable.holo_circle, drawn);
            }
        }
        // Moving the pager directly, not through a circle, must also fill the third circle.
        pager.setCurrentItem(2);
        idle();
        assertEquals(R.drawable.fill_circle, shadowOf(((ImageView) help.findViewById(R.id.helpButton3)).getDrawable()).getCreatedFromResId());
    }
}
