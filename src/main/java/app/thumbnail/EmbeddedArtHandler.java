/*
 * Takes requests whose scheme is audio. load opens the file with MediaMetadataRetriever, takes the
 * embedded picture bytes and decodes them, and it turns every failure into an IOException.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * The cover art embedded in an audio file ("audio:" + path).
 */
public class EmbeddedArtHandler extends RequestHandler {
    public static final String SCHEME = "audio";

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        byte[] art;
        try {
            retriever.setDataSource(request.uri.getPath());
            art = retriever.getEmbeddedPicture();
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            // Released on every path, the failing ones included.
            retriever.release();
        }
        Bitmap bitmap = art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        if (bitmap == null) throw new IOException("No embedded art");
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
