/*
 * Gives the app one entry point to its local greenDAO database, storing user records (UserInfoDto)
 * and group records (CreateGroupDto). getInstance lazily builds a shared instance on the
 * application context. Each public method opens a readable or writable database through the shared
 * DevOpenHelper, wraps it in a fresh DaoMaster and DaoSession, and calls the matching DAO, so no
 * entity cache is shared between calls. The update methods read then write: they look the record
 * up through queryUser or queryGroup, create it if absent, change the given fields and save it
 * with insertOrReplace.
 */
package com.zentalix.dofun8.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.zentalix.dofun8.MyApplication;
import com.zentalix.dofun8.model.CreateGroupDto;
import com.zentalix.dofun8.model.UserInfoDto;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class DBManager {
    public final static String TAG = "DBManager";

    private static DBManager mInstance;
    private Context context;

    private static final String dbName = "meiliao_userinfo_db";

    /**
     * DevOpenHelper creates the schema on first open; on a schema version change greenDAO's dev
     * helper drops and recreates all tables, losing stored rows.
     */
    private DaoMaster.DevOpenHelper openHelper;

    public DBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);

    }

    /**
     * The unlocked check skips synchronization once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from making two instances.
     */
    public static DBManager getInstance() {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(MyApplication.getContext());
                }
            }
        }
        return mInstance;
    }
    /***************************************** _ 私有方法 _ ***************************************/
    private SQLiteDatabase getReadableDatabase(){
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        return openHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        return openHelper.getWritableDatabase();
    }
    /********************************************** userdao *******************************************/
    /**
     * 插入一个用户
     */
    public void insertUser(UserInfoDto user) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDtoDao userDao = daoSession.getUserInfoDtoDao();
        userDao.insertOrReplace(user);
    }

    public void updateUser(String id,String nickName,String iconUrl) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDtoDao userInfoDtoDao = daoSession.getUserInfoDtoDao();
        // Example: updateUser("42", "Ann", "a.png") with no stored user 42 creates a UserInfoDto
        // with id 42, sets the name and avatar, and inserts it; if user 42 exists, its other
        // fields are kept and only these two change. A non-numeric id throws NumberFormatException
        // in queryUser's Long.valueOf.
        UserInfoDto userInfoDto = queryUser(id);
        if (userInfoDto==null){
            userInfoDto=new UserInfoDto();
            userInfoDto.setId(Long.parseLong(id));
        }
        userInfoDto.setNick_name(nickName);
        userInfoDto.setAvatar_url(iconUrl);
        userInfoDtoDao.insertOrReplace(userInfoDto);
    }
    /**
     * Same flow as the three-argument version, but only the avatar URL changes; a stored nickname
     * is left as it was.
     */
    public void updateUser(String id,String iconUrl) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDtoDao userInfoDtoDao = daoSession.getUserInfoDtoDao();
        UserInfoDto userInfoDto = queryUser(id);
        if (userInfoDto==null){
            userInfoDto=new UserInfoDto();
            userInfoDto.setId(Long.parseLong(id));
        }
        userInfoDto.setAvatar_url(iconUrl);
        userInfoDtoDao.insertOrReplace(userInfoDto);
    }
    /**
     * 插入多个用户
     */
    public void insertUserList(List<UserInfoDto> userInfoDtoList) {
        // Null or empty input returns before any database is opened.
        if (userInfoDtoList == null || userInfoDtoList.isEmpty()) {
            return;
        }
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDtoDao userDao = daoSession.getUserInfoDtoDao();
        // The InTx variant writes the whole list in one transaction, so a failure partway leaves
        // none of the list written.
        userDao.insertOrReplaceInTx(userInfoDtoList);
    }

    /**
     * 删除一个用户
     */
    public void deleteUser(UserInfoDto user) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDtoDao userDao = daoSession.getUserInfoDtoDao();
        userDao.delete(user);
    }


    /**
     * 查询用户列表
     */
    public List<UserInfoDto> queryUserList() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDtoDao userDao = daoSession.getUserInfoDtoDao();
        return userDao.loadAll();
    }
    public UserInfoDto queryUser(@NonNull String id) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDtoDao userDao = daoSession.getUserInfoDtoDao();
        if (userDao==null)
            return null;
        // load looks up by primary key and returns null when no row has that id.
        return userDao.load(Long.valueOf(id));
    }

    /**********************************  群Dao    *******************************************/
    public void insertGroup(CreateGroupDto createGroupDto) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        CreateGroupDtoDao createGroupDtoDao = daoSession.getCreateGroupDtoDao();
        createGroupDtoDao.insertOrReplace(createGroupDto);
    }
    public void updateGroup(String id,String name,String iconUrl) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        CreateGroupDtoDao createGroupDtoDao = daoSession.getCreateGroupDtoDao();
        // Groups are matched on group_id, not on the _id key; a new group gets only group_id set
        // before the name and face URL are added. Because GROUP_ID is UNIQUE, insertOrReplace then
        // updates the single row for that group_id rather than duplicating it.
        CreateGroupDto createGroupDto = queryGroup(id);
        if (createGroupDto==null){
            createGroupDto=new CreateGroupDto();
            createGroupDto.setGroup_id(id);
        }
        createGroupDto.setName(name);
        createGroupDto.setFace_url(iconUrl);
        createGroupDtoDao.insertOrReplace(createGroupDto);
    }
    public void updateGroup(String id,String name) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        CreateGroupDtoDao createGroupDtoDao = daoSession.getCreateGroupDtoDao();
        CreateGroupDto createGroupDto = queryGroup(id);
        if (createGroupDto==null){
            createGroupDto=new CreateGroupDto();
            createGroupDto.setGroup_id(id);
        }
        createGroupDto.setName(name);
        createGroupDtoDao.insertOrReplace(createGroupDto);
    }
    public CreateGroupDto queryGroup(@NonNull String group_id) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        CreateGroupDtoDao createGroupDtoDao = daoSession.getCreateGroupDtoDao();
        QueryBuilder<CreateGroupDto> queryBuilder = createGroupDtoDao.queryBuilder().where(CreateGroupDtoDao.Properties.Group_id.eq(group_id));
        List<CreateGroupDto> list = queryBuilder.list();
        // With GROUP_ID unique, a non-null group_id matches at most one row, so list.get(0) is
        // that row; no match returns null.
        if (list==null||list.size()==0)
            return null;
        return list.get(0);
    }
}
