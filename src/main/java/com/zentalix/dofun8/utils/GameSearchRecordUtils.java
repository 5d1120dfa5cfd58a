/*
 * Keeps each account's game search history as a newest-first list of at most 20 GameDto entries.
 * Each entry is built from a link, a thumbnail and a title, and the list is stored as JSON in
 * SPUtils under a per-account key. getInstance swaps in a fresh object when the signed-in id
 * changes. addRecord removes any entry with the same link, trims the oldest entry when the list is
 * full, prepends the new entry and saves the full list.
 */
package com.zentalix.dofun8.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentalix.dofun8.model.GameDto;

import java.util.List;

public class GameSearchRecordUtils {

    private int maxSize = 20;

    private List<GameDto> browseRecords;

    private static volatile GameSearchRecordUtils instance;

    /** The account this history belongs to; another account signed in gets its own. */
    private final String userId = UserManager.getId();

    private GameSearchRecordUtils() {

        // Missing data reads as "[]", which gives an empty list.
        String json = SPUtils.getInstance().getString("meiliao_game_search_record" + UserManager.getId(), "[]");

        Gson gson = new Gson();

        browseRecords = gson.fromJson(json, new TypeToken<List<GameDto>>() {
        }.getType());
    }

    public static GameSearchRecordUtils getInstance() {
        if (instance == null || !instance.userId.equals(UserManager.getId())) {
            synchronized (GameSearchRecordUtils.class) {
                if (instance == null || !instance.userId.equals(UserManager.getId())) {
                    instance = new GameSearchRecordUtils();
                }
            }
        }
        return instance;
    }


    public void addRecord(@NonNull String link, String thumbnail, String title) {

        for (GameDto browseRecord : browseRecords) {
            // Entries match by getGames_link, so the same link with a new title replaces the old
            // entry and moves to the front.
            if (browseRecord.getGames_link().equals(link)) {
                browseRecords.remove(browseRecord);
                break;
            }
        }

        // Example with 20 entries and a new link: one removal leaves 19, and the recursive call
        // then adds the link, ending at 20.
        if (browseRecords.size() == maxSize) {
            browseRecords.remove(browseRecords.size() - 1);
            //递归调用，必须写在for循环后面
            addRecord(link, thumbnail, title);
            return;
        }

        GameDto browseRecord = new GameDto();
        browseRecord.setThumbnail(thumbnail);
        browseRecord.setGames_link(link);
        // An empty or null title is stored as the app name.
        browseRecord.setTitle(TextUtils.isEmpty(title) ? AppUtils.getAppName() : title);
        browseRecords.add(0, browseRecord);
        SPUtils.getInstance().put("meiliao_game_search_record" + UserManager.getId(), new Gson().toJson(browseRecords));
    }


    /**
     * Returns the internal list itself; edits made through it are saved only on the next
     * addRecord.
     */
    public List<GameDto> getBrowseRecords() {
        return browseRecords;
    }


}
