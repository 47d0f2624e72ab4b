/*
 * Wraps an inflated size_video_player_view layout in typed references to its player, its playback
 * controls and the containers around them. Both inflate overloads inflate that layout and hand it
 * to bind, which looks up each view in a fixed order and stops at the first one that is absent.
 * getRoot returns the view that bind received.
 */
package com.midatec.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewbinding.ViewBindings;

import com.midatec.videoplayer.R;

public final class SizeVideoPlayerViewBinding {
   public final RelativeLayout controlsContainer;
   public final TextView currentTime;
   public final RelativeLayout mediaControls;
   public final ImageView playButton;
   public final VideoView player;
   public final SeekBar playerSeekBar;
   private final RelativeLayout rootView;

   private SizeVideoPlayerViewBinding(RelativeLayout rootView, RelativeLayout controlsContainer, TextView currentTime, RelativeLayout mediaControls, ImageView playButton, VideoView player, SeekBar playerSeekBar) {
      this.rootView = rootView;
      this.controlsContainer = controlsContainer;
      this.currentTime = currentTime;
      this.mediaControls = mediaControls;
      this.playButton = playButton;
      this.player = player;
      this.playerSeekBar = playerSeekBar;
   }

   /**
    * Each lookup runs only after the previous one succeeded, and id always holds the id of the
    * latest lookup. A layout lacking mediaControls therefore reports mediaControls, even if later
    * views are also absent.
    */
   public static SizeVideoPlayerViewBinding bind(View view) {
      int id = R.id.controlsContainer;
      RelativeLayout controlsContainer = (RelativeLayout)ViewBindings.findChildViewById(view, id);
      if (controlsContainer != null) {
         id = R.id.currentTime;
         TextView currentTime = (TextView)ViewBindings.findChildViewById(view, id);
         if (currentTime != null) {
            id = R.id.mediaControls;
            RelativeLayout mediaControls = (RelativeLayout)ViewBindings.findChildViewById(view, id);
            if (mediaControls != null) {
               id = R.id.playButton;
               ImageView playButton = (ImageView)ViewBindings.findChildViewById(view, id);
               if (playButton != null) {
                  id = R.id.player;
                  VideoView player = (VideoView)ViewBindings.findChildViewById(view, id);
                  if (player != null) {
                     id = R.id.playerSeekBar;
                     SeekBar playerSeekBar = (SeekBar)ViewBindings.findChildViewById(view, id);
                     if (playerSeekBar != null) {
                        // The root is cast to RelativeLayout, so a layout with another root type
                        // fails with ClassCastException rather than the missing-view error.
                        return new SizeVideoPlayerViewBinding((RelativeLayout)view, controlsContainer, currentTime, mediaControls, playButton, player, playerSeekBar);
                     }
                  }
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static SizeVideoPlayerViewBinding inflate(LayoutInflater inflater) {
      // A null parent means the inflated root gets no layout params from a parent.
      return inflate(inflater, null, false);
   }

   public static SizeVideoPlayerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater is never asked to attach the view; it is attached below only on request, and
      // then parent must not be null.
      View view = inflater.inflate(R.layout.size_video_player_view, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
