/*
 * Binds the eight views of activity_image_viewer: a ViewPager2, a toolbar, and a bottom bar of
 * copy, delete, export, move and share buttons. Both inflate overloads end in bind, which reaches
 * the constructor only through a chain of nested non-null checks. Leaving any branch falls through
 * to the shared throw, with id still holding the view that was not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;
import com.midatec.folderlocker.R;

/**
 * View binding of activity_image_viewer.xml; the root must be a RelativeLayout.
 */
public final class ActivityImageViewerBinding {
   public final LinearLayout bottom;
   public final Button btnCopy;
   public final Button btnDelete;
   public final Button btnExport;
   public final Button btnMove;
   public final Button btnShare;
   public final Toolbar toolBar;
   public final ViewPager2 viewPager;
   /**
    * The root as passed to bind; getRoot returns this object.
    */
   private final RelativeLayout rootView;

   private ActivityImageViewerBinding(RelativeLayout rootView, LinearLayout bottom, Button btnCopy, Button btnDelete, Button btnExport, Button btnMove, Button btnShare, Toolbar toolBar, ViewPager2 viewPager) {
      this.rootView = rootView;
      this.bottom = bottom;
      this.btnCopy = btnCopy;
      this.btnDelete = btnDelete;
      this.btnExport = btnExport;
      this.btnMove = btnMove;
      this.btnShare = btnShare;
      this.toolBar = toolBar;
      this.viewPager = viewPager;
   }

   public static ActivityImageViewerBinding bind(View view) {
      // id is reassigned before each lookup, so whichever test fails leaves it naming that view.
      int id = R.id.bottom;
      // Lookups cover the root's descendants but never the root itself.
      LinearLayout bottom = ViewBindings.findChildViewById(view, id);
      if (bottom != null) {
         id = R.id.btnCopy;
         Button btnCopy = ViewBindings.findChildViewById(view, id);
         if (btnCopy != null) {
            id = R.id.btnDelete;
            Button btnDelete = ViewBindings.findChildViewById(view, id);
            if (btnDelete != null) {
               id = R.id.btnExport;
               Button btnExport = ViewBindings.findChildViewById(view, id);
               if (btnExport != null) {
                  id = R.id.btnMove;
                  Button btnMove = ViewBindings.findChildViewById(view, id);
                  if (btnMove != null) {
                     id = R.id.btnShare;
                     Button btnShare = ViewBindings.findChildViewById(view, id);
                     if (btnShare != null) {
                        id = R.id.toolBar;
                        Toolbar toolBar = ViewBindings.findChildViewById(view, id);
                        if (toolBar != null) {
                           id = R.id.viewPager;
                           ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
                           if (viewPager != null) {
                              // Reached only when all eight checks pass. A root that is not a
                              // RelativeLayout then throws ClassCastException.
                              return new ActivityImageViewerBinding((RelativeLayout)view, bottom, btnCopy, btnDelete, btnExport, btnMove, btnShare, toolBar, viewPager);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Every failed branch arrives here. For example, with bottom present but btnCopy absent, id
      // is R.id.btnCopy and its name ends the message.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityImageViewerBinding inflate(LayoutInflater inflater) {
      // With a null parent, the root view's layout_ attributes go unused.
      return inflate(inflater, null, false);
   }

   public static ActivityImageViewerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Always inflated unattached, so the return value is the layout root. Attaching, when asked,
      // is a separate addView.
      View view = inflater.inflate(R.layout.activity_image_viewer, parent, false);
      if (attachToParent) {
         // parent must not be null here.
         parent.addView(view);
      }

      return bind(view);
   }

   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
