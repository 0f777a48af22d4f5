/*
 * Holds typed references to the views of the fragment_request layout so that callers need no
 * lookups of their own. Either inflate overload builds the view tree and passes it to bind, or a
 * caller runs bind on a tree that already exists. bind resolves seven child ids under the root,
 * casts the root to ConstraintLayout and stores all eight views in final fields that do not change
 * afterwards. The constructor is private and runs only after every lookup has succeeded, so an
 * instance never holds a null view; a missing id ends in a NullPointerException that names the
 * resource.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mirefen.core.R;

public final class FragmentRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView fragmentTitle;

  @NonNull
  public final TextInputEditText searchField;

  @NonNull
  public final TextInputLayout searchInput;

  @NonNull
  public final RecyclerView songList;

  @NonNull
  public final NestedScrollView songListContainer;

  @NonNull
  public final AppCompatTextView songListPages;

  @NonNull
  public final Slider songListSeekBar;

  private FragmentRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView fragmentTitle, @NonNull TextInputEditText searchField,
      @NonNull TextInputLayout searchInput, @NonNull RecyclerView songList,
      @NonNull NestedScrollView songListContainer, @NonNull AppCompatTextView songListPages,
      @NonNull Slider songListSeekBar) {
    this.rootView = rootView;
    this.fragmentTitle = fragmentTitle;
    this.searchField = searchField;
    this.searchInput = searchInput;
    this.songList = songList;
    this.songListContainer = songListContainer;
    this.songListPages = songListPages;
    this.songListSeekBar = songListSeekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, which is the top of the inflated tree and the one
    // to place on screen; the other fields all lie beneath it.
    return rootView;
  }

  @NonNull
  public static FragmentRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has no container to build layout parameters from, so the
    // root's own layout_ attributes are dropped and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed here is false even when the caller asks to attach, so this call
    // returns the layout's own root rather than the parent. A given parent only supplies layout
    // parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_request, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null parent makes this line
      // throw a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.fragment_title;
      AppCompatTextView fragmentTitle = rootView.findViewById(id);
      if (fragmentTitle == null) {
        break missingId;
      }

      id = R.id.search_field;
      TextInputEditText searchField = rootView.findViewById(id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.search_input;
      TextInputLayout searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.song_list;
      RecyclerView songList = rootView.findViewById(id);
      if (songList == null) {
        break missingId;
      }

      id = R.id.song_list_container;
      NestedScrollView songListContainer = rootView.findViewById(id);
      if (songListContainer == null) {
        break missingId;
      }

      id = R.id.song_list_pages;
      AppCompatTextView songListPages = rootView.findViewById(id);
      if (songListPages == null) {
        break missingId;
      }

      id = R.id.song_list_seek_bar;
      Slider songListSeekBar = rootView.findViewById(id);
      if (songListSeekBar == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new FragmentRequestBinding((ConstraintLayout) rootView, fragmentTitle, searchField,
          searchInput, songList, songListContainer, songListPages, songListSeekBar);
    }
    // Reached only through a break, so id holds the first required id that was not found. For
    // example, if fragment_title, search_field and search_input resolve but song_list does not, id
    // is song_list, and getResourceName gives its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
