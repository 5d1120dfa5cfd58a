// Stand-in for the Tencent IM SDK 4.x message extension (com.tencent.imsdk.ext.message).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    public boolean setSender(String sender) {
        return msg.setSender(sender);
    }

    /** Seconds. */
    public boolean setTimestamp(long timestamp) {
        return msg.setTimestamp(timestamp);
    }
}
