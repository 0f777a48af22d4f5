/*
 * Binds the player fragment layout, exposing sixteen views: image buttons, text views, image
 * views, a circular progress bar, a Material button and slider, a shapeable image and the app's
 * BarVisualizer. bind looks them up in alphabetical ID order, stops at the first missing one and
 * throws NullPointerException naming its resource; the binding is built only when every lookup
 * succeeds. inflate creates the view tree and feeds it to bind.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.mirefen.core.R;
import com.mirefen.core.ui.controls.BarVisualizer;

public final class FragmentPlayerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageButton channelSelect;

  public final AppCompatImageButton dislikeBtn;

  public final AppCompatTextView dislikeCount;

  public final AppCompatImageButton likeBtn;

  public final AppCompatTextView likeCount;

  public final AppCompatTextView mediaMetadata;

  public final AppCompatImageButton playPauseBtn;

  /**
   * A circular progress bar from an external library; the lookup casts to this type, so the layout
   * must declare it or a subclass.
   */
  public final CircularProgressBar playPauseProgress;

  public final MaterialButton qualityBtn;

  public final ShapeableImageView radioImage;

  public final AppCompatTextView radioTitle;

  public final AppCompatTextView timer;

  /**
   * The app's own visualizer control from the ui.controls package, looked up like any other view.
   */
  public final BarVisualizer visualizer;

  public final AppCompatImageView volumeDown;

  /**
   * A Material slider; volumeDown and volumeUp beside it are image views, not buttons.
   */
  public final Slider volumeSlider;

  public final AppCompatImageView volumeUp;

  private FragmentPlayerBinding(ConstraintLayout rootView, AppCompatImageButton channelSelect,
      AppCompatImageButton dislikeBtn, AppCompatTextView dislikeCount,
      AppCompatImageButton likeBtn, AppCompatTextView likeCount, AppCompatTextView mediaMetadata,
      AppCompatImageButton playPauseBtn, CircularProgressBar playPauseProgress,
      MaterialButton qualityBtn, ShapeableImageView radioImage, AppCompatTextView radioTitle,
      AppCompatTextView timer, BarVisualizer visualizer, AppCompatImageView volumeDown,
      Slider volumeSlider, AppCompatImageView volumeUp) {
    this.rootView = rootView;
    this.channelSelect = channelSelect;
    this.dislikeBtn = dislikeBtn;
    this.dislikeCount = dislikeCount;
    this.likeBtn = likeBtn;
    this.likeCount = likeCount;
    this.mediaMetadata = mediaMetadata;
    this.playPauseBtn = playPauseBtn;
    this.playPauseProgress = playPauseProgress;
    this.qualityBtn = qualityBtn;
    this.radioImage = radioImage;
    this.radioTitle = radioTitle;
    this.timer = timer;
    this.visualizer = visualizer;
    this.volumeDown = volumeDown;
    this.volumeSlider = volumeSlider;
    this.volumeUp = volumeUp;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the layout root; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when one fails it still holds that view's ID for the message.
    int id;
    missingId: {
      // Lookups run in this fixed order, so a layout missing several views reports only the first,
      // such as channel_select before timer.
      id = R.id.channel_select;
      AppCompatImageButton channelSelect = rootView.findViewById(id);
      if (channelSelect == null) {
        break missingId;
      }

      id = R.id.dislike_btn;
      AppCompatImageButton dislikeBtn = rootView.findViewById(id);
      if (dislikeBtn == null) {
        break missingId;
      }

      id = R.id.dislike_count;
      AppCompatTextView dislikeCount = rootView.findViewById(id);
      if (dislikeCount == null) {
        break missingId;
      }

      id = R.id.like_btn;
      AppCompatImageButton likeBtn = rootView.findViewById(id);
      if (likeBtn == null) {
        break missingId;
      }

      id = R.id.like_count;
      AppCompatTextView likeCount = rootView.findViewById(id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.media_metadata;
      AppCompatTextView mediaMetadata = rootView.findViewById(id);
      if (mediaMetadata == null) {
        break missingId;
      }

      id = R.id.play_pause_btn;
      AppCompatImageButton playPauseBtn = rootView.findViewById(id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.play_pause_progress;
      CircularProgressBar playPauseProgress = rootView.findViewById(id);
      if (playPauseProgress == null) {
        break missingId;
      }

      id = R.id.quality_btn;
      // Each result of findViewById is cast to the declared type, so a view with the right ID but
      // another type throws ClassCastException here rather than the NullPointerException below.
      MaterialButton qualityBtn = rootView.findViewById(id);
      if (qualityBtn == null) {
        break missingId;
      }

      id = R.id.radio_image;
      ShapeableImageView radioImage = rootView.findViewById(id);
      if (radioImage == null) {
        break missingId;
      }

      id = R.id.radio_title;
      AppCompatTextView radioTitle = rootView.findViewById(id);
      if (radioTitle == null) {
        break missingId;
      }

      id = R.id.timer;
      AppCompatTextView timer = rootView.findViewById(id);
      if (timer == null) {
        break missingId;
      }

      // Reached only after the twelve lookups above have succeeded.
      id = R.id.visualizer;
      BarVisualizer visualizer = rootView.findViewById(id);
      if (visualizer == null) {
        break missingId;
      }

      id = R.id.volume_down;
      AppCompatImageView volumeDown = rootView.findViewById(id);
      if (volumeDown == null) {
        break missingId;
      }

      id = R.id.volume_slider;
      Slider volumeSlider = rootView.findViewById(id);
      if (volumeSlider == null) {
        break missingId;
      }

      id = R.id.volume_up;
      AppCompatImageView volumeUp = rootView.findViewById(id);
      if (volumeUp == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must be a ConstraintLayout; the arguments
      // follow the constructor's parameter order one for one.
      return new FragmentPlayerBinding((ConstraintLayout) rootView, channelSelect, dislikeBtn,
          dislikeCount, likeBtn, likeCount, mediaMetadata, playPauseBtn, playPauseProgress,
          qualityBtn, radioImage, radioTitle, timer, visualizer, volumeDown, volumeSlider,
          volumeUp);
    }
    // Converts the numeric ID into its package:type/name form so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
