/*
 * Shared string constants, each spelled exactly like its field name, kept in one place for reuse.
 */
package com.tencent.qcloud.uikit;

public class EventBusConstants {

    public static final String clearMsg = "clearMsg";
    public static final String UserInfoUpData = "UserInfoUpData";
    public static final String HorseRaceLampCacheUpData = "HorseRaceLampCacheUpData";
    public static final String GroupInfoUpData = "GroupInfoUpData";
}
