/*
 * Runs a PIN pad that either checks an existing PIN or walks through creating a new one. onCreate
 * chooses the mode from loadStoredPin and sets the pad length, taken from the stored PIN or from
 * the pin_digits_count preference. A completed entry goes through pinListener, which runs
 * verifyPin after 200 ms. In create mode the first entry is held in lastPassword and must be
 * matched by a second entry before it is written to the logininfo table. In check mode, wrong
 * entries count toward a single intruder photo.
 */
package kk.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.midatec.folderlocker.R;

import app.ui.LockActivity;
import app.util.StoreLinks;

import java.text.DateFormat;
import java.util.Date;

public class LoginActivity extends LockActivity {
    private TextView messageView;
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private TextView changeDigitsButton;
    private boolean passwordExists;
    /**
     * Posted runnables run on the main thread, where this activity is constructed.
     */
    private Handler handler = new Handler();
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(final String pin) {
            // Verification runs 200 ms after the last digit instead of inside the listener
            // callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verifyPin(pin);
                }
            }, 200);

        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };

    /**
     * Checks the PIN when one exists. Otherwise it handles the two-step entry that creates one,
     * using lastPassword as the pending first entry.
     */
    private void verifyPin(String pin) {
        if (passwordExists) {
            if (pinCode.equals(pin)) {
                openNextScreen();
            } else {
                messageView.setText(getString(R.string.wrong_password));
                pinLockView.resetPinLockView();
                failCount++;
                // The failure limit is stored as a string preference with default "1". With "2",
                // the third wrong entry makes failCount 3, which exceeds 2 and triggers one photo
                // attempt.
                int allowedFailures = Integer.parseInt(prefs.getString("intruder_time", "1"));
                if (failCount > allowedFailures && !intruderPhotoTaken) {
                    // The counter goes up and further attempts stop only when takeIntruderSelfie
                    // returns true, so a failed capture is tried again on the next wrong entry.
                    if (takeIntruderSelfie()) {
                        intruderPhotoTaken = true;
                        int count = prefs.getInt("new_intruder_count", 0);
                        prefs.edit().putInt("new_intruder_count", ++count).commit();
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(lastPassword)) {
                lastPassword = pin;
                messageView.setText(getString(R.string.re_enter_password));
                changeDigitsButton.setVisibility(View.GONE);
                pinLockView.resetPinLockView();
            } else {
                if (lastPassword.equals(pin)) {
                    String date = DateFormat.getDateTimeInstance().format(new Date());
                    // Clearing the table before the insert leaves exactly one login row.
                    databaseManager.deleteTable("logininfo");
                    ContentValues values = new ContentValues();
                    values.put("password", pin);
                    values.put("datetxt", date);
                    databaseManager.insertRow(values, "logininfo");
                    Toast.makeText(this, getString(R.string.password_saved), Toast.LENGTH_LONG).show();
                    // When requestStoragePermission returns true, the next screen is not opened
                    // here.
                    if (!requestStoragePermission())
                        openNextScreen();
                } else {
                    Toast.makeText(this, getString(R.string.incorrect), Toast.LENGTH_LONG).show();
                    // A mismatch resets to the first step and shows the digit count from
                    // preferences again.
                    lastPassword = "";
                    messageView.setText(getString(R.string.create_password) + "(" + prefs.getInt("pin_digits_count", 4) + " Digits)");
                    changeDigitsButton.setVisibility(View.VISIBLE);
                    pinLockView.resetPinLockView();
                }
            }
        }
    }

    /**
     * Each menu item stores a length from 4 to 8 in pin_digits_count and applies it to the pad at
     * once. Any other id leaves the prompt without a suffix, but the pad is still reset.
     */
    public void changeDigitsCount(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu_pin_digit, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String text = getString(R.string.create_password);
                if (item.getItemId() == R.id.popup_m_4_digit) {
                    prefs.edit().putInt("pin_digits_count", 4).apply();
                    pinLockView.setPinLength(4);
                    text = text + "(4 Digits)";
                } else if (item.getItemId() == R.id.popup_m_5_digit) {
                    prefs.edit().putInt("pin_digits_count", 5).apply();
                    pinLockView.setPinLength(5);
                    text = text + "(5 Digits)";
                } else if (item.getItemId() == R.id.popup_m_6_digit) {
                    prefs.edit().putInt("pin_digits_count", 6).apply();
                    pinLockView.setPinLength(6);
                    text = text + "(6 Digits)";
                } else if (item.getItemId() == R.id.popup_m_7_digit) {
                    prefs.edit().putInt("pin_digits_count", 7).apply();
                    pinLockView.setPinLength(7);
                    text = text + "(7 Digits)";
                } else if (item.getItemId() == R.id.popup_m_8_digit) {
                    prefs.edit().putInt("pin_digits_count", 8).apply();
                    pinLockView.setPinLength(8);
                    text = text + "(8 Digits)";
                }
                messageView.setText(text);
                pinLockView.resetPinLockView();
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setToolbar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        setTitle("");
        messageView = findViewById(R.id.txtDisplay);
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);
        changeDigitsButton = findViewById(R.id.changeDigitsCountButton);

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // Sets the pad from preferences first; when a PIN exists, its own length takes over, so a
        // changed preference does not block login.
        pinLockView.setPinLength(prefs.getInt("pin_digits_count", 4));
        pinLockView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        indicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
        // The button for changing the digit count is shown only when no PIN exists yet.
        if (loadStoredPin()) {
            pinLockView.setPinLength(pinCode.length());
            changeDigitsButton.setVisibility(View.GONE);
            messageView.setText(getString(R.string.enter_password));
            passwordExists = true;
        } else {
            messageView.setText(getString(R.string.create_password) + "(" + prefs.getInt("pin_digits_count", 4) + " Digits)");
            changeDigitsButton.setVisibility(View.VISIBLE);
            passwordExists = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.login_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Menu items open forgot-password, share the app, or open the developer page for home;
        // true is returned in every case.
        switch (id) {
            case R.id.action_forget_bin:
                showForgotPasswordDialog();
                break;
            case R.id.action_share:
                StoreLinks.shareApp(this, getString(R.string.share_app_msg));
                break;
            case android.R.id.home:
                StoreLinks.openDeveloperPage(this);
                break;
        }
        return true;
    }
}
