/*
 * Binds the nine child views of the fragment_timer layout to public final fields under a
 * ConstraintLayout root. They include seven text views, a material button and a SeekArc from the
 * triggertrap seekarc library. Each inflate overload inflates the layout unattached, attaches it
 * only on request and then calls bind. bind resolves every id in the order written and throws a
 * NullPointerException naming the first one not found, so every field of a built instance is
 * non-null.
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

import com.google.android.material.button.MaterialButton;
import com.mirefen.core.R;
import com.triggertrap.seekarc.SeekArc;

public final class FragmentTimerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView fragmentSubtitle;

  @NonNull
  public final AppCompatTextView fragmentTitle;

  @NonNull
  public final MaterialButton startTimerButton;

  @NonNull
  public final AppCompatTextView timer;

  /**
   * timerHint0 through timerHint45 are four separate text views, each bound to its own id and each
   * checked on its own in bind.
   */
  @NonNull
  public final AppCompatTextView timerHint0;

  @NonNull
  public final AppCompatTextView timerHint15;

  @NonNull
  public final AppCompatTextView timerHint30;

  @NonNull
  public final AppCompatTextView timerHint45;

  @NonNull
  public final SeekArc timerSetup;

  private FragmentTimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView fragmentSubtitle, @NonNull AppCompatTextView fragmentTitle,
      @NonNull MaterialButton startTimerButton, @NonNull AppCompatTextView timer,
      @NonNull AppCompatTextView timerHint0, @NonNull AppCompatTextView timerHint15,
      @NonNull AppCompatTextView timerHint30, @NonNull AppCompatTextView timerHint45,
      @NonNull SeekArc timerSetup) {
    this.rootView = rootView;
    this.fragmentSubtitle = fragmentSubtitle;
    this.fragmentTitle = fragmentTitle;
    this.startTimerButton = startTimerButton;
    this.timer = timer;
    this.timerHint0 = timerHint0;
    this.timerHint15 = timerHint15;
    this.timerHint30 = timerHint30;
    this.timerHint45 = timerHint45;
    this.timerSetup = timerSetup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the layout root comes back, and the parent only shapes layout
    // parameters; attaching follows by hand.
    View root = inflater.inflate(R.layout.fragment_timer, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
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

      id = R.id.start_timer_button;
      MaterialButton startTimerButton = rootView.findViewById(id);
      if (startTimerButton == null) {
        break missingId;
      }

      id = R.id.timer;
      AppCompatTextView timer = rootView.findViewById(id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.timer_hint_0;
      AppCompatTextView timerHint0 = rootView.findViewById(id);
      if (timerHint0 == null) {
        break missingId;
      }

      id = R.id.timer_hint_15;
      AppCompatTextView timerHint15 = rootView.findViewById(id);
      if (timerHint15 == null) {
        break missingId;
      }

      id = R.id.timer_hint_30;
      AppCompatTextView timerHint30 = rootView.findViewById(id);
      if (timerHint30 == null) {
        break missingId;
      }

      id = R.id.timer_hint_45;
      AppCompatTextView timerHint45 = rootView.findViewById(id);
      if (timerHint45 == null) {
        break missingId;
      }

      id = R.id.timer_setup;
      // findViewById is generic, so the cast to SeekArc happens at this assignment; a view of
      // another type under timer_setup throws a ClassCastException rather than reaching the null
      // check.
      SeekArc timerSetup = rootView.findViewById(id);
      if (timerSetup == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed; the root must be a ConstraintLayout or the cast
      // throws a ClassCastException.
      return new FragmentTimerBinding((ConstraintLayout) rootView, fragmentSubtitle, fragmentTitle,
          startTimerButton, timer, timerHint0, timerHint15, timerHint30, timerHint45, timerSetup);
    }
    // id names the first lookup that failed. For example, if timer_hint_0 and timer_hint_15
    // resolve but timer_hint_30 does not, the message gives the resource name for timer_hint_30.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
