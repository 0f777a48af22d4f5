package com.mirefen.core.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped page of tracks; count is the total for the query, not the size of this page.
 */
public class MusicResponse {
    @SerializedName("count")
    private int mCount;

    /**
     * Null when the reply has no results field.
     */
    @SerializedName("results")
    private List<Track> mResult;

    public int getCount() {
        return mCount;
    }
    public List<Track> getResult() {
        return mResult;
    }
}
