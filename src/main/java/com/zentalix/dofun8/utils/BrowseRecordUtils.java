/*
 * Keeps a per-user, newest-first list of browsed links in memory, capped at 20 entries. The list
 * is loaded once from SPUtils as JSON and the whole list is written back after each addition.
 * getInstance hands out one shared object and builds a fresh one whenever the signed-in id no
 * longer matches the id captured at construction, so each user reads their own stored list.
 * addRecord moves a link already in the list to the front instead of adding it twice.
 */
package com.zentalix.dofun8.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentalix.dofun8.model.BrowseRecord;

import java.util.List;

public class BrowseRecordUtils {

    /**
     * addRecord trims the list only when its size reaches exactly this value.
     */
    private int maxSize = 20;

    private List<BrowseRecord> browseRecords;

    private static volatile BrowseRecordUtils instance;

    /** The user whose records these are; another user signed in gets their own. */
    private final String userId = UserManager.getId();

    private BrowseRecordUtils() {

        // The userId field initializer has already run at this point, so the key is per user; the
        // "[]" default gives a user with nothing stored an empty list.
        String json = SPUtils.getInstance().getString("meiliao_browse_record" + userId, "[]");

        Gson gson = new Gson();

        browseRecords = gson.fromJson(json, new TypeToken<List<BrowseRecord>>() {
        }.getType());
    }

    public static BrowseRecordUtils getInstance() {
        // Double-checked locking on the volatile field: the outer test skips the lock in the
        // common case, and the inner test stops two threads that both saw a stale instance from
        // building it twice. TextUtils.equals treats two null ids as equal.
        if (instance == null || !TextUtils.equals(instance.userId, UserManager.getId())) {
            synchronized (BrowseRecordUtils.class) {
                if (instance == null || !TextUtils.equals(instance.userId, UserManager.getId())) {
                    instance = new BrowseRecordUtils();
                }
            }
        }
        return instance;
    }


    public void addRecord(@NonNull String link, String thumbnail, String title) {

        // Removing inside the for-each works only because break leaves the loop right after the
        // removal.
        for (BrowseRecord browseRecord : browseRecords) {
            if (browseRecord.getLink().equals(link)) {
                browseRecords.remove(browseRecord);
                break;
            }
        }

        // Example with 20 stored and a new link: the last entry is dropped, leaving 19. The
        // recursive call then finds no duplicate and a size of 19, so it prepends the link and
        // stores 20.
        if (browseRecords.size() == maxSize) {
            browseRecords.remove(browseRecords.size() - 1);
            //递归调用，必须写在for循环后面
            addRecord(link, thumbnail, title);
            return;
        }

        BrowseRecord browseRecord = new BrowseRecord();
        browseRecord.setAuthor_avatar_url(thumbnail);
        browseRecord.setLink(link);
        browseRecord.setTitle(TextUtils.isEmpty(title) ? AppUtils.getAppName() : title);
        // Index 0 holds the newest entry, so the removal of the last index above drops the oldest
        // one.
        browseRecords.add(0, browseRecord);
        SPUtils.getInstance().put("meiliao_browse_record" + UserManager.getId(), new Gson().toJson(browseRecords));
    }


    /**
     * Returns the live list, not a copy; changes made through it stay in memory and reach storage
     * only on the next addRecord.
     */
    public List<BrowseRecord> getBrowseRecords() {
        return browseRecords;
    }


}
