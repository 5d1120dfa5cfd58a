/*
 * Holds one DAO per entity class for a single greenDAO session, built from configs supplied by
 * DaoMaster. Each config is cloned and given its own identity scope, so entities cached by one
 * session are not seen by another, and clear empties both caches.
 */
package com.zentalix.dofun8.db;

import com.zentalix.dofun8.model.CreateGroupDto;
import com.zentalix.dofun8.model.UserInfoDto;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig createGroupDtoDaoConfig;
    private final DaoConfig userInfoDtoDaoConfig;

    private final CreateGroupDtoDao createGroupDtoDao;
    private final UserInfoDtoDao userInfoDtoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone leaves the shared map entry untouched, so initIdentityScope sets up a cache owned
        // by this session alone.
        createGroupDtoDaoConfig = daoConfigMap.get(CreateGroupDtoDao.class).clone();
        createGroupDtoDaoConfig.initIdentityScope(type);

        userInfoDtoDaoConfig = daoConfigMap.get(UserInfoDtoDao.class).clone();
        userInfoDtoDaoConfig.initIdentityScope(type);

        createGroupDtoDao = new CreateGroupDtoDao(createGroupDtoDaoConfig, this);
        userInfoDtoDao = new UserInfoDtoDao(userInfoDtoDaoConfig, this);

        // Registering maps each entity class to its DAO, so session-level calls given a
        // CreateGroupDto or UserInfoDto reach the right DAO.
        registerDao(CreateGroupDto.class, createGroupDtoDao);
        registerDao(UserInfoDto.class, userInfoDtoDao);
    }
    
    public void clear() {
        createGroupDtoDaoConfig.clearIdentityScope();
        userInfoDtoDaoConfig.clearIdentityScope();
    }

    public CreateGroupDtoDao getCreateGroupDtoDao() {
        return createGroupDtoDao;
    }

    public UserInfoDtoDao getUserInfoDtoDao() {
        return userInfoDtoDao;
    }

}
