/*
 * Lets the user enter and confirm an email address, prefilled from SessionStorage, and saves it
 * only when both fields are non-empty, match the platform email pattern and agree ignoring case.
 * After a save it leaves through onBackPressed. That method also keeps the screen open while no
 * address is stored, so the user cannot back out without one.
 */
package com.beltelio.globalfollowme;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beltelio.globalfollowme.Helpers.SessionStorage;

public class EmailSettingsActivity extends BaseActivity {

    EditText email, confirmEmail;
    Button saveButton;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_email_settings;
    }

    @Override
    protected int getMenuLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        email = findViewById(R.id.email);
        confirmEmail = findViewById(R.id.confirmemail);
        // Both fields start with the stored address, so saving without edits passes the match
        // check.
        String emailAddress = SessionStorage.getEmailAddress();

        email.setText(emailAddress);
        confirmEmail.setText(emailAddress);

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(clickListener);

        setupBackButton();
    }

    /**
     * On click listener for Save button
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.save) {
                // Both fields are read at click time, so the checks see what is currently typed.
                confirmAndSaveEmail(email.getText().toString(), confirmEmail.getText().toString());
            }
        }
    };

    /**
     * Check for Email empty and regex validation
     * Check for Email and Confirm Email are match and save
     */
    private void confirmAndSaveEmail(String emailId, String confirmEmail) {
        if (!TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(confirmEmail)) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailId).matches() && Patterns.EMAIL_ADDRESS.matcher(confirmEmail).matches()) {
                if (emailId.equalsIgnoreCase(confirmEmail)) {
                    // Saves the first field's text as typed, so its letter case is kept even when
                    // the confirmation differs in case.
                    SessionStorage.setEmailAddress(email.getText().toString());
                    Toast.makeText(this, getString(R.string.emailsaved), Toast.LENGTH_LONG).show();
                    // Goes through the guarded back handling, which closes the screen because an
                    // address was just stored.
                    onBackPressed();
                } else {
                    Toast.makeText(this, getString(R.string.confirmemailnotsame), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.invalidemailformat), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.configureemail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On back press check whether an Email address is saved, otherwise show Toast message
     */
    @Override
    public void onBackPressed() {
        String emailAddress = SessionStorage.getEmailAddress();
        // Null and empty both count as no address and keep the user on this screen with a prompt.
        if (emailAddress == null || emailAddress.length() == 0) {
            Toast.makeText(this, getString(R.string.configureemail), Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
            finish();
        }
    }
}
