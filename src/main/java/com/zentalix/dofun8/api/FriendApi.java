package com.zentalix.dofun8.api;

import com.pursuedream.huake.http.MyJsonResult;
import com.zentalix.dofun8.model.AlpayDto;
import com.zentalix.dofun8.model.CreateGroupDto;
import com.zentalix.dofun8.model.DataDto;
import com.zentalix.dofun8.model.FriendListDto;
import com.zentalix.dofun8.model.GroupDto;
import com.zentalix.dofun8.model.RecommendedDto;
import com.zentalix.dofun8.model.RedDto;
import com.zentalix.dofun8.model.RedIdDto;
import com.zentalix.dofun8.model.RedpacketDetDto;
import com.zentalix.dofun8.model.SearchFriendDto;
import com.zentalix.dofun8.model.SysMsgNumDto;
import com.zentalix.dofun8.model.SystemMessageDto;
import com.zentalix.dofun8.model.TagDto;
import com.zentalix.dofun8.model.TagIdDto;
import com.zentalix.dofun8.model.TagInfoDto;
import com.zentalix.dofun8.model.UrlDto;
import com.yx.base.model.ListDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FriendApi {

    /**
     * 搜索好友
     *
     * @param ml_account 渺聊号/昵称
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/search")
    Call<MyJsonResult<ListDto<SearchFriendDto>>> searchFriend(@Field("ml_account") String ml_account);

    /**
     * 查看好友个人信息
     *
     * @param fuid 被查看用户id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/getUserInfo")
    Call<MyJsonResult<DataDto>> getUserInfo(@Field("fuid") String fuid);

    /**
     * 加关注
     *
     * @param fuid 被关注用户id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/attention")
    Call<MyJsonResult<Object>> attation(@Field("fuid") String fuid);

    /**
     * 取消关注
     *
     * @param fuid 被取消关注用户id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/cancelAttention")
    Call<MyJsonResult<Object>> cancelAttation(@Field("fuid") String fuid);

    /**
     * 不看他朋友圈/不允许他看我朋友圈
     *
     * @param fuid     设置人id
     * @param is_black 0 取消屏蔽 1 开启屏蔽
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/Tanot")
    Call<MyJsonResult<Object>> Tanot(@Field("fuid") String fuid, @Field("is_black") String is_black);

    /**
     * 不允许他看我朋友圈
     *
     * @param fuid     设置人id
     * @param is_black 0 取消屏蔽 1 开启屏蔽
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/notTa")
    Call<MyJsonResult<Object>> notTa(@Field("fuid") String fuid, @Field("is_black") String is_black);

    /**
     * 设置备注
     *
     * @param fuid   设置人id
     * @param remark 备注
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/setRemark")
    Call<MyJsonResult<Object>> setRemark(@Field("fuid") String fuid, @Field("remark") String remark);

    /**
     * 获取朋友圈推荐用户列表
     *
     * @param fuid 好友圈拥有者id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/circle")
    Call<MyJsonResult<ListDto<RecommendedDto>>> circle(@Field("last_id") String last_id, @Field("fuid") String fuid);

    /**
     * 删除动态
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/delMoment")
    Call<MyJsonResult<Object>> delMoment(@Field("moment_id") String moment_id);

    /**
     * 聊天置顶
     *
     * @param fuid       好友ID
     * @param is_msg_top 是否置顶(0取消置顶，1置顶)
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/setMsgTop")
    Call<MyJsonResult<Object>> setMsgTop(@Field("fuid") String fuid, @Field("is_msg_top") String is_msg_top);

    /**
     * 拉黑
     *
     * @param fuid        被拉黑用户id
     * @param is_shield 是否屏蔽(0取消屏蔽 1屏蔽)
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/setblack")
    Call<MyJsonResult<Object>> setblack(@Field("fuid") String fuid, @Field("is_shield") String is_shield);

    /**
     * 设置好友相关标签
     *
     * @param fuid        用户id
     * @param tag_arr_id 标签ids
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/setPersonTag")
    Call<MyJsonResult<Object>> setPersonTag(@Field("fuid") String fuid, @Field("tag_arr_id[]") List<String> tag_arr_id);

    /**
     * 获取好友列表
     */
    @POST("/index.php?s=Friend/getFriendList")
    Call<MyJsonResult<ListDto<FriendListDto>>> getFriendList();

    /**
     * 获取标签
     *
     * @param fuid 用户id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/getTagList")
    Call<MyJsonResult<ListDto<TagDto>>> getTagList(@Field("fuid") String fuid);

    /**
     * 添加标签
     *
     * @param tag_name  标签名称
     * @param fuid_arr 用户列表数组
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/addTag")
    Call<MyJsonResult<TagIdDto>> addTag(@Field("tag_name") String tag_name, @Field("fuid_arr[]") List<String> fuid_arr);

    /**
     * 编辑标签
     *
     * @param tag_id    标签id
     * @param tag_name  标签名称
     * @param fuid_arr 用户列表数组
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/editTag")
    Call<MyJsonResult<Object>> editTag(@Field("tag_id") String tag_id, @Field("tag_name") String tag_name, @Field("fuid_arr[]") List<String> fuid_arr);

    /**
     * 删除标签
     *
     * @param tag_id 标签id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/delTag")
    Call<MyJsonResult<Object>> delTag(@Field("tag_id") String tag_id);

    /**
     * 获取标签信息
     *
     * @param tag_id 标签id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Friend/getTagInfo")
    Call<MyJsonResult<TagInfoDto>> getTagInfo(@Field("tag_id") String tag_id);

    /**
     * 生成红包
     *
     * @param red_type  红包类型 0-红包 1-转账
     * @param red_money 金额
     * @param red_num   数量 当red_type=1时固定为1
     * @param leave_msg 祝福语 当red_type=1时固定为转账备注
     * @param to_account 转账接收人渺聊号 red_type=1转账时使用
     */
    @FormUrlEncoded
    @POST("/index.php?s=chat/createRedPacket")
    Call<MyJsonResult<RedIdDto>> createRedPacket(@Field("red_type") String red_type,
                                                 @Field("red_money") String red_money,
                                                 @Field("red_num") String red_num,
                                                 @Field("leave_msg") String leave_msg,
                                                 @Field("to_account") String to_account);

    /**
     * 支付红包
     *
     * @param red_id   红包id
     * @param pay_pwd   支付密码
     */
    @FormUrlEncoded
    @POST("/index.php?s=finance/checkRedPay")
    Call<MyJsonResult<RedIdDto>> checkRedPay(@Field("red_id") String red_id, @Field("pay_pwd") String pay_pwd);

    /**
     * 第三方充值
     *
     * @param red_id   红包id
     * @param pay_pwd   支付密码
     * @param recharge_type 支付类型 1 支付宝 2 微信
     */
    @FormUrlEncoded
    @POST("/index.php?s=finance/redRecharge")
    Call<MyJsonResult<AlpayDto>> redRecharge(@Field("red_id") String red_id, @Field("pay_pwd") String pay_pwd, @Field("recharge_type") String recharge_type);

    /**
     * 查看红包
     *
     * @param red_id   红包id
     */
    @FormUrlEncoded
    @POST("/index.php?s=chat/getRedPacketDetail")
    Call<MyJsonResult<RedpacketDetDto>> getRedPacketDetail(@Field("red_id") String red_id);

    /**
     * 领取红包
     *
     * @param red_id   红包id
     */
    @FormUrlEncoded
    @POST("/index.php?s=chat/getRedPacket")
    Call<MyJsonResult<Object>> getRedPacket(@Field("red_id") String red_id);

    /**
     * 红包是否被领取过
     *
     * @param red_id   红包id
     */
    @FormUrlEncoded
    @POST("/index.php?s=chat/isGetRedPacket")
    Call<MyJsonResult<RedDto>> isGetRedPacket(@Field("red_id") String red_id);

    /**
     * 设置单个聊天是否消息免打扰
     *
     * @param group_id   群id
     * @param is_msg_disturb   1开启 0关闭
     * @param is_msg_top   1置顶 0非置顶
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/setUserGroup")
    Call<MyJsonResult<Object>> setUserGroup(@Field("group_id") String group_id,
                                            @Field("is_msg_disturb") String is_msg_disturb,
                                            @Field("is_msg_top") String is_msg_top);

    /**
     * 获取群二维码
     *
     * @param group_id   群id
     */
    @FormUrlEncoded
    @POST("/index.php?s=Qrcode/groupQrcode")
    Call<MyJsonResult<UrlDto>> groupQrcode(@Field("group_id") String group_id);

    /**
     * 创建群组
     *
     * @param fuid_arr   成员id数组
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/createGroup")
    Call<MyJsonResult<CreateGroupDto>> createGroup(@Field("fuid_arr[]") List<String> fuid_arr);

    /**
     * 添加成员
     *
     * @param group_id   群id
     * @param fuid_arr   成员id数组
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/addMember")
    Call<MyJsonResult<Object>> addMember(@Field("group_id") String group_id, @Field("fuid_arr[]") List<String> fuid_arr);


    /**
     * 删除成员
     *
     * @param group_id   群id
     * @param fuid_arr   成员id数组
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/delMember")
    Call<MyJsonResult<Object>> delMember(@Field("group_id") String group_id, @Field("fuid_arr[]") List<String> fuid_arr);

    /**
     * 同意加入群聊
     *
     * @param msg_id   聊天记录id
     * @param is_confirm   0同意 1不同意
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/bindGroup")
    Call<MyJsonResult<Object>> bindGroup(@Field("msg_id") String msg_id, @Field("is_confirm") String is_confirm);

    /**
     * 获取群列表
     */
    @POST("/index.php?s=Group/getGroupList")
    Call<MyJsonResult<ListDto<GroupDto>>> getGroupList();

    /**
     * 获取群信息
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/getGroupInfo")
    Call<MyJsonResult<GroupDto>> getGroupInfo(@Field("group_id") String group_id);

    /**
     * 修改群信息
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/setGroup")
    Call<MyJsonResult<Object>> setGroup(@Field("group_id") String group_id, @Field("group_name") String group_name,@Field("group_face_url") String group_face_url);

    /**
     * 删除群
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/delGroup")
    Call<MyJsonResult<Object>> delGroup(@Field("group_id") String group_id);

    /**
     * 退出群
     */
    @FormUrlEncoded
    @POST("/index.php?s=Group/outGroup")
    Call<MyJsonResult<Object>> outGroup(@Field("group_id") String group_id);

    /**
     * 获取系统消息数量
     */
    @POST("/index.php?s=chat/getSysMsgNum")
    Call<MyJsonResult<SysMsgNumDto>> getSysMsgNum();

    /**
     * 获取系统交互消息列表
     *
     * @param page   页数 从0开始
     */
    @FormUrlEncoded
    @POST("/index.php?s=chat/getSysInteracList")
    Call<MyJsonResult<List<SystemMessageDto>>> getSysInteracList(@Field("page") String page);

    /**
     * 获取系统通知列表
     *
     * @param page   页数 从0开始
     */
    @FormUrlEncoded
    @POST("/index.php?s=chat/getSysNoticeList")
    Call<MyJsonResult<List<SystemMessageDto>>> getSysNoticeList(@Field("page") String page);

    /**
     * 获取系统类型列表
     *
     * @param page   页数 从0开始
     */
    @FormUrlEncoded
    @POST("/index.php?s=chat/getSysTypeList")
    Call<MyJsonResult<List<SystemMessageDto>>> getSysTypeList(@Field("page") String page);
}
