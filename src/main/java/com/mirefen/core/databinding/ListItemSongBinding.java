/*
 * Binds the two child views of the list_item_song layout, an AppCompatImageView and a text view,
 * whose root is a LinearLayout rather than a ConstraintLayout. The inflate overloads inflate the
 * layout unattached and pass it to bind. bind checks both ids, then builds the instance, or throws
 * a NullPointerException naming the first id that was missing.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.mirefen.core.R;

public final class ListItemSongBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView songIcon;

  @NonNull
  public final AppCompatTextView songTitle;

  private ListItemSongBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView songIcon,
      @NonNull AppCompatTextView songTitle) {
    this.rootView = rootView;
    this.songIcon = songIcon;
    this.songTitle = songTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type is LinearLayout, narrowed from ViewBinding's View, so callers can use
    // LinearLayout methods without a cast.
    return rootView;
  }

  @NonNull
  public static ListItemSongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the returned view is the LinearLayout root; a given parent only
    // supplies layout parameters, and a true attachToParent with a null parent fails on the next
    // line.
    View root = inflater.inflate(R.layout.list_item_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSongBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.song_icon;
      AppCompatImageView songIcon = rootView.findViewById(id);
      if (songIcon == null) {
        break missingId;
      }

      id = R.id.song_title;
      AppCompatTextView songTitle = rootView.findViewById(id);
      if (songTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws a ClassCastException.
      return new ListItemSongBinding((LinearLayout) rootView, songIcon, songTitle);
    }
    // For example, if song_icon resolves and song_title does not, id is song_title and its
    // resource name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
