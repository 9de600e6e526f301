/*
 * Maps Coach entities to the COACH table, whose primary key is the time column, and hands the DAO
 * session to each entity it attaches. Because time is a primitive long, a Coach always has a key:
 * getKey boxes it, inserts always bind it, and the row id SQLite reports is written back into it.
 * coach_sn is the only nullable value.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.Coach;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COACH".
*/
public class CoachDao extends AbstractDao<Coach, Long> {

    public static final String TABLENAME = "COACH";

    /**
     * Properties of entity Coach.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Time = new Property(0, long.class, "time", true, "time");
        public final static Property CoachSn = new Property(1, String.class, "coachSn", false, "coach_sn");
    }

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then hands null to
     * each entity.
     */
    private DaoSession daoSession;


    public CoachDao(DaoConfig config) {
        super(config);
    }
    
    public CoachDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // time is declared INTEGER PRIMARY KEY, which SQLite treats as an alias for the rowid, so
        // it is both the key and the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"COACH\" (" + //
                "\"time\" INTEGER PRIMARY KEY NOT NULL ," + // 0: time
                "\"coach_sn\" TEXT);"); // 1: coachSn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COACH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Coach entity) {
        // Clearing first keeps a null coachSn unbound, so position 2 does not keep the previous
        // entity's value on a reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
 
        String coachSn = entity.getCoachSn();
        if (coachSn != null) {
            stmt.bindString(2, coachSn);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Coach entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
 
        String coachSn = entity.getCoachSn();
        if (coachSn != null) {
            stmt.bindString(2, coachSn);
        }
    }

    @Override
    protected final void attachEntity(Coach entity) {
        // The base attach step runs first, then each entity the DAO attaches receives this DAO's
        // stored session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns and is NOT NULL in the table, so it is
        // read without a null check.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Coach readEntity(Cursor cursor, int offset) {
        Coach entity = new Coach( //
            cursor.getLong(offset + 0), // time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // coachSn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Coach entity, int offset) {
        entity.setTime(cursor.getLong(offset + 0));
        entity.setCoachSn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Coach entity, long rowId) {
        // Because time aliases the rowid, rowId equals the bound time: inserting a Coach with time
        // 1700 reports row id 1700, and setTime(1700) leaves it unchanged.
        entity.setTime(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Coach entity) {
        if(entity != null) {
            return entity.getTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Coach entity) {
        // A primitive key can never be null, so this check is not supported and throws for every
        // Coach.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
