/*
 * Shows a searchable, paged grid of tracks that scrolls sideways one page at a time, keeps a
 * slider and a page label in step with the grid, and opens the request screen for a tapped track.
 * Every change of the search text, and every resume, builds a new MusicDataSource and PagedList
 * and hands them to MusicAdapter. The data source's total page count then sizes the slider, or
 * hides the grid when it is zero. MusicAdapter remaps grid cells so each page reads row by row,
 * and it tags one cell per page, which SongPageSnapHelper centres. The slider listener and the
 * scroll listener drive each other, and mScrolled tells the slider listener whether a change came
 * from scrolling or from the user.
 */
package com.mirefen.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirefen.core.App;
import com.mirefen.core.BaseTextWatcher;
import com.mirefen.core.MainThreadExecutor;
import com.mirefen.core.R;
import com.mirefen.core.api.dto.Track;
import com.mirefen.core.data.MusicDataSource;
import com.mirefen.core.databinding.FragmentRequestBinding;

import java.util.Locale;

public class RequestFragment extends BaseFragment {

    private FragmentRequestBinding mBinding;
    private MusicAdapter mMusicAdapter;

    /**
     * Grid size from resources. mPerPage is cols × rows, so 3 columns and 4 rows give 12 tracks a
     * page; it is the paging size, the slider's unit and the unit the adapter pads to.
     */
    private int mGridCols;
    private int mGridRows;
    private int mPerPage;
    /**
     * The last query passed to createDataSource, which onResume rebuilds from; it is null until
     * the search text first changes.
     */
    private String mSearchQuery;
    /**
     * One executor serves both fetching and notifying for every PagedList built here.
     */
    private MainThreadExecutor mPagedListExecutor;

    /**
     * True while the scroll listener is the one moving the slider, so the slider listener only
     * updates the label instead of scrolling again.
     */
    private boolean mScrolled;
    private GridLayoutManager mLayoutManager;

