/*
 * Declares the game section's endpoints as a Retrofit service: each method becomes a POST whose
 * reply is unwrapped into MyJsonResult around a game model, a plain list or a paged ListDto.
 * Ranking and category listings page through a pageNumber form field, and every id or page number
 * is sent as a String.
 */
package com.zentalix.dofun8.api;

import com.pursuedream.huake.http.MyJsonResult;
import com.zentalix.dofun8.model.GameDto;
import com.zentalix.dofun8.model.GameHomeDto;
import com.yx.base.model.GameTypeDto;
import com.yx.base.model.ListDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GameApi {

    /**
     * 搜索游戏
     * @param searchText 查询关键词
     */
    @FormUrlEncoded
    @POST("Search/index")
    Call<MyJsonResult<List<GameDto>>> search(@Field("searchText") String searchText);

    /**
     * 游戏热门搜索
     */
    @POST("Search/hotkeyword")
    Call<MyJsonResult<List<GameDto>>> hotkeyword();

    /**
     * 首页数据
     */
    @POST("index/index")
    Call<MyJsonResult<GameHomeDto>> gameHomeData();

    /**
     * 游戏点击量统计
     */
    @FormUrlEncoded
    @POST("index/click")
    Call<MyJsonResult<Object>> clickGame(@Field("gid") String gid);

    /**
     * 游戏排行榜
     */
    @FormUrlEncoded
    @POST("Ranks/index")
    Call<MyJsonResult<ListDto<GameDto>>> gameList(@Field("pageNumber") String pageNumber, @Field("type") String type);

    /**
     * 游戏分类
     */
    @POST("category/index")
    Call<MyJsonResult<List<GameTypeDto>>> gameType();

    /**
     * 游戏分类游戏列表
     */
    @FormUrlEncoded
    @POST("Category/detail")
    Call<MyJsonResult<ListDto<GameDto>>> gameTypeDetailList(@Field("cate_id") String cate_id, @Field("pageNumber") String pageNumber);

}
