/*
 * Holds the key strings under which user session and profile values are stored in
 * SharedPreferences, so readers and writers share one spelling per key.
 */
package com.zentalix.dofun8.constants;

//SharedPreferences常量
public class SPConstants {
    /**
     * The string values, not the field names, are the stored keys: changing a value leaves data
     * saved under the old key unreadable through the new one.
     */
    public static final String        token               ="token";
    public static final String        wx                  ="wx";
    public static final String        sig                 ="sig";
    public static final String        nickName                 ="nickName";
    /**
     * The field is avatarUrl but the stored key is avatar_url, the same spelling as the avatar_url
     * form field sent by setInfo.
     */
    public static final String        avatarUrl                 ="avatar_url";
    public static final String        phone                 ="phone";
    public static final String        id                 ="id";
    public static final String        account                 ="account";
    public static final String        integra                 ="integra";
    public static final String        sex                 ="sex";
    public static final String        intro                 ="intro";
    public static final String        qq                 ="qq";
    public static final String        mail                 ="mail";
    public static final String        city                 ="city";
    public static final String        pro                 ="pro";
    public static final String        bind_wechat                 ="bind_wechat";
    public static final String        bind_qq                 ="bind_qq";
    public static final String        bind_weibo                 ="bind_weibo";
    public static final String        is_pay_pwd                 ="is_pay_pwd";
    public static final String        is_cert                 ="is_cert";
    public static final String        ban_login_sms                 ="ban_login_sms";
    public static final String        is_frezze                 ="is_frezze";
}
