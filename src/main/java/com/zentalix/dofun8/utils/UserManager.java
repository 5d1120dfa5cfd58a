/*
 * Keeps the logged-in user's session and profile as string entries in the default SPUtils store.
 * Each getter reads one key with a fixed default, and each saver writes one key. isLogin depends
 * only on the token being non-empty. exit shuts down the IM layer, clears browse records, drops
 * the token from LogInterceptor.bodyMap and removes every key that the save methods here write, so
 * after it runs each getter returns its default.
 */
package com.zentalix.dofun8.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.TUIKit;
import com.yx.httplibrary.LogInterceptor;

public class UserManager {

    /**
     * Logged in means only that a non-empty token is stored; whether the server still accepts it
     * is not checked here.
     */
    public static boolean isLogin() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("token", ""))) {
            // Reached only on the logged-out path, so it logs the empty token value.
            LogUtils.e("token：" + SPUtils.getInstance().getString("token", ""));
            return false;
        }
        return true;
    }

    public static void exit() {
        // The IM SDK is shut down before the stored credentials are removed; logout gets a null
        // callback, so its result is not waited for.
        TUIKit.unInit();

        TIMManager.getInstance().logout(null);
        // 清除浏览记录
        BrowseRecordUtils.getInstance().getBrowseRecords().clear();

        SPUtils.getInstance().remove("token");
        // LogInterceptor.bodyMap is a separate map, so removing the token from preferences alone
        // would leave its entry there.
        LogInterceptor.bodyMap.remove("token");
        // This list must match the save methods; a newly saved key that is not removed here would
        // survive logout.
        SPUtils.getInstance().remove("phone");
        SPUtils.getInstance().remove("nickName");
        SPUtils.getInstance().remove("avatar_url");
        SPUtils.getInstance().remove("sex");
        SPUtils.getInstance().remove("pro");
        SPUtils.getInstance().remove("city");
        SPUtils.getInstance().remove("id");
        SPUtils.getInstance().remove("qq");
        SPUtils.getInstance().remove("wx");
        SPUtils.getInstance().remove("mail");
        SPUtils.getInstance().remove("intro");
        SPUtils.getInstance().remove("account");
        SPUtils.getInstance().remove("is_frezze");
        SPUtils.getInstance().remove("integra");
        SPUtils.getInstance().remove("ban_login_sms");
        SPUtils.getInstance().remove("bind_qq");
        SPUtils.getInstance().remove("bind_wechat");
        SPUtils.getInstance().remove("bind_weibo");
        SPUtils.getInstance().remove("sig");
        SPUtils.getInstance().remove("is_cert");
        SPUtils.getInstance().remove("is_pay_pwd");


    }

    public static void saveToken(String token) {
        // Writes preferences only; LogInterceptor.bodyMap is not updated here.
        SPUtils.getInstance().put("token", token);
    }

    public static String getToken() {
        return SPUtils.getInstance().getString("token", "");
    }

    public static void savePhone(String phone) {
        SPUtils.getInstance().put("phone", phone);
    }

    public static String getAccount() {
        return SPUtils.getInstance().getString("account", "");
    }

    public static String getPhone() {
        return SPUtils.getInstance().getString("phone", "");
    }

    public static String getNickName() {
        return SPUtils.getInstance().getString("nickName", "");
    }

    public static String getAvatarUrl() {
        return SPUtils.getInstance().getString("avatar_url", "");
    }

    public static String getSex() {
        return SPUtils.getInstance().getString("sex", "");
    }

    public static String getPro() {
        return SPUtils.getInstance().getString("pro", "");
    }

    public static String getCity() {
        return SPUtils.getInstance().getString("city", "");
    }

    public static String getId() {
        return SPUtils.getInstance().getString("id", "");
    }

    public static String getIntro() {
        return SPUtils.getInstance().getString("intro", "");
    }

    public static String getQq() {
        return SPUtils.getInstance().getString("qq", "");
    }

    public static String getWx() {
        return SPUtils.getInstance().getString("wx", "");
    }

    public static String getMail() {
        return SPUtils.getInstance().getString("mail", "");
    }

    public static String getIntegra() {
        // Points and the flag getters below default to the string "0"; for example, after exit
        // getBindQQ returns "0", so callers must compare strings.
        return SPUtils.getInstance().getString("integra", "0");
    }

    public static String getBanLoginSMS() {
        return SPUtils.getInstance().getString("ban_login_sms", "0");
    }

    public static String getIsFrezze() {
        return SPUtils.getInstance().getString("is_frezze", "0");
    }

    public static String getBindWeixin() {
        return SPUtils.getInstance().getString("bind_wechat", "0");
    }

    public static String getBindQQ() {
        return SPUtils.getInstance().getString("bind_qq", "0");
    }

    public static String getBindWeibo() {
        return SPUtils.getInstance().getString("bind_weibo", "0");
    }

    public static String getSig() {
        // The signature defaults to an empty string when it was never saved or was cleared by
        // exit.
        return SPUtils.getInstance().getString("sig", "");
    }

    public static String getis_pay_pwd() {
        // is_pay_pwd and is_cert default to "" rather than "0", so an unset state reads as empty
        // here, unlike the other flags.
        return SPUtils.getInstance().getString("is_pay_pwd", "");
    }

    public static String getis_cert() {
        return SPUtils.getInstance().getString("is_cert", "");
    }

    public static void saveis_cert(String is_cert) {
        // Stored exactly as given; no format is checked, so a reader sees whatever string was last
        // saved.
        SPUtils.getInstance().put("is_cert", is_cert);
    }

    public static void saveis_pay_pwd(String is_pay_pwd) {
        SPUtils.getInstance().put("is_pay_pwd", is_pay_pwd);
    }

    public static void saveSig(String sig) {
        SPUtils.getInstance().put("sig", sig);
    }

    public static void saveBindWeixin(String bind_wechat) {
        SPUtils.getInstance().put("bind_wechat", bind_wechat);
    }

    public static void saveBindQQ(String bind_qq) {
        SPUtils.getInstance().put("bind_qq", bind_qq);
    }

    public static void saveBindWeibo(String bind_weibo) {
        SPUtils.getInstance().put("bind_weibo", bind_weibo);
    }

    public static void saveBanLoginSMS(String ban_login_sms) {
        // The saved string is what getBanLoginSMS returns until exit removes it.
        SPUtils.getInstance().put("ban_login_sms", ban_login_sms);

    }

    public static void saveIsFrezze(String is_frezze) {
        SPUtils.getInstance().put("is_frezze", is_frezze);

    }

    public static void saveAccount(String account) {
        SPUtils.getInstance().put("account", account);
    }

    public static void saveIntro(String intro) {
        SPUtils.getInstance().put("intro", intro);
    }

    public static void saveIntegra(String integra) {
        // Points are kept as a string; getIntegra returns "0" only when nothing is stored.
        SPUtils.getInstance().put("integra", integra);
    }

    public static void saveNickName(String nickName) {
        SPUtils.getInstance().put("nickName", nickName);
    }

    public static void saveAvatarUrl(String avatarUrl) {
        SPUtils.getInstance().put("avatar_url", avatarUrl);
    }

    public static void saveSex(String sex) {
        SPUtils.getInstance().put("sex", sex);
    }

    public static void savePro(String pro) {
        SPUtils.getInstance().put("pro", pro);
    }

    public static void saveCity(String city) {
        SPUtils.getInstance().put("city", city);
    }

    public static void saveId(String id) {
        // The id is kept as a string and read back by getId with an empty default.
        SPUtils.getInstance().put("id", id);
    }

    public static void saveQq(String qq) {
        SPUtils.getInstance().put("qq", qq);
    }

    public static void saveWx(String wx) {
        SPUtils.getInstance().put("wx", wx);
    }

    public static void saveMail(String mail) {
        SPUtils.getInstance().put("mail", mail);
    }

}
