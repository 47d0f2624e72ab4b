/*
 * Binds the top_bar layout's search button and search text field. inflate creates the layout
 * detached, adds it to parent on request and passes it to bind, which throws naming the first of
 * the two views it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.midatec.folderlocker.R;

/**
 * View binding of top_bar.xml; the root must be a LinearLayout.
 */
public final class TopBarBinding {
   public final Button searchButton;
   public final EditText searchInput;
   private final LinearLayout rootView;

   private TopBarBinding(LinearLayout rootView, Button searchButton, EditText searchInput) {
      this.rootView = rootView;
      this.searchButton = searchButton;
      this.searchInput = searchInput;
   }

   public static TopBarBinding bind(View view) {
      // When searchButton is missing, searchInput is never looked up, and id still names
      // searchButton for the message.
      int id = R.id.searchButton;
      Button searchButton = ViewBindings.findChildViewById(view, id);
      if (searchButton != null) {
         id = R.id.searchInput;
         EditText searchInput = ViewBindings.findChildViewById(view, id);
         if (searchInput != null) {
            return new TopBarBinding((LinearLayout)view, searchButton, searchInput);
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static TopBarBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static TopBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot false keeps the returned view as the layout root, which bind casts to
      // LinearLayout; parent only lends its layout parameters here.
      View view = inflater.inflate(R.layout.top_bar, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public LinearLayout getRoot() {
      return this.rootView;
   }
}
