/*
 * Holds direct references to the views of the activity_file_list layout, so callers skip their own
 * id lookups. inflate always inflates without attaching, optionally adds the view to the parent,
 * then hands it to bind. bind fetches each required view by id and either builds the binding or
 * throws a NullPointerException naming the first id it could not find. Every field is final and
 * set once in the private constructor, so a binding only comes from bind or inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.midatec.folderlocker.R;

/**
 * Binding for activity_file_list, the file picker of FileListActivity.
 */
public final class ActivityFileListBinding {
   public final TextView emptyView;
   public final ProgressBar loadingIndicator;
   /**
    * Typed as plain View, so any view kind with this id satisfies the lookup.
    */
   public final View overlay;
   public final TextView pathText;
   public final RecyclerView recyclerView;
   public final Button selectButton;
   public final TextView subPathText;
   public final Toolbar toolbar;
   /**
    * The view passed to bind, cast to LinearLayout; getRoot returns it.
    */
   private final LinearLayout rootView;

   private ActivityFileListBinding(LinearLayout rootView, Toolbar toolbar, TextView pathText, TextView subPathText, RecyclerView recyclerView, TextView emptyView, ProgressBar loadingIndicator, View overlay, Button selectButton) {
      this.rootView = rootView;
      this.toolbar = toolbar;
      this.pathText = pathText;
      this.subPathText = subPathText;
      this.recyclerView = recyclerView;
      this.emptyView = emptyView;
      this.loadingIndicator = loadingIndicator;
      this.overlay = overlay;
      this.selectButton = selectButton;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static ActivityFileListBinding bind(View view) {
      int id;
      // The labeled block lets each miss break straight to the throw below, with id still set.
      missingId: {
         id = R.id.toolbar;
         // findChildViewById searches the root's descendants, not the root itself.
         Toolbar toolbar = ViewBindings.findChildViewById(view, id);
         if (toolbar == null) break missingId;
         id = R.id.pathText;
         TextView pathText = ViewBindings.findChildViewById(view, id);
         if (pathText == null) break missingId;
         id = R.id.subPathText;
         TextView subPathText = ViewBindings.findChildViewById(view, id);
         if (subPathText == null) break missingId;
         id = R.id.recyclerView;
         RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
         if (recyclerView == null) break missingId;
         id = R.id.emptyView;
         TextView emptyView = ViewBindings.findChildViewById(view, id);
         if (emptyView == null) break missingId;
         id = R.id.loadingIndicator;
         ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, id);
         if (loadingIndicator == null) break missingId;
         id = R.id.overlay;
         View overlay = ViewBindings.findChildViewById(view, id);
         if (overlay == null) break missingId;
         id = R.id.selectButton;
         Button selectButton = ViewBindings.findChildViewById(view, id);
         if (selectButton == null) break missingId;
         // The cast runs only after all eight lookups succeed. A root of another type then throws
         // ClassCastException.
         return new ActivityFileListBinding((LinearLayout)view, toolbar, pathText, subPathText, recyclerView, emptyView, loadingIndicator, overlay, selectButton);
      }
      // getResourceName gives the full "package:type/entry" name of the missing id.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityFileListBinding inflate(LayoutInflater inflater) {
      // With no parent, the root's layout_ attributes have nothing to resolve against and are
      // dropped.
      return inflate(inflater, null, false);
   }

   public static ActivityFileListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToParent false returns the layout's own root rather than the parent,
      // so bind receives the right view. addView then attaches it.
      View view = inflater.inflate(R.layout.activity_file_list, parent, false);
      if (attachToParent) {
         // parent must be non-null whenever attachToParent is true.
         parent.addView(view);
      }
      return bind(view);
   }

   public LinearLayout getRoot() {
      return this.rootView;
   }
}
