/*
 * Opens an SQLCipher database and, on first creation, builds the SDK's tables: a user record, raw
 * and idle GPS fixes, sensor samples and trip summaries. Each table has an autoincrement id and a
 * driverId column.
 */
package com.welnerio.storage;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context _context, String _dbName, SQLiteDatabase.CursorFactory _factory, int version) {
        // The factory and version arguments are ignored, and the database is always opened with no
        // cursor factory at version 1.
        super(_context, _dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase _db) {
        // Every statement uses "if not exists", so running onCreate against a database that
        // already has a table leaves that table and its rows as they are.
        _db.execSQL("create table if not exists DriverUser(id integer not null primary key autoincrement,userId text,installationId text,driverId text,applicationId text,attributes text,groupId text,timestamp char(13),deviceInfo text)");
        _db.execSQL("create table if not exists GPS(id integer not null primary key autoincrement,rawSpeed decimal(4,6),course decimal(4,6),accuracy decimal(4,6),altitude decimal(4,6),timestamp char(13),longitude decimal(4,6),latitude decimal(4,6),driverId text,provider text)");
        // IdleGPS repeats the GPS column set exactly, column for column.
        _db.execSQL("create table if not exists IdleGPS(id integer not null primary key autoincrement,rawSpeed decimal(4,6),course decimal(4,6),accuracy decimal(4,6),altitude decimal(4,6),timestamp char(13),longitude decimal(4,6),latitude decimal(4,6),driverId text,provider text)");
        // Column names must be matched exactly as written, including gravtiyX/Y/Z and the
        // single-letter R column.
        _db.execSQL("create table if not exists Sensor(id integer not null primary key autoincrement,R text,driverId text,timestamp char(13),gravtiyX decimal(4,6),gravtiyY decimal(4,6),gravtiyZ decimal(4,6),magneticX decimal(4,6),magneticY decimal(4,6),magneticZ decimal(4,6),accelerationX decimal(4,6),accelerationY decimal(4,6),accelerationZ decimal(4,6),gyroscopeX decimal(4,6),gyroscopeY decimal(4,6),gyroscopeZ decimal(4,6))");
        // Flags such as autoStart and stoped and the speed and idle thresholds are char columns,
        // so they take text affinity rather than numeric.
        _db.execSQL("create table if not exists Trip(id integer not null primary key autoincrement,timezone text,sessionId text,deviceMode text,buildNumber text,tripType text,deviceType text,autoStart char(1),minDriveSpeedMPS char(10),maxIdleTimeSeconds char(10),driverId text,trackingId text,timestampEnd char(13),deviceVersion text,stoped char(1),accelerometerFrequency char(4),averageSpeed decimal(4,6),distance decimal(4,6),driveTime decimal(4,6),timestamp char(13))");
    }

    /**
     * Left empty, so no migration runs if the database is ever opened at a higher version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
