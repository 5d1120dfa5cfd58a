/*
 * Keeps HorseRaceLampDto lists per string key, newest first by time, saved as one JSON map in
 * SPUtils under a key ending in the logged-in IM user. getInstance rebuilds the instance when that
 * user changes, so each user loads and saves their own entry. addRecord deduplicates, caps the
 * list at appConfig_cache_num (default 20), inserts and saves in the background. The getters read
 * the same map and return at most appConfig_race_num (default 5) leading entries.
 */
package com.tencent.qcloud.uikit.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.model.HorseRaceLampDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HorseRaceLampCacheUtils {
    private static volatile HorseRaceLampCacheUtils instance;
    /** The IM user this cache belongs to; another user signed in gets a cache of its own. */
    private final String loginUser = TIMManager.getInstance().getLoginUser();
    /**
     * Loaded once, under the key of the user logged in when this instance is built; an absent
     * entry parses to null.
     */
    private HashMap<String, List<HorseRaceLampDto>> cacheData = new Gson().fromJson(SPUtils.getInstance().getString("meiliao_HorseRaceLampCache" + TIMManager.getInstance().getLoginUser(), ""), new TypeToken<HashMap<String, List<HorseRaceLampDto>>>() {
    }.getType());

    /**
     * The unlocked check skips locking on the usual path; the locked recheck stops two threads
     * that both saw a stale user from building two instances.
     */
    public static HorseRaceLampCacheUtils getInstance() {
        if (null == instance || !TextUtils.equals(instance.loginUser, TIMManager.getInstance().getLoginUser())) {
            synchronized (HorseRaceLampCacheUtils.class) {
                if (null == instance || !TextUtils.equals(instance.loginUser, TIMManager.getInstance().getLoginUser())) {
                    instance = new HorseRaceLampCacheUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run first, so a missing stored value has already parsed to null here; the
     * empty map replacing it keeps the other methods from null checks.
     */
    private HorseRaceLampCacheUtils() {
        if (cacheData == null)
            cacheData = new HashMap<>();
    }

    /**
     * @param key        群id
     * @param msgRandom  唯一标识
     * @param content    内容
     * @param link       跳转的url
     * @param icon       图标
     * @param sender     发送者名字
     * @param time       时间
     *
     * */
    public synchronized boolean addRecord(@NonNull String key, @NonNull String msgRandom, String content, String link, String icon, String sender,long time) {
        List<HorseRaceLampDto> list = cacheData.get(key);
        if (list == null)
            list = new ArrayList<>();
        // A repeated msgRandom returns false and leaves both the list and storage unchanged.
        for (HorseRaceLampDto dto : list)
            if (dto.getMsgRandom().equals(msgRandom))
                return false;
        // A full list refuses a record older than its last (oldest) entry and otherwise drops
        // entries from the end until a slot frees. With a cap of 20 and an oldest time of 100,
        // time 90 is refused, while 100 or 150 replaces the oldest entry.
        if (list.size() >= SPUtils.getInstance().getInt("appConfig_cache_num", 20)) {
            if (list.get(list.size() - 1).getTime() > time)
                return false;
            else
                while (list.size() >= SPUtils.getInstance().getInt("appConfig_cache_num", 20)) {
                    list.remove(list.size() - 1);
                }
        }
        HorseRaceLampDto dto = new HorseRaceLampDto();
        dto.setMsgRandom(msgRandom);
        dto.setLink(link);
        dto.setTime(time);
        dto.setIcon(icon);
        if (TextUtils.isEmpty(sender))
            dto.setContent(content);
        else
            dto.setContent(sender + "：" + content);
        // Inserts before the first strictly older entry, so equal times keep arrival order;
        // nulling dto marks it placed, else it is appended.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTime() < dto.getTime()) {
                list.add(i, dto);
                dto = null;
                break;
            }
        }
        if (dto != null) list.add(dto);
        // A new key's list exists only locally until this put.
        cacheData.put(key, list);
        // Writes the whole map on a background thread, under this cache's user, holding the
        // lock addRecord takes, so the map is never read while it changes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (HorseRaceLampCacheUtils.this) {
                    SPUtils.getInstance().put("meiliao_HorseRaceLampCache" + loginUser, new Gson().toJson(cacheData));
                }
            }
        }).start();
        return true;
    }

    /**
     * Works on a copy, so trimming it never shrinks the cached list.
     */
    public List<HorseRaceLampDto> getCacheData(@NonNull String key) {
        List<HorseRaceLampDto> list = new ArrayList<>();
        if (cacheData.get(key) == null)
            return list;
        list.addAll(cacheData.get(key));
        while (list.size() > SPUtils.getInstance().getInt("appConfig_race_num", 5)) {
            list.remove(list.size() - 1);
        }
        return list;
    }

    public List<String> getCacheDataStr(@NonNull String key) {
        List<String> list = new ArrayList<>();
        if (cacheData.get(key) == null)
            return list;
        for (HorseRaceLampDto dto : cacheData.get(key)) {
            list.add(dto.getContent());
            // The check follows the add, so a limit of 0 still returns one entry.
            if (list.size() >= SPUtils.getInstance().getInt("appConfig_race_num", 5))
                break;
        }
        return list;
    }
    /**
     * Same order and limit as getCacheDataStr, so index i of both lists refers to one record.
     */
    public List<String> getCacheDataIcon(@NonNull String key) {
        List<String> list = new ArrayList<>();
        if (cacheData.get(key) == null)
            return list;
        for (HorseRaceLampDto dto : cacheData.get(key)) {
            list.add(dto.getIcon());
            if (list.size() >= SPUtils.getInstance().getInt("appConfig_race_num", 5))
                break;
        }
        return list;
    }
}
