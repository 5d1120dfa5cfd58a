/*
 * Declares the Retrofit service for the account, social, wallet and upload actions. Each method
 * maps to an HTTP POST against the server's index.php, with the s query parameter choosing the
 * server action, and returns a Call whose body is parsed into MyJsonResult wrapping the typed
 * payload. Nothing is sent when a method is called; the caller runs the returned Call with execute
 * or enqueue. Methods with arguments send them as form fields, except the image upload, which
 * sends multipart parts. Every argument is a String, so numbers such as page, money or is_collect
 * travel as text.
 */
package com.zentalix.dofun8.api;

import com.pursuedream.huake.http.MyJsonResult;
import com.zentalix.dofun8.model.AccountInfoDto;
import com.zentalix.dofun8.model.AlpayDto;
import com.zentalix.dofun8.model.AppInfoDto;
import com.zentalix.dofun8.model.ArticleCollectDto;
import com.zentalix.dofun8.model.FansDto;
import com.zentalix.dofun8.model.ImgDto;
import com.zentalix.dofun8.model.IntegralDto;
import com.zentalix.dofun8.model.RecommendedDto;
import com.zentalix.dofun8.model.RedPacketRecordDto;
import com.zentalix.dofun8.model.TransactionRecordDto;
import com.zentalix.dofun8.model.UrlDto;
import com.zentalix.dofun8.model.UserDto;
import com.zentalix.dofun8.model.WdinfoDto;
import com.yx.base.model.ListDto;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MyApi {

    //设置个人信息
    @FormUrlEncoded
    @POST("/index.php?s=Setting/setInfo")
    Call<MyJsonResult<Object>> setInfo(
            @Field("avatar_url") String avatar_url,
            @Field("nick_name") String nick_name,
            @Field("sex") String sex,
            @Field("intro") String intro,
            @Field("wechat") String wechat,
            @Field("qq") String qq,
            @Field("mail") String mail,
            @Field("city") String city,
            @Field("pro") String pro
    );
    //绑定微信
    @FormUrlEncoded
    @POST("/index.php?s=Setting/bindWechat")
    Call<MyJsonResult<Object>> bindWechat(
            @Field("app_token") String app_token
    );
    //绑定QQ
    @FormUrlEncoded
    @POST("/index.php?s=Setting/bindQq")
    Call<MyJsonResult<Object>> bindQq(
            @Field("app_token") String app_token,
            @Field("openid") String openid
    );
    //绑定微博
    @FormUrlEncoded
    @POST("/index.php?s=Setting/bindWeibo")
    Call<MyJsonResult<Object>> bindWeibo(
            @Field("app_token") String app_token,
            @Field("openid") String openid
    );
    //解除第三方绑定
    @FormUrlEncoded
    @POST("/index.php?s=Setting/relieveThird")
    Call<MyJsonResult<Object>> relieveThird(
            @Field("third_type") String third_type
    );
    //设置密码
    @FormUrlEncoded
    @POST("/index.php?s=Setting/setPwd")
    Call<MyJsonResult<Object>> setPwd(
        @Field("mobile") String mobile,
        @Field("sms") String sms,
        @Field("pwd") String pwd,
        @Field("repwd") String repwd
    );
    //设置支付密码
    @FormUrlEncoded
    @POST("/index.php?s=Setting/setPayPwd")
    Call<MyJsonResult<Object>> setPayPwd(
            @Field("mobile") String mobile,
            @Field("sms") String sms,
            @Field("pay_pwd") String pay_pwd,
            @Field("repay_pwd") String repay_pwd
    );
    //实名认证
    @FormUrlEncoded
    @POST("/index.php?s=User/setCert")
    Call<MyJsonResult<Object>> setCert(
            @Field("realname") String realname,
            @Field("id_card") String id_card
    );
    //设置短信登录
    @FormUrlEncoded
    @POST("/index.php?s=Setting/setLoginSMS")
    Call<MyJsonResult<Object>> setLoginSMS(
            @Field("ban_login_sms") String ban_login_sms
    );
    //冻结账号
    @FormUrlEncoded
    @POST("/index.php?s=Setting/setFreeze")
    Call<MyJsonResult<Object>> setFrezze(
            @Field("is_freeze") String is_freeze
    );

    //获取用户信息数据
    @POST("/index.php?s=User/Index")
    Call<MyJsonResult<UserDto>> getUserData();

    //获取转赠记录
    @FormUrlEncoded
    @POST("/index.php?s=User/getRedLogList")
    Call<MyJsonResult<RedPacketRecordDto>> getRedLogList(
            @Field("is_income") String is_income,
            @Field("page") String page
            );
    //积分记录
    @FormUrlEncoded
    @POST("/index.php?s=User/getIntegraList")
    Call<MyJsonResult<ListDto<IntegralDto>>> getIntegraList(
            @Field("page") String page,
            @Field("listNum") String listNum
    );

    //获取粉丝列表
    @POST("/index.php?s=Friend/getFansList")
    Call<MyJsonResult<ListDto<FansDto>>> getFansList();

    //获取关注列表
    @POST("/index.php?s=Friend/getAttentionList")
    Call<MyJsonResult<ListDto<FansDto>>> getAttationList();

    //获取个人二维码
    @POST("/index.php?s=Qrcode/personQrcode")
    Call<MyJsonResult<UrlDto>> personQrcode();

    /**
     * 文章/动态收藏
     * @param relation_id 动态/文章ID
     * @param is_collect 1收藏 0取消
     */
    @FormUrlEncoded
    @POST("/index.php?s=Collect/articleCollect")
    Call<MyJsonResult<ArticleCollectDto>> articleCollect(
            @Field("relation_id") String relation_id,
            @Field("is_collect") String is_collect
    );

    //我收藏的文章
    @FormUrlEncoded
    @POST("/index.php?s=Collect/myArticleCollectList")
    Call<MyJsonResult<ListDto<RecommendedDto>>> myArticleCollectList(
            @Field("page") String page
    );

    //我的资金
    @POST("/index.php?s=finance/accountInfo")
    Call<MyJsonResult<AccountInfoDto>> accountInfo();

    //交易记录
    @FormUrlEncoded
    @POST("/index.php?s=finance/getDealLogList")
    Call<MyJsonResult<ListDto<TransactionRecordDto>>> getDealLogList(
            @Field("deal_type") String deal_type,//类型1为全部,2为支出,3为充值
            @Field("page") String page
    );

    //获取提现账号信息
    @POST("/index.php?s=finance/wdinfo")
    Call<MyJsonResult<WdinfoDto>> wdinfo();

    //充值
    @FormUrlEncoded
    @POST("/index.php?s=finance/recharge")
    Call<MyJsonResult<AlpayDto>> recharge(
            @Field("money") String money,
            @Field("pay_pwd") String pay_pwd,
            @Field("recharge_type") String recharge_type
    );

    //提现
    @FormUrlEncoded
    @POST("/index.php?s=finance/withdrawal")
    Call<MyJsonResult<Object>> withdrawal(
            @Field("money") String money,
            @Field("pay_pwd") String pay_pwd,
            @Field("recharge_type") String recharge_type,
            @Field("pay_account") String pay_account,
            @Field("pay_name") String pay_name,
            @Field("weixin_account") String weixin_account,
            @Field("mobile") String mobile
            );

    /**
     * 图片上传
     * @param partFormData file
     */
    @Multipart
    @POST("/index.php?s=Upload/image")
    Call<MyJsonResult<ImgDto>> pictureUploadingApi(
            @Part("token") RequestBody token,
            @Part("device_id") RequestBody deviceId,
            @Part("client") RequestBody client,
            @Part("version_number") RequestBody versionNumber,
            @Part("lang") RequestBody lang,
            @Part MultipartBody.Part partFormData);
    /**
     * 系统升级
     */
    @FormUrlEncoded
    @POST("/index.php?s=Common/checkAppInfo")
    Call<MyJsonResult<AppInfoDto>> checkAppInfo(
            @Field("package_name") String package_name,
            @Field("version_number") String version_number
    );

    //我的动态列表
    @FormUrlEncoded
    @POST("/index.php?s=Publish/getMyMomentList")
    Call<MyJsonResult<ListDto<RecommendedDto>>> getMyMomentList(@Field("page") String page
    );
}
