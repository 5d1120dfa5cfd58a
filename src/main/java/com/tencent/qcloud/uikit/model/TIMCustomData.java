/*
 * Maps the JSON body of a custom message element onto fields named like its keys, such as msg_type
 * and red_id. Which fields carry data depends on msg_type: the red packet group, the web card
 * group with its Item list, or the location group. Every value, coordinates included, stays a
 * String, so callers parse numbers themselves. The class is Serializable and so is Item, so an
 * instance with its items can be put into a Bundle or Intent.
 */
package com.tencent.qcloud.uikit.model;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON of a custom message element: msg_type "red_packet", "web" or "location" and their fields.
 */
public class TIMCustomData implements Serializable {
    /**
     * Kind of element, such as "red_packet", "web" or "location"; it decides which of the field
     * groups below carry data.
     */
    private String msg_type;
    /**
     * Red packet group: the packet id, the sender account, avatar, nickname and the attached
     * message.
     */
    private String red_id;
    private String from_account;
    private String avatar_url;
    private String nick_name;
    private String leave_msg;
    /**
     * Web card group: link, title, description, thumbnail, source icon and source name, plus the
     * item list at the end.
     */
    private String url;
    private String title;
    private String describe;
    private String thumbData;
    private String sourceIcon;
    private String sourceName;
    /**
     * Location group: place name, address and the two coordinates, held as text rather than
     * numbers.
     */
    private String location;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * Null until set; getItems and setItems pass the same list reference, so a change made through
     * either one is shared.
     */
    private List<Item> items;

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getRed_id() {
        return red_id;
    }

    public void setRed_id(String red_id) {
        this.red_id = red_id;
    }

    public String getFrom_account() {
        return from_account;
    }

    public void setFrom_account(String from_account) {
        this.from_account = from_account;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getThumbData() {
        return thumbData;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
