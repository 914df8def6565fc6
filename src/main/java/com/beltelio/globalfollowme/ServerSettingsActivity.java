/*
 * Collects the auth server and app server host names, either typed in or read from a scanned QR
 * code. It stores them in SessionStorage as full URLs and then runs two requests in a row. The
 * fields are prefilled by stripping the stored URLs back to their host part, the reverse of how
 * they are built on Next. Next stores the URLs, shows a progress dialog and calls getAuthToken.
 * Its success starts getAdminSettings, and that success applies the settings and finishes. A
 * failure in either request closes the dialog and shows one error toast. The QR scan needs camera
 * and storage permissions and is started again from onPermissionGranted.
 */
package com.beltelio.globalfollowme;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beltelio.globalfollowme.AsyncTasks.ResponseListener;
import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Helpers.Utils;
import com.beltelio.globalfollowme.Models.External.GetAdminSettingsResponse;
import com.beltelio.globalfollowme.QRDetection.PhotoCaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

public class ServerSettingsActivity extends BaseActivity implements ResponseListener
{

    /**
     * Package name used only in the store search link built in installQRApp.
     */
    private static final String PACKAGE = "com.google.zxing.client.android";
    private EditText appServer;
    private EditText authServer;
    private Button nextButton;
    private String tokenURL;
    private String serverURL;
    private Pattern ipAddressPattern;
    private LinearLayout qrlayout;

    @Override
    protected int getMenuLayoutResource()
    {
        return R.menu.menu_serversettings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        appServer = findViewById(R.id.appserver);
        authServer = findViewById(R.id.authserver);
        qrlayout = findViewById(R.id.qrlayout);

        parseServerURL();

        nextButton = findViewById(R.id.next);

        nextButton.setOnClickListener(clickListener);

        qrlayout.setOnClickListener(clickListener);

        ipAddressPattern = Pattern.compile(Utils.IPADDRESS_PATTERN);

        // The button reads Save when both URLs are already stored and Next on a first setup,
        // although both labels take the same path.
        if (!TextUtils.isEmpty(SessionStorage.getTokenUrl()) && !TextUtils.isEmpty(SessionStorage.getServerUrl()))
        {
            nextButton.setText(getString(R.string.save));
        }
        else
        {
            nextButton.setText(getString(R.string.next));
        }

        setupBackButton();
    }

