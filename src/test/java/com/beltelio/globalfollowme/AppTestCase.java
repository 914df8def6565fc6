package com.beltelio.globalfollowme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.beltelio.globalfollowme.DAL.DataAccess;
import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.External.DefaultJobSettings;
import com.beltelio.globalfollowme.Models.PrintJob;
import com.beltelio.globalfollowme.Models.PrintOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
        if (dal.get(null) != null) ((DataAccess) dal.get(null)).close();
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
        // As on a device, the public folders (Pictures, Download) lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the folders of the first test's storage; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        DataInterface.getConnection(GFMApp.getContext());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts the stand-in print server on a free port and returns its host, localhost:port. */
    protected String startServer() throws Exception {
        server = new PrintServer();
        return "localhost:" + server.start(0, "stubs/localhost.p12");
    }

    /** Starts the stand-in print server and points the app at it, as ServerSettingsActivity does. */
    protected void connectToServer() throws Exception {
        String host = startServer();
        SessionStorage.setTokenUrl(Utils.HTTPS_PREFIX + host + Utils.AUTH_TOKEN_URL);
        SessionStorage.setServerUrl(Utils.HTTPS_PREFIX + host + Utils.SERVER_URL);
    }

    /** A returning user: terms accepted and an email address saved. */
    protected static void registered() {
        SessionStorage.setFirstTimeUser("false");
        SessionStorage.setEmailAddress("user@example.com");
    }

    /** The admin's file-size limit, as parseAdminSettings stores it; code "1" is KB, "2" MB, "3" GB. */
    protected static void fileSizeLimit(int limit, String code) {
        DefaultJobSettings settings = new DefaultJobSettings();
        settings.setFileSizeLimit(limit);
        settings.setFileSizeCode(code);
        SessionStorage.setDefaultJobSettings(settings);
        SessionStorage.setMaxFileSizeSettings();
    }

    /** Opens the main screen, which fetches a token, the admin settings and the job statuses. */
    protected static ActivityController<MainActivity> openMain(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main;
    }

    /** A print job as FilePickerActivity makes it, with its bytes already read. */
    protected static PrintJob job(String name, byte[] content) {
        PrintJob job = new PrintJob();
        job.setDocumentId(SessionStorage.getUniqueId());
        job.setJobName(name);
        job.setFileUrl("file:///sdcard/" + name);
        job.setMimeType(Utils.getMIMEtype(name));
        job.setPrintOptions((PrintOptions) Utils.cloneObject(SessionStorage.getPrintOptions(), PrintOptions.class));
        job.setContent(content);
        return job;
    }

    /** Uploads the jobs as the user does: DisclaimerActivity, opened with the password, and Accept. */
    protected static DisclaimerActivity upload(String password, PrintJob... jobs) {
        for (PrintJob job : jobs) SessionStorage.addPrintJob(job);
        Intent intent = new Intent(GFMApp.getContext(), DisclaimerActivity.class).putExtra("password", password);
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
        disclaimer.findViewById(R.id.accept).performClick();
        idle();
        return disclaimer;
    }

    /** Taps the list row at the position, which toggles its selection. */
    protected static void tapRow(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.files);
        list.getAdapter().getView(position, null, list).performClick();
    }

    protected static ListAdapter rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.files)).getAdapter();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the latest alert dialog. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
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
