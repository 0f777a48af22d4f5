package com.mirefen.core.api.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped vote counts of a track, sent with both an accepted and a refused vote.
 */
public class VoteResult {
    /**
     * Missing counts stay 0, so these getters alone cannot tell a body without counts from a real
     * zero.
     */
    @SerializedName("up_votes")
    private int mUpVotes;

    @SerializedName("down_votes")
    private int mDownVotes;

    public int getUpVotes() {
        return mUpVotes;
    }
    public int getDownVotes() {
        return mDownVotes;
    }
}