    private void parseServerURL()
    {
        tokenURL = SessionStorage.getTokenUrl();
        serverURL = SessionStorage.getServerUrl();
        if (!TextUtils.isEmpty(tokenURL))
        {
            // Expects the stored URL to contain AUTH_TOKEN_URL; without it, indexOf returns -1 and
            // substring throws. For HTTPS_PREFIX + "host1" + AUTH_TOKEN_URL, the first cut drops
            // the suffix and the second drops the prefix, leaving host1.
            tokenURL = tokenURL.substring(0, tokenURL.indexOf(Utils.AUTH_TOKEN_URL));
            tokenURL = tokenURL.substring(tokenURL.indexOf(Utils.HTTPS_PREFIX) + Utils.HTTPS_PREFIX.length(), tokenURL.length());
        }
        if (!TextUtils.isEmpty(serverURL))
        {
            // The same stripping as for the token URL, here around SERVER_URL.
            serverURL = serverURL.substring(0, serverURL.indexOf(Utils.SERVER_URL));
            serverURL = serverURL.substring(serverURL.indexOf(Utils.HTTPS_PREFIX) + Utils.HTTPS_PREFIX.length(), serverURL.length());
        }
        authServer.setText(tokenURL);
        appServer.setText(serverURL);
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try
            {
                switch (v.getId())
                {
                case R.id.next:
                    // Both fields must be filled in. Each URL is built as HTTPS_PREFIX + the typed
                    // host + its fixed suffix, which is the form parseServerURL strips.
                    if (!TextUtils.isEmpty(appServer.getText().toString()) && !TextUtils.isEmpty(authServer.getText().toString()))
                    {
                        String uri = Utils.HTTPS_PREFIX + authServer.getText().toString() + Utils.AUTH_TOKEN_URL;
                        // The URLs are stored before the requests run, and they stay stored if a
                        // request fails, because onFail does not restore them.
                        SessionStorage.setTokenUrl(uri);
                        String appServerUri = Utils.HTTPS_PREFIX + appServer.getText().toString() + Utils.SERVER_URL;
                        SessionStorage.setServerUrl(appServerUri);
                        // This dialog is closed only by the admin settings success or by
                        // displayError.
                        showProgressDialog(getString(R.string.fetchsettings));
                        getAuthToken();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.configureserver), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.qrlayout:
                    invokeQRScan();
                default:
                    break;
                }
            }
            catch (Exception e)
            {
            }
        }

    };

    @Override
    public void onSuccess(int requestId, Object response)
    {
        // The base class handles the response first, then the request id picks the next step.
        super.onSuccess(requestId, response);
        // The token starts the admin settings request, which ends the chain: it closes the
        // progress dialog, applies the settings and closes the screen.
        switch (requestId)
        {
        case Utils.TOKEN_REQUEST:
            getAdminSettings();
            break;

        case Utils.ADMIN_SETTINGS_REQUEST:
            closeProgressDialog();
            GetAdminSettingsResponse adminSettingsResponse = (GetAdminSettingsResponse) response;
            parseAdminSettings(adminSettingsResponse);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onProgress(int requestId, int progress, Object response)
    {

    }


    @Override
    public void onFail(int requestId, int errorCode, Object response)
    {
        // Any failure from either request, whatever the error code, shows the same communication
        // error.
        displayError();
    }

    private void displayError()
    {
        closeProgressDialog();
        Toast.makeText(this, getString(R.string.communicationerror), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent info)
    {
        // Request code 1 matches the startActivityForResult call in invokeQRScan.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    // The scan result must be a JSON object with auth_server and app_server keys.
                    // A missing key makes get return null, and the resulting exception is caught
                    // and printed, leaving the fields unchanged.
                    String contents = info.getStringExtra("SCAN_RESULT");

                    Gson gson = new Gson();
                    JsonObject jo = gson.fromJson(contents, JsonObject.class);

                    String authUrl = jo.get("auth_server").toString();

                    String appUrl = jo.get("app_server").toString();

                    // JsonElement.toString gives the JSON form with quotes, so "host1" arrives
                    // quoted and the quotes are removed before the text is shown.
                    authServer.setText(authUrl.replace("\"", ""));
                    appServer.setText(appUrl.replace("\"", ""));
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_server_settings;
    }


    protected void onPermissionGranted(int requestCode)
    {
        // When checkAndAskForPermissions returns false the scan is not started. This callback
        // starts it once the CAMERA_QR_PERMISSIONS request is granted.
        if (requestCode == CAMERA_QR_PERMISSIONS)
            invokeQRScan();
    }

    private void invokeQRScan()
    {
        // Asks for camera, read-storage and write-storage permissions under one request code
        // before opening PhotoCaptureActivity.
        if (checkAndAskForPermissions(
                new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                CAMERA_QR_PERMISSIONS))
        {
            try
            {
                Intent intent = new Intent(ServerSettingsActivity.this, PhotoCaptureActivity.class);
                intent.putExtra("barcodeOnly", true);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException anf)
            {
            }
        }
    }

    private void installQRApp()
    {
        showConfirmDialog(getString(R.string.qrcodeappinstalltitle), getString(R.string.qrcodeappinstallmessage), 0, getString(R.string.confirmyes),
                getString(R.string.confirmno), false, new IUserConfirmation()
                {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id)
                    {
                        // Opens a store search for PACKAGE. If no app handles the market link, the
                        // exception is ignored and nothing happens.
                        Uri uri = Uri.parse("market://search?q=pname:" + PACKAGE);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try
                        {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe)
                        {
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
    }
}
