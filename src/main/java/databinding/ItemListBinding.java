/*
 * Binds one row of the locked-items list: a FrameLayout root around a LinearLayout, an ImageView,
 * an overlay ImageView, a multi-select ImageView and two TextViews. It exposes the same field
 * names, types and lookup order as ItemGridBinding, but inflates the list layout instead. inflate
 * hands the new root to bind, which stores the six children and the root in final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.midatec.folderlocker.R;

/**
 * Binding for item_list, one row of the locked folder list; the root must be a FrameLayout.
 */
public final class ItemListBinding {
   public final ImageView imageview1;
   public final TextView infoText;
   /**
    * A child found by id inside the root; it is never the FrameLayout root itself.
    */
   public final LinearLayout itemLayout;
   public final ImageView multiSelectImg;
   public final TextView nameText;
   public final ImageView overlayIcon;
   private final FrameLayout rootView;

   private ItemListBinding(FrameLayout rootView, LinearLayout itemLayout, ImageView imageview1, ImageView overlayIcon, ImageView multiSelectImg, TextView nameText, TextView infoText) {
      this.rootView = rootView;
      this.itemLayout = itemLayout;
      this.imageview1 = imageview1;
      this.overlayIcon = overlayIcon;
      this.multiSelectImg = multiSelectImg;
      this.nameText = nameText;
      this.infoText = infoText;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static ItemListBinding bind(View view) {
      int id;
      missingId: {
         // Lookups run from the outer itemLayout to infoText; when several views are missing, the
         // first in this order is the one reported.
         id = R.id.itemLayout;
         LinearLayout itemLayout = ViewBindings.findChildViewById(view, id);
         if (itemLayout == null) break missingId;
         id = R.id.imageview1;
         ImageView imageview1 = ViewBindings.findChildViewById(view, id);
         if (imageview1 == null) break missingId;
         id = R.id.overlayIcon;
         ImageView overlayIcon = ViewBindings.findChildViewById(view, id);
         if (overlayIcon == null) break missingId;
         id = R.id.multiSelectImg;
         ImageView multiSelectImg = ViewBindings.findChildViewById(view, id);
         if (multiSelectImg == null) break missingId;
         id = R.id.nameText;
         TextView nameText = ViewBindings.findChildViewById(view, id);
         if (nameText == null) break missingId;
         id = R.id.infoText;
         TextView infoText = ViewBindings.findChildViewById(view, id);
         if (infoText == null) break missingId;
         // The cast happens only after all six children were found; a non-FrameLayout root throws
         // ClassCastException here.
         return new ItemListBinding((FrameLayout)view, itemLayout, imageview1, overlayIcon, multiSelectImg, nameText, infoText);
      }
      // Reached only via a break; id is the failed lookup, turned into a readable name for the
      // message.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ItemListBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ItemListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent supplies LayoutParams only; passing false keeps the returned view the row root that
      // bind expects.
      View view = inflater.inflate(R.layout.item_list, parent, false);
      if (attachToParent) {
         // Needs a non-null parent whenever attachToParent is true.
         parent.addView(view);
      }
      return bind(view);
   }

   /**
    * The FrameLayout passed to bind, which wraps itemLayout.
    */
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
