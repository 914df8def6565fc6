/*
 * Shows the terms on first use. Accepting them marks the user as no longer first-time, opens
 * MainActivity and closes this screen. On resume the screen closes itself once the terms have
 * already been accepted.
 */
package com.beltelio.globalfollowme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.beltelio.globalfollowme.Helpers.SessionStorage;

public class TermsAndConditionsActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle(R.string.termsconditions);

        Button accept = findViewById(R.id.accept);

        accept.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The flag is stored as the string "false", and isFirstTimeUser is read in
                // onResume.
                SessionStorage.setFirstTimeUser("false");
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Closes this screen after MainActivity has been started, so going back from
                // MainActivity does not return here.
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // If the user accepted the terms, finish the activity
        if (!SessionStorage.isFirstTimeUser())
            finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
