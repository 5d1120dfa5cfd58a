// Stand-in for the Tencent IM SDK 4.x group extension (com.tencent.imsdk.ext.group).
package com.tencent.imsdk.ext.group;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, ReceiveNotNotify
}
