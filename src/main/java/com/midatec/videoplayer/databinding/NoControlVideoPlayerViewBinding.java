/*
 * Wraps an inflated no_control_video_player_view layout and exposes its play button and video view
 * as fields. Both inflate overloads inflate the layout and pass it to bind, so a binding exists
 * only when both views were found.
 */
package com.midatec.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.viewbinding.ViewBindings;

import com.midatec.videoplayer.R;

public final class NoControlVideoPlayerViewBinding {
   private final RelativeLayout rootView;
   public final ImageView playButton;
   public final VideoView player;

   private NoControlVideoPlayerViewBinding(RelativeLayout rootView, ImageView playButton, VideoView player) {
      this.rootView = rootView;
      this.playButton = playButton;
      this.player = player;
   }

   public static NoControlVideoPlayerViewBinding bind(View view) {
      // id is reassigned before each lookup, so when a lookup fails it still holds the missing
      // view's id, and the exception below names that view.
      int id = R.id.playButton;
      ImageView playButton = (ImageView)ViewBindings.findChildViewById(view, id);
      if (playButton != null) {
         id = R.id.player;
         VideoView player = (VideoView)ViewBindings.findChildViewById(view, id);
         if (player != null) {
            return new NoControlVideoPlayerViewBinding((RelativeLayout)view, playButton, player);
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static NoControlVideoPlayerViewBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static NoControlVideoPlayerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater never attaches the view; it is added below only on request, so parent must be
      // non-null when attachToParent is true.
      View view = inflater.inflate(R.layout.no_control_video_player_view, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
