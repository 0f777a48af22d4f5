/*
 * Wraps the RelativeLayout root of the notification_media_extended layout. No child view is bound,
 * so bind only checks for null and casts the root. The inflate overloads inflate the layout
 * unattached, add it to a parent on request and then call bind.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirefen.core.R;

public final class NotificationMediaExtendedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private NotificationMediaExtendedBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationMediaExtendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationMediaExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root comes back; a true attachToParent needs a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.notification_media_extended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationMediaExtendedBinding bind(@NonNull View rootView) {
    // No lookups run here that would fail on a null view, and casting null succeeds, so without
    // this check a null root would be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RelativeLayout; any other type throws a ClassCastException.
    return new NotificationMediaExtendedBinding((RelativeLayout) rootView);
  }
}
