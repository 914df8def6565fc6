/*
 * Collects a job password that the stored default job settings make either mandatory or optional,
 * checks it against their length limits, and passes it to DisclaimerActivity as the "password"
 * extra. onCreate reads the settings once and builds the length message that validatePassword
 * reuses as its error toast. Settings must already be stored when onCreate runs, because their
 * getters are called there without a null check.
 */
package com.beltelio.globalfollowme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltelio.globalfollowme.Helpers.SessionStorage;
import com.beltelio.globalfollowme.Models.External.DefaultJobSettings;

public class PasswordActivity extends BaseActivity {

    private Button uploadButton;
    private DefaultJobSettings jobSettings;
    private EditText password;
    private EditText confirmPassword;
    /**
     * Built once in onCreate from the minimum and maximum lengths. It serves both as part of the
     * label and as the toast for a length error.
     */
    private String pwdErrorTxt = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_password;
    }

    @Override
    protected int getMenuLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobSettings = SessionStorage.getDefaultJobSettings();
        TextView passwordInstructions = findViewById(R.id.passwordinfolabel);
        TextView passwordDetails = findViewById(R.id.passwordlabel);
        pwdErrorTxt = String.format(getString(R.string.passwordlengtherror), jobSettings.getPasswordMinimumLength(), jobSettings.getPasswordMaximumLength());
        passwordDetails.setText(getString(R.string.passwordinfo) + " " + pwdErrorTxt);
        if (jobSettings.isPasswordMandatory()) {
            passwordInstructions.setText(getString(R.string.passwordmandatorytxt));
        } else {
            passwordInstructions.setText(getString(R.string.passwordnotmandatorytxt));
        }
        uploadButton = findViewById(R.id.upload);
        uploadButton.setOnClickListener(uploadClickListener);

        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirmpassword);
        setupBackButton();
    }

    /**
     * Rules in order: if a password is mandatory, both boxes must be filled. If it is optional and
     * both boxes are empty, the input is accepted. Otherwise the two entries must match and the
     * length must lie within the minimum and maximum, both inclusive. Example with limits 4 and 8:
     * abc in both boxes gives the length toast, and abcd passes. With no settings at all, it
     * returns true.
     */
    private boolean validatePassword() {
        String password = this.password.getText().toString();
        String confirmPassword = this.confirmPassword.getText().toString();
        if (jobSettings != null) {

            if ((jobSettings.isPasswordMandatory()) && (password.length() == 0 || confirmPassword.length() == 0)) {
                Toast.makeText(PasswordActivity.this, getString(R.string.passwordmandatory), Toast.LENGTH_LONG).show();
                return false;
            }

            if (!jobSettings.isPasswordMandatory()) {
                // When only one box is filled in optional mode, the check falls through to the
                // mismatch test below.
                if (TextUtils.isEmpty(password) && TextUtils.isEmpty(confirmPassword)) {
                    return true;
                }
            }

            if (!password.equals(confirmPassword)) {
                Toast.makeText(PasswordActivity.this, getString(R.string.passwordmispmatch), Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (password.length() >= jobSettings.getPasswordMinimumLength() && password.length() <= jobSettings.getPasswordMaximumLength()) {
                    return true;
                } else {
                    Toast.makeText(PasswordActivity.this, pwdErrorTxt, Toast.LENGTH_LONG).show();
                    return false;

                }
            }
        }
        return true;
    }

    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validatePassword()) {
                Intent intent = new Intent(PasswordActivity.this, DisclaimerActivity.class);
                // Sent as plain text, and it can be empty when a password is optional.
                intent.putExtra("password", password.getText().toString());
                startActivity(intent);
            }
        }
    };

}
