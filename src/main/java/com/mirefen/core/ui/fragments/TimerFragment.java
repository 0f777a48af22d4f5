/*
 * Lets the user set a stop-timer length in seconds on a SeekArc or a 24-hour time picker, and
 * starts or stops PlayerService's stop timer. The chosen length is saved as the default timer in
 * App.Preferences. The start button toggles the service's timer and switches the arc's enabled
 * state and the button's text and colour to match. While resumed, the fragment is the service
 * listener, so each onTimeUntilStopChange shows the remaining seconds and, at zero, restores the
 * start state.
 */
package com.mirefen.core.ui.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mirefen.core.App;
import com.mirefen.core.R;
import com.mirefen.core.databinding.FragmentTimerBinding;
import com.mirefen.core.services.PlayerService;
import com.triggertrap.seekarc.SeekArc;

public class TimerFragment extends BaseFragment implements TimePickerDialog.OnTimeSetListener, PlayerService.Listener  {
    private FragmentTimerBinding mBinding;

    public TimerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = FragmentTimerBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.timerSetup.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Every progress change updates the label; only drags also save the length and
                // enable the start button when it is above zero.
                mBinding.timer.setText(App.formatSeconds(progress));
                if (fromUser) {
                    App.Preferences.setDefaultTimer(progress);
                    mBinding.startTimerButton.setEnabled(progress > 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }
        });
        // Starts from the saved default. This programmatic change updates the label but not the
        // button.
        mBinding.timerSetup.setProgress(App.Preferences.getDefaultTimer());
        mBinding.timer.setOnClickListener(v -> {
            // The picker opens on the arc's length split into hours and minutes, so 5430 seconds
            // opens as 1:30 and the leftover seconds are dropped; true selects 24-hour mode.
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), this,
                    mBinding.timerSetup.getProgress() / 3600,
                    (mBinding.timerSetup.getProgress() % 3600) / 60,
                    true);
            timePickerDialog.show();
        });
        mBinding.startTimerButton.setOnClickListener(v -> {
            // Nothing happens without a bound service or with a zero length.
            if (getMainActivity().getService() == null) return;
            if (mBinding.timerSetup.getProgress() <= 0) return;
            final PlayerService player = getMainActivity().getService();
            // A running timer is stopped and the arc unlocked; otherwise the timer starts and the
            // arc is locked so its length can't change meanwhile.
            if (player.isStopTimerStarted()) {
                player.stopTimer();
                mBinding.timerSetup.setEnabled(true);
                mBinding.startTimerButton.setText(R.string.start_timer);
                mBinding.startTimerButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main_theme_color));
            } else {
                player.startTimer();
                mBinding.timerSetup.setEnabled(false);
                mBinding.startTimerButton.setText(R.string.stop_timer);
                mBinding.startTimerButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.stop_timer_color));
            }
        });
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // For example, 1:30 gives 5400 seconds, while 0:00 gives 0 and disables the start button.
        int seconds = hourOfDay * 3600 + minute * 60;
        // Saved here as the default timer, because onProgressChanged only saves user drags.
        App.Preferences.setDefaultTimer(seconds);
        mBinding.timerSetup.setProgress(seconds);
        mBinding.startTimerButton.setEnabled(seconds > 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, so this fragment receives the countdown updates.
        getMainActivity().setServiceListener(this);
        if (getMainActivity().getService() != null) {
            final PlayerService player = getMainActivity().getService();
            // A running timer shows its remaining time with stop styling; otherwise the saved
            // default shows with start styling. With no service, the view keeps its state from
            // onViewCreated.
            if (player.isStopTimerStarted()) {
                final long timeUntilStop = player.getTimeUntilStop();
                mBinding.timerSetup.setEnabled(false);
                mBinding.startTimerButton.setText(R.string.stop_timer);
                mBinding.startTimerButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.stop_timer_color));
                resetTimer((int) timeUntilStop);
            } else {
                mBinding.timerSetup.setEnabled(true);
                mBinding.startTimerButton.setText(R.string.start_timer);
                mBinding.startTimerButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main_theme_color));
                resetTimer();
            }
        }
    }

    private void resetTimer() {
        resetTimer(App.Preferences.getDefaultTimer());
    }

    /**
     * Sets both the arc and the label to seconds.
     */
    private void resetTimer(int seconds) {
        mBinding.timerSetup.setProgress(seconds);
        mBinding.timer.setText(App.formatSeconds(seconds));
    }

    @Override
    public void onTimeUntilStopChange(long seconds) {
        // Each update shows the remaining seconds. At zero, and only while the fragment is
        // attached, the arc is unlocked and put back on the saved default, and the start button is
        // restored.
        resetTimer((int) seconds);
        if (seconds == 0 && getActivity() != null) {
            mBinding.timerSetup.setEnabled(true);
            resetTimer();
            mBinding.startTimerButton.setText(R.string.start_timer);
            mBinding.startTimerButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main_theme_color));
        }
    }
}
