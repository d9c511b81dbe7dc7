/*
 * Maps RedPointModel entities to the RED_POINT_MODEL table for greenDAO. Static helpers create or
 * drop the table, bindValues writes an entity into statement parameters 1–6, and readEntity and
 * readKey read it back from a cursor by column offset. Properties, createTable, bindValues and
 * readEntity all address columns only by position, so their order must stay the same. The key is
 * the nullable Long id, which the base class fills after an insert through updateKeyAfterInsert.
 */
package com.zennotro.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zennotro.receiver.redpoint.RedPointModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RED_POINT_MODEL".
*/
public class RedPointModelDao extends AbstractDao<RedPointModel, Long> {

    public static final String TABLENAME = "RED_POINT_MODEL";

    /**
     * Properties of entity RedPointModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the true flag and the "_id" column tie this property to the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PushId = new Property(1, String.class, "pushId", false, "PUSH_ID");
        public final static Property Module = new Property(2, String.class, "module", false, "MODULE");
        public final static Property SubModule = new Property(3, String.class, "subModule", false, "SUB_MODULE");
        public final static Property EntityId = new Property(4, String.class, "entityId", false, "ENTITY_ID");
        /**
         * unread is a primitive int, so it is never null: it is always bound, stored in a NOT NULL
         * column, and read without an isNull check.
         */
        public final static Property Unread = new Property(5, int.class, "unread", false, "UNREAD");
    }


    public RedPointModelDao(DaoConfig config) {
        super(config);
    }
    
    public RedPointModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL is CREATE TABLE IF NOT EXISTS "RED_POINT_MODEL" (...), so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RED_POINT_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PUSH_ID\" TEXT," + // 1: pushId
                "\"MODULE\" TEXT," + // 2: module
                "\"SUB_MODULE\" TEXT," + // 3: subModule
                "\"ENTITY_ID\" TEXT," + // 4: entityId
                "\"UNREAD\" INTEGER NOT NULL );"); // 5: unread
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RED_POINT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RedPointModel entity) {
        // The statement is reused, and a null field skips its bind, so without this clear the
        // previous entity's value would stay at that index; cleared parameters bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key gives the row a new id
            // on insert.
            stmt.bindLong(1, id);
        }
 
        String pushId = entity.getPushId();
        if (pushId != null) {
            stmt.bindString(2, pushId);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(3, module);
        }
 
        String subModule = entity.getSubModule();
        if (subModule != null) {
            stmt.bindString(4, subModule);
        }
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(5, entityId);
        }
        stmt.bindLong(6, entity.getUnread());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RedPointModel entity) {
        // Same binding as the DatabaseStatement overload; the two must change together when
        // columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pushId = entity.getPushId();
        if (pushId != null) {
            stmt.bindString(2, pushId);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(3, module);
        }
 
        String subModule = entity.getSubModule();
        if (subModule != null) {
            stmt.bindString(4, subModule);
        }
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(5, entityId);
        }
        stmt.bindLong(6, entity.getUnread());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; a NULL _id gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RedPointModel readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, pushId, module, subModule, entityId, unread,
        // and text columns map SQL NULL to null.
        RedPointModel entity = new RedPointModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pushId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // module
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subModule
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // entityId
            cursor.getInt(offset + 5) // unread
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RedPointModel entity, int offset) {
        // Fills an existing instance in the same column order as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPushId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModule(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubModule(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEntityId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnread(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RedPointModel entity, long rowId) {
        // Writes the new row id back into the entity, so later updates or deletes by key reach
        // that row; the first insert into a new table gives rowId 1, and id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RedPointModel entity) {
        // Returns null for a null entity; hasKey has no such check and needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RedPointModel entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
