/*
 * Shows the saved recovery address in a text field. An edited address is saved to the
 * "recoveryemail" preference once it passes the platform's e-mail pattern. lockOnPause is set on
 * every start and cleared only by a save or a back or home press, so any other pause finishes the
 * screen with result 1234 and nothing is saved.
 */
package kk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.midatec.folderlocker.R;

import app.ui.BaseActivity;

/**
 * Enters and saves the recovery e-mail ("recoveryemail") that a forgotten PIN is mailed to. Like the
 * other settings screens, a pause finishes it with 1234.
 */
public class RecoveryEmailActivity extends BaseActivity {
    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_email_activity);
        setToolbar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        styleActionBar(getSupportActionBar());
        setTitle(R.string.recovery_email);
        emailInput = findViewById(R.id.recovery_email_input);
        // An unset preference shows an empty field.
        emailInput.setText(prefs.getString("recoveryemail", ""));
        findViewById(R.id.recovery_email_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the text are trimmed before the check, so they are never stored.
                // An empty field fails the pattern and only sets the error.
                String email = emailInput.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailInput.setError(getString(R.string.invalid_email));
                    return;
                }
                prefs.edit().putString("recoveryemail", email).apply();
                Toast.makeText(RecoveryEmailActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                // Cleared before finish so the pause that finish causes does not also report 1234.
                lockOnPause = false;
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        lockOnPause = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockOnPause) {
            setResult(1234, new Intent());
            finish();
        }
        lockOnPause = true;
    }

    @Override
    public void onBackPressed() {
        lockOnPause = false;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
