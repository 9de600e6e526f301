/*
 * Maps LocPicInfo objects to and from the LOC_PIC_INFO table through greenDAO's AbstractDao.
 * bindValues copies entity fields into a prepared statement in column order, and readEntity
 * rebuilds an entity from a cursor row. The key methods treat time_id as the row key. The
 * DaoSession given to the two-argument constructor is kept so attached entities can use it, and so
 * the deep methods can reach the GNSS DAO. The deep methods run one cached LEFT JOIN select, read
 * the LocPicInfo columns first and the joined GNSS columns after them, and set the GNSS result on
 * each entity.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.LocPicInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "LOC_PIC_INFO".
*/
public class LocPicInfoDao extends AbstractDao<LocPicInfo, Long> {

    public static final String TABLENAME = "LOC_PIC_INFO";

    /**
     * Properties of entity LocPicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 18 are the column positions in createTable and the cursor offsets used by
         * readEntity, while bindValues uses ordinal plus one as the bind index. Only TimeId is
         * flagged as the primary key, and reordering any entry means changing every one of those
         * methods in step.
         */
        public final static Property Send = new Property(0, int.class, "send", false, "is_send");
        /**
         * TimeId is a boxed Long so a new entity can leave it null and get its value from the
         * insert; see updateKeyAfterInsert.
         */
        public final static Property TimeId = new Property(1, Long.class, "timeId", true, "time_id");
        public final static Property PicPrefix = new Property(2, long.class, "picPrefix", false, "pic_prefix");
        public final static Property Sn = new Property(3, String.class, "sn", false, "sn");
        /**
         * Unlike the primitive long fields, this boxed Long may be null and is stored in a
         * nullable column.
         */
        public final static Property FoldNameTime = new Property(4, Long.class, "foldNameTime", false, "FOLD_NAME_TIME");
        public final static Property FoldName = new Property(5, String.class, "foldName", false, "FOLD_NAME");
        public final static Property FoldPath = new Property(6, String.class, "foldPath", false, "FOLD_PATH");
        public final static Property PicName = new Property(7, String.class, "picName", false, "pic_name");
        public final static Property PicPath = new Property(8, String.class, "picPath", false, "pic_path");
        public final static Property UploadMode = new Property(9, int.class, "uploadMode", false, "upload_mode");
        public final static Property CameraID = new Property(10, int.class, "cameraID", false, "camera_id");
        public final static Property PicSize = new Property(11, int.class, "picSize", false, "pic_size");
        public final static Property EventType = new Property(12, int.class, "eventType", false, "event_type");
        public final static Property PkgNum = new Property(13, long.class, "pkgNum", false, "pkg_num");
        public final static Property DataSize = new Property(14, long.class, "dataSize", false, "data_size");
        public final static Property ClassId = new Property(15, int.class, "classId", false, "class_id");
        public final static Property SerialNumber = new Property(16, int.class, "serialNumber", false, "serial_number");
        public final static Property Sns = new Property(17, String.class, "sns", false, "SNS");
        public final static Property VerifaceDegree = new Property(18, int.class, "verifaceDegree", false, "veriface_degree");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * so attachEntity hands the entity a null session, and the deep methods fail on
     * daoSession.getGNSSDao().
     */
    private DaoSession daoSession;

