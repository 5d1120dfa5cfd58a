package com.zentalix.dofun8.api;

import com.pursuedream.huake.http.MyJsonResult;
import com.zentalix.dofun8.model.BannDto;
import com.zentalix.dofun8.model.RecommendedDto;
import com.zentalix.dofun8.model.TopicDto;
import com.zentalix.dofun8.model.UploadProofDto;
import com.yx.base.model.ListDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Routes start with "/" and resolve against the host root. List fields are sent as repeated
 * "name[]" pairs, and an empty or null list sends nothing. In addMoment, "long" and "lati" are
 * required when momentType is "1". A null momentType omits the field, which the server treats as
 * public ("0"). For type "0", fuidList should be null or empty so that no fuid_arr[] pair is sent.
 * Paging is not uniform: getInfoList counts pages from 0, searchTopic counts from 1, and
 * getMomentList pages by last_id. getProfile accepts at most 5 for number. searchTopic takes
 * topic_str before page.
 */
public interface HomeApi {

    /**
     * 发布群说说
     *
     * @param content         内容
     * @param imgList         图片列表
     * @param videoList       视频列表
     * @param topicList       话题数组(话题名称)
     */
    @FormUrlEncoded
    @POST("/index.php?s=Publish/addArticles")
    Call<MyJsonResult<Object>> addArticles(@Field("content") String content,
                                           @Field("images[]") List<String> imgList,
                                           @Field("videos[]") List<String> videoList,
                                           @Field("topic_arr[]") List<String> topicList);

    /**
     * 发布朋友圈
     *
     * @param content                 内容
     * @param imgList                 图片列表
     * @param videoList               视频列表
     * @param longitude               当moment_type=1必填 经度
     * @param latitude                当moment_type=1必填 纬度
     * @param momentType              公开范围 传参说明值 选填，不填默认公开 0 公开 1 不看他的朋友圈 2 只对他开放朋友圈
     * @param fuidList                个人列表 moment_type为0不传参，值为1时表示选中的用户列表，为2时表示置顶的用户列表
     * @param tag_arr                 tag_arr 此属性仅moment_type=1时要填 标签列表Id 此参数必须是tag_id的数组
     * @param atFuidList              at好友 array( 被at的好友id) 选填
     * @param topicList               话题数组 array( 话题名称 ) 选填
     * @param location                定位
     */
    @FormUrlEncoded
    @POST("/index.php?s=Publish/addMoment")
    Call<MyJsonResult<Object>> addMoment(
            @Field("content") String content,
            @Field("images[]") List<String> imgList,
            @Field("videos[]") List<String> videoList,
            @Field("long") String longitude,
            @Field("lati") String latitude,
            @Field("moment_type") String momentType,
            @Field("fuid_arr[]") List<String> fuidList,
            @Field("friend_tag_arr[]") List<String> tag_arr,
            @Field("at_fuid_arr[]") List<String> atFuidList,
            @Field("topic_arr[]") List<String> topicList,
            @Field("location") String location
    );

    /**
     * 添加话题
     *
     * @param name      话题名称
     */
    @FormUrlEncoded
    @POST("/index.php?s=Topic/addTopic")
    Call<MyJsonResult<TopicDto>> addTopic(@Field("name") String name);

    /**
     * 获取群说说/音乐/电影/游戏列表
     * @param page           页数 从0开始
     */
    @FormUrlEncoded
    @POST("/index.php?s=Index/getInfoList")
    Call<MyJsonResult<ListDto<RecommendedDto>>> getInfoList(@Field("page") String page);

    /**
     * 获取朋友圈列表
     *
     * @param last_id           最后一条数据的id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Index/getMomentList")
    Call<MyJsonResult<ListDto<RecommendedDto>>> getMomentList(@Field("last_id") String last_id);

    /**
     * 获取话题列表
     */
    @POST("/index.php?s=Topic/getTopicList")
    Call<MyJsonResult<ListDto<TopicDto>>> getTopicList();
    /**
     * 输入话题内容搜索话题
     *
     * @param page           页数 从1开始
     * @param topic_str      话题内容
     */
    @FormUrlEncoded
    @POST("/index.php?s=Index/searchTopic")
    Call<MyJsonResult<ListDto<RecommendedDto>>> searchTopic(@Field("topic_str") String topic_str, @Field("page") String page);

    /**
     * 获取阿里云上传凭证(图片)
     *
     * @param number           上传凭证个数 最大5
     */
    @FormUrlEncoded
    @POST("/index.php?s=Aliyun/getProfile")
    Call<MyJsonResult<List<UploadProofDto>>> getProfile(@Field("number") String number);

    /**
     * 获取轮播图列表
     */
    @POST("/index.php?s=Index/carouselList")
    Call<MyJsonResult<ListDto<BannDto>>> carouselList();
    /**
     * 搜索朋友圈列表
     *
     * @param keyword           内容
     */
    @FormUrlEncoded
    @POST("/index.php?s=Index/searchMomentList")
    Call<MyJsonResult<ListDto<RecommendedDto>>> searchMomentList(@Field("keyword") String keyword);

}
