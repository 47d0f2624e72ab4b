/*
 * Runs process-wide setup: store type, the static instance used by getAppContext, ad init, a
 * shared Picasso with three extra request handlers, and logger adapters whose isLoggable always
 * returns false, so nothing is logged.
 */
package kk.ui;

import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.squareup.picasso.Picasso;

import app.thumbnail.ApkIconHandler;
import app.thumbnail.EmbeddedArtHandler;
import app.thumbnail.FileRequestHandler;
import app.util.AdManager;
import app.util.StoreLinks;

public class MyApplication extends MultiDexApplication {
    public static Picasso picasso;
    private static MyApplication instance;

    public static Context getAppContext() {
        // Valid only after onCreate has set instance; before that it throws.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StoreLinks.setStoreType(0);
        instance = this;
        AdManager.init();
        picasso = new Picasso.Builder(getApplicationContext())
                .addRequestHandler(new EmbeddedArtHandler())
                .addRequestHandler(new FileRequestHandler(this))
                .addRequestHandler(new ApkIconHandler(this))
                .build();

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .tag("FolderHider")
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
        Logger.addLogAdapter(new DiskLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
        // Installs a VM policy built with no detections enabled, replacing the default policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
