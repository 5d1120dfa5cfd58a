/*
 * Holds one user's profile as plain fields. One constructor sets all eighteen fields at once and
 * the other sets none. Apart from assignment there is no logic: the accessors read and write
 * fields directly, and no value is checked or converted.
 */
package com.zentalix.dofun8.model;

/**
 * A user's profile as the server sends it, cached in the local table USER_INFO_DTO (see
 * UserInfoDtoDao) under the user id. remark, when set, is shown instead of nick_name. sex is 1 for
 * male and 2 for female; the is_* flags are 1 for yes.
 */
public class UserInfoDto {
    /**
     * A boxed Long, so null is a valid id, unlike the int fields, which can only default to 0.
     */
    private Long id;
    private String nick_name;
    private String avatar_url;
    private String remark;
    /**
     * With the empty constructor this stays 0, which is neither of the two values the class
     * defines for male and female.
     */
    private int sex;
    private String account;
    private String intro;
    private String pro;
    private String city;
    /**
     * pub, fans and praise_num are plain ints with no bounds, and their setters accept any number.
     */
    private int pub;
    private int fans;
    private int praise_num;
    private int is_friend;
    private int is_attention;
    private int is_msg_top;
    /**
     * is_notTa and is_Tanot are separate flags held side by side. Set each through its own setter,
     * since neither is derived from the other.
     */
    private int is_notTa;
    private int is_Tanot;
    private int is_shield;

    /**
     * Assigns each parameter to the field of the same name, in field order. Most of the trailing
     * parameters are ints, so swapping two adjacent ones, such as is_notTa and is_Tanot, still
     * compiles and stores the two flags the wrong way round.
     */
    public UserInfoDto(Long id, String nick_name, String avatar_url, String remark, int sex,
            String account, String intro, String pro, String city, int pub, int fans, int praise_num,
            int is_friend, int is_attention, int is_msg_top, int is_notTa, int is_Tanot, int is_shield) {
        this.id = id;
        this.nick_name = nick_name;
        this.avatar_url = avatar_url;
        this.remark = remark;
        this.sex = sex;
        this.account = account;
        this.intro = intro;
        this.pro = pro;
        this.city = city;
        this.pub = pub;
        this.fans = fans;
        this.praise_num = praise_num;
        this.is_friend = is_friend;
        this.is_attention = is_attention;
        this.is_msg_top = is_msg_top;
        this.is_notTa = is_notTa;
        this.is_Tanot = is_Tanot;
        this.is_shield = is_shield;
    }

    /**
     * Leaves id and every String null and every int 0; callers fill the object through the
     * setters.
     */
    public UserInfoDto() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Passing null or an empty string stores it as is; whether that counts as unset is left to the
     * reader.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getPub() {
        return pub;
    }

    public void setPub(int pub) {
        this.pub = pub;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getIs_msg_top() {
        return is_msg_top;
    }

    public void setIs_msg_top(int is_msg_top) {
        this.is_msg_top = is_msg_top;
    }

    public int getIs_notTa() {
        return is_notTa;
    }

    public void setIs_notTa(int is_notTa) {
        this.is_notTa = is_notTa;
    }

    public int getIs_Tanot() {
        return is_Tanot;
    }

    public void setIs_Tanot(int is_Tanot) {
        this.is_Tanot = is_Tanot;
    }

    public int getIs_shield() {
        return is_shield;
    }

    public void setIs_shield(int is_shield) {
        this.is_shield = is_shield;
    }
}
