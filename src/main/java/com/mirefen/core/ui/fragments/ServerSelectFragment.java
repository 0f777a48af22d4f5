/*
 * Lists the servers App holds and lets the user pick one: a tap hands the server to the main
 * activity and goes back. The bottom navigation is hidden while the screen is resumed and shown
 * again on pause. The close button goes back the same way a selection does.
 */
package com.mirefen.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.core.App;
import com.mirefen.core.GlideApp;
import com.mirefen.core.R;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.databinding.FragmentServerSelectBinding;
import com.mirefen.core.databinding.ListItemServerBinding;
import com.mirefen.core.ui.controls.SimpleDividerItemDecoration;

import java.util.List;

public class ServerSelectFragment extends BaseFragment {

    private FragmentServerSelectBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentServerSelectBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.fragmentTitle.setText(R.string.title_server_select);
        mBinding.closeButton.setOnClickListener(button -> getMainActivity().onBackPressed());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mBinding.serverList.setLayoutManager(layoutManager);
        mBinding.serverList.setAdapter(new ServerListAdapter());
        // Rows are separated by a divider drawn in the platform's dark grey.
        mBinding.serverList.addItemDecoration(new SimpleDividerItemDecoration(
                getContext(), ContextCompat.getColor(getContext(), android.R.color.darker_gray), 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is hidden on every resume and restored on every pause, so leaving the screen by
        // any route shows it again.
        getMainActivity().hideBottomNavigation(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        getMainActivity().hideBottomNavigation(false);
    }

    /**
     * A row holder. Its own row binding shadows the fragment's mBinding, and mServer is the server
     * last bound, which a tap selects.
     */
    private class ServerViewHolder extends RecyclerView.ViewHolder{

        private final ListItemServerBinding mBinding;
        private Server mServer;

        public ServerViewHolder(@NonNull View itemView) {
            super(itemView);
            mBinding = ListItemServerBinding.bind(itemView);
            mBinding.getRoot().setOnClickListener(this::OnItemSelected);
        }

        public void bindView(Server server, int position) {
            mServer = server;
            mBinding.radioTitle.setText(mServer.getTitle());
            GlideApp.with(mBinding.getRoot())
                    .load(mServer.getLogoUrl())
                    .into(mBinding.radioImage);
        }

        /**
         * The server is selected before the back navigation runs.
         */
        private void OnItemSelected(View view) {
            getMainActivity().selectServer(mServer);
            getMainActivity().onBackPressed();
        }

    }

    private class ServerListAdapter extends RecyclerView.Adapter<ServerViewHolder> {

        /**
         * The list is read once, when the adapter is built; its size is the item count.
         */
        private final List<Server> mServerList = App.getInstance().getServerList();
        
        @NonNull
        @Override
        public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_server, parent, false);
            return new ServerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
            holder.bindView(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            return mServerList.size();
        }

        public Server getItem(int position) {
            return mServerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the servers' own ids.
            return getItem(position).getId();
        }

    }
}
