/*
 * Carries one command name plus its arguments between the page and the app. The outer object keeps
 * only the command and an argument bean that starts out empty, so a reply can be built with
 * getData().setX(...) without creating the bean first. Every field is a plain reference set
 * through its setter. Nothing is checked, trimmed or converted, so what a parser or caller puts in
 * is what comes out.
 */
package com.zentalix.dofun8.model;

import java.util.List;

/**
 * A command between the web page and the app, as JSON {"cmd": ..., "data": {...}}. A Java bean,
 * so unset fields stay null and are left out of the JSON sent back to the page.
 */
public class JSParameterDto {
    /**
     * Null until setCmd is called or a parser fills it; the code holds no list of allowed values.
     */
    private String cmd;
    /**
     * Created eagerly so getData() returns a usable bean on a fresh object; it stays non-null
     * unless setData(null) replaces it.
     */
    private DataBean data = new DataBean();

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole argument bean rather than merging into it, so fields set on the old bean
     * are lost; passing null makes getData() return null.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The command's arguments. Comments: moment_id, root_id, reply_id, reply_nickname, content.
     * Share: title, content, link, image, items. User: uid, nick_name, avatar_url, sex. Sign-in
     * code: app_id, verify_code, code, err_code. Client: device_id, client, version_number, lang,
     * token, user_token.
     */
    public static class DataBean {
        /**
         * All fields start as null, and a field a command does not use simply stays null.
         */
        private String moment_id;
        private String root_id;
        private String reply_id;
        private String reply_nickname;
        private String content;
        private String title;
        private String link;
        private String image;
        /**
         * Elements are typed Object, so their shape is whatever the parser or caller put in;
         * readers must check each element's type before casting it.
         */
        private List<Object> items;
        private String uid;
        private String nick_name;
        private String avatar_url;
        private String sex;
        private String app_id;
        private String verify_code;
        /**
         * code, verify_code and err_code are three separate strings. None is derived from another,
         * and a numeric code is held as text.
         */
        private String code;
        private String err_code;
        private String device_id;
        private String client;
        /**
         * Kept as a String, so a version such as "1.2.10" is held verbatim and is never compared
         * numerically here.
         */
        private String version_number;
        private String lang;
        private String token;
        /**
         * token and user_token are independent fields; setting one leaves the other untouched.
         */
        private String user_token;

        public String getMoment_id() {
            return moment_id;
        }

        public void setMoment_id(String moment_id) {
            this.moment_id = moment_id;
        }

        public String getRoot_id() {
            return root_id;
        }

        public void setRoot_id(String root_id) {
            this.root_id = root_id;
        }

        public String getReply_id() {
            return reply_id;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public String getReply_nickname() {
            return reply_nickname;
        }

        public void setReply_nickname(String reply_nickname) {
            this.reply_nickname = reply_nickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<Object> getItems() {
            return items;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getItems().
         */
        public void setItems(List<Object> items) {
            this.items = items;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getVerify_code() {
            return verify_code;
        }

        public void setVerify_code(String verify_code) {
            this.verify_code = verify_code;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getErr_code() {
            return err_code;
        }

        public void setErr_code(String err_code) {
            this.err_code = err_code;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public String getVersion_number() {
            return version_number;
        }

        public void setVersion_number(String version_number) {
            this.version_number = version_number;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUser_token() {
            return user_token;
        }

        /**
         * Like every setter here, it assigns without checks, and an empty string and null stay
         * distinct values.
         */
        public void setUser_token(String user_token) {
            this.user_token = user_token;
        }
    }
}
