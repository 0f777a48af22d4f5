/*
 * Binds the seven views of the fragment_request_track layout, from an image button and two edit
 * texts to a material button and a shapeable image, to public final fields under a
 * ConstraintLayout root. The inflate overloads inflate the layout without attaching it, add it to
 * the parent only on request, then delegate to bind. bind resolves each id in a fixed order and
 * builds the instance only after all seven are found. Otherwise it throws a NullPointerException
 * carrying the resource name of the first id that was missing.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.mirefen.core.R;

public final class FragmentRequestTrackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backBtn;

  /**
   * The fragment_title id is also resolved by other bindings; findViewById searches only this root
   * and its descendants, so the shared id never reaches into another layout's tree.
   */
  @NonNull
  public final AppCompatTextView fragmentTitle;

  @NonNull
  public final AppCompatEditText requestMessage;

  @NonNull
  public final AppCompatEditText requestName;

  @NonNull
  public final MaterialButton sendBroadcast;

  @NonNull
  public final ShapeableImageView trackImage;

  @NonNull
  public final AppCompatTextView trackTitle;

  private FragmentRequestTrackBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backBtn, @NonNull AppCompatTextView fragmentTitle,
      @NonNull AppCompatEditText requestMessage, @NonNull AppCompatEditText requestName,
      @NonNull MaterialButton sendBroadcast, @NonNull ShapeableImageView trackImage,
      @NonNull AppCompatTextView trackTitle) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.fragmentTitle = fragmentTitle;
    this.requestMessage = requestMessage;
    this.requestName = requestName;
    this.sendBroadcast = sendBroadcast;
    this.trackImage = trackImage;
    this.trackTitle = trackTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the returned root has no
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root, which bind expects;
    // attaching, when asked for, is a separate step below.
    View root = inflater.inflate(R.layout.fragment_request_track, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestTrackBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.back_btn;
      AppCompatImageButton backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.fragment_title;
      AppCompatTextView fragmentTitle = rootView.findViewById(id);
      if (fragmentTitle == null) {
        break missingId;
      }

      id = R.id.request_message;
      AppCompatEditText requestMessage = rootView.findViewById(id);
      if (requestMessage == null) {
        break missingId;
      }

      id = R.id.request_name;
      AppCompatEditText requestName = rootView.findViewById(id);
      if (requestName == null) {
        break missingId;
      }

      id = R.id.send_broadcast;
      MaterialButton sendBroadcast = rootView.findViewById(id);
      if (sendBroadcast == null) {
        break missingId;
      }

      id = R.id.track_image;
      ShapeableImageView trackImage = rootView.findViewById(id);
      if (trackImage == null) {
        break missingId;
      }

      id = R.id.track_title;
      AppCompatTextView trackTitle = rootView.findViewById(id);
      if (trackTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout, otherwise a
      // ClassCastException is thrown; the seven child views have already been checked for null.
      return new FragmentRequestTrackBinding((ConstraintLayout) rootView, backBtn, fragmentTitle,
          requestMessage, requestName, sendBroadcast, trackImage, trackTitle);
    }
    // id still holds the value set just before the failing lookup. If back_btn through
    // request_name resolve but send_broadcast does not, the message ends with the resource name
    // for send_broadcast.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
