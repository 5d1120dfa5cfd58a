/*
 * Abstract response envelope that Gson fills with status, message and datas; subclasses decide
 * success through isOk, and the get methods re-map the loosely typed datas into a concrete class
 * through JsonUtil.
 */
package com.yx.httplibrary;

import com.google.gson.reflect.TypeToken;
import com.pursuedream.huake.http.MyJsonResult;

public abstract class JsonResult<T> {
    //状态
    public Object status;
    //信息
    public String message;
    //返回数据
    public T datas;

    /**
     * 设置状态、信息和数据
     */
    public void JsonResult(Object status, String message, T datas) {
        this.status = status;
        this.message = message;
        this.datas = datas;
    }

    /**
     * 判断是否成功
     *
     * @return
     */
    public abstract boolean isOk();

    /**
     * Parses into MyJsonResult; JsonUtil returns null for empty or malformed text, so callers must
     * check for null.
     */
    public static JsonResult fromString(String json) {
        if (json == null) return null;
        return JsonUtil.fromJson(json, MyJsonResult.class);
    }

    /**
     * 获取数据
     *
     * @param clazz
     * @return
     */
    public <T> T get(Class<T> clazz) {
        // datas is serialized to a Gson tree and read back as clazz, so a map parsed from the
        // response becomes a typed object.
        return JsonUtil.fromObject(datas, clazz);
    }

    /**
     * 获取数据
     *
     * @param typeToken
     * @return
     */
    public <T> T get(TypeToken<T> typeToken) {
        return JsonUtil.fromObject(datas, typeToken);
    }


    public <T> T getDecrypt(Class<T> clazz) {
        if (datas == null) return null;
        return get(clazz);
    }

    public <T> T getDecrypt(TypeToken<T> typeToken) {
        if (datas == null) return null;
        return get(typeToken);
    }

    public String getData() {
        // A null datas becomes the text "null", not null.
        return String.valueOf(datas);
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

}
