package com.pursuedream.huake.http;

import com.yx.httplibrary.JsonResult;

/**
 * The app's envelope: {"status": "...", "message": "...", "datas": ...}. Status "200" is a
 * success; any other status is a server failure code such as "30002" or "30005".
 */
public class MyJsonResult<T> extends JsonResult<T> {
    public static final String OK = "200";

    @Override
    public boolean isOk() {
        return OK.equals(getStatus());
    }

    /**
     * The status as text. Gson reads a JSON number into Object as a Double, so 200 and "200" both
     * give "200".
     */
    public String getStatus() {
        if (status instanceof Number) {
            return String.valueOf(((Number) status).longValue());
        }
        return status == null ? null : String.valueOf(status);
    }
}
