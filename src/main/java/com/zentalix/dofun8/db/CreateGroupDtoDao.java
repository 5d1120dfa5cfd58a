/*
 * Maps CreateGroupDto objects to rows of the CREATE_GROUP_DTO SQLite table for greenDAO, with a
 * long id primary key and group_id, name and face_url text columns. The column order is fixed in
 * four places that must stay in step: the Properties ordinals, the CREATE TABLE statement, the
 * 1-based bind positions in bindValues, and the cursor offsets in readEntity. greenDAO calls
 * bindValues when writing, readEntity when loading, and updateKeyAfterInsert after an insert so
 * the object learns its new row id.
 */
package com.zentalix.dofun8.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zentalix.dofun8.model.CreateGroupDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CREATE_GROUP_DTO".
*/
public class CreateGroupDtoDao extends AbstractDao<CreateGroupDto, Long> {

    public static final String TABLENAME = "CREATE_GROUP_DTO";

    /**
     * Properties of entity CreateGroupDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column index in query results; the last argument is the SQL column
         * name used by QueryBuilder conditions such as Group_id.eq.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Group_id = new Property(1, String.class, "group_id", false, "GROUP_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Face_url = new Property(3, String.class, "face_url", false, "FACE_URL");
    }


    public CreateGroupDtoDao(DaoConfig config) {
        super(config);
    }
    
    public CreateGroupDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so creating an already present table is a no-op instead
        // of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_ID is UNIQUE, so an insertOrReplace with a non-null group_id already stored
        // replaces that row instead of adding a second one, and a lookup by a non-null group_id
        // finds at most one row.
        db.execSQL("CREATE TABLE " + constraint + "\"CREATE_GROUP_DTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"GROUP_ID\" TEXT UNIQUE ," + // 1: group_id
                "\"NAME\" TEXT," + // 2: name
                "\"FACE_URL\" TEXT);"); // 3: face_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREATE_GROUP_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CreateGroupDto entity) {
        stmt.clearBindings();
        // Id 0 is a group not stored yet: _id stays NULL, so SQLite assigns a new row id.
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
 
        // A null field binds nothing; after clearBindings the slot stays NULL, so the column is
        // stored as NULL rather than as an empty string.
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(2, group_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String face_url = entity.getFace_url();
        if (face_url != null) {
            stmt.bindString(4, face_url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CreateGroupDto entity) {
        stmt.clearBindings();
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(2, group_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String face_url = entity.getFace_url();
        if (face_url != null) {
            stmt.bindString(4, face_url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id, declared NOT NULL, so getLong reads the real key.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CreateGroupDto readEntity(Cursor cursor, int offset) {
        CreateGroupDto entity = new CreateGroupDto( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // group_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // face_url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CreateGroupDto entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor-based
        // readEntity above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroup_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFace_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CreateGroupDto entity, long rowId) {
        // Writing the SQLite row id back means a later update or delete of the same object targets
        // the row just inserted; for example, an object inserted with id 0 that gets row id 7
        // afterwards reports id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CreateGroupDto entity) {
        if(entity != null) {
            // The primitive id is boxed, so a non-null entity always yields a key, 0 for a group
            // that has not been stored.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CreateGroupDto entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
