/*
 * Maps GNSS objects to and from the GNSS table. createTable and dropTable manage the table, the
 * two bindValues overloads write an entity into a prepared statement, and readKey and readEntity
 * read one back from a cursor row. Columns keep one fixed order: ordinals 0 to 8 in Properties and
 * readEntity, and bind indices 1 to 9 in bindValues, so a new column must be added in all of them
 * together. Only time_record_id may be null. When it is null on insert, SQLite picks the key and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.GNSS;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GNSS".
*/
public class GNSSDao extends AbstractDao<GNSS, Long> {

    public static final String TABLENAME = "GNSS";

    /**
     * Properties of entity GNSS.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property lists its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in the cursor.
         */
        public final static Property Time_record_id = new Property(0, Long.class, "time_record_id", true, "time_record_id");
        public final static Property Alarm = new Property(1, long.class, "alarm", false, "alarm");
        public final static Property State = new Property(2, long.class, "state", false, "state");
        public final static Property Lat = new Property(3, long.class, "lat", false, "lat");
        public final static Property Lon = new Property(4, long.class, "lon", false, "lon");
        /**
         * For driveSpeed and gpsSpeed the column name differs from the field name, so raw SQL must
         * use drive_speed and gps_speed.
         */
        public final static Property DriveSpeed = new Property(5, int.class, "driveSpeed", false, "drive_speed");
        public final static Property GpsSpeed = new Property(6, int.class, "gpsSpeed", false, "gps_speed");
        public final static Property Direction = new Property(7, int.class, "direction", false, "direction");
        public final static Property Time = new Property(8, long.class, "time", false, "time");
    }


    public GNSSDao(DaoConfig config) {
        super(config);
    }
    
    public GNSSDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes time_record_id SQLite's row id, so the rowId returned by an
        // insert is this key.
        db.execSQL("CREATE TABLE " + constraint + "\"GNSS\" (" + //
                "\"time_record_id\" INTEGER PRIMARY KEY ," + // 0: time_record_id
                "\"alarm\" INTEGER NOT NULL ," + // 1: alarm
                "\"state\" INTEGER NOT NULL ," + // 2: state
                "\"lat\" INTEGER NOT NULL ," + // 3: lat
                "\"lon\" INTEGER NOT NULL ," + // 4: lon
                "\"drive_speed\" INTEGER NOT NULL ," + // 5: driveSpeed
                "\"gps_speed\" INTEGER NOT NULL ," + // 6: gpsSpeed
                "\"direction\" INTEGER NOT NULL ," + // 7: direction
                "\"time\" INTEGER NOT NULL );"); // 8: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GNSS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GNSS entity) {
        // Statements are reused across entities, so old bindings are cleared first. Without this,
        // a null key would keep the previous entity's key instead of binding NULL.
        stmt.clearBindings();
 
        Long time_record_id = entity.getTime_record_id();
        // A null key leaves parameter 1 as NULL, and SQLite then assigns the next row id on
        // insert.
        if (time_record_id != null) {
            stmt.bindLong(1, time_record_id);
        }
        // Primitive fields are bound without null checks, matching their NOT NULL columns. Each
        // bind index is the property's ordinal plus one.
        stmt.bindLong(2, entity.getAlarm());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getLat());
        stmt.bindLong(5, entity.getLon());
        stmt.bindLong(6, entity.getDriveSpeed());
        stmt.bindLong(7, entity.getGpsSpeed());
        stmt.bindLong(8, entity.getDirection());
        stmt.bindLong(9, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GNSS entity) {
        // This overload binds the same values as the DatabaseStatement one and must be changed
        // together with it.
        stmt.clearBindings();
 
        Long time_record_id = entity.getTime_record_id();
        if (time_record_id != null) {
            stmt.bindLong(1, time_record_id);
        }
        stmt.bindLong(2, entity.getAlarm());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getLat());
        stmt.bindLong(5, entity.getLon());
        stmt.bindLong(6, entity.getDriveSpeed());
        stmt.bindLong(7, entity.getGpsSpeed());
        stmt.bindLong(8, entity.getDirection());
        stmt.bindLong(9, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. It is 0 for plain loads and
        // larger when GNSS columns follow another table's columns in a join, as in
        // LocInfoReportDao's deep queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GNSS readEntity(Cursor cursor, int offset) {
        // Only column 0 is checked for NULL, since the others are NOT NULL; the three int fields
        // are read with getInt.
        GNSS entity = new GNSS( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // time_record_id
            cursor.getLong(offset + 1), // alarm
            cursor.getLong(offset + 2), // state
            cursor.getLong(offset + 3), // lat
            cursor.getLong(offset + 4), // lon
            cursor.getInt(offset + 5), // driveSpeed
            cursor.getInt(offset + 6), // gpsSpeed
            cursor.getInt(offset + 7), // direction
            cursor.getLong(offset + 8) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GNSS entity, int offset) {
        entity.setTime_record_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlarm(cursor.getLong(offset + 1));
        entity.setState(cursor.getLong(offset + 2));
        entity.setLat(cursor.getLong(offset + 3));
        entity.setLon(cursor.getLong(offset + 4));
        entity.setDriveSpeed(cursor.getInt(offset + 5));
        entity.setGpsSpeed(cursor.getInt(offset + 6));
        entity.setDirection(cursor.getInt(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GNSS entity, long rowId) {
        // Example: inserting a GNSS with a null key into an empty table yields rowId 1, which
        // becomes time_record_id and is returned as the key.
        entity.setTime_record_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GNSS entity) {
        if(entity != null) {
            return entity.getTime_record_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GNSS entity) {
        // A null id counts as having no row, so greenDAO's save() inserts such an entity instead
        // of updating it.
        return entity.getTime_record_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
