/*
 * Maps CourseInfo objects to rows of the COURSE_INFO SQLite table for greenDAO's AbstractDao,
 * keyed by a nullable Long id. Properties gives each field an ordinal, and that ordinal fixes its
 * place everywhere: its column position in createTable, its bind index (ordinal + 1) in both
 * bindValues overloads and its cursor column (offset + ordinal) in both readEntity overloads. On
 * insert, updateKeyAfterInsert writes the SQLite row id back into the entity, and attachEntity
 * hands entities the DaoSession given to the constructor. Adding or moving a field means changing
 * all of these places in step.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.CourseInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COURSE_INFO".
*/
public class CourseInfoDao extends AbstractDao<CourseInfo, Long> {

    /**
     * createTable and dropTable repeat this name literally rather than reading the constant, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "COURSE_INFO";

    /**
     * Properties of entity CourseInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; only Id
         * has the flag set, and it maps to the "_id" column rather than "id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CoachName = new Property(1, String.class, "coachName", false, "coach_name");
        public final static Property CoachSn = new Property(2, String.class, "coachSn", false, "coach_sn");
        public final static Property CoachIcon = new Property(3, String.class, "coachIcon", false, "coach_icon");
        public final static Property StudentName = new Property(4, String.class, "studentName", false, "student_name");
        public final static Property StuSn = new Property(5, String.class, "stuSn", false, "stu_sn");
        public final static Property StudentIcon = new Property(6, String.class, "studentIcon", false, "student_icon");
        /**
         * Primitive int, so the column is NOT NULL and the value is always bound and read without
         * a null check; the same holds for every int and long property below.
         */
        public final static Property CourseId = new Property(7, int.class, "courseId", false, "course_id");
        public final static Property CourseSubject = new Property(8, String.class, "courseSubject", false, "course_subject");
        public final static Property CourseStartTime = new Property(9, long.class, "courseStartTime", false, "course_start_time");
        public final static Property CourseEndTime = new Property(10, long.class, "courseEndTime", false, "course_end_time");
        public final static Property CourseDuration = new Property(11, int.class, "courseDuration", false, "course_duration");
        public final static Property CourseStudyTime = new Property(12, long.class, "courseStudyTime", false, "course_study_time");
        public final static Property CourseStudyMileage = new Property(13, long.class, "courseStudyMileage", false, "course_study_mileage");
        public final static Property CourseTotalTime = new Property(14, long.class, "courseTotalTime", false, "course_total_time");
        public final static Property CourseTotalMileage = new Property(15, long.class, "courseTotalMileage", false, "course_total_mileage");
        public final static Property CourseTheStudyTime = new Property(16, int.class, "courseTheStudyTime", false, "course_the_study_time");
        public final static Property CourseTheStudyMileage = new Property(17, int.class, "courseTheStudyMileage", false, "course_the_study_mileage");
        /**
         * The last ordinal is 18, so a row has 19 columns and bind indexes run from 1 to 19.
         */
        public final static Property CourseState = new Property(18, int.class, "courseState", false, "course_state");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null on
     * to each entity.
     */
    private DaoSession daoSession;

