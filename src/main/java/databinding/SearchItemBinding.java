/*
 * Ties the search_item layout to typed fields. inflate builds the view tree without attaching it,
 * adds it to the parent when asked, and then hands it to bind. bind looks up the six required
 * children in a fixed order and fails on the first one missing. The root is cast to LinearLayout
 * and stored twice, as rootView for getRoot and as the public itemRoot, so both always name the
 * same view.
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
 * View binding of search_item.xml; the root must be a LinearLayout,
 * and it is also itemRoot.
 */
public final class SearchItemBinding {
   public final ImageView imageview1;
   public final TextView infoText;
   public final LinearLayout itemRoot;
   public final TextView moreButton;
   public final TextView nameText;
   public final TextView pathText;
   public final ImageView thumbOverlay;
   private final LinearLayout rootView;

   private SearchItemBinding(LinearLayout rootView, ImageView imageview1, TextView infoText, TextView moreButton, TextView nameText, TextView pathText, ImageView thumbOverlay) {
      this.rootView = rootView;
      this.imageview1 = imageview1;
      this.infoText = infoText;
      this.itemRoot = rootView;
      this.moreButton = moreButton;
      this.nameText = nameText;
      this.pathText = pathText;
      this.thumbOverlay = thumbOverlay;
   }

   public static SearchItemBinding bind(View view) {
      // id is reassigned before each lookup so that a null lookup leaves the exception below
      // naming that child. For example, a missing nameText stops the chain there, and pathText and
      // thumbOverlay are never searched.
      int id = R.id.imageview1;
      ImageView imageview1 = ViewBindings.findChildViewById(view, id);
      if (imageview1 != null) {
         id = R.id.infoText;
         TextView infoText = ViewBindings.findChildViewById(view, id);
         if (infoText != null) {
            id = R.id.moreButton;
            TextView moreButton = ViewBindings.findChildViewById(view, id);
            if (moreButton != null) {
               id = R.id.nameText;
               TextView nameText = ViewBindings.findChildViewById(view, id);
               if (nameText != null) {
                  id = R.id.pathText;
                  TextView pathText = ViewBindings.findChildViewById(view, id);
                  if (pathText != null) {
                     id = R.id.thumbOverlay;
                     ImageView thumbOverlay = ViewBindings.findChildViewById(view, id);
                     if (thumbOverlay != null) {
                        // The cast throws ClassCastException when the root is not a LinearLayout,
                        // before any missing-view message can appear.
                        return new SearchItemBinding((LinearLayout)view, imageview1, infoText, moreButton, nameText, pathText, thumbOverlay);
                     }
                  }
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static SearchItemBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static SearchItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is passed as false so the inflater returns the layout's own root rather than
      // parent, while parent still supplies layout parameters. The view is added by hand below.
      View view = inflater.inflate(R.layout.search_item, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public LinearLayout getRoot() {
      return this.rootView;
   }
}
