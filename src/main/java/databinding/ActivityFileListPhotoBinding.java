/*
 * Keeps typed handles to the twelve views of activity_file_list_photo, including two RecyclerViews
 * for photos and folders and the containers around the folder list. The inflate overloads inflate
 * the layout unattached, optionally add it to a parent, and pass the result to bind. bind checks
 * each id in turn and throws a NullPointerException naming the first one absent. A binding
 * therefore exists only when every listed view was found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.midatec.folderlocker.R;

/**
 * Binding for activity_file_list_photo; the root must be a ConstraintLayout.
 */
public final class ActivityFileListPhotoBinding {
   /**
    * Looked up as a LinearLayout, so the layout's view under this id must be one.
    */
   public final LinearLayout albumButton;
   public final TextView emptyView;
   public final ImageView folderArrow;
   public final Button folderButton;
   /**
    * Two separate FrameLayouts surround the folder list, and bind requires both along with
    * folderRecycler.
    */
   public final FrameLayout folderListContainer;
   public final FrameLayout folderListRecyclerContainer;
   public final RecyclerView folderRecycler;
   public final RecyclerView photoRecycler;
   public final ProgressBar progressBar;
   public final TextView titleText;
   public final Toolbar toolbar;
   /**
    * Set from the view passed to bind; getRoot hands back this same object.
    */
   private final ConstraintLayout rootView;

   private ActivityFileListPhotoBinding(ConstraintLayout rootView, Toolbar toolbar, LinearLayout albumButton, TextView titleText, ImageView folderArrow, RecyclerView photoRecycler, TextView emptyView, ProgressBar progressBar, Button folderButton, FrameLayout folderListContainer, FrameLayout folderListRecyclerContainer, RecyclerView folderRecycler) {
      this.rootView = rootView;
      this.toolbar = toolbar;
      this.albumButton = albumButton;
      this.titleText = titleText;
      this.folderArrow = folderArrow;
      this.photoRecycler = photoRecycler;
      this.emptyView = emptyView;
      this.progressBar = progressBar;
      this.folderButton = folderButton;
      this.folderListContainer = folderListContainer;
      this.folderListRecyclerContainer = folderListRecyclerContainer;
      this.folderRecycler = folderRecycler;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static ActivityFileListPhotoBinding bind(View view) {
      int id;
      // Each failed lookup breaks out of this block and skips the return, with id holding the last
      // requested resource.
      missingId: {
         id = R.id.toolbar;
         Toolbar toolbar = ViewBindings.findChildViewById(view, id);
         if (toolbar == null) break missingId;
         id = R.id.albumButton;
         // A view of another type under this id fails with ClassCastException at the assignment
         // instead of reaching the NullPointerException below.
         LinearLayout albumButton = ViewBindings.findChildViewById(view, id);
         if (albumButton == null) break missingId;
         id = R.id.titleText;
         TextView titleText = ViewBindings.findChildViewById(view, id);
         if (titleText == null) break missingId;
         id = R.id.folderArrow;
         ImageView folderArrow = ViewBindings.findChildViewById(view, id);
         if (folderArrow == null) break missingId;
         id = R.id.photoRecycler;
         RecyclerView photoRecycler = ViewBindings.findChildViewById(view, id);
         if (photoRecycler == null) break missingId;
         id = R.id.emptyView;
         TextView emptyView = ViewBindings.findChildViewById(view, id);
         if (emptyView == null) break missingId;
         id = R.id.progressBar;
         ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
         if (progressBar == null) break missingId;
         id = R.id.folderButton;
         Button folderButton = ViewBindings.findChildViewById(view, id);
         if (folderButton == null) break missingId;
         id = R.id.folderListContainer;
         FrameLayout folderListContainer = ViewBindings.findChildViewById(view, id);
         if (folderListContainer == null) break missingId;
         id = R.id.folderListRecyclerContainer;
         FrameLayout folderListRecyclerContainer = ViewBindings.findChildViewById(view, id);
         if (folderListRecyclerContainer == null) break missingId;
         id = R.id.folderRecycler;
         RecyclerView folderRecycler = ViewBindings.findChildViewById(view, id);
         if (folderRecycler == null) break missingId;
         // The root cast comes last, after the eleven children are found.
         return new ActivityFileListPhotoBinding((ConstraintLayout)view, toolbar, albumButton, titleText, folderArrow, photoRecycler, emptyView, progressBar, folderButton, folderListContainer, folderListRecyclerContainer, folderRecycler);
      }
      String resourceName = view.getResources().getResourceName(id);
      // The message appends the full resource name, which getResourceName builds as
      // "package:type/entry".
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityFileListPhotoBinding inflate(LayoutInflater inflater) {
      // No parent, so the root comes back unattached and its layout_ attributes are not applied.
      return inflate(inflater, null, false);
   }

   public static ActivityFileListPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // false here keeps the inflater's return value equal to the inflated root, which bind needs.
      // Attaching is done by hand below.
      View view = inflater.inflate(R.layout.activity_file_list_photo, parent, false);
      if (attachToParent) {
         // Requires a non-null parent when attachToParent is true.
         parent.addView(view);
      }
      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