    public CourseInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can hand it to entities.
     */
    public CourseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Prefix inserted before the table name; with ifNotExists true, an existing table is left
        // untouched instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order matches the Properties ordinals. "_id" is declared INTEGER PRIMARY KEY,
        // which in SQLite makes it the row id, so an insert with no id bound gets a fresh value;
        // String and Long fields become nullable columns and primitive fields become NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"coach_name\" TEXT ," + // 1: coachName
                "\"coach_sn\" TEXT ," + // 2: coachSn
                "\"coach_icon\" TEXT ," + // 3: coachIcon
                "\"student_name\" TEXT ," + // 4: studentName
                "\"stu_sn\" TEXT ," + // 5: stuSn
                "\"student_icon\" TEXT ," + // 6: studentIcon
                "\"course_id\" INTEGER NOT NULL ," + // 7: courseId
                "\"course_subject\" TEXT ," + // 8: courseSubject
                "\"course_start_time\" INTEGER NOT NULL ," + // 9: courseStartTime
                "\"course_end_time\" INTEGER NOT NULL ," + // 10: courseEndTime
                "\"course_duration\" INTEGER NOT NULL ," + // 11: courseDuration
                "\"course_study_time\" INTEGER NOT NULL ," + // 12: courseStudyTime
                "\"course_study_mileage\" INTEGER NOT NULL ," + // 13: courseStudyMileage
                "\"course_total_time\" INTEGER NOT NULL ," + // 14: courseTotalTime
                "\"course_total_mileage\" INTEGER NOT NULL ," + // 15: courseTotalMileage
                "\"course_the_study_time\" INTEGER NOT NULL ," + // 16: courseTheStudyTime
                "\"course_the_study_mileage\" INTEGER NOT NULL ," + // 17: courseTheStudyMileage
                "\"course_state\" INTEGER NOT NULL );"); // 18: courseState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails if the table is missing; with true it does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseInfo entity) {
        // Null fields below are skipped instead of bound, so clearing first is what turns them
        // into NULL; without it, a reused statement would keep the previous entity's value at that
        // index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String coachName = entity.getCoachName();
        if (coachName != null) {
            stmt.bindString(2, coachName);
        }
        String coachSn = entity.getCoachSn();
        if (coachSn != null) {
            stmt.bindString(3, coachSn);
        }
        String coachIcon = entity.getCoachIcon();
        if (coachIcon != null) {
            stmt.bindString(4, coachIcon);
        }
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(5, studentName);
        }
        String stuSn = entity.getStuSn();
        if (stuSn != null) {
            stmt.bindString(6, stuSn);
        }
        String studentIcon = entity.getStudentIcon();
        if (studentIcon != null) {
            stmt.bindString(7, studentIcon);
        }
        // The bind index is ordinal + 1: courseId has ordinal 7 and goes to index 8.
        stmt.bindLong(8, entity.getCourseId());
        String courseSubject = entity.getCourseSubject();
        if (courseSubject != null) {
            stmt.bindString(9, courseSubject);
        }
        stmt.bindLong(10, entity.getCourseStartTime());
        stmt.bindLong(11, entity.getCourseEndTime());
        stmt.bindLong(12, entity.getCourseDuration());
        stmt.bindLong(13, entity.getCourseStudyTime());
        stmt.bindLong(14, entity.getCourseStudyMileage());
        stmt.bindLong(15, entity.getCourseTotalTime());
        stmt.bindLong(16, entity.getCourseTotalMileage());
        stmt.bindLong(17, entity.getCourseTheStudyTime());
        stmt.bindLong(18, entity.getCourseTheStudyMileage());
        // courseState, ordinal 18, is the last parameter at index 19.
        stmt.bindLong(19, entity.getCourseState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseInfo entity) {
        // Same mapping as the DatabaseStatement overload, for the plain Android statement type;
        // the two must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String coachName = entity.getCoachName();
        if (coachName != null) {
            stmt.bindString(2, coachName);
        }
        String coachSn = entity.getCoachSn();
        if (coachSn != null) {
            stmt.bindString(3, coachSn);
        }
        String coachIcon = entity.getCoachIcon();
        if (coachIcon != null) {
            stmt.bindString(4, coachIcon);
        }
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(5, studentName);
        }
        String stuSn = entity.getStuSn();
        if (stuSn != null) {
            stmt.bindString(6, stuSn);
        }
        String studentIcon = entity.getStudentIcon();
        if (studentIcon != null) {
            stmt.bindString(7, studentIcon);
        }
        stmt.bindLong(8, entity.getCourseId());
        String courseSubject = entity.getCourseSubject();
        if (courseSubject != null) {
            stmt.bindString(9, courseSubject);
        }
        stmt.bindLong(10, entity.getCourseStartTime());
        stmt.bindLong(11, entity.getCourseEndTime());
        stmt.bindLong(12, entity.getCourseDuration());
        stmt.bindLong(13, entity.getCourseStudyTime());
        stmt.bindLong(14, entity.getCourseStudyMileage());
        stmt.bindLong(15, entity.getCourseTotalTime());
        stmt.bindLong(16, entity.getCourseTotalMileage());
        stmt.bindLong(17, entity.getCourseTheStudyTime());
        stmt.bindLong(18, entity.getCourseTheStudyMileage());
        stmt.bindLong(19, entity.getCourseState());
    }

    @Override
    protected final void attachEntity(CourseInfo entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session, which is null if the DAO was built without one.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column 0 of the row, read at offset + 0; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CourseInfo readEntity(Cursor cursor, int offset) {
        // Reads column offset + ordinal for each field, so with offset 5, courseId (ordinal 7)
        // comes from column 12. Nullable columns are checked with isNull first, NOT NULL columns
        // are read directly, and the argument order must match CourseInfo's constructor.
        CourseInfo entity = new CourseInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // coachName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coachSn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coachIcon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // studentName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // stuSn
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // studentIcon
            cursor.getInt(offset + 7), // courseId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // courseSubject
            cursor.getLong(offset + 9), // courseStartTime
            cursor.getLong(offset + 10), // courseEndTime
            cursor.getInt(offset + 11), // courseDuration
            cursor.getLong(offset + 12), // courseStudyTime
            cursor.getLong(offset + 13), // courseStudyMileage
            cursor.getLong(offset + 14), // courseTotalTime
            cursor.getLong(offset + 15), // courseTotalMileage
            cursor.getInt(offset + 16), // courseTheStudyTime
            cursor.getInt(offset + 17), // courseTheStudyMileage
            cursor.getInt(offset + 18) // courseState
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CourseInfo entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the creating
        // overload, so a change to one must be mirrored in the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCoachName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoachSn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoachIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStudentName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStuSn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStudentIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseId(cursor.getInt(offset + 7));
        entity.setCourseSubject(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCourseStartTime(cursor.getLong(offset + 9));
        entity.setCourseEndTime(cursor.getLong(offset + 10));
        entity.setCourseDuration(cursor.getInt(offset + 11));
        entity.setCourseStudyTime(cursor.getLong(offset + 12));
        entity.setCourseStudyMileage(cursor.getLong(offset + 13));
        entity.setCourseTotalTime(cursor.getLong(offset + 14));
        entity.setCourseTotalMileage(cursor.getLong(offset + 15));
        entity.setCourseTheStudyTime(cursor.getInt(offset + 16));
        entity.setCourseTheStudyMileage(cursor.getInt(offset + 17));
        entity.setCourseState(cursor.getInt(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CourseInfo entity, long rowId) {
        // Copies the row id returned by the insert into the entity; an insert that yields row id
        // 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CourseInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CourseInfo entity) {
        // Unlike getKey, this calls getId() directly, so the entity must not be null; a new entity
        // without an id reports false.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true reports that CourseInfo rows, which have a key, can be updated through
        // this DAO.
        return true;
    }
    
}
