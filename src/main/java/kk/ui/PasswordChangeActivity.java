/*
 * Runs a PIN pad through two phases. Entries are first checked against the stored pinCode. After
 * onSuccess they become the new PIN, taken once, confirmed, and then written over the logininfo
 * row. lockOnPause decides whether a pause ends the screen with result 1234: onStart sets it, and
 * the save, back and home paths clear it just before finishing.
 */
package kk.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.midatec.folderlocker.R;

import app.ui.LockActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Changes the PIN: the current PIN (or a fingerprint) first, then the new PIN twice, stored in the
 * logininfo table as the lock screen stores it. Like the other settings screens, a pause finishes it
 * with 1234.
 */
public class PasswordChangeActivity extends LockActivity {
    private TextView messageView;
    private PinLockView pinLockView;
    private boolean currentPinConfirmed;

    /**
     * onComplete fires once the pad holds as many digits as the set PIN length; partial and empty
     * states are ignored.
     */
    private final PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            verifyPin(pin);
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };

    private void verifyPin(String pin) {
        // The pad is cleared on every completed entry, whatever the outcome, so the next entry
        // starts empty.
        pinLockView.resetPinLockView();
        if (!currentPinConfirmed) {
            if (pinCode.equals(pin)) {
                onSuccess();
            } else {
                messageView.setText(R.string.wrong_password);
            }
        } else if (lastPassword.isEmpty()) {
            lastPassword = pin;
            messageView.setText(R.string.re_enter_password);
        } else if (lastPassword.equals(pin)) {
            // The table is emptied before the insert, so logininfo keeps a single row: the new PIN
            // with its save time.
            databaseManager.deleteTable("logininfo");
            ContentValues values = new ContentValues();
            values.put("password", pin);
            values.put("datetxt", DateFormat.getDateTimeInstance().format(new Date()));
            databaseManager.insertRow(values, "logininfo");
            Toast.makeText(this, R.string.password_saved, Toast.LENGTH_LONG).show();
            // Cleared so that the pause caused by finish does not also set result 1234.
            lockOnPause = false;
            finish();
        } else {
            Toast.makeText(this, R.string.incorrect, Toast.LENGTH_LONG).show();
            lastPassword = "";
            messageView.setText(R.string.enter_new_pin);
        }
    }

    /** The current PIN or the fingerprint was accepted: the new PIN is asked for. */
    @Override
    public void onSuccess() {
        currentPinConfirmed = true;
        // The new PIN's length comes from pin_digits_count, default 4, and may differ from the
        // current PIN's length.
        pinLockView.setPinLength(prefs.getInt("pin_digits_count", 4));
        messageView.setText(R.string.enter_new_pin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_change_activity);
        setToolbar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        styleActionBar(getSupportActionBar());
        setTitle(R.string.change_pin);
        messageView = findViewById(R.id.txtDisplay);
        pinLockView = findViewById(R.id.pin_lock_view);
        pinLockView.attachIndicatorDots((IndicatorDots) findViewById(R.id.indicator_dots));
        pinLockView.setPinLockListener(pinListener);
        loadStoredPin();
        // loadStoredPin must run first, since the current PIN's length sets how many digits the
        // pad takes.
        pinLockView.setPinLength(pinCode.length());
        messageView.setText(R.string.enter_current_pin);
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