    public RequestFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGridCols = getResources().getInteger(R.integer.request_grid_cols);
        mGridRows = getResources().getInteger(R.integer.request_grid_rows);
        // Computed in onCreate, before onViewCreated builds MusicAdapter, which copies it.
        mPerPage = mGridCols * mGridRows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = FragmentRequestBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Item animations are off, so a new list or rebound cells are redrawn without animating.
        mBinding.songList.setItemAnimator(null);
        // The search key only hides the keyboard and consumes the action; the query itself is
        // applied as the text changes.
        mBinding.searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // this will hide the keyboard
                InputMethodManager imm = (InputMethodManager) requireActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        mBinding.searchField.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, even of one character, discards the current list and starts a fresh
                // data source with the whole text.
                createDataSource(s.toString());
            }
        });

        // The span count is the row count because the grid is horizontal: positions fill a column
        // top to bottom before moving right, so with 4 rows position 5 is column 1, row 1.
        // MusicAdapter maps these cells back to reading order.
        mLayoutManager = new GridLayoutManager(getContext(), mGridRows, RecyclerView.HORIZONTAL, false);
        mBinding.songList.setLayoutManager(mLayoutManager);
        // Snaps to the per-page cell MusicAdapter tags, so each settled scroll rests on one page.
        final PagerSnapHelper snapHelper = new SongPageSnapHelper();
        snapHelper.attachToRecyclerView(mBinding.songList);
        mPagedListExecutor = new MainThreadExecutor();
        mMusicAdapter = new MusicAdapter();
        mBinding.songList.setAdapter(mMusicAdapter);

        // Runs for user moves and for setValue calls from the scroll listener and the page-count
        // observer; values are zero-based page indexes.
        mBinding.songListSeekBar.addOnChangeListener((slider, value, fromUser) -> {
            // valueTo is the page count, one past the last zero-based page, so the slider's end
            // is taken back to the last page.
            if (value >= slider.getValueTo()) {
                slider.setValue(slider.getValueTo() - 1);
                return;
            }
            if (!mScrolled) {
                // Slider values are page indexes, and the jump goes to the page's snap cell, the
                // one SongPageSnapHelper centres, so page 2 with 12 items per page and 4 rows
                // jumps to adapter position 28.
                final int rowNum = (int) (mPerPage * value) + mGridRows;
                // scrollToPosition only brings the cell into view without aligning it, so the snap
                // distance is measured after layout, in the posted task.
                mBinding.songList.scrollToPosition(rowNum);
                mBinding.songList.post(() -> {
                    final View targetView = mLayoutManager.findViewByPosition(rowNum);
                    if (targetView == null) {
                        // findViewByPosition() may return null; skip the snap in that case.
                        Log.e("SongSelectFragment", "Cant find target View for initial Snap");
                        mScrolled = false;
                        return;
                    }

                    // Manually snap to the view that appears after fast scrolling. This
                    // ensures the current position tracker points to the correct row.
                    final int[] snapDistance = snapHelper
                            .calculateDistanceToFinalSnap(mLayoutManager, targetView);
                    if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                        mBinding.songList.scrollBy(snapDistance[0], snapDistance[1]);
                    }
                    mScrolled = false;
                    // The label shows the one-based page over the page count: value 2 with 5 pages
                    // reads 3 / 5.
                    mBinding.songListPages.setText(String.format(Locale.getDefault(), "%d / %d", (int) value + 1, (int) slider.getValueTo()));
                });
            } else {
                // The change came from a scroll that has already settled, so only the flag is
                // cleared and the label updated.
                mScrolled = false;
                mBinding.songListPages.setText(String.format(Locale.getDefault(), "%d / %d", (int) value + 1, (int) slider.getValueTo()));
            }
        });

        mBinding.songList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll updates the slider, so drags and flings in progress don't
                // move it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final GridLayoutManager lm = (GridLayoutManager)
                            recyclerView.getLayoutManager();
                    // The last visible cell decides the page: with 12 per page, last visible
                    // position 23 gives page 1.
                    final int snappedPosition = lm.findLastVisibleItemPosition();
                    final int page = snappedPosition / mPerPage;
                    // Set before setValue() so the slider listener takes the label-only branch;
                    // an unchanged page calls no listener, so the flag is left clear then.
                    mScrolled = mBinding.songListSeekBar.getValue() != page;
                    mBinding.songListSeekBar.setValue(page);
                }
            }
        });
    }

    /**
     * Replaces the list with one for query. The page label stays hidden until the new page count
     * arrives, and the old list is cleared before the new PagedList is submitted.
     */
    public void createDataSource(String query) {
        mBinding.songListPages.setVisibility(View.INVISIBLE);
        mSearchQuery = query;
        // Each call builds a new data source for the server App returns at that moment, paged by
        // mPerPage.
        MusicDataSource dataSource = new MusicDataSource(App.getInstance().getServer(), mPerPage);
        dataSource.setQuery(mSearchQuery);
        // With placeholders on, items not yet loaded come back from getItem as null, and
        // MusicAdapter draws them as placeholder cells.
        final PagedList.Config config = new PagedList.Config.Builder().setPageSize(mPerPage)
                .setEnablePlaceholders(true).build();

        PagedList pagedList = new PagedList.Builder<>(dataSource, config)
                .setFetchExecutor(mPagedListExecutor)
                .setNotifyExecutor(mPagedListExecutor).build();
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        dataSource.getTotalPages().observe(getViewLifecycleOwner(), totalPages -> {
            if (totalPages == 0) {
                mBinding.songList.setVisibility(View.GONE);
                mBinding.songListPages.setVisibility(View.GONE);
                mBinding.songListSeekBar.setVisibility(View.GONE);
            } else {
                mBinding.songList.setVisibility(View.VISIBLE);
                // If the new query has no page at the current (zero-based) slider value, reset
                // to the first page before shrinking the range.
                if (mBinding.songListSeekBar.getValue() >= totalPages) {
                    mBinding.songListSeekBar.setValue(0);
                }
                mBinding.songListSeekBar.setValueTo(totalPages);
                mBinding.songListSeekBar.setVisibility(View.VISIBLE);
                mBinding.songListPages.setText(String.format(Locale.getDefault(), "%d / %d",
                        (int) mBinding.songListSeekBar.getValue() + 1,
                        (int) mBinding.songListSeekBar.getValueTo()));
                mBinding.songListPages.setVisibility(View.VISIBLE);
            }
        });
        // Clearing first makes the adapter show the new list outright instead of diffing it
        // against the old query's items.
        mMusicAdapter.submitList(null);
        mMusicAdapter.submitList(pagedList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every return to this screen; before the search text has changed,
        // the query is null.
        createDataSource(mSearchQuery);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Passes the track's id, its meta text as the title and its image URL to RequestTrackFragment,
     * which reads them under the same keys.
     */
    public void OnItemSelected(Track track) {
        Bundle args = new Bundle();
        args.putLong(RequestTrackFragment.ARG_TRACK_ID, track.getId());
        args.putString(RequestTrackFragment.ARG_TRACK_TITLE, track.getMeta());
        args.putString(RequestTrackFragment.ARG_TRACK_IMAGE, track.getImageUrl());
        final NavController navController = Navigation.findNavController(mBinding.getRoot());
        navController.navigate(R.id.navigate_to_track_request, args);
    }

    /**
     * Tracks match by id. Because contents always compare equal, a track whose id is unchanged is
     * not rebound by diffing.
     */
    public static final DiffUtil.ItemCallback<Track> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Track>() {
                @Override
                public boolean areItemsTheSame(Track oldItem, Track newItem) {
                    return oldItem.getId() == newItem.getId();
                }

                @Override
                public boolean areContentsTheSame(Track oldItem, Track newItem) {
                    // Content changes are not tracked.
                    return true;
                }
            };

    /**
     * One grid cell. mItem is the track it shows, or null for placeholders and empty cells, and a
     * tap does nothing while it is null.
     */
    private class SongViewHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final AppCompatTextView mTitleView;
        private final AppCompatImageView mImageView;

        public Track mItem;

        public SongViewHolder(@NonNull View itemView, int width, int height) {
            super(itemView);
            this.mRootView = itemView;
            itemView.setOnClickListener(v -> {
                if (mItem != null) {
                    OnItemSelected(mItem);
                }
            });

            // Each item takes one column of the grid's width.
            itemView.getLayoutParams().width = width;
            mImageView = itemView.findViewById(R.id.song_icon);
            // Image view is a square of half the item width.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.height = layoutParams.width = width / 2;
            mTitleView = itemView.findViewById(R.id.song_title);
        }
    }

    /**
     * Takes only the cells MusicAdapter tags true, one per page, as snap targets. PagerSnapHelper
     * then scrolls the chosen cell's centre to the list's centre.
     */
    private static class SongPageSnapHelper extends PagerSnapHelper {
        // Orientation helper is lazily created in getHorizontalHelper().
        private OrientationHelper mOrientationHelper = null;

        /**
         * Built for the first layout manager seen and reused after that.
         */
        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mOrientationHelper == null) {
                mOrientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return mOrientationHelper;
        }

        @Nullable
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            final OrientationHelper orientationHelper = getHorizontalHelper(layoutManager);
            final int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            // The centre of the list's content area, inside its padding.
            final int center = orientationHelper.getStartAfterPadding() + orientationHelper
                    .getTotalSpace() / 2;
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                // A bound cell's tag is the Boolean isStart set in onBindViewHolder; a cell tagged
                // false is never a snap target.
                if ((boolean) child.getTag()) {
                    int childCenter = orientationHelper.getDecoratedStart(child) + orientationHelper
                            .getDecoratedMeasurement(child) / 2;
                    int absDistance = Math.abs(childCenter - center);

                    if (absDistance < absClosest) {
                        absClosest = absDistance;
                        closestChild = child;
                    }
                }
            }
            // Null when no tagged cell is attached, and then no snap happens.
            return closestChild;
        }
    }

    /**
     * Presents the PagedList as a grid padded to whole pages and reordered so each page reads left
     * to right, then top to bottom.
     */
    public class MusicAdapter extends PagedListAdapter<Track, SongViewHolder> {
        /**
         * Copies of the fragment's grid sizes, taken when the adapter is built in onViewCreated.
         */
        private final int mColCount = mGridCols;
        private final int mRowCount = mGridRows;
        private final int mPageSize = mPerPage;

        public MusicAdapter() {
            super(DIFF_CALLBACK);
        }

        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_song, parent, false);
            // The cell width is the list's width divided by the column count, read from the parent
            // when the holder is created.
            return new SongViewHolder(view, parent.getWidth() / mColCount,
                    parent.getHeight() / mRowCount);
        }

        @Override
        public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
            // For a cell offset o = column × rows + row within its page, pageRow is the grid
            // column and pageCol is row × cols, so itemPos = column + row × cols + pageStart. With
            // 3 columns and 4 rows, position 17 has offset 5, which is column 1, row 1: pageRow 1,
            // pageCol 51 % 12 = 3, pageStart 12, so itemPos is 16.
            final int pageRow = position % mPageSize / mRowCount;
            final int pageCol = position * mColCount % mPageSize;
            final int pageStart = position / mPageSize * mPageSize;
            // isStart marks offset rows, the top cell of each page's second grid column, such as
            // position 16 with 4 rows and 12 per page; SongPageSnapHelper snaps to this cell.
            final boolean isStart = position % mPageSize == mRowCount;

            // Map the grid cell position to the item index within its page.
            final int itemPos = (pageRow + pageCol) + pageStart;
            holder.mRootView.setTag(isStart);
            // Cleared first so a recycled holder never keeps a previous track as its click target.
            holder.mItem = null;

            // Cells past the real item count exist only because getItemCount pads to whole pages.
            if (itemPos < super.getItemCount()) {
                // getItem also prompts the PagedList to load around this index.
                Track currentItem = getItem(itemPos);
                holder.mRootView.setVisibility(View.VISIBLE);

                // A null item is a placeholder not loaded yet: it shows the placeholder image and
                // a stub title and stays unclickable.
                if (currentItem == null) {
                    Glide.with(requireContext())
                            .load(R.drawable.placeholder_song)
                            .into(holder.mImageView);
                    holder.mTitleView.setText("...");
                } else {
                    holder.mItem = currentItem;
                    if (TextUtils.isEmpty(currentItem.getImageUrl())) {
                        Glide.with(requireContext())
                                .load(R.drawable.placeholder_song)
                                .into(holder.mImageView);
                    } else {
                        Glide.with(requireContext())
                                .load(currentItem.getImageUrl())
                                .placeholder(R.drawable.placeholder_song)
                                .into(holder.mImageView);
                    }
                    holder.mTitleView.setText(currentItem.getMeta());
                    holder.mTitleView.requestLayout();
                }
            } else {
                // Hide empty cells past the last item.
                holder.mRootView.setVisibility(View.INVISIBLE);

                // Image and title are reset so a recycled holder carries nothing from an earlier
                // track.
                Glide.with(requireContext())
                        .load(R.drawable.placeholder_song)
                        .into(holder.mImageView);
                holder.mTitleView.setText(null);
            }
        }

        /**
         * Since pages may not be entirely filled, this method makes sure the item count is
         * aligned to the `mPageSize`.
         */
        @Override
        public int getItemCount() {
            // For example, 25 tracks with 12 per page give ceil(25 / 12) = 3 pages, so 36 cells; 0
            // tracks give 0.
            return (int) Math.ceil((double) super.getItemCount() / mPageSize) * mPageSize;
        }
    }
}
