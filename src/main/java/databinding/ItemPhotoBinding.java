/*
 * Binds one cell of the media picker: a FrameLayout root with an ImageView for the picture, a
 * video icon ImageView and a multi-select ImageView. inflate builds the cell and passes the root
 * to bind, which checks the three children in order and keeps them in final fields for the caller
 * to fill.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.midatec.folderlocker.R;

/**
 * Binding for item_photo, one picked-or-not media cell; the root must be a FrameLayout.
 */
public final class ItemPhotoBinding {
   public final ImageView imageview1;
   public final ImageView multiSelectImg;
   public final ImageView videoIcon;
   private final FrameLayout rootView;

   private ItemPhotoBinding(FrameLayout rootView, ImageView imageview1, ImageView videoIcon, ImageView multiSelectImg) {
      this.rootView = rootView;
      this.imageview1 = imageview1;
      this.videoIcon = videoIcon;
      this.multiSelectImg = multiSelectImg;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static ItemPhotoBinding bind(View view) {
      int id;
      missingId: {
         // The picture view is checked first, then videoIcon, then multiSelectImg; the first one
         // missing is the one named in the message.
         id = R.id.imageview1;
         ImageView imageview1 = ViewBindings.findChildViewById(view, id);
         if (imageview1 == null) break missingId;
         id = R.id.videoIcon;
         ImageView videoIcon = ViewBindings.findChildViewById(view, id);
         if (videoIcon == null) break missingId;
         id = R.id.multiSelectImg;
         ImageView multiSelectImg = ViewBindings.findChildViewById(view, id);
         if (multiSelectImg == null) break missingId;
         // The root is cast to FrameLayout; a different root type throws ClassCastException here.
         return new ItemPhotoBinding((FrameLayout)view, imageview1, videoIcon, multiSelectImg);
      }
      // Reached only after a break; the success path has already returned.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ItemPhotoBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ItemPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater does not attach, so bind receives the cell root and not parent.
      View view = inflater.inflate(R.layout.item_photo, parent, false);
      if (attachToParent) {
         // With attachToParent true, parent must be non-null or this throws NullPointerException.
         parent.addView(view);
      }
      return bind(view);
   }

   public FrameLayout getRoot() {
      return this.rootView;
   }
}
