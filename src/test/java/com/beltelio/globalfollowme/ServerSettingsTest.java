/*
 * Drives ServerSettingsActivity through enter, which registers, types the auth and app hosts,
 * presses Next and idles. The tests then read what was stored through DataInterface and
 * SessionStorage. The server's admin fields are set before enter runs, so each stored value can be
 * traced back to one of them. The failure cases check that a missing host, a non-JSON reply and a
 * refused token each leave the screen open with a toast.
 */
package com.beltelio.globalfollowme;

import android.widget.EditText;

import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Models.JobTicket.ColorTicket;
import com.beltelio.globalfollowme.Models.JobTicket.SidesTicket;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the server address, then a token and the admin settings from that server. */
public class ServerSettingsTest extends AppTestCase {

    private ServerSettingsActivity enter(String authHost, String appHost) {
        registered();
        ServerSettingsActivity screen = Robolectric.buildActivity(ServerSettingsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.authserver)).setText(authHost);
        ((EditText) screen.findViewById(R.id.appserver)).setText(appHost);
        screen.findViewById(R.id.next).performClick();
        idle();
        return screen;
    }

    @Test
    public void nextStoresTheServerAndItsAdminSettings() throws Exception {
        String host = startServer();
        server.defaultColorCode = 2;
        server.defaultPlexCode = 3;
        server.fileSizeCode = "1";
        server.fileSizeLimit = 500;
        server.passwordMandatory = true;
        ServerSettingsActivity screen = enter(host, host);

        // Both URLs are the typed host behind https with fixed paths, the same two paths that
        // PrintServer serves.
        assertEquals("https://" + host + "/authorisationservice/oauth/token", DataInterface.getConfigKey(DataInterface.TOKENURL));
        assertEquals("https://" + host + "/Application/API/Common", DataInterface.getConfigKey(DataInterface.SERVERURL));
        assertFalse(DataInterface.getConfigKey(DataInterface.ACCESSTOKEN).isEmpty());
        // Colour code 2 becomes COLOR, and plex code 3 becomes TUMBLE.
        assertEquals(ColorTicket.COLORTYPE.COLOR, SessionStorage.getPrintOptions().getColor().getCurrentValue());
        assertEquals(SidesTicket.SIDES.TUMBLE, SessionStorage.getPrintOptions().getSides().getCurrentValue());
        assertTrue(SessionStorage.getDefaultJobSettings().isPasswordMandatory());
        // Size code 1 is kilobytes: 500 times 1024 gives 512000 bytes, and the readable form is
        // 500KB.
        assertEquals("512000", DataInterface.getConfigKey(DataInterface.MAX_FILE_LIMIT_VALUE));
        assertEquals("500KB", DataInterface.getConfigKey(DataInterface.MAX_FILE_LIMIT));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileSizeLimitsBecomeBytes() {
        fileSizeLimit(2, "3");
        // Code 3 is gigabytes: 2 times 1024 cubed is 2147483648, one past Integer.MAX_VALUE, so
        // the byte count is expected without int overflow.
        assertEquals("2147483648", DataInterface.getConfigKey(DataInterface.MAX_FILE_LIMIT_VALUE));
        assertEquals("2GB", DataInterface.getConfigKey(DataInterface.MAX_FILE_LIMIT));
        fileSizeLimit(50, "9");
        // Code 9 is none of 1, 2 or 3, and the expected limit is 20MB, which is 20 times 1024
        // squared, not anything derived from the 50.
        assertEquals("20971520", DataInterface.getConfigKey(DataInterface.MAX_FILE_LIMIT_VALUE));
        assertEquals("20MB", DataInterface.getConfigKey(DataInterface.MAX_FILE_LIMIT));
    }

    @Test
    public void bothHostsAreRequired() {
        // An empty auth host is refused even though the app host is filled in.
        ServerSettingsActivity screen = enter("", "localhost:1");
        assertEquals(screen.getString(R.string.configureserver), toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aReplyThatIsNotJsonShowsACommunicationError() throws Exception {
        String host = startServer();
        // Every reply becomes a 200 HTML page, so the app gets a successful status with a body
        // that is not JSON.
        server.errorPage = "<html><body>Service unavailable</body></html>";
        ServerSettingsActivity screen = enter(host, host);
        assertEquals(screen.getString(R.string.communicationerror), toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRefusedTokenShowsACommunicationError() throws Exception {
        String host = startServer();
        // A password other than the one the app sends makes the token request fail.
        server.password = "another";
        ServerSettingsActivity screen = enter(host, host);
        assertEquals(screen.getString(R.string.communicationerror), toast());
        assertFalse(screen.isFinishing());
    }
}
