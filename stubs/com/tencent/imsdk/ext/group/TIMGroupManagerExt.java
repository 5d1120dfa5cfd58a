// Stand-in for the Tencent IM SDK 4.x group extension (com.tencent.imsdk.ext.group): member options kept in memory.
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();
    private final Map<String, TIMGroupReceiveMessageOpt> receiveOpts = new HashMap<>();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    /** Keeps the member's receive option; answers on the main thread. */
    public void modifyMemberInfo(ModifyMemberInfoParam param, final TIMCallBack callBack) {
        // Always answers onSuccess, with no check that the group or member exists; the Tencent IM
        // SDK asks its server and can fail.
        if (param.getReceiveMessageOpt() != null)
            receiveOpts.put(param.groupId + "\n" + param.identifier, param.getReceiveMessageOpt());
        new Handler(Looper.getMainLooper()).post(callBack::onSuccess);
    }

    public static class ModifyMemberInfoParam {
        final String groupId;
        final String identifier;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public TIMGroupReceiveMessageOpt getReceiveMessageOpt() {
            return receiveMessageOpt;
        }

        public void setReceiveMessageOpt(TIMGroupReceiveMessageOpt receiveMessageOpt) {
            this.receiveMessageOpt = receiveMessageOpt;
        }
    }
}
