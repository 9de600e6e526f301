/*
 * Maps TimeRecord objects to the twelve-column TIME_RECORD table for greenDAO's AbstractDao, keyed
 * by a nullable Long timeId. The key is not the first column: send comes first at ordinal 0 and
 * timeId sits at ordinal 1, so the key is bound at index 2 and read from cursor column offset + 1.
 * Each field's ordinal fixes its column position, its bind index (ordinal + 1) and its cursor
 * column, and the row id from an insert is written back into timeId.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.TimeRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TIME_RECORD".
*/
public class TimeRecordDao extends AbstractDao<TimeRecord, Long> {

    /**
     * createTable and dropTable spell this name out literally, so a rename must change them too.
     */
    public static final String TABLENAME = "TIME_RECORD";

    /**
     * Properties of entity TimeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The field send is stored in a column named is_send, so queries must use the column name
         * from this Property rather than the field name.
         */
        public final static Property Send = new Property(0, int.class, "send", false, "is_send");
        /**
         * The only property with the primary-key flag, placed at ordinal 1 and mapped to time_id.
         */
        public final static Property TimeId = new Property(1, Long.class, "timeId", true, "time_id");
        public final static Property StuTimeSn = new Property(2, String.class, "stuTimeSn", false, "stu_time_sn");
        public final static Property Type = new Property(3, int.class, "type", false, "type");
        public final static Property StuSn = new Property(4, String.class, "stuSn", false, "stu_sn");
        public final static Property CoachSn = new Property(5, String.class, "coachSn", false, "coach_sn");
        public final static Property ClassId = new Property(6, int.class, "classId", false, "class_id");
        public final static Property ProdTime = new Property(7, String.class, "prodTime", false, "prod_time");
        public final static Property TrainCourse = new Property(8, String.class, "trainCourse", false, "train_course");
        public final static Property RecordState = new Property(9, int.class, "recordState", false, "record_state");
        public final static Property MaxSpeed = new Property(10, int.class, "maxSpeed", false, "max_speed");
        public final static Property Mileage = new Property(11, int.class, "mileage", false, "mileage");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity passes whatever it holds to
     * each entity.
     */
    private DaoSession daoSession;

    public TimeRecordDao(DaoConfig config) {
        super(config);
    }
    
    public TimeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // time_id is INTEGER PRIMARY KEY, which makes it SQLite's row id even though it is the
        // second column; an insert with no timeId bound gets a new value.
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_RECORD\" (" + //
                "\"is_send\" INTEGER NOT NULL ," + // 0: send
                "\"time_id\" INTEGER PRIMARY KEY ," + // 1: timeId
                "\"stu_time_sn\" TEXT ," + // 2: stuTimeSn
                "\"type\" INTEGER NOT NULL ," + // 3: type
                "\"stu_sn\" TEXT ," + // 4: stuSn
                "\"coach_sn\" TEXT ," + // 5: coachSn
                "\"class_id\" INTEGER NOT NULL ," + // 6: classId
                "\"prod_time\" TEXT ," + // 7: prodTime
                "\"train_course\" TEXT ," + // 8: trainCourse
                "\"record_state\" INTEGER NOT NULL ," + // 9: recordState
                "\"max_speed\" INTEGER NOT NULL ," + // 10: maxSpeed
                "\"mileage\" INTEGER NOT NULL );"); // 11: mileage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeRecord entity) {
        // Needed because null fields are skipped below; clearing makes them NULL instead of
        // leaving a reused statement's earlier values in place.
        stmt.clearBindings();
 
        // send (ordinal 0) is a primitive int and always occupies index 1.
        stmt.bindLong(1, entity.getSend());
        Long timeId = entity.getTimeId();
        // A null timeId leaves index 2 unbound, so the insert lets SQLite pick the key.
        if (timeId != null) {
            stmt.bindLong(2, timeId);
        }
        String stuTimeSn = entity.getStuTimeSn();
        if (stuTimeSn != null) {
            stmt.bindString(3, stuTimeSn);
        }
        stmt.bindLong(4, entity.getType());
        String stuSn = entity.getStuSn();
        if (stuSn != null) {
            stmt.bindString(5, stuSn);
        }
        String coachSn = entity.getCoachSn();
        if (coachSn != null) {
            stmt.bindString(6, coachSn);
        }
        stmt.bindLong(7, entity.getClassId());
        String prodTime = entity.getProdTime();
        if (prodTime != null) {
            stmt.bindString(8, prodTime);
        }
        String trainCourse = entity.getTrainCourse();
        if (trainCourse != null) {
            stmt.bindString(9, trainCourse);
        }
        stmt.bindLong(10, entity.getRecordState());
        stmt.bindLong(11, entity.getMaxSpeed());
        // mileage, ordinal 11, is the twelfth and last parameter.
        stmt.bindLong(12, entity.getMileage());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeRecord entity) {
        // Mirror of the DatabaseStatement overload; both must keep the same indexes.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getSend());
        Long timeId = entity.getTimeId();
        if (timeId != null) {
            stmt.bindLong(2, timeId);
        }
        String stuTimeSn = entity.getStuTimeSn();
        if (stuTimeSn != null) {
            stmt.bindString(3, stuTimeSn);
        }
        stmt.bindLong(4, entity.getType());
        String stuSn = entity.getStuSn();
        if (stuSn != null) {
            stmt.bindString(5, stuSn);
        }
        String coachSn = entity.getCoachSn();
        if (coachSn != null) {
            stmt.bindString(6, coachSn);
        }
        stmt.bindLong(7, entity.getClassId());
        String prodTime = entity.getProdTime();
        if (prodTime != null) {
            stmt.bindString(8, prodTime);
        }
        String trainCourse = entity.getTrainCourse();
        if (trainCourse != null) {
            stmt.bindString(9, trainCourse);
        }
        stmt.bindLong(10, entity.getRecordState());
        stmt.bindLong(11, entity.getMaxSpeed());
        stmt.bindLong(12, entity.getMileage());
    }

    @Override
    protected final void attachEntity(TimeRecord entity) {
        super.attachEntity(entity);
        // Passes this DAO's session, possibly null, to the entity.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column offset + 1, not offset + 0, because timeId is the second column; with
        // offset 3 the key comes from column 4.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public TimeRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals, starting with send and then timeId; int
        // columns are read without isNull checks because the schema makes them NOT NULL.
        TimeRecord entity = new TimeRecord( //
            cursor.getInt(offset + 0), // send
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stuTimeSn
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stuSn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coachSn
            cursor.getInt(offset + 6), // classId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // prodTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // trainCourse
            cursor.getInt(offset + 9), // recordState
            cursor.getInt(offset + 10), // maxSpeed
            cursor.getInt(offset + 11) // mileage
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TimeRecord entity, int offset) {
        // Refills an existing entity using the same offsets as the creating overload, so keep both
        // in step.
        entity.setSend(cursor.getInt(offset + 0));
        entity.setTimeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStuTimeSn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setStuSn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoachSn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassId(cursor.getInt(offset + 6));
        entity.setProdTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTrainCourse(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecordState(cursor.getInt(offset + 9));
        entity.setMaxSpeed(cursor.getInt(offset + 10));
        entity.setMileage(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TimeRecord entity, long rowId) {
        // An insert that returns row id 7 sets timeId to 7, matching the time_id value SQLite
        // filled in.
        entity.setTimeId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TimeRecord entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getTimeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimeRecord entity) {
        // Dereferences the entity, so it must not be null here; an unsaved record with no timeId
        // gives false.
        return entity.getTimeId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True because TimeRecord has a key, so an update can find its row.
        return true;
    }
    
}
