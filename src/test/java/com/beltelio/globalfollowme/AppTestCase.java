package com.beltelio.globalfollowme;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import printserver.PrintServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts with a clean database and the session values the app starts with. Async tasks
 * run on the calling thread, and their results arrive when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static Map<Field, Object> initialSession;
    protected PrintServer server;

    @Before
    public void resetApp() throws Exception {
        Field dal = DataInterface.class.getDeclaredField("dal");
        dal.setAccessible(true);
        dal.set(null, null);
        if (initialSession == null) {
            initialSession = new HashMap<>();
            for (Field f : SessionStorage.class.getDeclaredFields()) {
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    initialSession.put(f, f.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> e : initialSession.entrySet()) e.getKey().set(null, e.getValue());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataInterface.getConnection(GFMApp.getContext());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts the stand-in print server and points the app at it, as ServerSettingsActivity does. */
    protected void startServer() throws Exception {
        server = new PrintServer();
        int port = server.start(0, "stubs/localhost.p12");
        SessionStorage.setTokenUrl(Utils.HTTPS_PREFIX + "localhost:" + port + Utils.AUTH_TOKEN_URL);
        SessionStorage.setServerUrl(Utils.HTTPS_PREFIX + "localhost:" + port + Utils.SERVER_URL);
    }

    /** A returning user: terms accepted and an email address saved. */
    protected static void registered() {
        SessionStorage.setFirstTimeUser("false");
        SessionStorage.setEmailAddress("user@example.com");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds and starts the activity that the given one asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return (ActivityController<T>) Robolectric.buildActivity(expected, next).setup();
    }
}
