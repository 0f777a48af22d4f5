/*
 * Shows the current server's channels as a single-choice list and, when the positive button is
 * pressed, passes the chosen channel to the hosting MainActivity. The row that starts checked is
 * the channel whose id equals the stored preferred channel id for that server. The tapped row
 * index is kept in mChoice between the click callback and the confirm callback. Confirm reads that
 * index back from the same server's channel list, so list rows and channel positions match one to
 * one.
 */
package com.mirefen.core.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mirefen.core.App;
import com.mirefen.core.R;
import com.mirefen.core.api.dto.Channel;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.databinding.DialogChannelSelectBinding;
import com.mirefen.core.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelectDialog extends DialogFragment {
    private static final String TAG = "ChannelSelectDialog";

    private DialogChannelSelectBinding mBinding;
    private Server mServer;
    private int mChoice;

    public static ChannelSelectDialog newInstance() {
        return new ChannelSelectDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mServer = App.getInstance().getServer();

        Log.i(TAG, "onCreateDialog: selectedServer: " + mServer.getTitle());

        long selectedChannel = App.Preferences.getPreferredChannelId(mServer.getId());
        Log.i(TAG, "onCreateDialog: selectedChannel: " + selectedChannel);

        // -1 tells the AlertDialog that no row starts checked, which is what the user sees when
        // the preferred id matches no channel.
        mChoice = -1;
        List<String> channels = new ArrayList<>();

        for (Channel channel : mServer.getChannels()) {
            if (selectedChannel == channel.getId()) {
                // The list size before the add is the index this channel will get: if the third
                // channel has the preferred id, size is 2, so row 2 starts checked.
                mChoice = channels.size();
            }

            channels.add(getString(R.string.channel, channel.getBitrate(), channel.getFormat()));
        }

        // The array is sized to the list so toArray fills this array rather than allocating a new
        // one.
        CharSequence[] items = new CharSequence[channels.size()];

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_channel_select)
                .setSingleChoiceItems(channels.toArray(items), mChoice, this::onChannelSelected)
                .setPositiveButton(R.string.channel_select, this::onChannelSelectionConfirmed)
                .create();
    }

    private void onChannelSelected(DialogInterface dialog, int which) {
        Log.i(TAG, "onChannelSelected: " + which);
        // This only records the row; nothing is applied until the positive button is pressed.
        mChoice = which;
    }

    private void onChannelSelectionConfirmed(DialogInterface dialog, int which) {
        Log.i(TAG, "onChannelSelectionConfirmed: " + which + ", " + mChoice);
        // mChoice is still -1 when nothing was preselected and no row was tapped, and then
        // confirming selects nothing.
        if (mChoice >= 0 && mChoice < mServer.getChannels().size()) {
            ((MainActivity) getActivity()).selectChannel(mServer.getChannels().get(mChoice));
        }
    }
}
