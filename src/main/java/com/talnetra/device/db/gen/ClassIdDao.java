/*
 * Maps ClassId entities to the two-column CLASS_ID table with greenDAO; time and class_id are both
 * NOT NULL and read into primitives, so neither direction needs null checks. The table has no
 * primary key, so the key hooks return null or false and rows cannot be looked up by key.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.ClassId;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_ID".
*/
public class ClassIdDao extends AbstractDao<ClassId, Void> {

    public static final String TABLENAME = "CLASS_ID";

    /**
     * Properties of entity ClassId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is column 0 in the table and the cursor, and bind position 1.
         */
        public final static Property Time = new Property(0, long.class, "time", false, "time");
        public final static Property ClassId = new Property(1, int.class, "classId", false, "class_id");
    }


    public ClassIdDao(DaoConfig config) {
        super(config);
    }
    
    public ClassIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither column is PRIMARY KEY or UNIQUE, so the same time and class_id pair can be
        // stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_ID\" (" + //
                "\"time\" INTEGER NOT NULL ," + // 0: time
                "\"class_id\" INTEGER NOT NULL );"); // 1: classId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_ID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassId entity) {
        // Both fields are primitives, so each call binds both positions: time at 1 and classId at
        // 2.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
        stmt.bindLong(2, entity.getClassId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassId entity) {
        // Has to match the DatabaseStatement overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTime());
        stmt.bindLong(2, entity.getClassId());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ClassId readEntity(Cursor cursor, int offset) {
        // With offset 0, time comes from column 0 and classId from column 1; a larger offset
        // shifts both when this entity's columns start later in the cursor.
        ClassId entity = new ClassId( //
            cursor.getLong(offset + 0), // time
            cursor.getInt(offset + 1) // classId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClassId entity, int offset) {
        entity.setTime(cursor.getLong(offset + 0));
        entity.setClassId(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ClassId entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ClassId entity) {
        return null;
    }

    @Override
    public boolean hasKey(ClassId entity) {
        // With no key, every ClassId reports that it has none.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
