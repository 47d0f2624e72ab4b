/*
 * Wraps an inflated video_player_view layout in typed references to its video view, its playback
 * and navigation controls, its overlay icons and a square audio icon with its label. The inflate
 * overloads inflate that layout and pass it to bind, which resolves every view before building the
 * object. An instance therefore exists only when all sixteen views were found. getRoot returns the
 * outer ConstraintLayout.
 */
package com.midatec.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalsafen.cattools.ui.SquareImageView;
import com.midatec.videoplayer.R;

public final class VideoPlayerViewBinding {
   /**
    * SquareImageView passes its width spec as the height spec as well, so its measured height
    * follows its width.
    */
   public final SquareImageView audioIcon;
   public final TextView audioName;
   public final ImageView backIcon;
   public final ImageView backwardButton;
   /**
    * bottomControls and mediaControls are ConstraintLayouts here, unlike the RelativeLayout
    * containers in the other player bindings, so code typed against those bindings cannot use
    * these fields unchanged.
    */
   public final ConstraintLayout bottomControls;
   public final TextView currentTime;
   public final ImageView forwardButton;
   public final TextView fullTime;
   public final ImageView lockIcon;
   public final ConstraintLayout mediaControls;
   public final ImageView nextButton;
   public final ImageView playButton;
   public final VideoView player;
   public final SeekBar playerSeekBar;
   public final ImageView previousButton;
   public final ImageView screenRotationIcon;
   /**
    * Held privately and exposed only through getRoot; it is the same view that was passed to bind.
    */
   private final ConstraintLayout rootView;

   private VideoPlayerViewBinding(ConstraintLayout rootView, SquareImageView audioIcon, TextView audioName, ImageView backIcon, ImageView backwardButton, ConstraintLayout bottomControls, TextView currentTime, ImageView forwardButton, TextView fullTime, ImageView lockIcon, ConstraintLayout mediaControls, ImageView nextButton, ImageView playButton, VideoView player, SeekBar playerSeekBar, ImageView previousButton, ImageView screenRotationIcon) {
      this.rootView = rootView;
      this.audioIcon = audioIcon;
      this.audioName = audioName;
      this.backIcon = backIcon;
      this.backwardButton = backwardButton;
      this.bottomControls = bottomControls;
      this.currentTime = currentTime;
      this.forwardButton = forwardButton;
      this.fullTime = fullTime;
      this.lockIcon = lockIcon;
      this.mediaControls = mediaControls;
      this.nextButton = nextButton;
      this.playButton = playButton;
      this.player = player;
      this.playerSeekBar = playerSeekBar;
      this.previousButton = previousButton;
      this.screenRotationIcon = screenRotationIcon;
   }

   /**
    * The sixteen lookups are nested, so each runs only after the one before it succeeded. id
    * always holds the id of the latest lookup, so when the chain breaks, the message below names
    * the first absent view in this order.
    */
   public static VideoPlayerViewBinding bind(View view) {
      int id = R.id.audioIcon;
      // The cast fails with ClassCastException if the layout declares audioIcon as a plain
      // ImageView.
      SquareImageView audioIcon = (SquareImageView)ViewBindings.findChildViewById(view, id);
      if (audioIcon != null) {
         id = R.id.audioName;
         TextView audioName = (TextView)ViewBindings.findChildViewById(view, id);
         if (audioName != null) {
            // Resource names such as back_icon, bottom_controls, lock_icon and
            // screen_rotation_icon are snake_case while the fields are camelCase, so searching the
            // layout for a field name will not find these ids.
            id = R.id.back_icon;
            ImageView backIcon = (ImageView)ViewBindings.findChildViewById(view, id);
            if (backIcon != null) {
               id = R.id.backwardButton;
               ImageView backwardButton = (ImageView)ViewBindings.findChildViewById(view, id);
               if (backwardButton != null) {
                  id = R.id.bottom_controls;
                  ConstraintLayout bottomControls = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
                  if (bottomControls != null) {
                     id = R.id.currentTime;
                     TextView currentTime = (TextView)ViewBindings.findChildViewById(view, id);
                     if (currentTime != null) {
                        id = R.id.forwardButton;
                        ImageView forwardButton = (ImageView)ViewBindings.findChildViewById(view, id);
                        if (forwardButton != null) {
                           id = R.id.fullTime;
                           TextView fullTime = (TextView)ViewBindings.findChildViewById(view, id);
                           if (fullTime != null) {
                              id = R.id.lock_icon;
                              ImageView lockIcon = (ImageView)ViewBindings.findChildViewById(view, id);
                              if (lockIcon != null) {
                                 id = R.id.mediaControls;
                                 ConstraintLayout mediaControls = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
                                 if (mediaControls != null) {
                                    id = R.id.nextButton;
                                    ImageView nextButton = (ImageView)ViewBindings.findChildViewById(view, id);
                                    if (nextButton != null) {
                                       id = R.id.playButton;
                                       ImageView playButton = (ImageView)ViewBindings.findChildViewById(view, id);
                                       if (playButton != null) {
                                          id = R.id.player;
                                          VideoView player = (VideoView)ViewBindings.findChildViewById(view, id);
                                          if (player != null) {
                                             id = R.id.playerSeekBar;
                                             SeekBar playerSeekBar = (SeekBar)ViewBindings.findChildViewById(view, id);
                                             if (playerSeekBar != null) {
                                                id = R.id.previousButton;
                                                ImageView previousButton = (ImageView)ViewBindings.findChildViewById(view, id);
                                                if (previousButton != null) {
                                                   id = R.id.screen_rotation_icon;
                                                   ImageView screenRotationIcon = (ImageView)ViewBindings.findChildViewById(view, id);
                                                   if (screenRotationIcon != null) {
                                                      // The root itself is cast to ConstraintLayout, so a
                                                      // layout with a different root type throws
                                                      // ClassCastException here, after all lookups have
                                                      // passed.
                                                      return new VideoPlayerViewBinding((ConstraintLayout)view, audioIcon, audioName, backIcon, backwardButton, bottomControls, currentTime, forwardButton, fullTime, lockIcon, mediaControls, nextButton, playButton, player, playerSeekBar, previousButton, screenRotationIcon);
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only after a failed lookup; getResourceName turns the numeric id into its full
      // resource name for the message.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Inflates with no parent, so the root gets no layout params from one.
    */
   public static VideoPlayerViewBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static VideoPlayerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToParent is never passed to the inflater. Using parent only for layout params and
      // adding the view afterwards lets bind run on the layout root itself, not on parent, which
      // an attaching inflate would return.
      View view = inflater.inflate(R.layout.video_player_view, parent, false);
      if (attachToParent) {
         // With attachToParent true, parent must be non-null, or addView throws
         // NullPointerException.
         parent.addView(view);
      }

      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
