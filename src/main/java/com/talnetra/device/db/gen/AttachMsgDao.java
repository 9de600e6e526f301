/*
 * Maps AttachMsg entities to rows of the four-column ATTACH_MSG table with greenDAO, converting
 * between entity getters and setters, bound statement parameters and cursor columns. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind positions and the cursor
 * offsets all follow one order, so a column change has to be made in each of them. Rows have no
 * key this DAO can read, so the key hooks return null or false. Three lazily built, cached queries
 * load the rows that hold a given TIME_RECORD_ID.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.AttachMsg;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "ATTACH_MSG".
*/
public class AttachMsgDao extends AbstractDao<AttachMsg, Void> {

    public static final String TABLENAME = "ATTACH_MSG";

    /**
     * Properties of entity AttachMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only nullable value: its Long type allows null, while the other three
         * are primitives and NOT NULL in the table.
         */
        public final static Property Time_record_id = new Property(0, Long.class, "time_record_id", false, "TIME_RECORD_ID");
        public final static Property MsgId = new Property(1, int.class, "msgId", false, "msg_id");
        public final static Property Len = new Property(2, int.class, "len", false, "len");
        public final static Property Msg = new Property(3, long.class, "msg", false, "msg");
    }

    /**
     * Each query is built on first use and then reused; all three filter on the same
     * TIME_RECORD_ID column.
     */
    private Query<AttachMsg> timeRecord_AttachMsgsQuery;
    private Query<AttachMsg> locInfoReport_AttachMsgsQuery;
    private Query<AttachMsg> locPicInfo_AttachMsgsQuery;

    public AttachMsgDao(DaoConfig config) {
        super(config);
    }
    
    public AttachMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTACH_MSG\" (" + //
                "\"TIME_RECORD_ID\" INTEGER," + // 0: time_record_id
                "\"msg_id\" INTEGER NOT NULL ," + // 1: msgId
                "\"len\" INTEGER NOT NULL ," + // 2: len
                "\"msg\" INTEGER NOT NULL );"); // 3: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTACH_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttachMsg entity) {
        // Clearing first matters when the statement is reused: a null time_record_id is simply not
        // bound, and without the clear the previous entity's value would stay at position 1.
        stmt.clearBindings();
 
        Long time_record_id = entity.getTime_record_id();
        if (time_record_id != null) {
            stmt.bindLong(1, time_record_id);
        }
        // Bind positions are ordinal plus one, so Len (ordinal 2) goes to position 3.
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getLen());
        stmt.bindLong(4, entity.getMsg());
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the two
     * have to stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AttachMsg entity) {
        stmt.clearBindings();
 
        Long time_record_id = entity.getTime_record_id();
        if (time_record_id != null) {
            stmt.bindLong(1, time_record_id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getLen());
        stmt.bindLong(4, entity.getMsg());
    }

    /**
     * With a Void key type there is no key column to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AttachMsg readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 4, msgId
        // comes from column 5 and msg from column 7.
        AttachMsg entity = new AttachMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // time_record_id
            cursor.getInt(offset + 1), // msgId
            cursor.getInt(offset + 2), // len
            cursor.getLong(offset + 3) // msg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttachMsg entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor call above.
        entity.setTime_record_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getInt(offset + 1));
        entity.setLen(cursor.getInt(offset + 2));
        entity.setMsg(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(AttachMsg entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AttachMsg entity) {
        return null;
    }

    @Override
    public boolean hasKey(AttachMsg entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "attachMsgs" to-many relationship of TimeRecord. */
    public List<AttachMsg> _queryTimeRecord_AttachMsgs(Long time_record_id) {
        // Locking on the DAO lets only one thread build the cached query; the null given to eq is
        // a placeholder for parameter 0, which is set per call below.
        synchronized (this) {
            if (timeRecord_AttachMsgsQuery == null) {
                QueryBuilder<AttachMsg> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Time_record_id.eq(null));
                timeRecord_AttachMsgsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by the calling thread, so setting parameter 0 here
        // does not disturb other threads sharing the cached query.
        Query<AttachMsg> query = timeRecord_AttachMsgsQuery.forCurrentThread();
        query.setParameter(0, time_record_id);
        // Returns the AttachMsg rows whose TIME_RECORD_ID equals the argument; for 5, a row
        // holding 5 is returned here and also by the two methods below.
        return query.list();
    }

    /** Internal query to resolve the "attachMsgs" to-many relationship of LocInfoReport. */
    public List<AttachMsg> _queryLocInfoReport_AttachMsgs(Long time_record_id) {
        synchronized (this) {
            if (locInfoReport_AttachMsgsQuery == null) {
                QueryBuilder<AttachMsg> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Time_record_id.eq(null));
                locInfoReport_AttachMsgsQuery = queryBuilder.build();
            }
        }
        Query<AttachMsg> query = locInfoReport_AttachMsgsQuery.forCurrentThread();
        query.setParameter(0, time_record_id);
        return query.list();
    }

    /** Internal query to resolve the "attachMsgs" to-many relationship of LocPicInfo. */
    public List<AttachMsg> _queryLocPicInfo_AttachMsgs(Long time_record_id) {
        synchronized (this) {
            if (locPicInfo_AttachMsgsQuery == null) {
                QueryBuilder<AttachMsg> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Time_record_id.eq(null));
                locPicInfo_AttachMsgsQuery = queryBuilder.build();
            }
        }
        Query<AttachMsg> query = locPicInfo_AttachMsgsQuery.forCurrentThread();
        query.setParameter(0, time_record_id);
        return query.list();
    }

}
