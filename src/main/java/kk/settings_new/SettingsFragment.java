/*
 * Builds the settings screen from pref_general and wires each preference to its action: summaries
 * that follow the stored value, screens started through the host activity, a fingerprint switch, a
 * camera-permission check for intruder photos, and help and link entries. Each entry that opens
 * another screen or app clears the host's lockOnPause first so the host's onPause does not finish
 * it. Activities are started for result on the host, so a 1234 from them reaches
 * SettingsActivity.onActivityResult.
 */
package kk.settings_new;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.ui.BaseActivity;
import app.util.DialogUtils;
import app.util.StoreLinks;

import com.midatec.folderlocker.R;

import kk.ui.PasswordChangeActivity;
import kk.ui.RecoveryEmailActivity;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat
{
    /**
     * Shared change listener that sets the summary to the displayed value: the matching entry
     * label for a ListPreference, the raw string otherwise. A value missing from the entry values
     * gives index -1 and clears the summary. Returning true lets the change be saved.
     */
    private static Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener()
    {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value)
        {
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            } else {
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    /**
     * Attaches the listener, then calls it once with the stored string so the summary is right
     * before any change happens.
     */
    private static void bindSummary(Preference preference)
    {
        preference.setOnPreferenceChangeListener(summaryUpdater);
        summaryUpdater.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    private BaseActivity settingsActivity;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        addPreferencesFromResource(R.xml.pref_general);
        setHasOptionsMenu(true);
        // Cast to BaseActivity for its public lockOnPause field; every listener below uses this
        // reference.
        settingsActivity = (BaseActivity) getActivity();
        bindSummary(findPreference("intruder_time"));
        findPreference("recoveryemail").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                settingsActivity.lockOnPause = false;
                Intent intent = new Intent(settingsActivity, RecoveryEmailActivity.class);
                intent.putExtra("coming_from", "settings");
                // Started on the host activity, not on the fragment, so the host's
                // onActivityResult sees a 1234 result and closes too.
                settingsActivity.startActivityForResult(intent, 0);
                return true;
            }
        });

        findPreference("change_pin").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                settingsActivity.lockOnPause = false;
                Intent intent = new Intent(settingsActivity, PasswordChangeActivity.class);
                settingsActivity.startActivityForResult(intent, 0);
                return true;
            }
        });

        findPreference("unlock_with_finger").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // This listener always returns false, so the framework never stores newValue;
                // every path sets the checked state itself with setChecked.
                SwitchPreference switchPreference = (SwitchPreference) preference;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = settingsActivity.getSystemService(FingerprintManager.class);
                    // FingerprintManager exists from API 23. A null manager or a missing sensor
                    // shows the unsupported toast and forces the switch off.
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        if(fingerprintManager.hasEnrolledFingerprints()) {
                            // With at least one enrolled finger, the switch flips from its current
                            // state, which matches the value the user asked for.
                            if (switchPreference.isChecked()) {
                                switchPreference.setChecked(false);
                            } else {
                                switchPreference.setChecked(true);
                            }
                        }else{
                            // With no enrolled finger, the dialog tells the user to register one
                            // and the switch is forced off.
                            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                            builder.setMessage("Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint");
                            builder.setPositiveButton(getString(R.string.got_it), null);
                            builder.create().show();
                            switchPreference.setChecked(false);
                        }
                    } else {
                        Toast.makeText(settingsActivity, getString(R.string.fingerprint_not_supported), Toast.LENGTH_SHORT).show();
                        switchPreference.setChecked(false);
                    }
                } else {
                    Toast.makeText(settingsActivity, getString(R.string.fingerprint_not_supported), Toast.LENGTH_SHORT).show();
                    switchPreference.setChecked(false);
                }
                return false;
            }
        });
        findPreference("intruder_selfie").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                // If permission had to be requested, the switch is forced off and the change
                // refused, so the user must turn it on again after granting. With permission
                // already held, or below API 23, the change is kept.
                if (requestCameraPermission()) {
                    switchPreference.setChecked(false);
                    return false;
                }
                return true;
            }
        });
        findPreference("breakin_attempts").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                settingsActivity.lockOnPause = false;
                Intent intent = new Intent(settingsActivity, IntruderViewActivity.class);
                settingsActivity.startActivityForResult(intent, 0);
                return true;
            }
        });
        findPreference("intruder_howitworks").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                DialogUtils.showMessageDialog(settingsActivity, "Help", "Secretly capture a picture of any one who attempts to access with a wrong password. Folder hider captures a photo and the time stamp entered by all intruders.", "Got it");
                return true;
            }
        });
        findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try {
                    settingsActivity.lockOnPause = false;
                    // lockOnPause is cleared before the browser starts; if no app can open the
                    // link, the toast is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacypolicy.example/2020/11/privacypolicy.html"));
                    settingsActivity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(settingsActivity, R.string.no_browser_found, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        findPreference("app_version").setTitle(getString(R.string.app_name_with_underline));
        findPreference("more_apps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                settingsActivity.lockOnPause = false;
                // StoreLinks swallows its own failures, so no error reaches this screen.
                StoreLinks.openDeveloperPage(settingsActivity);
                return true;
            }
        });
    }

    // Returns true when the camera permission had to be requested
    private boolean requestCameraPermission()
    {
        // Runtime permission applies from API 23 only, so below that this returns false. When the
        // camera is not granted, lockOnPause is cleared because the permission dialog pauses the
        // host. The request is then sent with code 2909, and its answer goes to the host's
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (PackageManager.PERMISSION_GRANTED != androidx.core.content.ContextCompat.checkSelfPermission(settingsActivity, Manifest.permission.CAMERA))) {
            settingsActivity.lockOnPause = false;
            androidx.core.app.ActivityCompat.requestPermissions(settingsActivity, new String[] {Manifest.permission.CAMERA}, 2909);
            return true;
        }
        return false;
    }
}
