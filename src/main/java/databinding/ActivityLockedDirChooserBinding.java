/*
 * Gives typed access to the five views of activity_locked_dir_chooser: toolbar, path text, list,
 * empty text and progress bar. inflate passes the freshly inflated layout to bind, whose nested
 * checks either construct the binding or fall out to a NullPointerException naming the missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.midatec.folderlocker.R;

/**
 * View binding of activity_locked_dir_chooser.xml; the root must be a LinearLayout.
 */
public final class ActivityLockedDirChooserBinding {
   public final TextView emptyText;
   public final TextView pathText;
   public final ProgressBar progressBar;
   public final RecyclerView recyclerView;
   public final Toolbar toolbar;
   /**
    * The view handed to bind, returned unchanged by getRoot.
    */
   private final LinearLayout rootView;

   private ActivityLockedDirChooserBinding(LinearLayout rootView, TextView emptyText, TextView pathText, ProgressBar progressBar, RecyclerView recyclerView, Toolbar toolbar) {
      this.rootView = rootView;
      this.emptyText = emptyText;
      this.pathText = pathText;
      this.progressBar = progressBar;
      this.recyclerView = recyclerView;
      this.toolbar = toolbar;
   }

   public static ActivityLockedDirChooserBinding bind(View view) {
      // Lookups run in a fixed order, so only the first missing view is reported even when several
      // are absent.
      int id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(view, id);
      if (emptyText != null) {
         id = R.id.pathText;
         TextView pathText = ViewBindings.findChildViewById(view, id);
         if (pathText != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
               id = R.id.recyclerView;
               RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
               if (recyclerView != null) {
                  id = R.id.toolbar;
                  Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                  if (toolbar != null) {
                     // The LinearLayout cast happens last; a different root type throws
                     // ClassCastException at this point.
                     return new ActivityLockedDirChooserBinding((LinearLayout)view, emptyText, pathText, progressBar, recyclerView, toolbar);
                  }
               }
            }
         }
      }

      // id still holds the last id tried, which is the one whose lookup returned null.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityLockedDirChooserBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityLockedDirChooserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Unattached inflation makes the result the layout root. The optional addView attaches it
      // afterwards and needs a non-null parent.
      View view = inflater.inflate(R.layout.activity_locked_dir_chooser, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public LinearLayout getRoot() {
      return this.rootView;
   }
}
