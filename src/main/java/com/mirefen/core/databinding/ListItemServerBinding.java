/*
 * Binds the two child views of the list_item_server layout, a ShapeableImageView and a text view,
 * together with its ConstraintLayout root. Inflating goes through the two inflate overloads into
 * bind. bind checks both ids and builds an instance only when both exist; otherwise it throws a
 * NullPointerException naming the missing one.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.mirefen.core.R;

public final class ListItemServerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView radioImage;

  @NonNull
  public final AppCompatTextView radioTitle;

  private ListItemServerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView radioImage, @NonNull AppCompatTextView radioTitle) {
    this.rootView = rootView;
    this.radioImage = radioImage;
    this.radioTitle = radioTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemServerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters are generated for the root, so its width and height
    // attributes from the layout are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root take layout parameters suited to that
    // parent while staying detached; it is added below only if attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.list_item_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemServerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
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

      // The root must be a ConstraintLayout for this cast to succeed; otherwise a
      // ClassCastException is thrown.
      return new ListItemServerBinding((ConstraintLayout) rootView, radioImage, radioTitle);
    }
    // Holds radio_image if the first lookup failed, or radio_title if only the second did;
    // getResourceName turns it into the readable name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