    /**
     * Join query text, built on first call to getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    public LocPicInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LocPicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields are NOT NULL, and text and boxed columns allow NULL.
        // time_id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when
        // NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"LOC_PIC_INFO\" (" + //
                "\"is_send\" INTEGER NOT NULL ," + // 0: send
                "\"time_id\" INTEGER PRIMARY KEY ," + // 1: timeId
                "\"pic_prefix\" INTEGER NOT NULL ," + // 2: picPrefix
                "\"sn\" TEXT," + // 3: sn
                "\"FOLD_NAME_TIME\" INTEGER," + // 4: foldNameTime
                "\"FOLD_NAME\" TEXT," + // 5: foldName
                "\"FOLD_PATH\" TEXT," + // 6: foldPath
                "\"pic_name\" TEXT," + // 7: picName
                "\"pic_path\" TEXT," + // 8: picPath
                "\"upload_mode\" INTEGER NOT NULL ," + // 9: uploadMode
                "\"camera_id\" INTEGER NOT NULL ," + // 10: cameraID
                "\"pic_size\" INTEGER NOT NULL ," + // 11: picSize
                "\"event_type\" INTEGER NOT NULL ," + // 12: eventType
                "\"pkg_num\" INTEGER NOT NULL ," + // 13: pkgNum
                "\"data_size\" INTEGER NOT NULL ," + // 14: dataSize
                "\"class_id\" INTEGER NOT NULL ," + // 15: classId
                "\"serial_number\" INTEGER NOT NULL ," + // 16: serialNumber
                "\"SNS\" TEXT," + // 17: sns
                "\"veriface_degree\" INTEGER NOT NULL );"); // 18: verifaceDegree
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOC_PIC_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocPicInfo entity) {
        // The statement is reused across entities and null fields are skipped rather than bound.
        // Without clearing, a null field would keep the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSend());
 
        // Leaving index 2 unbound stores NULL in time_id, which makes SQLite assign the next rowid
        // on insert.
        Long timeId = entity.getTimeId();
        if (timeId != null) {
            stmt.bindLong(2, timeId);
        }
        stmt.bindLong(3, entity.getPicPrefix());
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(4, sn);
        }
 
        Long foldNameTime = entity.getFoldNameTime();
        if (foldNameTime != null) {
            stmt.bindLong(5, foldNameTime);
        }
 
        String foldName = entity.getFoldName();
        if (foldName != null) {
            stmt.bindString(6, foldName);
        }
 
        String foldPath = entity.getFoldPath();
        if (foldPath != null) {
            stmt.bindString(7, foldPath);
        }
 
        String picName = entity.getPicName();
        if (picName != null) {
            stmt.bindString(8, picName);
        }
 
        String picPath = entity.getPicPath();
        if (picPath != null) {
            stmt.bindString(9, picPath);
        }
        stmt.bindLong(10, entity.getUploadMode());
        stmt.bindLong(11, entity.getCameraID());
        stmt.bindLong(12, entity.getPicSize());
        stmt.bindLong(13, entity.getEventType());
        stmt.bindLong(14, entity.getPkgNum());
        stmt.bindLong(15, entity.getDataSize());
        stmt.bindLong(16, entity.getClassId());
        stmt.bindLong(17, entity.getSerialNumber());
 
        String sns = entity.getSns();
        if (sns != null) {
            stmt.bindString(18, sns);
        }
        stmt.bindLong(19, entity.getVerifaceDegree());
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement. Both
     * overloads must list the same indexes and null checks.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocPicInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSend());
 
        Long timeId = entity.getTimeId();
        if (timeId != null) {
            stmt.bindLong(2, timeId);
        }
        stmt.bindLong(3, entity.getPicPrefix());
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(4, sn);
        }
 
        Long foldNameTime = entity.getFoldNameTime();
        if (foldNameTime != null) {
            stmt.bindLong(5, foldNameTime);
        }
 
        String foldName = entity.getFoldName();
        if (foldName != null) {
            stmt.bindString(6, foldName);
        }
 
        String foldPath = entity.getFoldPath();
        if (foldPath != null) {
            stmt.bindString(7, foldPath);
        }
 
        String picName = entity.getPicName();
        if (picName != null) {
            stmt.bindString(8, picName);
        }
 
        String picPath = entity.getPicPath();
        if (picPath != null) {
            stmt.bindString(9, picPath);
        }
        stmt.bindLong(10, entity.getUploadMode());
        stmt.bindLong(11, entity.getCameraID());
        stmt.bindLong(12, entity.getPicSize());
        stmt.bindLong(13, entity.getEventType());
        stmt.bindLong(14, entity.getPkgNum());
        stmt.bindLong(15, entity.getDataSize());
        stmt.bindLong(16, entity.getClassId());
        stmt.bindLong(17, entity.getSerialNumber());
 
        String sns = entity.getSns();
        if (sns != null) {
            stmt.bindString(18, sns);
        }
        stmt.bindLong(19, entity.getVerifaceDegree());
    }

    @Override
    protected final void attachEntity(LocPicInfo entity) {
        super.attachEntity(entity);
        // The base class attaches the entity first, then the entity receives this DAO's stored
        // session, which may be null as noted on the field.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 1, not offset + 0, because time_id is the second column after
        // is_send.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public LocPicInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they become Java null. NOT NULL columns are
        // read straight into primitives, in constructor argument order matching the column order.
        LocPicInfo entity = new LocPicInfo( //
            cursor.getInt(offset + 0), // send
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timeId
            cursor.getLong(offset + 2), // picPrefix
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sn
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // foldNameTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // foldName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // foldPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // picName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // picPath
            cursor.getInt(offset + 9), // uploadMode
            cursor.getInt(offset + 10), // cameraID
            cursor.getInt(offset + 11), // picSize
            cursor.getInt(offset + 12), // eventType
            cursor.getLong(offset + 13), // pkgNum
            cursor.getLong(offset + 14), // dataSize
            cursor.getInt(offset + 15), // classId
            cursor.getInt(offset + 16), // serialNumber
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sns
            cursor.getInt(offset + 18) // verifaceDegree
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocPicInfo entity, int offset) {
        // Refreshes an existing object in place with the same offsets as the constructing overload
        // above.
        entity.setSend(cursor.getInt(offset + 0));
        entity.setTimeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPicPrefix(cursor.getLong(offset + 2));
        entity.setSn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFoldNameTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFoldName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFoldPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPicName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPicPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUploadMode(cursor.getInt(offset + 9));
        entity.setCameraID(cursor.getInt(offset + 10));
        entity.setPicSize(cursor.getInt(offset + 11));
        entity.setEventType(cursor.getInt(offset + 12));
        entity.setPkgNum(cursor.getLong(offset + 13));
        entity.setDataSize(cursor.getLong(offset + 14));
        entity.setClassId(cursor.getInt(offset + 15));
        entity.setSerialNumber(cursor.getInt(offset + 16));
        entity.setSns(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVerifaceDegree(cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LocPicInfo entity, long rowId) {
        // Because time_id aliases the rowid, the rowid returned by the insert is the new key. For
        // example, an insert that returns 42 sets timeId to 42.
        entity.setTimeId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocPicInfo entity) {
        // A null entity yields a null key here, whereas hasKey below calls getTimeId directly and
        // so requires a non-null entity.
        if(entity != null) {
            return entity.getTimeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocPicInfo entity) {
        return entity.getTimeId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // For a row match this produces SELECT T.<19 columns>,T0.<GNSS columns> FROM
            // LOC_PIC_INFO T LEFT JOIN GNSS T0 ON T."time_id"=T0."time_record_id". LEFT JOIN keeps
            // LocPicInfo rows that have no GNSS match, with all T0 columns NULL.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGNSSDao().getAllColumns());
            builder.append(" FROM LOC_PIC_INFO T");
            builder.append(" LEFT JOIN GNSS T0 ON T.\"time_id\"=T0.\"time_record_id\"");
            // The trailing space lets loadDeep append "WHERE " and lets queryDeep append its
            // clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected LocPicInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        // The LocPicInfo columns occupy cursor positions 0 to 18, so offset becomes 19, the first
        // GNSS column in the join.
        LocPicInfo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        entity.setGnss(loadCurrentOther(daoSession.getGNSSDao(), cursor, offset));

        return entity;    
    }

    public LocPicInfo loadDeep(Long key) {
        // Precondition from the base class that the table has exactly one primary-key column,
        // since only one key value is bound below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a condition of the form T."time_id"=? and binds the key as its string form
        // through keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row throws, which the LEFT JOIN produces when two
            // GNSS rows share the same time_record_id, since each match becomes its own result
            // row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because, unlike the bulk loader, no identity-scope lock is held
            // yet.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new LocPicInfo objects. */
    public List<LocPicInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the cursor's row count, so a cursor with zero rows returns an empty
        // list without touching the identity scope.
        int count = cursor.getCount();
        List<LocPicInfo> list = new ArrayList<LocPicInfo>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and given room for count
            // entries. That is why loadCurrentDeep is called with lock false. The finally unlocks
            // it even if reading a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor in finally, so it is released even when reading a row fails.
     */
    protected List<LocPicInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LocPicInfo> queryDeep(String where, String... selectionArg) {
        // where is appended after the join text and may use the aliases T and T0, as in
        // queryDeep("WHERE T.\"is_send\"=?", "0"). An empty string selects every joined row.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
