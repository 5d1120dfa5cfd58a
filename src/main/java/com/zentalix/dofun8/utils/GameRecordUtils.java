/*
 * Keeps each account's most recently opened games, newest first and capped at 20, as a JSON list
 * in SPUtils. Each addition is also reported to the server through GameApi.clickGame. getInstance
 * replaces the shared object when the signed-in id differs from the one it was built for.
 * addRecord moves a game already present to the front, trims the oldest entry when the list is
 * full, saves the whole list and fires the click report.
 */
package com.zentalix.dofun8.utils;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pursuedream.huake.http.HttpCallback;
import com.zentalix.dofun8.api.GameApi;
import com.zentalix.dofun8.model.GameDto;
import com.yx.httplibrary.Http;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GameRecordUtils {

    private int maxSize = 20;

    private List<GameDto> browseRecords;

    private static volatile GameRecordUtils instance;

    /** The account this history belongs to; another account signed in gets its own. */
    private final String userId = UserManager.getId();

    /**
     * Created from Http.httpThree in the constructor and used only by clickGame.
     */
    private GameApi gameApi;

    private GameRecordUtils() {

        gameApi = Http.httpThree.createApi(GameApi.class);

        String json = SPUtils.getInstance().getString("meiliao_game_record" + UserManager.getId(), "[]");

        Gson gson = new Gson();

        browseRecords = gson.fromJson(json, new TypeToken<List<GameDto>>() {
        }.getType());
    }

    public static GameRecordUtils getInstance() {
        // Same double-checked locking as the other record helpers, comparing the stored userId
        // with the current id.
        if (instance == null || !instance.userId.equals(UserManager.getId())) {
            synchronized (GameRecordUtils.class) {
                if (instance == null || !instance.userId.equals(UserManager.getId())) {
                    instance = new GameRecordUtils();
                }
            }
        }
        return instance;
    }


    public void addRecord(@NonNull GameDto gameDto) {

        for (GameDto g : browseRecords) {
            // Entries match by getId(), so a game already in the list is moved to the front
            // instead of being listed twice.
            if (g.getId().equals(gameDto.getId())) {
                browseRecords.remove(g);
                break;
            }
        }

        // When the list is full, the oldest entry is dropped and the call repeats. Because of the
        // early return, clickGame and the save run only once, in the inner call.
        if (browseRecords.size() == maxSize) {
            browseRecords.remove(browseRecords.size() - 1);
            //递归调用，必须写在for循环后面
            addRecord(gameDto);
            return;
        }

        // Stores the caller's GameDto object itself at the front.
        browseRecords.add(0, gameDto);
        clickGame(gameDto.getId());
        SPUtils.getInstance().put("meiliao_game_record" + UserManager.getId(), new Gson().toJson(browseRecords));
    }


    public List<GameDto> getBrowseRecords() {
        return browseRecords;
    }


    private void clickGame(String gameId) {
        // Fire-and-forget: both callbacks are empty, so the stored history does not depend on the
        // report succeeding.
        gameApi.clickGame(gameId).enqueue(new HttpCallback<Object>() {
            @Override
            public void success(@Nullable Object o, @Nullable String message) {
            }

            @Override
            public void fail(@NotNull String code, @NotNull String message) {
            }
        });
    }


}
