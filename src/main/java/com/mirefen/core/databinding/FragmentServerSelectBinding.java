/*
 * Binds the three child views of the fragment_server_select layout, an image button, a text view
 * and a RecyclerView, plus its ConstraintLayout root, into final fields. The inflate overloads
 * inflate the layout unattached and then call bind. bind checks the ids in order and throws a
 * NullPointerException naming the first one absent, so no instance holds a null view.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mirefen.core.R;

public final class FragmentServerSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatTextView fragmentTitle;

  @NonNull
  public final RecyclerView serverList;

  private FragmentServerSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton closeButton, @NonNull AppCompatTextView fragmentTitle,
      @NonNull RecyclerView serverList) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.fragmentTitle = fragmentTitle;
    this.serverList = serverList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that the layout root, not the parent, comes back for bind to
    // cast.
    View root = inflater.inflate(R.layout.fragment_server_select, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServerSelectBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.close_button;
      AppCompatImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.fragment_title;
      AppCompatTextView fragmentTitle = rootView.findViewById(id);
      if (fragmentTitle == null) {
        break missingId;
      }

      id = R.id.server_list;
      RecyclerView serverList = rootView.findViewById(id);
      if (serverList == null) {
        break missingId;
      }

      // Reached only when all three lookups returned a view; the root cast fails with a
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentServerSelectBinding((ConstraintLayout) rootView, closeButton, fragmentTitle,
          serverList);
    }
    // For example, if close_button resolves but fragment_title does not, id is fragment_title and
    // its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
