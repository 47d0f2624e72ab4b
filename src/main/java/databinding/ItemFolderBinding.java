/*
 * Binds one folder item: a LinearLayout root holding three ImageViews, three TextViews and a video
 * play icon. inflate builds the layout and hands its root to bind, which requires all seven
 * children, looking them up in alphabetical order of their ids. The fields are final and public,
 * so callers fill the views directly through them and reach the root only through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.midatec.folderlocker.R;

/**
 * View binding of item_folder.xml; the root must be a LinearLayout.
 */
public final class ItemFolderBinding {
   public final ImageView badge;
   public final TextView countText;
   public final ImageView imageview1;
   public final TextView infoText;
   public final TextView nameText;
   public final ImageView sdcardImage;
   public final ImageView videoPlayIcon;
   private final LinearLayout rootView;

   private ItemFolderBinding(LinearLayout rootView, ImageView badge, TextView countText, ImageView imageview1, TextView infoText, TextView nameText, ImageView sdcardImage, ImageView videoPlayIcon) {
      this.rootView = rootView;
      this.badge = badge;
      this.countText = countText;
      this.imageview1 = imageview1;
      this.infoText = infoText;
      this.nameText = nameText;
      this.sdcardImage = sdcardImage;
      this.videoPlayIcon = videoPlayIcon;
   }

   public static ItemFolderBinding bind(View view) {
      // Nested ifs: each success moves id to the next view, so failure leaves id on the first
      // missing one. For example, with badge and countText present but imageview1 absent, the
      // message names imageview1, and later views such as videoPlayIcon are never searched.
      int id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(view, id);
      if (badge != null) {
         id = R.id.countText;
         TextView countText = ViewBindings.findChildViewById(view, id);
         if (countText != null) {
            id = R.id.imageview1;
            ImageView imageview1 = ViewBindings.findChildViewById(view, id);
            if (imageview1 != null) {
               id = R.id.infoText;
               TextView infoText = ViewBindings.findChildViewById(view, id);
               if (infoText != null) {
                  id = R.id.nameText;
                  TextView nameText = ViewBindings.findChildViewById(view, id);
                  if (nameText != null) {
                     id = R.id.sdcardImage;
                     ImageView sdcardImage = ViewBindings.findChildViewById(view, id);
                     if (sdcardImage != null) {
                        id = R.id.videoPlayIcon;
                        ImageView videoPlayIcon = ViewBindings.findChildViewById(view, id);
                        if (videoPlayIcon != null) {
                           // The root is cast to LinearLayout only after all seven lookups
                           // succeed; another root type throws ClassCastException here.
                           return new ItemFolderBinding((LinearLayout)view, badge, countText, imageview1, infoText, nameText, sdcardImage, videoPlayIcon);
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when a lookup returned null; the success path returns from inside the
      // innermost if.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ItemFolderBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ItemFolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent lends LayoutParams, but the inflater is told not to attach, so bind gets the item's
      // own root.
      View view = inflater.inflate(R.layout.item_folder, parent, false);
      if (attachToParent) {
         // Attaching is done here by hand; a null parent with attachToParent true throws
         // NullPointerException.
         parent.addView(view);
      }

      return bind(view);
   }

   /**
    * The same LinearLayout that bind received.
    */
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
