/*
 * load first reads only the image bounds. A positive width means the file decodes as an image,
 * which is then decoded downsampled; anything else goes to the video thumbnail.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Thumbnails of image and video files by path ("thumb:" + path). Stored names hide the extension,
 * so the file is tried as an image first, then as a video.
 */
public class FileRequestHandler extends RequestHandler {
    public static final String SCHEME = "thumb";
    private final Context context;

    public FileRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Bitmap bitmap = null;
        if (options.outWidth > 0) {
            // The target edge is a third of the screen width in pixels.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            options.inSampleSize = 1;
            // inSampleSize doubles while one more halving still leaves both sides at the target or
            // above. Example: a 4000x3000 photo with a 1080-pixel screen (target 360) stops at 8,
            // giving 500x375.
            while (options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            // A null answer, as for a file that is neither image nor video, ends in the
            // IOException below.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (bitmap == null) throw new IOException("No thumbnail for " + path);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
