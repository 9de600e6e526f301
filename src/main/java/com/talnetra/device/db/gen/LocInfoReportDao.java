/*
 * Maps LocInfoReport objects to the LOC_INFO_REPORT table and adds deep loads that fetch each
 * report together with the GNSS row sharing its key. Binding and reading follow the GNSSDao
 * pattern, with the key in column time_id. The deep path builds a LEFT JOIN with getSelectDeep,
 * splits each row with loadCurrentDeep, and drives the cursor from loadDeep, loadAllDeepFromCursor
 * or queryDeep. attachEntity and every deep method use the session given to the two-argument
 * constructor.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.GNSS;
import com.talnetra.device.db.LocInfoReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "LOC_INFO_REPORT".
*/
public class LocInfoReportDao extends AbstractDao<LocInfoReport, Long> {

    public static final String TABLENAME = "LOC_INFO_REPORT";

    /**
     * Properties of entity LocInfoReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key field is named time but its column is time_id, and the join in getSelectDeep
         * matches on time_id.
         */
        public final static Property Time = new Property(0, Long.class, "time", true, "time_id");
        public final static Property Send = new Property(1, int.class, "send", false, "is_send");
        public final static Property SerialNumber = new Property(2, int.class, "serialNumber", false, "serial_nubmer");
    }

    /**
     * Only the two-argument constructor sets this field. attachEntity passes it to entities, and
     * the deep methods reach GNSSDao through it.
     */
    private DaoSession daoSession;

    /**
     * Holds the join SELECT text, built on first use and reused afterwards.
     */
    private String selectDeep;

    public LocInfoReportDao(DaoConfig config) {
        super(config);
    }
    
    public LocInfoReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOC_INFO_REPORT\" (" + //
                "\"time_id\" INTEGER PRIMARY KEY ," + // 0: time
                "\"is_send\" INTEGER NOT NULL ," + // 1: send
                "\"serial_nubmer\" INTEGER NOT NULL );"); // 2: serialNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOC_INFO_REPORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocInfoReport entity) {
        stmt.clearBindings();
 
        // After clearBindings, a null time leaves parameter 1 NULL, so SQLite assigns the row id
        // and updateKeyAfterInsert stores it as time.
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(1, time);
        }
        stmt.bindLong(2, entity.getSend());
        stmt.bindLong(3, entity.getSerialNumber());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocInfoReport entity) {
        stmt.clearBindings();
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(1, time);
        }
        stmt.bindLong(2, entity.getSend());
        stmt.bindLong(3, entity.getSerialNumber());
    }

    @Override
    protected final void attachEntity(LocInfoReport entity) {
        // After the base class handles the identity scope, each inserted or loaded entity also
        // receives this DAO's session field.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocInfoReport readEntity(Cursor cursor, int offset) {
        LocInfoReport entity = new LocInfoReport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // time
            cursor.getInt(offset + 1), // send
            cursor.getInt(offset + 2) // serialNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocInfoReport entity, int offset) {
        entity.setTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSend(cursor.getInt(offset + 1));
        entity.setSerialNumber(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocInfoReport entity, long rowId) {
        entity.setTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocInfoReport entity) {
        if(entity != null) {
            return entity.getTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocInfoReport entity) {
        return entity.getTime() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Example result: SELECT
            // T."time_id",T."is_send",T."serial_nubmer",T0."time_record_id",...,T0."time" FROM
            // LOC_INFO_REPORT T LEFT JOIN GNSS T0 ON T."time_id"=T0."time_record_id", followed by
            // a space.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            // Report columns come first and GNSS columns after them; loadCurrentDeep depends on
            // this order.
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGNSSDao().getAllColumns());
            builder.append(" FROM LOC_INFO_REPORT T");
            // LEFT JOIN keeps reports that have no GNSS row, with NULL in all the T0 columns.
            builder.append(" LEFT JOIN GNSS T0 ON T.\"time_id\"=T0.\"time_record_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /** Reads a row together with its joined GNSS, using the current cursor position. */
    protected LocInfoReport loadCurrentDeep(Cursor cursor, boolean lock) {
        LocInfoReport entity = loadCurrent(cursor, 0, lock);
        // The GNSS columns start right after the three report columns, so offset is 3.
        int offset = getAllColumns().length;

        // When the join found no GNSS row, the GNSS key at this offset is NULL and greenDAO
        // returns null, so gnss may be null.
        GNSS gnss = loadCurrentOther(daoSession.getGNSSDao(), cursor, offset);
        entity.setGnss(gnss);

        return entity;    
    }

    /** Loads a single entity with its joined GNSS by primary key. */
    public LocInfoReport loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."time_id"=?. The key is bound as its decimal text, so key 42 binds "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row returns null, and more than one row throws with the count. The finally closes
            // the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new LocInfoReport objects. */
    public List<LocInfoReport> loadAllDeepFromCursor(Cursor cursor) {
        // This method leaves the cursor open; loadDeepAllAndCloseCursor closes it. An empty cursor
        // gives an empty list without touching the scope.
        int count = cursor.getCount();
        List<LocInfoReport> list = new ArrayList<LocInfoReport>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop and sized for count entries, which
                // is why loadCurrentDeep gets lock false. The finally releases the lock even if a
                // row fails.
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
    
    protected List<LocInfoReport> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LocInfoReport> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space, so it must begin with its own keyword,
        // as in queryDeep("WHERE T.\"is_send\"=?", "0"). The aliases T and T0 name the two tables.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }


}
