/*
 * Maps UserInfoDto objects to rows of the USER_INFO_DTO table for greenDAO, keyed by the Long id
 * held in the _id column. createTable and dropTable are the statements DaoMaster runs for the
 * whole schema. bindValues turns an entity into statement parameters for inserts and updates. The
 * two readEntity methods and readKey turn a cursor row back into an entity. All of them rely on
 * one column order, from _id at 0 to IS_SHIELD at 17. Adding or moving a field therefore means
 * changing createTable, Properties, both bindValues and both readEntity together, and existing
 * databases keep the old table until DaoMaster's schema version changes.
 */
package com.zentalix.dofun8.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zentalix.dofun8.model.UserInfoDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_DTO".
*/
public class UserInfoDtoDao extends AbstractDao<UserInfoDto, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_INFO_DTO";

    /**
     * Properties of entity UserInfoDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * As in CreateGroupDtoDao, a property's ordinal is its column's place in createTable, its
         * cursor offset in readEntity and its bind index minus one in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties map to nullable TEXT columns, and readEntity turns a NULL column back
         * into null.
         */
        public final static Property Nick_name = new Property(1, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Avatar_url = new Property(2, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Remark = new Property(3, String.class, "remark", false, "REMARK");
        /**
         * Int properties such as sex map to INTEGER NOT NULL columns and are bound without a null
         * check, so an unset field is stored as 0.
         */
        public final static Property Sex = new Property(4, int.class, "sex", false, "SEX");
        public final static Property Account = new Property(5, String.class, "account", false, "ACCOUNT");
        public final static Property Intro = new Property(6, String.class, "intro", false, "INTRO");
        public final static Property Pro = new Property(7, String.class, "pro", false, "PRO");
        public final static Property City = new Property(8, String.class, "city", false, "CITY");
        public final static Property Pub = new Property(9, int.class, "pub", false, "PUB");
        public final static Property Fans = new Property(10, int.class, "fans", false, "FANS");
        public final static Property Praise_num = new Property(11, int.class, "praise_num", false, "PRAISE_NUM");
        public final static Property Is_friend = new Property(12, int.class, "is_friend", false, "IS_FRIEND");
        public final static Property Is_attention = new Property(13, int.class, "is_attention", false, "IS_ATTENTION");
        public final static Property Is_msg_top = new Property(14, int.class, "is_msg_top", false, "IS_MSG_TOP");
        /**
         * Field is_notTa maps to column IS_NOT_TA, while is_Tanot maps to IS_TANOT, so queries
         * should use these constants for column names.
         */
        public final static Property Is_notTa = new Property(15, int.class, "is_notTa", false, "IS_NOT_TA");
        public final static Property Is_Tanot = new Property(16, int.class, "is_Tanot", false, "IS_TANOT");
        public final static Property Is_shield = new Property(17, int.class, "is_shield", false, "IS_SHIELD");
    }


    /**
     * Builds the DAO without a session; the two-argument form also keeps a DaoSession.
     */
    public UserInfoDtoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so running this against a database that
        // already has the table does nothing instead of failing; DaoMaster.OpenHelper passes false
        // on a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is the server's user id, so it is not AUTOINCREMENT, and insertOrReplace with a
        // stored id rewrites that user's row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_DTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NICK_NAME\" TEXT," + // 1: nick_name
                "\"AVATAR_URL\" TEXT," + // 2: avatar_url
                "\"REMARK\" TEXT," + // 3: remark
                "\"SEX\" INTEGER NOT NULL ," + // 4: sex
                "\"ACCOUNT\" TEXT," + // 5: account
                "\"INTRO\" TEXT," + // 6: intro
                "\"PRO\" TEXT," + // 7: pro
                "\"CITY\" TEXT," + // 8: city
                "\"PUB\" INTEGER NOT NULL ," + // 9: pub
                "\"FANS\" INTEGER NOT NULL ," + // 10: fans
                "\"PRAISE_NUM\" INTEGER NOT NULL ," + // 11: praise_num
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 12: is_friend
                "\"IS_ATTENTION\" INTEGER NOT NULL ," + // 13: is_attention
                "\"IS_MSG_TOP\" INTEGER NOT NULL ," + // 14: is_msg_top
                "\"IS_NOT_TA\" INTEGER NOT NULL ," + // 15: is_notTa
                "\"IS_TANOT\" INTEGER NOT NULL ," + // 16: is_Tanot
                "\"IS_SHIELD\" INTEGER NOT NULL);"); // 17: is_shield
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail;
        // DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoDto entity) {
        // Cleared first, so a null field binds as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, that is NULL, so SQLite picks a new _id for the
        // row; a set id writes to that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(3, avatar_url);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }
 
        // The bind index is the column ordinal plus one: sex is column 4, so it goes to parameter
        // 5, and is_shield at 17 goes to 18.
        stmt.bindLong(5, entity.getSex());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(6, account);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(7, intro);
        }
 
        String pro = entity.getPro();
        if (pro != null) {
            stmt.bindString(8, pro);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
 
        // pub, fans, praise_num and every is_ flag are plain ints, each bound even when it is 0.
        stmt.bindLong(10, entity.getPub());
 
        stmt.bindLong(11, entity.getFans());
 
        stmt.bindLong(12, entity.getPraise_num());
 
        stmt.bindLong(13, entity.getIs_friend());
 
        stmt.bindLong(14, entity.getIs_attention());
 
        stmt.bindLong(15, entity.getIs_msg_top());
 
        stmt.bindLong(16, entity.getIs_notTa());
 
        stmt.bindLong(17, entity.getIs_Tanot());
 
        stmt.bindLong(18, entity.getIs_shield());
    }

    /**
     * Binds the same values as the DatabaseStatement overload above; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoDto entity) {
        // Uses the same index layout and clearing as the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(3, avatar_url);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }
 
        stmt.bindLong(5, entity.getSex());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(6, account);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(7, intro);
        }
 
        String pro = entity.getPro();
        if (pro != null) {
            stmt.bindString(8, pro);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
 
        stmt.bindLong(10, entity.getPub());
 
        stmt.bindLong(11, entity.getFans());
 
        stmt.bindLong(12, entity.getPraise_num());
 
        stmt.bindLong(13, entity.getIs_friend());
 
        stmt.bindLong(14, entity.getIs_attention());
 
        stmt.bindLong(15, entity.getIs_msg_top());
 
        stmt.bindLong(16, entity.getIs_notTa());
 
        stmt.bindLong(17, entity.getIs_Tanot());
 
        stmt.bindLong(18, entity.getIs_shield());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query;
        // column offset+0 is _id, read as null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfoDto readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, so the UserInfoDto constructor must take
        // the same 18 values in the same order. A NULL text column becomes null, while getInt on
        // the int columns reads a NULL as 0.
        UserInfoDto entity = new UserInfoDto( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // remark
            cursor.getInt(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // account
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // intro
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pro
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // city
            cursor.getInt(offset + 9), // pub
            cursor.getInt(offset + 10), // fans
            cursor.getInt(offset + 11), // praise_num
            cursor.getInt(offset + 12), // is_friend
            cursor.getInt(offset + 13), // is_attention
            cursor.getInt(offset + 14), // is_msg_top
            cursor.getInt(offset + 15), // is_notTa
            cursor.getInt(offset + 16), // is_Tanot
            cursor.getInt(offset + 17) // is_shield
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfoDto entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field from the row, id
        // included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNick_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.getInt(offset + 4));
        entity.setAccount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIntro(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPro(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPub(cursor.getInt(offset + 9));
        entity.setFans(cursor.getInt(offset + 10));
        entity.setPraise_num(cursor.getInt(offset + 11));
        entity.setIs_friend(cursor.getInt(offset + 12));
        entity.setIs_attention(cursor.getInt(offset + 13));
        entity.setIs_msg_top(cursor.getInt(offset + 14));
        entity.setIs_notTa(cursor.getInt(offset + 15));
        entity.setIs_Tanot(cursor.getInt(offset + 16));
        entity.setIs_shield(cursor.getInt(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserInfoDto entity, long rowId) {
        // After an insert greenDAO hands over the SQLite row id. Because _id is INTEGER PRIMARY
        // KEY, that row id is the key itself, so storing it lets later updates and deletes find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfoDto entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoDto entity) {
        // False while id is null, which marks the entity as not yet stored; it expects a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run update() on this table's entities.
        return true;
    }
    
}
