/*
 * Every Java screen extends this class, directly or through ExternalStorageActivity or
 * LockActivity, and prefs stays null until onCreate has run. loadThumbnail turns the placeholder
 * id into a URI scheme, and the thumbnail handler that claims that scheme serves the request
 * through the shared Picasso.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midatec.folderlocker.R;

import adnetwork.AdNetwork;
import app.thumbnail.ApkIconHandler;
import app.thumbnail.EmbeddedArtHandler;
import app.thumbnail.FileRequestHandler;
import kk.ui.MyApplication;

/**
 * Base of the Java screens: default preferences, the lock flag that the screens check in onPause,
 * the toolbar set-up and thumbnails through the shared Picasso.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Filled in onCreate, so subclasses may read it only after calling super.onCreate.
     */
    public SharedPreferences prefs;
    // While true, a pause finishes the screen (result 1234); cleared before opening own screens.
    public boolean lockOnPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void styleActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /** A banner as wide as the screen. */
    public AdNetwork.AdSize getAdSize() {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels are turned into dp by dividing by density: 1080 pixels at density 3 gives a
        // 360x50 banner.
        return new AdNetwork.AdSize((int) (metrics.widthPixels / metrics.density), 50);
    }

    /**
     * Shows the placeholder, then the thumbnail of the stored file at path; the placeholder id tells
     * the kind of file. The video icon shows over video thumbnails only.
     */
    public void loadThumbnail(String path, int placeholder, ImageView imageView, ImageView videoIcon) {
        if (videoIcon != null) {
            videoIcon.setVisibility(placeholder == R.drawable.placeholder_video ? View.VISIBLE : View.GONE);
        }
        String scheme;
        // Photo and video share one handler, which tells them apart by trying the image decode
        // first.
        if (placeholder == R.drawable.placeholder_photo || placeholder == R.drawable.placeholder_video) {
            scheme = FileRequestHandler.SCHEME;
        } else if (placeholder == R.drawable.placeholder_audio) {
            scheme = EmbeddedArtHandler.SCHEME;
        } else if (placeholder == R.drawable.placeholder_apk) {
            scheme = ApkIconHandler.SCHEME;
        } else {
            // Kinds with no handler show only the placeholder and skip Picasso.
            imageView.setImageResource(placeholder);
            return;
        }
        // The handler reads the path back from the scheme:path URI. fit() waits until the view is
        // measured and scales to it, and the placeholder also stands in on error.
        MyApplication.picasso.load(scheme + ":" + path).placeholder(placeholder).error(placeholder)
                .fit().centerCrop().into(imageView);
    }
}
