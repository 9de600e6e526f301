/*
 * Maps CoachInfo entities to the fourteen-column COACH_INFO table with greenDAO. The nullable Long
 * id is the key, stored in column _id; an insert with a null id lets SQLite pick the row id, which
 * is then written back into the entity. login_state and login_date are NOT NULL primitives and
 * always bound, while the eleven text columns are bound only when non-null and read back as null
 * when NULL. Ordinals, column order, bind positions (ordinal plus one) and cursor offsets all line
 * up, so a column change has to be made in each of them.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.CoachInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COACH_INFO".
*/
public class CoachInfoDao extends AbstractDao<CoachInfo, Long> {

    public static final String TABLENAME = "COACH_INFO";

    /**
     * Properties of entity CoachInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property is id but the column is _id; raw SQL has to name _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginState = new Property(1, int.class, "loginState", false, "login_state");
        public final static Property LoginDate = new Property(2, long.class, "loginDate", false, "login_date");
        public final static Property SchoolName = new Property(3, String.class, "schoolName", false, "school_name");
        public final static Property Subject = new Property(4, String.class, "subject", false, "subject");
        /**
         * The column is upper-case TID while most others are lower-case; Properties.Tid carries
         * the exact name, so queries built from it match.
         */
        public final static Property Tid = new Property(5, String.class, "tid", false, "TID");
        public final static Property CoachIcon = new Property(6, String.class, "coachIcon", false, "coach_icon");
        public final static Property CoachName = new Property(7, String.class, "coachName", false, "coach_name");
        public final static Property CoachSn = new Property(8, String.class, "coachSn", false, "coach_sn");
        /**
         * The column name coarch_id_card differs from the property name; raw SQL has to use the
         * column name as it stands.
         */
        public final static Property CoachIdCard = new Property(9, String.class, "coachIdCard", false, "coarch_id_card");
        public final static Property CoachScore = new Property(10, String.class, "coachScore", false, "coach_score");
        public final static Property DrivePermitted = new Property(11, String.class, "drivePermitted", false, "drive_permitted");
        public final static Property CarType = new Property(12, String.class, "carType", false, "car_type");
        public final static Property CarCode = new Property(13, String.class, "carCode", false, "car_code");
    }


    public CoachInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CoachInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so it aliases the SQLite rowid and a NULL
        // written there is replaced by a new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"COACH_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"login_state\" INTEGER NOT NULL ," + // 1: loginState
                "\"login_date\" INTEGER NOT NULL ," + // 2: loginDate
                "\"school_name\" TEXT," + // 3: schoolName
                "\"subject\" TEXT," + // 4: subject
                "\"TID\" TEXT," + // 5: tid
                "\"coach_icon\" TEXT," + // 6: coachIcon
                "\"coach_name\" TEXT," + // 7: coachName
                "\"coach_sn\" TEXT," + // 8: coachSn
                "\"coarch_id_card\" TEXT," + // 9: coachIdCard
                "\"coach_score\" TEXT," + // 10: coachScore
                "\"drive_permitted\" TEXT," + // 11: drivePermitted
                "\"car_type\" TEXT," + // 12: carType
                "\"car_code\" TEXT);"); // 13: carCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COACH_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CoachInfo entity) {
        // Clearing first is what makes skipped null fields end up NULL; otherwise a reused
        // statement would keep, for example, the previous entity's carCode at position 14.
        stmt.clearBindings();
 
        // A null id is left unbound so SQLite assigns the row id; a set id is bound and used as
        // given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // loginState and loginDate are primitives, so they are always bound, and an unset value of
        // 0 is stored as 0 rather than NULL.
        stmt.bindLong(2, entity.getLoginState());
        stmt.bindLong(3, entity.getLoginDate());
 
        // Each text field follows the same rule: bound at its ordinal plus one when non-null, left
        // NULL otherwise; schoolName, ordinal 3, goes to position 4.
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(4, schoolName);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(5, subject);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(6, tid);
        }
 
        String coachIcon = entity.getCoachIcon();
        if (coachIcon != null) {
            stmt.bindString(7, coachIcon);
        }
 
        String coachName = entity.getCoachName();
        if (coachName != null) {
            stmt.bindString(8, coachName);
        }
 
        String coachSn = entity.getCoachSn();
        if (coachSn != null) {
            stmt.bindString(9, coachSn);
        }
 
        String coachIdCard = entity.getCoachIdCard();
        if (coachIdCard != null) {
            stmt.bindString(10, coachIdCard);
        }
 
        String coachScore = entity.getCoachScore();
        if (coachScore != null) {
            stmt.bindString(11, coachScore);
        }
 
        String drivePermitted = entity.getDrivePermitted();
        if (drivePermitted != null) {
            stmt.bindString(12, drivePermitted);
        }
 
        String carType = entity.getCarType();
        if (carType != null) {
            stmt.bindString(13, carType);
        }
 
        // carCode, ordinal 13, takes position 14, the last of the table's fourteen columns.
        String carCode = entity.getCarCode();
        if (carCode != null) {
            stmt.bindString(14, carCode);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; a change
     * to one has to be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CoachInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginState());
        stmt.bindLong(3, entity.getLoginDate());
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(4, schoolName);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(5, subject);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(6, tid);
        }
 
        String coachIcon = entity.getCoachIcon();
        if (coachIcon != null) {
            stmt.bindString(7, coachIcon);
        }
 
        String coachName = entity.getCoachName();
        if (coachName != null) {
            stmt.bindString(8, coachName);
        }
 
        String coachSn = entity.getCoachSn();
        if (coachSn != null) {
            stmt.bindString(9, coachSn);
        }
 
        String coachIdCard = entity.getCoachIdCard();
        if (coachIdCard != null) {
            stmt.bindString(10, coachIdCard);
        }
 
        String coachScore = entity.getCoachScore();
        if (coachScore != null) {
            stmt.bindString(11, coachScore);
        }
 
        String drivePermitted = entity.getDrivePermitted();
        if (drivePermitted != null) {
            stmt.bindString(12, drivePermitted);
        }
 
        String carType = entity.getCarType();
        if (carType != null) {
            stmt.bindString(13, carType);
        }
 
        String carCode = entity.getCarCode();
        if (carCode != null) {
            stmt.bindString(14, carCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL _id as null instead of turning it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CoachInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start; at offset 0, id is column 0, loginDate
        // column 2 and carCode column 13, and each NULL text column becomes null.
        CoachInfo entity = new CoachInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // loginState
            cursor.getLong(offset + 2), // loginDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // schoolName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subject
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coachIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coachName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coachSn
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // coachIdCard
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // coachScore
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // drivePermitted
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // carType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // carCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CoachInfo entity, int offset) {
        // Refills an existing instance with the same mapping as the constructor call above, so the
        // two readers have to change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginState(cursor.getInt(offset + 1));
        entity.setLoginDate(cursor.getLong(offset + 2));
        entity.setSchoolName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubject(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoachIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoachName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCoachSn(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCoachIdCard(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCoachScore(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDrivePermitted(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCarType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCarCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CoachInfo entity, long rowId) {
        // For a CoachInfo inserted with a null id, SQLite usually assigns one more than the
        // largest row id, say 8 after 7, and setId(8) stores it so the entity's key matches its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CoachInfo entity) {
        // A null entity gives null rather than throwing; a non-null entity returns its id, which
        // is still null before its first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CoachInfo entity) {
        // True only once id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
