/*
 * Shared base for the app's screens: it sets the subclass's layout and toolbar, opens the data
 * connection, and on each resume sends the user to the terms, server or email setup screen until
 * those are configured. It holds the progress dialog and the one serviceInvokerAsyncTask field
 * that request methods here and in subclasses reuse, with this activity as the response listener.
 * Token replies are stored in SessionStorage by onSuccess, and onFail answers a 400 or 401 by
 * asking for a new or refreshed token, so a subclass calls super first in both callbacks to keep
 * this. Permission checks for the upload screen go through checkAndAskForPermissions and resume in
 * onRequestPermissionsResult.
 */
package com.beltelio.globalfollowme;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.beltelio.globalfollowme.AsyncTasks.ResponseListener;
import com.beltelio.globalfollowme.AsyncTasks.ServiceInvokerAsyncTask;
import com.beltelio.globalfollowme.DAL.DataInterface;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.External.AuthTicket;
import com.beltelio.globalfollowme.Models.External.GetAdminSettingsResponse;
import com.beltelio.globalfollowme.Models.JobTicket.ColorTicket;
import com.beltelio.globalfollowme.Models.JobTicket.SidesTicket;
import com.beltelio.globalfollowme.Models.PrintOptions;

import java.net.HttpURLConnection;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity implements ResponseListener {

    /**
     * Holds only the most recently shown dialog. Each showProgressDialog call replaces the
     * reference, so closeProgressDialog dismisses only the latest one.
     */
    private ProgressDialog progressDialog;
    /**
     * Reused by each request method here and in subclasses. Starting a request replaces the
     * reference, and the progress dialog's cancel listener cancels whatever task it holds at that
     * moment.
     */
    protected ServiceInvokerAsyncTask serviceInvokerAsyncTask;

    /**
     * Request codes passed to requestPermissions and handed back in onRequestPermissionsResult. In
     * this class only BASIC_PERMISSIONS leads to an action.
     */
    int BASIC_PERMISSIONS = 101;
    int CAMERA_QR_PERMISSIONS = 102;

    /**
     * Subclasses may override this to react to other codes. The base version calls
     * startUploadIntent again, and its permission check now passes, so the upload screen opens.
     */
    protected void onPermissionGranted(int requestCode){
        if (requestCode == BASIC_PERMISSIONS){
            startUploadIntent();
        }
    }

    protected abstract int getLayoutResource();

    protected abstract int getMenuLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of zero or less means the subclass has no layout, so both the content view and
        // the toolbar are skipped. A layout that is set must contain R.id.my_toolbar.
        int layoutId = getLayoutResource();
        if (layoutId > 0) {
            setContentView(layoutId);
            configureToolbar();
        }
        DataInterface.getConnection(this);
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    private void configureToolbar() {
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
    }

    /**
     * Works only after onCreate has made the toolbar the action bar, so a subclass calls this
     * after super.onCreate and only when it has a layout.
     */
    protected void setupBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Zero means no menu. True is still returned, so the menu is shown, just empty.
        int menuId = getMenuLayoutResource();
        if (menuId != 0) {
            getMenuInflater().inflate(menuId, menu);
        }
        return true;
    }

    private void startUploadIntent(){
        // When any of the three is missing, this starts the system request and returns false. The
        // upload screen then opens from onPermissionGranted once the first result comes back
        // granted.
        if(checkAndAskForPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},BASIC_PERMISSIONS)) {
            Intent intent = new Intent(this, UploadOptionsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow that setupBackButton enables on the toolbar.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_upload:
                startUploadIntent();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Clicks go to PositiveMethod or NegativeMethod. A null or empty label leaves that button out.
     * Dismissing by back or outside touch calls neither method.
     */
    protected void showConfirmDialog(String title, String message,
                                     int imgResourceId, String positive, String negative,
                                     boolean cancelable,
                                     final IUserConfirmation confirmation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        if (imgResourceId != 0) {
            builder.setIcon(imgResourceId);
        }

        // One listener serves both buttons and dispatches on the button constant in which.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        confirmation.PositiveMethod(dialog, which);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        confirmation.NegativeMethod(dialog, which);
                        break;
                }
            }
        };

        if (positive != null && positive.length() > 0) {
            builder.setPositiveButton(positive, dialogClickListener);
        }

        if (negative != null && negative.length() > 0) {
            builder.setNegativeButton(negative, dialogClickListener);
        }

        // With false, back and outside touches cannot close the dialog, so the user has to press a
        // button.
        builder.setCancelable(cancelable);

        builder.show();
    }

    protected void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Each call builds a new dialog. Close the current one first, or it stays on screen with no
     * reference to it.
     */
    protected void showProgressDialog(String message, boolean isCancelable) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(isCancelable);
        // Back and outside touches both follow isCancelable. With false, only closeProgressDialog
        // removes the dialog.
        progressDialog.setCanceledOnTouchOutside(isCancelable);
        progressDialog.show();

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling stops the running request and clears the field, so no later code sees
                // that task as pending.
                if(serviceInvokerAsyncTask != null) {
                    serviceInvokerAsyncTask.cancel(true);
                    serviceInvokerAsyncTask = null;
                }
               dialogInterface.cancel();
            }
        });
    }

    /**
     * Empty hook; a subclass overrides it to show upload progress.
     */
    protected void updateProgress(int percentage) {
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The checks run in order: terms first, then server URL, then email, each only once the one
     * before is satisfied. The help screen skips the server and email checks, and a setup screen
     * never redirects to itself. Because onResume calls this, leaving a setup screen without
     * finishing it leads straight back to that screen.
     */
    private void checkMandatoryRequirements() {
        if (SessionStorage.isFirstTimeUser()) {
            Intent intent = new Intent(this, TermsAndConditionsActivity.class);
            startActivity(intent);
        } else if (!(this instanceof HelpActivity)) {
            if (TextUtils.isEmpty(SessionStorage.getServerUrl())) {
                if (!(this instanceof ServerSettingsActivity)) {
                    Toast.makeText(this,getString(R.string.configureserver),Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, ServerSettingsActivity.class);
                    startActivity(intent);
                }
            } else {
                String email = SessionStorage.getEmailAddress();
                if ((email == null || email.length() == 0) && !(this instanceof EmailSettingsActivity)) {
                    Toast.makeText(this,getString(R.string.configureemail),Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, EmailSettingsActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Needs the server URL and access token already in SessionStorage. The reply arrives in
     * onSuccess under ADMIN_SETTINGS_REQUEST, which the base class does not handle, so the calling
     * subclass must.
     */
    protected void getAdminSettings() {
        serviceInvokerAsyncTask = new ServiceInvokerAsyncTask(Utils.ADMIN_SETTINGS_REQUEST, getApplicationContext());
        serviceInvokerAsyncTask.setAuthToken(SessionStorage.getAccessToken());
        serviceInvokerAsyncTask.setRequestCode(Utils.ADMIN_SETTINGS_REQUEST);
        serviceInvokerAsyncTask.setServerUrl(SessionStorage.getServerUrl() + Utils.GET_ADMIN_OPERATION_NAME);
        serviceInvokerAsyncTask.setResponseListener(this);
        serviceInvokerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends no auth token. The reply is stored by onSuccess, and a 400 for this request does not
     * start another one.
     */
    protected void getAuthToken() {
        serviceInvokerAsyncTask = new ServiceInvokerAsyncTask(Utils.TOKEN_REQUEST, getApplicationContext());
        serviceInvokerAsyncTask.setResponseListener(this);
        serviceInvokerAsyncTask.setServerUrl(SessionStorage.getTokenUrl());
        serviceInvokerAsyncTask.setRequestCode(Utils.TOKEN_REQUEST);
        serviceInvokerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Maps colour code 1 to black and white and 2 to colour, and plex codes 1, 2, 3 to simplex,
     * duplex, tumble. Any other code leaves that ticket as new SidesTicket or ColorTicket made it.
     * For example, colour 2 with plex 3 stores COLOR with TUMBLE. The new options replace the
     * stored defaults as a whole.
     */
    protected void parseAdminSettings(GetAdminSettingsResponse response) {
        short colorCode = response.getPrintSettings().getDefaultColorCode();
        short plexCode = response.getPrintSettings().getDefaultPlexCode();

        PrintOptions printOptions = new PrintOptions();
        ColorTicket clr = new ColorTicket();
        SidesTicket sides = new SidesTicket();

        if (colorCode == 1) {
            clr.setCurrentValue(ColorTicket.COLORTYPE.BLACKANDWHITE);
        } else if (colorCode == 2) {
            clr.setCurrentValue(ColorTicket.COLORTYPE.COLOR);
        }

        if (plexCode == 1) {
            sides.setCurrentValue(SidesTicket.SIDES.SIMPLEX);
        } else if (plexCode == 2) {
            sides.setCurrentValue(SidesTicket.SIDES.DUPLEX);
        } else if (plexCode == 3) {
            sides.setCurrentValue(SidesTicket.SIDES.TUMBLE);
        }
        printOptions.setColor(clr);
        printOptions.setSides(sides);
        SessionStorage.setPrintOptions(printOptions);
        SessionStorage.setDefaultJobSettings(response.getJobSettings());
        SessionStorage.setMaxFileSizeSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back to the foreground, so settings cleared elsewhere
        // are caught on return.
        checkMandatoryRequirements();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty result arrays
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        }
    }

    /**
     * Reduces several permissions to one result code, which is denied as soon as one of them is
     * not granted.
     */
    private int checkSelfPermissions(String[] permissions){
        int permissionsCheckResult = PackageManager.PERMISSION_GRANTED;
        // Below API 23 permissions are granted at install, so the result stays granted. It turns
        // to denied once any permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(String permission: permissions){
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                    permissionsCheckResult = PackageManager.PERMISSION_DENIED;
                    break;
                }
            }
        }
        return permissionsCheckResult;
    }

    /**
     * True means the caller may go on now. False means a system request is pending, and the
     * outcome comes back through onPermissionGranted with this id.
     */
    protected boolean checkAndAskForPermissions(String[] permissions, int id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermissions(permissions) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions,id);
                return false;
            }
        }
        return true;

    }

    /**
     * Runs as REFRESH_TOKEN_REQUEST and keeps the failed request's code, so a subclass can repeat
     * that call once the new token arrives.
     */
    protected void getRefreshAuthToken(int prevRequestCode) {
        serviceInvokerAsyncTask = new ServiceInvokerAsyncTask(Utils.TOKEN_REQUEST, getApplicationContext());
        serviceInvokerAsyncTask.setResponseListener(this);
        serviceInvokerAsyncTask.setPrevRequestCode(prevRequestCode);
        serviceInvokerAsyncTask.setServerUrl(SessionStorage.getTokenUrl());
        serviceInvokerAsyncTask.setRequestCode(Utils.REFRESH_TOKEN_REQUEST);
        serviceInvokerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onSuccess(int requestCode, Object data){
        // Fresh and refreshed tokens are stored the same way. The storage time in milliseconds is
        // kept next to expires_in.
        if (requestCode == Utils.TOKEN_REQUEST || requestCode == Utils.REFRESH_TOKEN_REQUEST){
            AuthTicket authTicket = (AuthTicket)data;
            SessionStorage.setLastAccessed(new Date().getTime());
            SessionStorage.setAccessToken(authTicket.getAccess_token());
            SessionStorage.setRefreshToken(authTicket.getRefresh_token());
            SessionStorage.setExpiresIn(authTicket.getExpires_in());
            SessionStorage.setTokenType(authTicket.getToken_type());
        }
    }

    @Override
    public void onFail(int requestCode, int statusCode, Object data) {
        // 400 replaces the stored tokens and asks for a new one. It skips this when the failing
        // call was the token request itself, which would otherwise loop. 401 tries a refresh
        // instead, unless the refresh itself was refused.
        switch (statusCode){
            case HttpURLConnection.HTTP_BAD_REQUEST:
                SessionStorage.setAccessToken("123");
                SessionStorage.setRefreshToken("123");
                if (requestCode != Utils.TOKEN_REQUEST)
                    getAuthToken();
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                if (requestCode != Utils.REFRESH_TOKEN_REQUEST)
                    getRefreshAuthToken(requestCode);
                break;
        }
    }

    /**
     * No-op; subclasses override it for requests that report progress.
     */
    @Override
    public void onProgress(int requestCode, int progress, Object data) {
    }

}
