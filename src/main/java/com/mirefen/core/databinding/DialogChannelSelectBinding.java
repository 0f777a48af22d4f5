/*
 * Binds the channel selection dialog layout, a LinearLayout root holding a RadioGroup looked up by
 * ID. inflate builds the tree and passes it to bind, which throws NullPointerException with the
 * resource name when the group is missing.
 */
package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirefen.core.R;

public final class DialogChannelSelectBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RadioGroup channels;

  private DialogChannelSelectBinding(LinearLayout rootView, RadioGroup channels) {
    this.rootView = rootView;
    this.channels = channels;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChannelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChannelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_channel_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChannelSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.channels;
      RadioGroup channels = rootView.findViewById(id);
      if (channels == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogChannelSelectBinding((LinearLayout) rootView, channels);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
