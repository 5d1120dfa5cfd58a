/*
 * Plain data holder for one scrolling-bar announcement: an id string, text, link, icon and time,
 * each read and written through a getter and setter pair with no validation.
 */
package com.tencent.qcloud.uikit.model;

/**
 * One announcement of a group's scrolling bar.
 */
public class HorseRaceLampDto {
    /**
     * Kept as a String, not a number, and never parsed here.
     */
    private String msgRandom;
    private String content;
    private String link;
    private String icon;
    /**
     * Defaults to 0 when never set, unlike the String fields, which default to null.
     */
    private long time;

    public String getMsgRandom() {
        return msgRandom;
    }

    public void setMsgRandom(String msgRandom) {
        this.msgRandom = msgRandom;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
