/*
 * Works out file kinds and placeholder icons through app.core.FileTypeUtils and loads pictures
 * into views. Thumbnails go through Glide keyed by a signature. Full views use
 * SubsamplingScaleImageView, or Glide with a listener that reports completion either way. Audio
 * art and titles come from MediaMetadataRetriever; the art is read on a new thread and posted back
 * to the main looper.
 */
package files

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import app.model.FileType
import app.util.LayoutUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.StringSignature
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File

/** Kinds of files and their pictures; the kinds are those of app.core.FileTypeUtils. */
object FileTypeUtils {
    fun getCategory(name: String): FileType = app.core.FileTypeUtils.getFileType(name)

    /** The placeholder icon for the kind of file (a folder's for a folder path). */
    fun getIconRes(name: String): Int = app.core.FileTypeUtils.getPlaceholderIcon(name)

    /** The placeholder icon of a locked file, from its stored name. */
    fun getIconResForStoredName(storedName: String) = getIconRes(app.core.CharSubstitution.encode(storedName))

    fun getSpanCount(activity: Activity, landscape: Boolean): Int = LayoutUtils.getGridColumns(activity)

    fun loadImage(context: Context, path: String, imageView: ImageView, signature: String) {
        // StringSignature adds the given string to Glide's cache key. Passing a different string
        // makes Glide read the file again instead of reusing the cached picture.
        Glide.with(context).load(File(path)).signature(StringSignature(signature)).centerCrop().into(imageView)
    }

    fun loadVideo(context: Context, path: String, imageView: ImageView, signature: String) =
        loadImage(context, path, imageView, signature)

    /** Shows the whole picture and calls onLoaded once it is there (or could not be read). */
    fun loadImage(context: Context, path: String, view: View, onLoaded: () -> Unit) {
        // A view that is neither a SubsamplingScaleImageView nor an ImageView gets no picture, and
        // onLoaded is then never called.
        if (view is SubsamplingScaleImageView) {
            // Success and failure both end in onLoaded, so a caller waiting on it is released
            // either way.
            view.setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
                override fun onReady() = onLoaded()
                override fun onImageLoadError(e: Exception?) = onLoaded()
            })
            view.setImage(ImageSource.uri(path))
        } else if (view is ImageView) {
            Glide.with(context).load(File(path)).listener(doneListener(onLoaded)).into(view)
        }
    }

    fun loadGif(context: Context, path: String, imageView: ImageView, onLoaded: () -> Unit) {
        Glide.with(context).load(File(path)).listener(doneListener(onLoaded)).into(imageView)
    }

    private fun doneListener(onLoaded: () -> Unit) = object : RequestListener<File, GlideDrawable> {
        override fun onException(e: Exception?, model: File?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
            onLoaded()
            // Returning false lets Glide go on to set the picture or error drawable on the target
            // as usual; the listener only observes.
            return false
        }

        override fun onResourceReady(resource: GlideDrawable?, model: File?, target: Target<GlideDrawable>?,
                                     isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
            onLoaded()
            return false
        }
    }

    /** The cover art embedded in an audio file, or null; handed over on the main thread. */
    fun loadAudioIcon(context: Context, path: String, onLoaded: (Bitmap?) -> Unit) {
        // Each call starts its own thread, so the file read and bitmap decode stay off the main
        // thread.
        Thread {
            val art = try {
                MediaMetadataRetriever().run {
                    setDataSource(path)
                    val bytes = embeddedPicture
                    release()
                    bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                }
            } catch (e: Exception) {
                null
            }
            // The post runs even when reading fails or the file has no embedded picture, handing
            // null, so onLoaded always runs on the main thread.
            Handler(Looper.getMainLooper()).post { onLoaded(art) }
        }.start()
    }

    /** The title tag of an audio file, else its shown name. */
    fun getAudioName(context: Context, path: String): String {
        // Runs on the caller's thread, unlike loadAudioIcon. Any exception from the retriever
        // gives null. A null or empty title falls back to decryptName of the file name.
        val title = try {
            MediaMetadataRetriever().run {
                setDataSource(path)
                val t = extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                release()
                t
            }
        } catch (e: Exception) {
            null
        }
        return if (title.isNullOrEmpty()) FileNameUtils.decryptName(File(path).name) else title
    }
}
