/*
 * Maps Student objects to the three-column STUDENT table for greenDAO's AbstractDao without any
 * primary key, so the key type is Void. readKey and getKey always return null, hasKey always
 * returns false, and updateKeyAfterInsert leaves the entity unchanged, so rows are written and
 * read through the column mapping only.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.Student;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STUDENT".
*/
public class StudentDao extends AbstractDao<Student, Void> {

    public static final String TABLENAME = "STUDENT";

    /**
     * Properties of entity Student.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * time is a primitive long but not the primary key (its flag is false); the table has no
         * key column at all.
         */
        public final static Property Time = new Property(0, long.class, "time", false, "time");
        public final static Property StudentSn = new Property(1, String.class, "studentSn", false, "student_sn");
        public final static Property StuCoachSn = new Property(2, String.class, "stuCoachSn", false, "stu_coach_sn");
    }

    public StudentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class but not kept, and no attachEntity override exists
     * here, so this DAO gives Student entities no session.
     */
    public StudentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY is declared, so SQLite keeps only its hidden row id and duplicate rows
        // are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT\" (" + //
                "\"time\" INTEGER NOT NULL ," + // 0: time
                "\"student_sn\" TEXT ," + // 1: studentSn
                "\"stu_coach_sn\" TEXT );"); // 2: stuCoachSn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Student entity) {
        // Clears old bindings so that a null studentSn or stuCoachSn is written as NULL instead of
        // a previous row's value.
        stmt.clearBindings();
 
        // time is always bound at index 1; the two strings take indexes 2 and 3.
        stmt.bindLong(1, entity.getTime());
        String studentSn = entity.getStudentSn();
        if (studentSn != null) {
            stmt.bindString(2, studentSn);
        }
        String stuCoachSn = entity.getStuCoachSn();
        if (stuCoachSn != null) {
            stmt.bindString(3, stuCoachSn);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Student entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getTime());
        String studentSn = entity.getStudentSn();
        if (studentSn != null) {
            stmt.bindString(2, studentSn);
        }
        String stuCoachSn = entity.getStuCoachSn();
        if (stuCoachSn != null) {
            stmt.bindString(3, stuCoachSn);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    @Override
    public Student readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal; only time skips the isNull check, because its
        // column is NOT NULL.
        Student entity = new Student( //
            cursor.getLong(offset + 0), // time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studentSn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // stuCoachSn
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Student entity, int offset) {
        entity.setTime(cursor.getLong(offset + 0));
        entity.setStudentSn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStuCoachSn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * The row id returned by an insert is discarded, since Student has no field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(Student entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(Student entity) {
        return null;
    }

    @Override
    public boolean hasKey(Student entity) {
        // Always false, because Student has no key property.
        return false;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
