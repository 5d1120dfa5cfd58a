package com.zentalix.dofun8.api;

import com.pursuedream.huake.http.MyJsonResult;
import com.zentalix.dofun8.model.AppConfigDto;
import com.zentalix.dofun8.model.LoginDto;
import com.zentalix.dofun8.model.LoginTypeDto;
import com.zentalix.dofun8.model.OtherAppInfoDto;
import com.zentalix.dofun8.model.SmSDto;
import com.zentalix.dofun8.model.ThirdLoginDto;
import com.zentalix.dofun8.model.UrlDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {

    /**
     * 获取登录类型配置
     */
    @POST("/index.php?s=common/getConfig")
    Call<MyJsonResult<LoginTypeDto>> getLoginTypeConfig();

    /**
     * 账号登录
     */
    @FormUrlEncoded
    @POST("/index.php?s=/Common/accountLogin")
    Call<MyJsonResult<LoginDto>> accountLogin(@Field("ml_account") String account, @Field("pwd") String password);

    /**
     * 手机验证码登录
     */
    @FormUrlEncoded
    @POST("/index.php?s=/Common/mobileLogin")
    Call<MyJsonResult<LoginDto>> mobileLogin(@Field("mobile") String mobile, @Field("sms") String code);

    /**
     * 发送短信
     */
    @FormUrlEncoded
    @POST("/index.php?s=Common/sendSms")
    Call<MyJsonResult<SmSDto>> sendSms(@Field("mobile") String mobile);

    /**
     * 第三方登录
     *
     * @param thirdLoginType 第三方登录类型 1微信 2QQ 3微博
     * @param appToken       第三方app_token
     */
    @FormUrlEncoded
    @POST("/index.php?s=Common/thirdLogin")
    Call<MyJsonResult<ThirdLoginDto>> thirdLogin(@Field("thirdLogin_type") String thirdLoginType, @Field("app_token") String appToken, @Field("openid") String openid);

    /**
     * 忘记密码
     *
     * @param mobile 账号(手机号)
     * @param pwd    密码
     * @param repwd  确认密码
     * @param sms    验证码
     */
    @FormUrlEncoded
    @POST("/index.php?s=/Common/forgetPwd")
    Call<MyJsonResult<Object>> forgetPwd(@Field("mobile") String mobile, @Field("sms") String sms, @Field("pwd") String pwd, @Field("repwd") String repwd);

    /**
     * 第三方登录绑定手机号
     *
     * @param mobile         手机号
     * @param thirdLoginType 第三方登录类型 1微信 2QQ 3微博
     * @param thridId        第三方唯一标识
     * @param sms            短信验证码
     */
    @FormUrlEncoded
    @POST("/index.php?s=/Common/bindMobile")
    Call<MyJsonResult<LoginDto>> bindMobile(@Field("mobile") String mobile, @Field("sms") String sms, @Field("thirdLogin_type") String thirdLoginType, @Field("thrid_id") String thridId);

    /**
     * 获取服务器配置
     */
    @POST("/index.php?s=Index/getConfig")
    Call<MyJsonResult<AppConfigDto>> getAppConfig();

    /**
     * 解析二维码
     *
     * @param url 图片路径
     */
    @FormUrlEncoded
    @POST("/index.php?s=Scan_qrcode/parseQrcode")
    Call<MyJsonResult<UrlDto>> parseQrcode(@Field("url") String url);

    /**
     * 获取第三方应用信息
     *
     * @param appid        应用ID
     * @param packageName  应用程序的包名
     * @param android_sha1 应用程序android_sha1签名密钥
     */
    @FormUrlEncoded
    @POST("/index.php?s=Third_app/getCode")
    Call<MyJsonResult<OtherAppInfoDto>> getCode(@Field("appid") String appid, @Field("package_name") String packageName, @Field("android_sha1") String android_sha1);

    /**
     * 获取第三方应用信息
     *
     * @param appid        应用ID
     * @param package_name 应用程序的包名
     * @param android_sha1 应用程序android_sha1签名密钥
     */
    @FormUrlEncoded
    @POST("/index.php?s=Third_app/getAppInfo")
    Call<MyJsonResult<OtherAppInfoDto>> getAppInfo(@Field("appid") String appid, @Field("package_name") String package_name, @Field("android_sha1") String android_sha1);

    /**
     * 获取第三方应用信息
     *
     * @param appid  应用ID
     * @param verify 授权校验信息
     */
    @FormUrlEncoded
    @POST("/index.php?s=Third_app/getH5AppInfo")
    Call<MyJsonResult<OtherAppInfoDto>> getH5AppInfo(@Field("appid") String appid, @Field("verify") String verify);

    /**
     * 获取第三方应用信息
     *
     * @param appid  应用id
     * @param verify 授权校验
     */
    @FormUrlEncoded
    @POST("/index.php?s=Third_app/getH5Code")
    Call<MyJsonResult<OtherAppInfoDto>> getH5Code(@Field("appid") String appid, @Field("verify") String verify);
}
