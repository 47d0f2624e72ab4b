/*
 * Binds one page of the image viewer: a FrameLayout root holding a PhotoView, a
 * SubsamplingScaleImageView and a ProgressBar. inflate builds the page and passes its root to
 * bind, which requires all three views, even though a caller may show only one image view at a
 * time.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import uk.co.senab.photoview.PhotoView;
import com.midatec.folderlocker.R;

/**
 * View binding of item_image.xml; the root must be a FrameLayout.
 */
public final class ItemImageBinding {
   public final PhotoView imageGif;
   public final SubsamplingScaleImageView imagePhoto;
   public final ProgressBar progress;
   private final FrameLayout rootView;

   private ItemImageBinding(FrameLayout rootView, PhotoView imageGif, SubsamplingScaleImageView imagePhoto, ProgressBar progress) {
      this.rootView = rootView;
      this.imageGif = imageGif;
      this.imagePhoto = imagePhoto;
      this.progress = progress;
   }

   public static ItemImageBinding bind(View view) {
      // imageGif is looked up first; if it is missing, imagePhoto and progress are never searched
      // and the message names imageGif.
      int id = R.id.imageGif;
      PhotoView imageGif = ViewBindings.findChildViewById(view, id);
      if (imageGif != null) {
         id = R.id.imagePhoto;
         SubsamplingScaleImageView imagePhoto = ViewBindings.findChildViewById(view, id);
         if (imagePhoto != null) {
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(view, id);
            if (progress != null) {
               // The root is cast to FrameLayout; another type throws ClassCastException.
               return new ItemImageBinding((FrameLayout)view, imageGif, imagePhoto, progress);
            }
         }
      }

      // Reached only after a failed lookup; id still holds that view's id.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ItemImageBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ItemImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater never attaches, so the page root, not parent, is returned and bound.
      View view = inflater.inflate(R.layout.item_image, parent, false);
      if (attachToParent) {
         // A null parent with attachToParent true throws NullPointerException here.
         parent.addView(view);
      }

      return bind(view);
   }

   public FrameLayout getRoot() {
      return this.rootView;
   }
}
