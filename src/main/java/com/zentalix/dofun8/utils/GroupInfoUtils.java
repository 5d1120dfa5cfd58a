/*
 * Fills an avatar ImageView and/or a name TextView for a group. It reads the local DBManager cache
 * first and otherwise fetches from FriendApi.getGroupInfo. Views and the context arrive as
 * WeakReferences, so a view that has been collected by the time the response arrives is simply
 * skipped. A successful fetch writes the group's name and face URL, plus each member's avatar URL,
 * back into DBManager, so later calls for the same group are served from the cache. A failed
 * request changes nothing and shows nothing.
 */
package com.zentalix.dofun8.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.pursuedream.huake.http.HttpCallback;
import com.zentalix.dofun8.MyApplication;
import com.zentalix.dofun8.api.FriendApi;
import com.zentalix.dofun8.db.DBManager;
import com.zentalix.dofun8.model.CreateGroupDto;
import com.zentalix.dofun8.model.GroupDto;
import com.zentalix.dofun8.model.UserInfoDto;
import com.yx.httplibrary.Http;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GroupInfoUtils {

    /**
     * One FriendApi instance, created when the class is first loaded and shared by every call.
     */
    private static FriendApi friendApi = Http.http.createApi(FriendApi.class);

    /**
     * 显示群信息，优先从数据库获取
     *
     * @param userAvatar UserAvatar
     * @param userName   userName
     * @param groupId    groupId
     * @param useCache   是否使用缓存
     */
    public static void showUser(@NonNull WeakReference<ImageView> userAvatar, @NonNull WeakReference<TextView> userName, @NonNull String groupId, boolean useCache) {
        // Passes a null context, so avatar loading falls back to MyApplication.getContext().
        showUser(userAvatar, userName, groupId, null, useCache);
    }


    /**
     * 显示群信息，优先从缓存获取
     *
     * @param userAvatar UserAvatar
     * @param userName   userName
     * @param groupId    groupId
     */
    public static void showUser(@NonNull WeakReference<ImageView> userAvatar, @NonNull WeakReference<TextView> userName, @NonNull String groupId) {
        // Delegates with a null context and with the cache always allowed.
        showUser(userAvatar, userName, groupId, null, true);
    }


    /**
     * 显示群信息，优先从缓存获取
     *
     * @param avatarView     UserAvatar
     * @param userName       userName
     * @param groupId        groupId
     * @param contextWeakRef 上下文弱引用
     * @param useCache       是否使用缓存
     */
    public static void showUser(@NonNull WeakReference<ImageView> avatarView, @NonNull WeakReference<TextView> userName, @NonNull String groupId,
                                WeakReference<Context> contextWeakRef, boolean useCache) {

        // The database is queried even when useCache is false; in that case the result is ignored
        // and the network is always used.
        CreateGroupDto createGroupDto = DBManager.getInstance().queryGroup(groupId);
        if (createGroupDto == null || !useCache) {
            getData(groupId, avatarView, userName, contextWeakRef);
        } else {
            if (avatarView != null && avatarView.get() != null) {
                // Uses the caller's context while it is still alive, and the application context
                // otherwise.
                LoadAvatarUtils.LoadGroupAvatar(contextWeakRef != null && contextWeakRef.get() != null ? contextWeakRef.get() : MyApplication.getContext(),
                        createGroupDto.getFace_url(),
                        avatarView.get());
            }
            if (userName != null && userName.get() != null) {
                // Once a group is stored, this branch never reloads it; pass useCache as false to
                // fetch fresh data.
                userName.get().setText(createGroupDto.getName());
            }
        }

    }


    /**
     * 显示群信息头像，优先从缓存获取
     *
     * @param userAvatar UserAvatar
     * @param groupId    groupId
     */
    public static void showUserAvatar(@NonNull WeakReference<ImageView> userAvatar, @NonNull String groupId) {
        showUserAvatar(userAvatar, groupId, null);
    }


    /**
     * 显示群信息头像，优先从缓存获取
     *
     * @param userAvatar     UserAvatar
     * @param groupId        groupId
     * @param contextWeakRef 上下文弱引用
     */
    public static void showUserAvatar(@NonNull WeakReference<ImageView> userAvatar, @NonNull String groupId,
                                      WeakReference<Context> contextWeakRef) {

        // Looks up a user record keyed by groupId and loads its avatar_url with the group
        // placeholder. If no such record exists, the group is fetched and only the avatar view is
        // updated.
        UserInfoDto userInfoDto = DBManager.getInstance().queryUser(groupId);
        if (userInfoDto == null) {
            getData(groupId, userAvatar, null, contextWeakRef);
        } else {
            if (userAvatar != null && userAvatar.get() != null) {
                LoadAvatarUtils.LoadGroupAvatar(contextWeakRef != null && contextWeakRef.get() != null ? contextWeakRef.get() : MyApplication.getContext(),
                        userInfoDto.getAvatar_url(),
                        userAvatar.get());
            }
        }

    }

    /**
     * 显示群信息昵称，优先从缓存获取
     *
     * @param userName userName
     * @param groupId  groupId
     */
    public static void showUserName(@NonNull WeakReference<TextView> userName, @NonNull String groupId) {

        CreateGroupDto groupDto = DBManager.getInstance().queryGroup(groupId);
        if (groupDto == null) {
            // Passes no avatar view, so only the name is set when the response arrives.
            getData(groupId, null, userName, null);
        } else {
            if (userName != null && userName.get() != null) {
                userName.get().setText(groupDto.getName());
            }
        }
    }

    /**
     * 显示群信息昵称，优先从缓存获取
     *
     * @param userName    userName
     * @param groupId     groupId
     * @param memberCount memberCount
     */
    public static void showUserName(@NonNull WeakReference<TextView> userName, @NonNull String groupId, int memberCount) {

        CreateGroupDto groupDto = DBManager.getInstance().queryGroup(groupId);
        if (groupDto == null) {
            getData(groupId, null, userName, null, memberCount);
        } else {
            if (userName != null && userName.get() != null) {
                // memberCount comes from the caller, not from the cache, so the name "Chess" with
                // 5 members shows as "Chess(5)".
                userName.get().setText(groupDto.getName() + "(" + memberCount + ")");
            }
        }

    }


    /**
     * Runs asynchronously, so the views may be filled after the caller returns, and only when the
     * response body is non-null.
     */
    private static void getData(String groupId, WeakReference<ImageView> avatarView, WeakReference<TextView> userName,
                                WeakReference<Context> contextWeakRef) {
        friendApi.getGroupInfo(groupId).enqueue(new HttpCallback<GroupDto>() {
            @Override
            public void success(@Nullable GroupDto groupDto, @Nullable String message) {
                if (groupDto != null) {
                    // The cache is written before the views are touched, so it is filled even when
                    // both views are gone.
                    DBManager.getInstance().updateGroup(groupDto.getGroup_id(), groupDto.getName(), groupDto.getFace_url());
                    if (groupDto.getMember_list() != null) {
                        for (GroupDto.MemberListBean member : groupDto.getMember_list()) {
                            // Each member's fuid is stored together with that member's avatar URL.
                            DBManager.getInstance().updateUser(member.getFuid(), member.getAvatar_url());
                        }
                    }
                    if (userName != null && userName.get() != null) {
                        userName.get().setText(groupDto.getName());
                    }
                    if (avatarView != null && avatarView.get() != null) {
                        LoadAvatarUtils.LoadGroupAvatar(contextWeakRef != null && contextWeakRef.get() != null ? contextWeakRef.get() : MyApplication.getContext(),
                                groupDto.getFace_url(),
                                avatarView.get());
                    }
                }
            }

            // Errors are ignored, and the views keep whatever they showed before.
            @Override
            public void fail(@NotNull String code, @NotNull String message) {
            }
        });
    }


    private static void getData(String groupId, WeakReference<ImageView> avatarView, WeakReference<TextView> userName,
                                WeakReference<Context> contextWeakRef, int memberCount) {
        // Same flow as the four-argument getData, except that the caller's member count is
        // appended to the name.
        friendApi.getGroupInfo(groupId).enqueue(new HttpCallback<GroupDto>() {
            @Override
            public void success(@Nullable GroupDto groupDto, @Nullable String message) {
                if (groupDto != null) {
                    DBManager.getInstance().updateGroup(groupDto.getGroup_id(), groupDto.getName(), groupDto.getFace_url());
                    if (groupDto.getMember_list() != null) {
                        for (GroupDto.MemberListBean member : groupDto.getMember_list()) {
                            DBManager.getInstance().updateUser(member.getFuid(), member.getAvatar_url());
                        }
                    }
                    if (userName != null && userName.get() != null) {
                        userName.get().setText(groupDto.getName() + "(" + memberCount + ")");
                    }
                    if (avatarView != null && avatarView.get() != null) {
                        LoadAvatarUtils.LoadGroupAvatar(contextWeakRef != null && contextWeakRef.get() != null ? contextWeakRef.get() : MyApplication.getContext(),
                                groupDto.getFace_url(),
                                avatarView.get());
                    }
                }
            }

            @Override
            public void fail(@NotNull String code, @NotNull String message) {
            }
        });
    }

}
