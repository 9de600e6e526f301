/*
 * Maps RegistTerminal objects to and from the REGIST_TERMINAL table through greenDAO's
 * AbstractDao. bindValues writes fields into a prepared statement in column order, readEntity
 * reads them back from a cursor row, and id serves as the row key assigned on insert. There is no
 * join or deep loading, and the session passed to the second constructor goes only to the
 * superclass.
 */
package com.talnetra.device.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnetra.device.db.RegistTerminal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REGIST_TERMINAL".
*/
public class RegistTerminalDao extends AbstractDao<RegistTerminal, Long> {

    public static final String TABLENAME = "REGIST_TERMINAL";

    /**
     * Properties of entity RegistTerminal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 are the cursor offsets in readEntity and the column order in
         * createTable, and bind indexes are one higher. Id is the only primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProvinceId = new Property(1, int.class, "provinceId", false, "province_id");
        public final static Property CityId = new Property(2, int.class, "cityId", false, "city_id");
        public final static Property ManufacturerCode = new Property(3, String.class, "manufacturerCode", false, "manufacturer_code");
        public final static Property TerminType = new Property(4, String.class, "terminType", false, "termin_type");
        public final static Property SerialNum = new Property(5, String.class, "serialNum", false, "serial_num");
        /**
         * The Java property name is iMEI while the getter and setter use IMEI, and the column is
         * imei.
         */
        public final static Property IMEI = new Property(6, String.class, "iMEI", false, "imei");
        public final static Property LicenseColor = new Property(7, int.class, "licenseColor", false, "license_color");
        public final static Property LicenseNum = new Property(8, String.class, "licenseNum", false, "license_num");
        public final static Property PhoneNum = new Property(9, String.class, "phoneNum", false, "phone_num");
    }


    public RegistTerminalDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is handed to the superclass only; unlike LocPicInfoDao, no copy is kept because
     * no method here needs another DAO.
     */
    public RegistTerminalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns it when NULL is
        // inserted. province_id, city_id and license_color are NOT NULL because they come from
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"REGIST_TERMINAL\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"province_id\" INTEGER NOT NULL ," + // 1: provinceId
                "\"city_id\" INTEGER NOT NULL ," + // 2: cityId
                "\"manufacturer_code\" TEXT," + // 3: manufacturerCode
                "\"termin_type\" TEXT," + // 4: terminType
                "\"serial_num\" TEXT," + // 5: serialNum
                "\"imei\" TEXT," + // 6: IMEI
                "\"license_color\" INTEGER NOT NULL ," + // 7: licenseColor
                "\"license_num\" TEXT," + // 8: licenseNum
                "\"phone_num\" TEXT);"); // 9: phoneNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGIST_TERMINAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RegistTerminal entity) {
        // Needed because null fields below are skipped rather than bound. Without this, a reused
        // statement would carry the previous entity's values into those columns.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, so the insert stores NULL and SQLite picks the next
        // rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProvinceId());
        stmt.bindLong(3, entity.getCityId());
 
        String manufacturerCode = entity.getManufacturerCode();
        if (manufacturerCode != null) {
            stmt.bindString(4, manufacturerCode);
        }
 
        String terminType = entity.getTerminType();
        if (terminType != null) {
            stmt.bindString(5, terminType);
        }
 
        String serialNum = entity.getSerialNum();
        if (serialNum != null) {
            stmt.bindString(6, serialNum);
        }
 
        String IMEI = entity.getIMEI();
        if (IMEI != null) {
            stmt.bindString(7, IMEI);
        }
        stmt.bindLong(8, entity.getLicenseColor());
 
        String licenseNum = entity.getLicenseNum();
        if (licenseNum != null) {
            stmt.bindString(9, licenseNum);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(10, phoneNum);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement. Both must
     * be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RegistTerminal entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProvinceId());
        stmt.bindLong(3, entity.getCityId());
 
        String manufacturerCode = entity.getManufacturerCode();
        if (manufacturerCode != null) {
            stmt.bindString(4, manufacturerCode);
        }
 
        String terminType = entity.getTerminType();
        if (terminType != null) {
            stmt.bindString(5, terminType);
        }
 
        String serialNum = entity.getSerialNum();
        if (serialNum != null) {
            stmt.bindString(6, serialNum);
        }
 
        String IMEI = entity.getIMEI();
        if (IMEI != null) {
            stmt.bindString(7, IMEI);
        }
        stmt.bindLong(8, entity.getLicenseColor());
 
        String licenseNum = entity.getLicenseNum();
        if (licenseNum != null) {
            stmt.bindString(9, licenseNum);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(10, phoneNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Here the key is the first column, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RegistTerminal readEntity(Cursor cursor, int offset) {
        // Text columns and id go through isNull to produce Java null. The NOT NULL integer columns
        // are read directly into int arguments.
        RegistTerminal entity = new RegistTerminal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // provinceId
            cursor.getInt(offset + 2), // cityId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // manufacturerCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // terminType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serialNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // IMEI
            cursor.getInt(offset + 7), // licenseColor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // licenseNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // phoneNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RegistTerminal entity, int offset) {
        // Overwrites every field of an existing object with the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvinceId(cursor.getInt(offset + 1));
        entity.setCityId(cursor.getInt(offset + 2));
        entity.setManufacturerCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTerminType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSerialNum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIMEI(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLicenseColor(cursor.getInt(offset + 7));
        entity.setLicenseNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhoneNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RegistTerminal entity, long rowId) {
        // Because id aliases the rowid, the value returned by the insert becomes the entity's id.
        // For example, rowId 7 sets id to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RegistTerminal entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RegistTerminal entity) {
        // Unlike getKey, this calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that rows of this table may be updated as well as inserted and
        // loaded.
        return true;
    }
    
}
