/*
 * Binds one cell of the file grid: a FrameLayout root with three ImageViews for the picture, a
 * type icon and a multi-select mark. inflate builds the cell and passes its root to bind, which
 * checks the children in a fixed order and keeps them in final fields.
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
 * Binding for item_file_grid, one cell of the all-images/all-videos grid; the root must be a FrameLayout.
 */
public final class ItemFileGridBinding {
   public final ImageView imageview1;
   public final ImageView multiSelectImg;
   public final ImageView typeIcon;
   private final FrameLayout rootView;

   private ItemFileGridBinding(FrameLayout rootView, ImageView imageview1, ImageView typeIcon, ImageView multiSelectImg) {
      this.rootView = rootView;
      this.imageview1 = imageview1;
      this.typeIcon = typeIcon;
      this.multiSelectImg = multiSelectImg;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static ItemFileGridBinding bind(View view) {
      int id;
      missingId: {
         // imageview1 is checked first; if it and typeIcon are both missing, only imageview1 is
         // reported.
         id = R.id.imageview1;
         ImageView imageview1 = ViewBindings.findChildViewById(view, id);
         if (imageview1 == null) break missingId;
         id = R.id.typeIcon;
         ImageView typeIcon = ViewBindings.findChildViewById(view, id);
         if (typeIcon == null) break missingId;
         id = R.id.multiSelectImg;
         ImageView multiSelectImg = ViewBindings.findChildViewById(view, id);
         if (multiSelectImg == null) break missingId;
         // The root is cast to FrameLayout; another root type throws ClassCastException after all
         // three children were found.
         return new ItemFileGridBinding((FrameLayout)view, imageview1, typeIcon, multiSelectImg);
      }
      String resourceName = view.getResources().getResourceName(id);
      // Unchecked, so a layout that lacks one of the three ids fails at bind time, not later when
      // a field is used.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ItemFileGridBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ItemFileGridBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater never attaches, so the cell root, not parent, is what bind receives.
      View view = inflater.inflate(R.layout.item_file_grid, parent, false);
      if (attachToParent) {
         // Needs a non-null parent whenever attachToParent is true.
         parent.addView(view);
      }
      return bind(view);
   }

   public FrameLayout getRoot() {
      return this.rootView;
   }
}
