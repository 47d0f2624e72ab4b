/*
 * Binds one row of the file list, whose root is a LinearLayout holding two ImageViews, a name
 * TextView, a subtitle TextView and a multi-select ImageView. inflate builds the row and hands it
 * to bind, which finds the children in order. The root also serves as itemRow, so the same object
 * is reachable both through that field and through getRoot.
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
 * Binding for item_file, one row of the file picker; the root is the row.
 */
public final class ItemFileBinding {
   public final ImageView iconView;
   public final ImageView imageview1;
   /**
    * The same object as rootView: bind casts the passed view and stores it in both fields.
    */
   public final LinearLayout itemRow;
   public final ImageView multiSelectImg;
   public final TextView nameText;
   public final TextView subtitleText;
   private final LinearLayout rootView;

   private ItemFileBinding(LinearLayout rootView, LinearLayout itemRow, ImageView imageview1, ImageView iconView, TextView nameText, TextView subtitleText, ImageView multiSelectImg) {
      this.rootView = rootView;
      this.itemRow = itemRow;
      this.imageview1 = imageview1;
      this.iconView = iconView;
      this.nameText = nameText;
      this.subtitleText = subtitleText;
      this.multiSelectImg = multiSelectImg;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static ItemFileBinding bind(View view) {
      int id;
      missingId: {
         // The row is the root itself, so it is cast rather than looked up; child lookups search
         // below the root and would not match it. A root that is not a LinearLayout throws
         // ClassCastException here, before any child is searched.
         LinearLayout itemRow = (LinearLayout)view;
         id = R.id.imageview1;
         ImageView imageview1 = ViewBindings.findChildViewById(view, id);
         if (imageview1 == null) break missingId;
         id = R.id.iconView;
         ImageView iconView = ViewBindings.findChildViewById(view, id);
         if (iconView == null) break missingId;
         id = R.id.nameText;
         TextView nameText = ViewBindings.findChildViewById(view, id);
         if (nameText == null) break missingId;
         id = R.id.subtitleText;
         TextView subtitleText = ViewBindings.findChildViewById(view, id);
         if (subtitleText == null) break missingId;
         id = R.id.multiSelectImg;
         ImageView multiSelectImg = ViewBindings.findChildViewById(view, id);
         if (multiSelectImg == null) break missingId;
         // The view is passed twice, once as the root and once as itemRow.
         return new ItemFileBinding((LinearLayout)view, itemRow, imageview1, iconView, nameText, subtitleText, multiSelectImg);
      }
      // Reached only after a break, with id holding the first child that was not found.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ItemFileBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ItemFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent supplies LayoutParams only; the inflater never attaches, so the returned view is
      // the row root that bind expects.
      View view = inflater.inflate(R.layout.item_file, parent, false);
      if (attachToParent) {
         // A true attachToParent with a null parent throws NullPointerException here.
         parent.addView(view);
      }
      return bind(view);
   }

   /**
    * Returns the same LinearLayout object as itemRow.
    */
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
