/*
 * Picasso asks each registered handler through canHandleRequest and calls load() on the one that
 * accepts, off the main thread. load reads the archive's package info, points it at the file and
 * returns the icon as a bitmap.
 */
package app.thumbnail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * The launcher icon of an APK file ("apk:" + path).
 */
public class ApkIconHandler extends RequestHandler {
    public static final String SCHEME = "apk";
    private final Context context;

    public ApkIconHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getPath();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        // Picasso treats the IOException as a failed load, so the request shows its error image.
        if (info == null || info.applicationInfo == null) throw new IOException("Not an APK: " + path);
        ApplicationInfo appInfo = info.applicationInfo;
        // loadIcon looks the icon up through these source paths, so they are pointed at the
        // archive file itself.
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        Drawable icon = appInfo.loadIcon(pm);
        if (icon instanceof BitmapDrawable) {
            return new Result(((BitmapDrawable) icon).getBitmap(), Picasso.LoadedFrom.DISK);
        }
        // Drawables that are not bitmaps are drawn onto a new ARGB bitmap at their intrinsic size.
        // Math.max turns a missing size of -1 into 1, so no zero or negative bitmap is made.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
