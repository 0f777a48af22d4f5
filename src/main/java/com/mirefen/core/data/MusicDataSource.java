/*
 * Pages one server's tracks into a Paging list by calling MireFenApi.getMusic with the server_id,
 * a count, an offset and the current search text. loadInitial fetches from offset 0, reports the
 * total count so the list is sized up front, and posts the page count to a LiveData; loadRange
 * then fetches further windows by start position. The API client is taken once in the constructor,
 * and when it is null both loads return without calling their callback.
 */
package com.mirefen.core.data;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PositionalDataSource;

import com.mirefen.core.api.MireFenApi;
import com.mirefen.core.api.dto.MusicResponse;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.api.dto.Track;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MusicDataSource extends PositionalDataSource<Track> {
    private final Server mServer;
    private final int mPageSize;

    /**
     * Page count after each successful initial load, rounded up: 45 tracks at 20 per page gives
     * ceil(2.25) = 3.
     */
    private final MutableLiveData<Integer> mTotalPages;
    public MutableLiveData<Integer> getTotalPages() { return mTotalPages; }

    private String mQuery = "";
    /**
     * Read when each request is built, so a new query only reaches loads that start after this
     * call.
     */
    public void setQuery(String query) {
        mQuery = query;
    }

    private MireFenApi mApiProvider;

    public MusicDataSource(Server server, int pageSize) {
        mServer = server;
        mPageSize = pageSize;
        if (mServer != null)
            mApiProvider = mServer.getApi();

        mTotalPages = new MutableLiveData<>();
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Track> callback) {
        if (mApiProvider == null)
            return;

        Call<MusicResponse> call = mApiProvider.getMusic(mServer.getServerId(), params.requestedLoadSize, 0, mQuery);

        call.enqueue(new Callback<MusicResponse>() {
            @Override
            public void onResponse(Call<MusicResponse> call, Response<MusicResponse> response) {
                Log.d("MusicDataSource", call.request().url().toString());

                MusicResponse music = response.body();

                // A null body, as for a non-2xx reply, goes to onFailure, which only logs; the
                // paging callback is not called.
                if (music == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                mTotalPages.postValue((int)Math.ceil((double)music.getCount() / mPageSize));

                // Passing position 0 and the total count lets the list hold that many slots before
                // later ranges load.
                callback.onResult(music.getResult(), 0, music.getCount());
            }

            @Override
            public void onFailure(Call<MusicResponse> call, Throwable t) {
                // String.valueOf lets a throwable without a message still be logged.
                Log.e("MusicDataSource", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Track> callback) {
        if (mApiProvider == null)
            return;

        // startPosition is the offset, so a window of 20 starting at 40 asks for items 40 to 59.
        Call<MusicResponse> call = mApiProvider.getMusic(mServer.getServerId(), params.loadSize, params.startPosition, mQuery);

        call.enqueue(new Callback<MusicResponse>() {
            @Override
            public void onResponse(Call<MusicResponse> call, Response<MusicResponse> response) {
                Log.d("MusicDataSource", call.request().url().toString());

                MusicResponse music = response.body();

                if (music == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Logs the first item, when the range holds one.
                if (!music.getResult().isEmpty())
                    Log.d("MusicDataSource", music.getResult().get(0).getMeta());

                // No total is passed here; the list was already sized by the initial load.
                callback.onResult(music.getResult());
            }

            @Override
            public void onFailure(Call<MusicResponse> call, Throwable t) {
                Log.e("MusicDataSource", String.valueOf(t.getMessage()));
            }
        });
    }

}
