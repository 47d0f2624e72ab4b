/*
 * Binds the search results screen: a LinearLayout root holding a FrameLayout container, an
 * empty-state TextView, a ProgressBar, a RecyclerView and a Toolbar. It shares these five field
 * names with ActivityLockedFilterViewBinding but has no action buttons and uses a different root
 * type. inflate builds the layout and hands its root to bind, which requires all five children and
 * stores them in final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.midatec.folderlocker.R;

/**
 * View binding of search_file_list.xml; the root must be a LinearLayout.
 */
public final class SearchFileListBinding {
   public final FrameLayout adViewContainer;
   public final TextView emptyView;
   public final ProgressBar progressBar;
   public final RecyclerView recyclerView;
   public final Toolbar toolbar;
   private final LinearLayout rootView;

   private SearchFileListBinding(LinearLayout rootView, FrameLayout adViewContainer, TextView emptyView, ProgressBar progressBar, RecyclerView recyclerView, Toolbar toolbar) {
      this.rootView = rootView;
      this.adViewContainer = adViewContainer;
      this.emptyView = emptyView;
      this.progressBar = progressBar;
      this.recyclerView = recyclerView;
      this.toolbar = toolbar;
   }

   public static SearchFileListBinding bind(View view) {
      // Lookups run in alphabetical order of their ids, so a missing adViewContainer is reported
      // ahead of a missing toolbar, the reverse of the locked-items screen binding.
      int id = R.id.adViewContainer;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(view, id);
      if (adViewContainer != null) {
         id = R.id.emptyView;
         TextView emptyView = ViewBindings.findChildViewById(view, id);
         if (emptyView != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
               id = R.id.recyclerView;
               RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
               if (recyclerView != null) {
                  id = R.id.toolbar;
                  Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                  if (toolbar != null) {
                     // The cast to LinearLayout comes only after all five children were found;
                     // another root type throws ClassCastException.
                     return new SearchFileListBinding((LinearLayout)view, adViewContainer, emptyView, progressBar, recyclerView, toolbar);
                  }
               }
            }
         }
      }

      // Reached only when some lookup returned null; id is left on the first missing view.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static SearchFileListBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static SearchFileListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater never attaches; parent only shapes the LayoutParams of the returned root.
      View view = inflater.inflate(R.layout.search_file_list, parent, false);
      if (attachToParent) {
         // A true attachToParent with a null parent throws NullPointerException here.
         parent.addView(view);
      }

      return bind(view);
   }

   /**
    * Returns the LinearLayout that bind received, ready for setContentView or for adding to a
    * parent.
    */
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
