/*
 * Binds the storage_chooser layout to typed fields: a toolbar, plus a container, size text and
 * progress bar each for phone memory and for the SD card. inflate creates the view tree detached,
 * adds it to parent when asked, then calls bind, which either finds all seven children or throws.
 * getRoot hands back the LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import com.midatec.folderlocker.R;

/**
 * Binding for storage_chooser, the phone memory / SD card choice.
 */
public final class StorageChooserBinding {
   public final RelativeLayout phoneMemoryContainer;
   public final ProgressBar phoneMemoryProgress;
   public final TextView phoneMemorySize;
   public final RelativeLayout sdMemoryContainer;
   public final ProgressBar sdMemoryProgress;
   public final TextView sdMemorySize;
   public final Toolbar toolbar;
   private final LinearLayout rootView;

   private StorageChooserBinding(LinearLayout rootView, Toolbar toolbar, RelativeLayout phoneMemoryContainer, TextView phoneMemorySize, ProgressBar phoneMemoryProgress, RelativeLayout sdMemoryContainer, TextView sdMemorySize, ProgressBar sdMemoryProgress) {
      this.rootView = rootView;
      this.toolbar = toolbar;
      this.phoneMemoryContainer = phoneMemoryContainer;
      this.phoneMemorySize = phoneMemorySize;
      this.phoneMemoryProgress = phoneMemoryProgress;
      this.sdMemoryContainer = sdMemoryContainer;
      this.sdMemorySize = sdMemorySize;
      this.sdMemoryProgress = sdMemoryProgress;
   }

   /**
    * Views are looked up in a fixed order; after a miss, id still names the missing view.
    */
   public static StorageChooserBinding bind(View view) {
      int id;
      // The labeled block is left only by break or by the return, and every break falls through to
      // the throw after it. Example: the toolbar is found but phoneMemoryContainer is missing, so
      // id stays R.id.phoneMemoryContainer, the five lookups after it never run, and the message
      // carries that resource name.
      missingId: {
         id = R.id.toolbar;
         Toolbar toolbar = ViewBindings.findChildViewById(view, id);
         if (toolbar == null) break missingId;
         id = R.id.phoneMemoryContainer;
         RelativeLayout phoneMemoryContainer = ViewBindings.findChildViewById(view, id);
         if (phoneMemoryContainer == null) break missingId;
         id = R.id.phoneMemorySize;
         TextView phoneMemorySize = ViewBindings.findChildViewById(view, id);
         if (phoneMemorySize == null) break missingId;
         id = R.id.phoneMemoryProgress;
         ProgressBar phoneMemoryProgress = ViewBindings.findChildViewById(view, id);
         if (phoneMemoryProgress == null) break missingId;
         id = R.id.sdMemoryContainer;
         RelativeLayout sdMemoryContainer = ViewBindings.findChildViewById(view, id);
         if (sdMemoryContainer == null) break missingId;
         id = R.id.sdMemorySize;
         TextView sdMemorySize = ViewBindings.findChildViewById(view, id);
         if (sdMemorySize == null) break missingId;
         id = R.id.sdMemoryProgress;
         ProgressBar sdMemoryProgress = ViewBindings.findChildViewById(view, id);
         if (sdMemoryProgress == null) break missingId;
         // A root that is not a LinearLayout makes this cast throw ClassCastException instead of
         // the missing-view error.
         return new StorageChooserBinding((LinearLayout)view, toolbar, phoneMemoryContainer, phoneMemorySize, phoneMemoryProgress, sdMemoryContainer, sdMemorySize, sdMemoryProgress);
      }
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static StorageChooserBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static StorageChooserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToRoot false returns the layout root itself, with parent's layout
      // parameters. Passing true would have returned parent, which bind could not use.
      View view = inflater.inflate(R.layout.storage_chooser, parent, false);
      if (attachToParent) {
         // parent must be non-null whenever attachToParent is true.
         parent.addView(view);
      }
      return bind(view);
   }

   /**
    * The same view that bind received, typed as LinearLayout.
    */
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
