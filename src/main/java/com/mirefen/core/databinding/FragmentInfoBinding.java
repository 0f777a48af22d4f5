package com.mirefen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mirefen.core.R;

public final class FragmentInfoBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton contact;

  public final AppCompatTextView fragmentCopyright;

  public final AppCompatTextView fragmentSubtitle;

  public final AppCompatTextView fragmentTitle;

  /**
   * The only input control besides the contact button; its label is the separate text view
   * preferenceAutostartTitle.
   */
  public final SwitchMaterial preferenceAutostart;

  public final AppCompatTextView preferenceAutostartTitle;

  public final AppCompatTextView titleSettings;

  private FragmentInfoBinding(ConstraintLayout rootView, MaterialButton contact,
      AppCompatTextView fragmentCopyright, AppCompatTextView fragmentSubtitle,
      AppCompatTextView fragmentTitle, SwitchMaterial preferenceAutostart,
      AppCompatTextView preferenceAutostartTitle, AppCompatTextView titleSettings) {
    this.rootView = rootView;
    this.contact = contact;
    this.fragmentCopyright = fragmentCopyright;
    this.fragmentSubtitle = fragmentSubtitle;
    this.fragmentTitle = fragmentTitle;
    this.preferenceAutostart = preferenceAutostart;
    this.preferenceAutostartTitle = preferenceAutostartTitle;
    this.titleSettings = titleSettings;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; adding it to parent afterwards
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Holds the ID of the view being looked up, so after a break it names the one that was
    // missing.
    int id;
    missingId: {
      id = R.id.contact;
      MaterialButton contact = rootView.findViewById(id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.fragment_copyright;
      AppCompatTextView fragmentCopyright = rootView.findViewById(id);
      if (fragmentCopyright == null) {
        break missingId;
      }

      id = R.id.fragment_subtitle;
      AppCompatTextView fragmentSubtitle = rootView.findViewById(id);
      if (fragmentSubtitle == null) {
        break missingId;
      }

      id = R.id.fragment_title;
      AppCompatTextView fragmentTitle = rootView.findViewById(id);
      if (fragmentTitle == null) {
        break missingId;
      }

      // Reached only if the four views above were found; a missing switch is reported here even
      // when later views are missing too.
      id = R.id.preference_autostart;
      SwitchMaterial preferenceAutostart = rootView.findViewById(id);
      if (preferenceAutostart == null) {
        break missingId;
      }

      id = R.id.preference_autostart_title;
      AppCompatTextView preferenceAutostartTitle = rootView.findViewById(id);
      if (preferenceAutostartTitle == null) {
        break missingId;
      }

      id = R.id.title_settings;
      AppCompatTextView titleSettings = rootView.findViewById(id);
      if (titleSettings == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is not a ConstraintLayout fails
      // here with ClassCastException.
      return new FragmentInfoBinding((ConstraintLayout) rootView, contact, fragmentCopyright,
          fragmentSubtitle, fragmentTitle, preferenceAutostart, preferenceAutostartTitle,
          titleSettings);
    }
    // getResourceName gives the package:type/name form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
