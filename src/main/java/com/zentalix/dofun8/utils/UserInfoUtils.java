/*
 * Fills avatar ImageViews and name TextViews for a user id. It first reads the user from the local
 * database through DBManager.queryUser, and when that finds nothing it fetches the user through
 * FriendApi.getUserInfo. The views are held as WeakReferences and each one is checked before use,
 * so a view that has gone away is simply skipped. getData stores every fetched user with
 * insertUser, so later calls for the same id are served from the database. The displayed name is
 * the remark when it is non-empty, otherwise the nick name.
 */
package com.zentalix.dofun8.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pursuedream.huake.http.HttpCallback;
import com.zentalix.dofun8.MyApplication;
import com.zentalix.dofun8.api.FriendApi;
import com.zentalix.dofun8.db.DBManager;
import com.zentalix.dofun8.model.DataDto;
import com.zentalix.dofun8.model.UserInfoDto;
import com.yx.httplibrary.Http;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserInfoUtils {
    /**
     * Created once when the class loads and shared by all requests.
     */
    private static FriendApi friendApi = Http.http.createApi(FriendApi.class);

    /**
     * 展示用户信息
     *
     * @param name
     * @param avatar
     * @param userId
     */
    public static void showUser(@NonNull WeakReference<ImageView> avatar, @NonNull WeakReference<TextView> name, @NonNull String userId) {
        // Defaults: no context, so avatars load with the application context, and the cache is
        // used.
        showUser(avatar, name, userId, null, true);
    }

    public static void showUser(@NonNull WeakReference<ImageView> avatar, @NonNull WeakReference<TextView> name,
                                @NonNull String userId, boolean useCache) {
        showUser(avatar, name, userId, null, useCache);
    }

    /**
     * 展示用户信息
     *
     * @param name
     * @param avatar
     * @param userId
     */
    public static void showUser(@NonNull WeakReference<ImageView> avatar, @NonNull WeakReference<TextView> name,
                                @NonNull String userId, WeakReference<Context> context, boolean useCache) {
        UserInfoDto userInfoDto = DBManager.getInstance().queryUser(userId);
        // useCache false forces a network fetch even when a row exists. The database is still
        // queried first, and the fetched user is inserted again.
        if (userInfoDto == null || !useCache) {
            getData(userId, avatar, name, context);
        } else {
            if (avatar != null && avatar.get() != null) {
                // The passed context is used only while it is still reachable; otherwise the
                // application context loads the avatar.
                LoadAvatarUtils.LoadUserAvatar(context != null && context.get() != null
                        ? context.get() : MyApplication.getContext(), userInfoDto.getAvatar_url(), avatar.get());
            }
            if (name != null && name.get() != null) {
                // A null or empty remark falls back to the nick name.
                if (TextUtils.isEmpty(userInfoDto.getRemark())) {
                    name.get().setText(userInfoDto.getNick_name());
                } else {
                    name.get().setText(userInfoDto.getRemark());
                }
            }
        }
    }

    /**
     * 展示用户头像
     *
     * @param imageView
     */
    public static void showUserAvatar(@NonNull WeakReference<ImageView> imageView, @NonNull String userId) {
        showUserAvatar(imageView, userId, null);
    }

    /**
     * 展示用户头像
     *
     * @param imageView
     */
    public static void showUserAvatar(@NonNull WeakReference<ImageView> imageView, @NonNull String userId, WeakReference<Context> context) {
        UserInfoDto userInfoDto = DBManager.getInstance().queryUser(userId);
        // There is no cache switch here, so a stored row is always used. On a miss only the avatar
        // is passed on, with no name view, but the fetched user is still stored.
        if (userInfoDto == null) {
            getData(userId, imageView, null, context);
        } else {
            if (imageView != null && imageView.get() != null) {
                LoadAvatarUtils.LoadUserAvatar(context != null && context.get() != null
                        ? context.get() : MyApplication.getContext(), userInfoDto.getAvatar_url(), imageView.get());
            }
        }
    }

    /**
     * 展示用户名
     *
     * @param textView
     */
    public static void showUserName(@NonNull WeakReference<TextView> textView, @NonNull String userId) {
        UserInfoDto userInfoDto = DBManager.getInstance().queryUser(userId);
        if (userInfoDto == null) {
            // Only the name view is passed, so avatar loading is skipped when the result arrives.
            getData(userId, null, textView, null);
        } else {
            if (textView != null && textView.get() != null) {
                if (TextUtils.isEmpty(userInfoDto.getRemark())) {
                    textView.get().setText(userInfoDto.getNick_name());
                } else {
                    textView.get().setText(userInfoDto.getRemark());
                }
            }
        }
    }

    private static void getData(String userId, WeakReference<ImageView> avatar, WeakReference<TextView> name, WeakReference<Context> context) {
        // enqueue is asynchronous; fail does nothing, so the views keep whatever they already
        // show.
        friendApi.getUserInfo(userId).enqueue(new HttpCallback<DataDto>() {
            @Override
            public void fail(@NotNull String errorCode, @NotNull String errorMsg) {

            }

            @Override
            public void success(@Nullable DataDto data, @Nullable String message) {
                // Nothing is stored or shown when the response carries no user info.
                if (data != null && data.getUserInfo() != null) {
                    // The user is stored before the views are touched, so the cache fills even
                    // when both views are already gone.
                    DBManager.getInstance().insertUser(data.getUserInfo());
                    if (name != null && name.get() != null) {
                        if (TextUtils.isEmpty(data.getUserInfo().getRemark())) {
                            name.get().setText(data.getUserInfo().getNick_name());
                        } else {
                            name.get().setText(data.getUserInfo().getRemark());
                        }
                    }
                    if (avatar != null && avatar.get() != null) {
                        LoadAvatarUtils.LoadUserAvatar(context != null && context.get() != null
                                ? context.get() : MyApplication.getContext(), data.getUserInfo().getAvatar_url(), avatar.get());
                    }
                }
            }
        });
    }
}
