/*
 * Serializable holder of a name, text and icon string for one entry of a shared web card, which
 * TIMCustomData keeps as a list.
 */
package com.tencent.qcloud.uikit.model;

import java.io.Serializable;

/**
 * One entry of a shared web card's item list.
 */
public class Item implements Serializable {
    /**
     * Every field is a String that defaults to null, and nothing here checks the values.
     */
    private String name;
    private String text;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
