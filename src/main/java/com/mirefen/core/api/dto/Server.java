/*
 * Describes one server as Gson parses it, with its channel list, links and vote flag, and lazily
 * builds an API client for it. getApi takes api_url, or history_url when that is empty, reduces it
 * to the host root, asks App for a client and caches it for later calls.
 */
package com.mirefen.core.api.dto;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.mirefen.core.App;
import com.mirefen.core.api.MireFenApi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Server {
    @SerializedName("channels")
    private List<Channel> mChannels;

    @SerializedName("description")
    private String mDescription;

    /**
     * Typed as Object, so Gson keeps whatever JSON shape the flag has, such as a string, a number
     * or a map.
     */
    @SerializedName("flag")
    private Object mFlag;

    @SerializedName("id")
    private long mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("logo_url")
    private String mLogoUrl;

    @SerializedName("history_url")
    private String mHistoryUrl;

    @SerializedName("api_url")
    private String mApiUrl;

    @SerializedName("allow_vote")
    private boolean mVoteAllowed;

    /**
     * Separate from id; MusicDataSource sends this value, not id, when it asks for tracks.
     */
    @SerializedName("server_id")
    private long mServerId;

    /**
     * Being transient keeps Gson from reading or writing the cached client.
     */
    private transient MireFenApi mApi;

    public long getId() {
        return mId;
    }
    public String getTitle() {
        return mTitle;
    }
    public String getDescription() {
        return mDescription;
    }
    public String getUrl() {
        return mUrl;
    }
    public Object getFlag() {
        return mFlag;
    }
    public List<Channel> getChannels() {
        return mChannels;
    }
    public long getServerId() {
        return mServerId;
    }
    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getHistoryUrl() {
        return mHistoryUrl;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public boolean isVoteAllowed() {
        return mVoteAllowed;
    }

    /**
     * A null result is not cached, so a later call tries to build the URL again.
     */
    public MireFenApi getApi() {
        if (mApi != null)
            return mApi;

        URL api;
        try {
            // TextUtils.isEmpty counts null as empty, so a missing api_url also falls back to
            // history_url.
            String url = TextUtils.isEmpty(mApiUrl) ? mHistoryUrl : mApiUrl;
            // Resolving "/" keeps scheme, host and port and drops path and query, so a URL on host
            // h, port 8080, path /api/v2 becomes the root path on h:8080.
            api = new URL(new URL(url), "/");
        } catch (MalformedURLException e) {
            Log.e("DBG", e.getLocalizedMessage());
            return null;
        }
        mApi = App.getInstance().getRetrofit(api);
        return mApi;
    }
}
