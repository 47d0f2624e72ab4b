/*
 * Shows SettingsFragment under a toolbar and closes itself with result 1234 when paused while
 * lockOnPause is set. onActivityResult passes a 1234 from any child screen up, so closing one
 * screen closes the chain back to its caller.
 */
package kk.settings_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity;

import com.midatec.folderlocker.R;

/**
 * Hosts SettingsFragment. Screens it launches clear lockOnPause first so their pause does not
 * finish this one.
 */
public class SettingsActivity extends BaseActivity
{
    private Toolbar toolbar;

    @Override
    protected void onStart()
    {

        super.onStart();
        lockOnPause = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (lockOnPause) {
            setResult(1234, new Intent());
            finish();
        }
        // Set again after each pause so the next pause locks unless a launcher clears the flag.
        lockOnPause = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; only the result code is checked.
        if (resultCode == 1234) {
            setResult(1234, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Cleared before finishing so the pause caused by a normal exit does not report 1234.
        lockOnPause = false;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_settings_activity);

        toolbar = findViewById(R.id.my_awesome_toolbar);
        setToolbar(toolbar);
        styleActionBar(getSupportActionBar());
        setTitle(R.string.settings);


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, new SettingsFragment());
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
