package com.mirefen.core.api;

import com.mirefen.core.api.dto.MusicResponse;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.api.dto.VoteResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The radio provider's HTTP API. Relative paths resolve against the API root that
 * Server.getApi builds; the server list and history take full URLs.
 */
public interface MireFenApi {
    @GET
    Call<List<Server>> getServerList(@Url String url);

    /**
     * The first result is the track now on air.
     */
    @GET
    Call<MusicResponse> getHistory(@Url String url);

    /**
     * A null query is left out of the request.
     */
    @GET("api/music")
    Call<MusicResponse> getMusic(@Query("server_id") long serverId, @Query("limit") int limit,
                                 @Query("offset") int offset, @Query("query") String query);

    /**
     * Both vote calls answer with the track's counts, whether or not the vote was accepted.
     */
    @POST("api/music/{music_id}/like")
    Call<VoteResult> sendLike(@Path("music_id") long musicId);

    @POST("api/music/{music_id}/dislike")
    Call<VoteResult> sendDislike(@Path("music_id") long musicId);

    /**
     * The same track may not be requested again within trackTimeout ms, nor may the same client
     * request again within ipTimeout ms.
     */
    @FormUrlEncoded
    @POST("api/request")
    Call<Void> requestMusic(@Field("server_id") long serverId, @Field("name") String name,
                            @Field("message") String message, @Field("track_id") long trackId,
                            @Field("track_timeout") int trackTimeout, @Field("ip_timeout") int ipTimeout);
}
