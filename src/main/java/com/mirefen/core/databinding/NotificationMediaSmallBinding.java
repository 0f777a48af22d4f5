/*
 * Binds the five child views of the notification_media_small layout, two image buttons, an image
 * view and two text views from the platform widget set, under a LinearLayout root. Either inflate
 * overload inflates the layout unattached, attaches it only on request and calls bind. bind
 * resolves each id in order and builds the instance only when all five exist. Otherwise it throws
 * a NullPointerException carrying the resource name of the first one missing.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirefen.core.R;

public final class NotificationMediaSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton notificationClose;

  @NonNull
  public final ImageView notificationCover;

  @NonNull
  public final ImageButton notificationPlaypause;

  @NonNull
  public final TextView notificationSubtitle;

  @NonNull
  public final TextView notificationTitle;

  private NotificationMediaSmallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton notificationClose, @NonNull ImageView notificationCover,
      @NonNull ImageButton notificationPlaypause, @NonNull TextView notificationSubtitle,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationClose = notificationClose;
    this.notificationCover = notificationCover;
    this.notificationPlaypause = notificationPlaypause;
    this.notificationSubtitle = notificationSubtitle;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationMediaSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so no layout parameters are set on the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationMediaSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the LinearLayout root, not the parent, is handed to bind.
    View root = inflater.inflate(R.layout.notification_media_small, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationMediaSmallBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.notification_close;
      ImageButton notificationClose = rootView.findViewById(id);
      if (notificationClose == null) {
        break missingId;
      }

      id = R.id.notification_cover;
      ImageView notificationCover = rootView.findViewById(id);
      if (notificationCover == null) {
        break missingId;
      }

      id = R.id.notification_playpause;
      ImageButton notificationPlaypause = rootView.findViewById(id);
      if (notificationPlaypause == null) {
        break missingId;
      }

      id = R.id.notification_subtitle;
      TextView notificationSubtitle = rootView.findViewById(id);
      if (notificationSubtitle == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = rootView.findViewById(id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Runs only once all five lookups have returned a view; the root must be a LinearLayout or
      // the cast throws a ClassCastException.
      return new NotificationMediaSmallBinding((LinearLayout) rootView, notificationClose,
          notificationCover, notificationPlaypause, notificationSubtitle, notificationTitle);
    }
    // Reached only by a break, with id still set to the failing lookup. If notification_close and
    // notification_cover resolve but notification_playpause does not, the message ends with the
    // resource name for notification_playpause.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
