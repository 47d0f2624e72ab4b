/*
 * Binds the video player layout: a FrameLayout root holding a VideoPlayerView and two TextViews
 * for brightness and volume. inflate builds the layout and passes its root to bind, which finds
 * the three children in turn and stores them in final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.midatec.folderlocker.R;
import com.midatec.videoplayer.VideoPlayerView;

/**
 * View binding of activity_video_player: the player view and the brightness and volume texts.
 */
public final class ActivityVideoPlayerBinding {
   /**
    * Kept private; getRoot is the only way to reach it.
    */
   private final FrameLayout rootView;
   public final TextView brightnessText;
   public final VideoPlayerView videoPlayer;
   public final TextView volumeText;

   private ActivityVideoPlayerBinding(FrameLayout rootView, TextView brightnessText, VideoPlayerView videoPlayer, TextView volumeText) {
      this.rootView = rootView;
      this.brightnessText = brightnessText;
      this.videoPlayer = videoPlayer;
      this.volumeText = volumeText;
   }

   public static ActivityVideoPlayerBinding bind(View view) {
      // Each success sets id to the next view before its lookup, so when a check fails control
      // falls out of the nested ifs with id still holding that lookup. For example, if
      // brightnessText is found but videoPlayer is not, id is R.id.videoPlayer and the message
      // names it.
      int id = R.id.brightnessText;
      TextView brightnessText = ViewBindings.findChildViewById(view, id);
      if (brightnessText != null) {
         id = R.id.videoPlayer;
         VideoPlayerView videoPlayer = ViewBindings.findChildViewById(view, id);
         if (videoPlayer != null) {
            id = R.id.volumeText;
            TextView volumeText = ViewBindings.findChildViewById(view, id);
            if (volumeText != null) {
               // The root is cast to FrameLayout here; any other root type throws
               // ClassCastException.
               return new ActivityVideoPlayerBinding((FrameLayout)view, brightnessText, videoPlayer, volumeText);
            }
         }
      }

      // Reached only when a lookup returned null, since success has already returned above.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityVideoPlayerBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityVideoPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater never attaches; that happens below on request, so bind always receives the
      // layout root and not parent.
      View view = inflater.inflate(R.layout.activity_video_player, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public FrameLayout getRoot() {
      return this.rootView;
   }
}
