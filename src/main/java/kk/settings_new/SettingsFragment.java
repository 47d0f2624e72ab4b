package kk.settings_new;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.util.DialogUtils;
import app.util.StoreLinks;

import com.midatec.folderlocker.R;

import kk.ui.PasswordChangeActivity;
import kk.ui.RecoveryEmailActivity;

public class SettingsFragment extends androidx.preference.g
{
    /**
     * Shared listener that writes the new value as the summary. For a ListPreference a negative
     * index gives a null summary. Returning true lets the value be stored.
     */
    private static Preference.d_2 summaryUpdater = new Preference.d_2()
    {
        @Override
        public boolean a(Preference preference, Object value)
        {
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.P0(stringValue);
                preference.A0(index >= 0 ? listPreference.Q0()[index] : null);
            } else {
                preference.A0(stringValue);
            }
            return true;
        }
    };

    /**
     * Runs the listener once with the stored string so the summary shows before any change. The
     * stored value must be a string; an absent key gives "".
     */
    private static void bindSummary(Preference preference)
    {
        preference.x0(summaryUpdater);
        summaryUpdater.a(preference, PreferenceManager.getDefaultSharedPreferences(preference.n()).getString(preference.v(), ""));
    }

    private SettingsActivity settingsActivity;

    @Override
    public void n(Bundle savedInstanceState, String rootKey)
    {
        f(R.xml.pref_general);
        setHasOptionsMenu(true);
        settingsActivity = (SettingsActivity) getActivity();
        bindSummary(a("intruder_time"));
        a("recoveryemail").y0(new Preference.e()
        {
            @Override
            public boolean a(Preference p1)
            {
                // Cleared before launching so the host's onPause does not finish it. A 1234 result
                // from the child finishes the settings screen.
                settingsActivity.suppressLock = false;
                Intent intent = new Intent(settingsActivity, RecoveryEmailActivity.class);
                intent.putExtra("coming_from", "settings");
                settingsActivity.startActivityForResult(intent, 0);
                return true;
            }
        });

        a("change_pin").y0(new Preference.e()
        {
            @Override
            public boolean a(Preference p1)
            {
                settingsActivity.suppressLock = false;
                Intent intent = new Intent(settingsActivity, PasswordChangeActivity.class);
                settingsActivity.startActivityForResult(intent, 0);
                return true;
            }
        });

        // Returns false, so the library never stores newValue; the switch is set by hand. It
        // toggles only with hardware and an enrolled fingerprint, otherwise it is forced off.
        // FingerprintManager exists from API 23.
        a("unlock_with_finger").x0(new Preference.d_2()
        {
            @Override
            public boolean a(Preference preference, Object newValue)
            {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                if (Build.VERSION.SDK_INT >= 23) {
                    FingerprintManager fingerprintManager = (FingerprintManager) settingsActivity.getSystemService(FingerprintManager.class);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        if(fingerprintManager.hasEnrolledFingerprints()) {
                            if (switchPreference.J0()) {
                                switchPreference.K0(false);
                            } else {
                                switchPreference.K0(true);
                            }
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                            builder.setMessage("Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint");
                            builder.setPositiveButton(getString(R.string.got_it), null);
                            builder.create().show();
                            switchPreference.K0(false);
                        }
                    } else {
                        Toast.makeText(settingsActivity, getString(R.string.fingerprint_not_supported), Toast.LENGTH_SHORT).show();
                        switchPreference.K0(false);
                    }
                } else {
                    Toast.makeText(settingsActivity, getString(R.string.fingerprint_not_supported), Toast.LENGTH_SHORT).show();
                    switchPreference.K0(false);
                }
                return false;
            }
        });
        a("intruder_selfie").x0(new Preference.d_2()
        {
            @Override
            public boolean a(Preference preference, Object newValue)
            {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                // When permission had to be requested, the switch is forced off and the change
                // rejected; the user toggles again after granting.
                if (requestCameraPermission()) {
                    switchPreference.K0(false);
                    return false;
                }
                return true;
            }
        });
        a("breakin_attempts").y0(new Preference.e()
        {
            @Override
            public boolean a(Preference p1)
            {
                settingsActivity.suppressLock = false;
                Intent intent = new Intent(settingsActivity, IntruderViewActivity.class);
                settingsActivity.startActivityForResult(intent, 0);
                return true;
            }
        });
        a("intruder_howitworks").y0(new Preference.e()
        {
            @Override
            public boolean a(Preference p1)
            {
                DialogUtils.showMessageDialog(settingsActivity, "Help", "Secretly capture a picture of any one who attempts to access with a wrong password. Folder hider captures a photo and the time stamp entered by all intruders.", "Got it");
                return true;
            }
        });
        a("privacy_policy").y0(new Preference.e()
        {
            @Override
            public boolean a(Preference p1)
            {
                try {
                    // The flag stays cleared even when no browser is found and the toast shows.
                    settingsActivity.suppressLock = false;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacypolicy.example/2020/11/privacypolicy.html"));
                    settingsActivity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(settingsActivity, R.string.no_browser_found, 1).show();
                }
                return true;
            }
        });
        a("app_version").D0(getString(R.string.app_name_with_underline));
        a("more_apps").y0(new Preference.e()
        {
            @Override
            public boolean a(Preference p1)
            {
                // StoreLinks swallows its own failures, so nothing further is shown if no store
                // app exists.
                settingsActivity.suppressLock = false;
                StoreLinks.openDeveloperPage(settingsActivity);
                return true;
            }
        });
    }

    // Returns true when the camera permission had to be requested
    private boolean requestCameraPermission()
    {
        if (Build.VERSION.SDK_INT >= 23 &&
                (0 != b.g.d.b_2.b(settingsActivity, Manifest.permission.CAMERA))) {
            settingsActivity.suppressLock = false;
            // 2909 identifies this request in the permission result callback.
            androidx.core.app.a_2.k(settingsActivity, new String[] {Manifest.permission.CAMERA}, 2909);
            return true;
        }
        return false;
    }
}
