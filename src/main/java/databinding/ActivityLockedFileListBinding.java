/*
 * Maps the thirteen views of activity_locked_file_list onto typed fields: toolbar, path text,
 * list, empty text, progress bar, a bottom row of restore, move, copy, share and delete buttons,
 * an overlay view and an ad container. bind asks for each id in sequence and throws a
 * NullPointerException naming the first absent one. inflate feeds it an unattached, freshly
 * inflated layout and adds that to the parent when asked.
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
 * Binding for activity_locked_file_list; the root must be a ConstraintLayout with recyclerView as its direct child.
 */
public final class ActivityLockedFileListBinding {
   /**
    * Required like every other field; bind fails when the layout has no view with this id.
    */
   public final FrameLayout adViewContainer;
   public final LinearLayout bottomActionsLayout;
   public final Button copyButton;
   public final Button deleteButton;
   /**
    * Plain View type, so any widget kind under this id is accepted.
    */
   public final View disableButtonOverlay;
   public final TextView emptyView;
   public final Button moveButton;
   public final TextView pathTextView;
   public final ProgressBar progressBar;
   public final RecyclerView recyclerView;
   public final Button restoreButton;
   public final Button shareButton;
   public final Toolbar toolbar;
   /**
    * Cast from the view given to bind and returned as is by getRoot.
    */
   private final ConstraintLayout rootView;

   private ActivityLockedFileListBinding(ConstraintLayout rootView, Toolbar toolbar, TextView pathTextView, RecyclerView recyclerView, TextView emptyView, ProgressBar progressBar, LinearLayout bottomActionsLayout, Button restoreButton, Button moveButton, Button copyButton, Button shareButton, Button deleteButton, View disableButtonOverlay, FrameLayout adViewContainer) {
      this.rootView = rootView;
      this.toolbar = toolbar;
      this.pathTextView = pathTextView;
      this.recyclerView = recyclerView;
      this.emptyView = emptyView;
      this.progressBar = progressBar;
      this.bottomActionsLayout = bottomActionsLayout;
      this.restoreButton = restoreButton;
      this.moveButton = moveButton;
      this.copyButton = copyButton;
      this.shareButton = shareButton;
      this.deleteButton = deleteButton;
      this.disableButtonOverlay = disableButtonOverlay;
      this.adViewContainer = adViewContainer;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static ActivityLockedFileListBinding bind(View view) {
      int id;
      // A miss breaks out of the labeled block, skipping the constructor and landing on the throw.
      missingId: {
         id = R.id.toolbar;
         // ViewBindings.findChildViewById walks the root's children and their subtrees; an id on
         // the root itself is not matched.
         Toolbar toolbar = ViewBindings.findChildViewById(view, id);
         if (toolbar == null) break missingId;
         id = R.id.pathTextView;
         // The lookup does not check types, so a view of another type under this id fails with
         // ClassCastException at the assignment.
         TextView pathTextView = ViewBindings.findChildViewById(view, id);
         if (pathTextView == null) break missingId;
         id = R.id.recyclerView;
         RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
         if (recyclerView == null) break missingId;
         id = R.id.emptyView;
         TextView emptyView = ViewBindings.findChildViewById(view, id);
         if (emptyView == null) break missingId;
         id = R.id.progressBar;
         ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
         if (progressBar == null) break missingId;
         id = R.id.bottomActionsLayout;
         LinearLayout bottomActionsLayout = ViewBindings.findChildViewById(view, id);
         if (bottomActionsLayout == null) break missingId;
         id = R.id.restoreButton;
         Button restoreButton = ViewBindings.findChildViewById(view, id);
         if (restoreButton == null) break missingId;
         id = R.id.moveButton;
         Button moveButton = ViewBindings.findChildViewById(view, id);
         if (moveButton == null) break missingId;
         id = R.id.copyButton;
         Button copyButton = ViewBindings.findChildViewById(view, id);
         if (copyButton == null) break missingId;
         id = R.id.shareButton;
         Button shareButton = ViewBindings.findChildViewById(view, id);
         if (shareButton == null) break missingId;
         id = R.id.deleteButton;
         Button deleteButton = ViewBindings.findChildViewById(view, id);
         if (deleteButton == null) break missingId;
         id = R.id.disableButtonOverlay;
         View disableButtonOverlay = ViewBindings.findChildViewById(view, id);
         if (disableButtonOverlay == null) break missingId;
         id = R.id.adViewContainer;
         FrameLayout adViewContainer = ViewBindings.findChildViewById(view, id);
         if (adViewContainer == null) break missingId;
         // Only reached after all thirteen lookups succeed; the ConstraintLayout cast is the last
         // check.
         return new ActivityLockedFileListBinding((ConstraintLayout)view, toolbar, pathTextView, recyclerView, emptyView, progressBar, bottomActionsLayout, restoreButton, moveButton, copyButton, shareButton, deleteButton, disableButtonOverlay, adViewContainer);
      }
      // Example: with copyButton absent, id is R.id.copyButton here and the message names it, even
      // if later views are missing too.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityLockedFileListBinding inflate(LayoutInflater inflater) {
      // Null parent, so the root's layout_ attributes are not applied.
      return inflate(inflater, null, false);
   }

   public static ActivityLockedFileListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated unattached so bind gets the layout root instead of the parent.
      View view = inflater.inflate(R.layout.activity_locked_file_list, parent, false);
      if (attachToParent) {
         // parent must be non-null when attachToParent is true.
         parent.addView(view);
      }
      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
