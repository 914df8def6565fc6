/*
 * Shows a settings menu whose rows open the email, print and server settings screens, with the
 * server row hidden. One click listener picks the target screen from the clicked view's id. The
 * user's email address is refreshed on each resume.
 */
package com.beltelio.globalfollowme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltelio.globalfollowme.Helpers.SessionStorage;

public class SettingsActivity extends BaseActivity
{
    /**
     * Holds the last intent built by the click listener. The same field is reused on every click.
     */
    Intent intent;
    RelativeLayout emailSettings;
    RelativeLayout printSettings;
    RelativeLayout serverSettings;
    TextView userEmail;

    @Override
    protected int getMenuLayoutResource()
    {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        emailSettings = findViewById(R.id.emailsettingslayout);
        printSettings = findViewById(R.id.printsettingslayout);
        serverSettings = findViewById(R.id.serversettingslayout);
        userEmail = findViewById(R.id.useremail);

        emailSettings.setOnClickListener(itemClickListener);
        printSettings.setOnClickListener(itemClickListener);
        serverSettings.setOnClickListener(itemClickListener);

        // Hides the server row, so its case in the listener cannot be reached by a tap.
        serverSettings.setVisibility(View.GONE);

        setupBackButton();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Set in onResume rather than onCreate, so an address changed in EmailSettingsActivity
        // shows on return.
        userEmail.setText(SessionStorage.getEmailAddress());
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.emailsettingslayout:
                intent = new Intent(SettingsActivity.this, EmailSettingsActivity.class);
                break;

            case R.id.printsettingslayout:
                intent = new Intent(SettingsActivity.this, PrintSettingsActivity.class);
                break;

            case R.id.serversettingslayout:
                intent = new Intent(SettingsActivity.this, ServerSettingsActivity.class);
                break;

            default:
                break;
            }

            startActivity(intent);
        }

    };

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_settings;
    }
}
