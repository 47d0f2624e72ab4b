/*
 * Wraps the views of the locked-items screen: a toolbar, a RecyclerView, an empty-state TextView,
 * a ProgressBar, a LinearLayout, five Buttons and a FrameLayout container. Callers either call
 * inflate, which builds the layout and passes its root to bind, or call bind on a root they
 * already inflated. bind looks up each child once, so afterwards the public fields reach the views
 * without further findViewById calls. Every field is final and set only by the private
 * constructor, so an instance either holds all twelve views or is never created.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.midatec.folderlocker.R;

/**
 * Binding for activity_locked_filter_view; the root must be a ConstraintLayout.
 */
public final class ActivityLockedFilterViewBinding {
   public final FrameLayout adViewContainer;
   public final LinearLayout bottomActionLayout;
   public final Button copyButton;
   public final Button deleteButton;
   public final TextView emptyView;
   public final Button exportButton;
   public final Button moveButton;
   public final ProgressBar progressBar;
   public final RecyclerView recyclerView;
   public final Button shareButton;
   public final Toolbar toolbar;
   /**
    * Private and reachable only through getRoot; it is the very view handed to bind, cast to
    * ConstraintLayout.
    */
   private final ConstraintLayout rootView;

   /**
    * Private, so instances come only from bind, which has already rejected every null child before
    * calling it.
    */
   private ActivityLockedFilterViewBinding(ConstraintLayout rootView, Toolbar toolbar, RecyclerView recyclerView, TextView emptyView, ProgressBar progressBar, LinearLayout bottomActionLayout, Button deleteButton, Button moveButton, Button copyButton, Button shareButton, Button exportButton, FrameLayout adViewContainer) {
      this.rootView = rootView;
      this.toolbar = toolbar;
      this.recyclerView = recyclerView;
      this.emptyView = emptyView;
      this.progressBar = progressBar;
      this.bottomActionLayout = bottomActionLayout;
      this.deleteButton = deleteButton;
      this.moveButton = moveButton;
      this.copyButton = copyButton;
      this.shareButton = shareButton;
      this.exportButton = exportButton;
      this.adViewContainer = adViewContainer;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static ActivityLockedFilterViewBinding bind(View view) {
      int id;
      // Labelled block: a failed lookup breaks out to the throw below. The return at the end means
      // control passes the closing brace only through a break.
      missingId: {
         // The order decides only which view is reported when several are absent: if toolbar and
         // recyclerView are both missing, the message names toolbar, because its lookup fails
         // first.
         id = R.id.toolbar;
         Toolbar toolbar = ViewBindings.findChildViewById(view, id);
         if (toolbar == null) break missingId;
         id = R.id.recyclerView;
         RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
         if (recyclerView == null) break missingId;
         id = R.id.emptyView;
         TextView emptyView = ViewBindings.findChildViewById(view, id);
         if (emptyView == null) break missingId;
         id = R.id.progressBar;
         ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
         if (progressBar == null) break missingId;
         id = R.id.bottomActionLayout;
         LinearLayout bottomActionLayout = ViewBindings.findChildViewById(view, id);
         if (bottomActionLayout == null) break missingId;
         id = R.id.deleteButton;
         Button deleteButton = ViewBindings.findChildViewById(view, id);
         if (deleteButton == null) break missingId;
         id = R.id.moveButton;
         Button moveButton = ViewBindings.findChildViewById(view, id);
         if (moveButton == null) break missingId;
         id = R.id.copyButton;
         Button copyButton = ViewBindings.findChildViewById(view, id);
         if (copyButton == null) break missingId;
         id = R.id.shareButton;
         Button shareButton = ViewBindings.findChildViewById(view, id);
         if (shareButton == null) break missingId;
         id = R.id.exportButton;
         Button exportButton = ViewBindings.findChildViewById(view, id);
         if (exportButton == null) break missingId;
         id = R.id.adViewContainer;
         FrameLayout adViewContainer = ViewBindings.findChildViewById(view, id);
         if (adViewContainer == null) break missingId;
         // The root is cast, not checked; a layout whose root is not a ConstraintLayout fails here
         // with ClassCastException, even after every child was found.
         return new ActivityLockedFilterViewBinding((ConstraintLayout)view, toolbar, recyclerView, emptyView, progressBar, bottomActionLayout, deleteButton, moveButton, copyButton, shareButton, exportButton, adViewContainer);
      }
      // getResourceName turns the int id into a full "package:id/name" string, so a missing
      // emptyView yields a message ending in "id/emptyView".
      String resourceName = view.getResources().getResourceName(id);
      // An unchecked exception, so callers need no try block; a mismatch between layout and
      // binding shows up as a crash at bind time.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityLockedFilterViewBinding inflate(LayoutInflater inflater) {
      // With a null parent the inflater has no parent from which to build LayoutParams, so the
      // root's layout_width and layout_height are not applied until it is added somewhere.
      return inflate(inflater, null, false);
   }

   public static ActivityLockedFilterViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater is always told not to attach, even when attachToParent is true, so it returns
      // the layout's own root and not the parent; parent is still used to build matching
      // LayoutParams.
      View view = inflater.inflate(R.layout.activity_locked_filter_view, parent, false);
      if (attachToParent) {
         // Attaching here, after inflation, keeps bind working on the layout root. A true
         // attachToParent with a null parent throws NullPointerException on this line.
         parent.addView(view);
      }
      return bind(view);
   }

   /**
    * Returns the same ConstraintLayout that bind received, ready for setContentView or for adding
    * to another hierarchy.
    */
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
