/*
 * Acts as a static toolkit for a driving-data SDK: it keeps flags and identifiers in one private
 * SharedPreferences file, saves entry objects by reflection into a SQLCipher database and reads
 * them back, and starts or stops the app's services by intent action. Every member that touches
 * preferences, the database, services or connectivity reads the static context field, so
 * setContext must run before any of them. The database opens lazily with a key from
 * getSignatureSha1, and forTable sets a shared static table name that the next insert, selectLimit
 * or deleteByIds call uses. The remaining methods are byte-order, bit, charset, path and DOS-time
 * helpers that report bad input with ZipException.
 */
package com.welnerio.others;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnerio.Entry.DriverUserEntry;
import com.welnerio.callback.CallBack;
import com.welnerio.callback.DataCallback;
import com.welnerio.callback.ResponseCallback;
import com.welnerio.storage.DatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.InternalZipConstants;
import net.sqlcipher.database.SQLiteDatabase;

public class DriverHelper {

    /**
     * 是否正在驾驶行程过程中
     *
     * @param isDriving
     */
    public static void setDriving(boolean isDriving) {
        // commit stores the flag synchronously before returning; isDriving reads it back and
        // defaults to false when the key was never written.
        getPrefs().edit().putBoolean("driving", isDriving).commit();
    }

    public static boolean isDriving() {
        return getPrefs().getBoolean("driving", false);
    }

    public static void setSdkRunning(boolean running) {
        getPrefs().edit().putBoolean("SDKRunning", running).commit();
    }

    public static boolean isSdkRunning() {
        // Defaults to true, so the SDK counts as running until setSdkRunning(false) has been
        // stored.
        return getPrefs().getBoolean("SDKRunning", true);
    }

    /**
     * Kept only in memory, unlike the preference-backed values, and combined with the user id in
     * getSignedToken; it stays null until setKeyPrefix is called.
     */
    private static String keyPrefix;

    public static String getKeyPrefix() {
        return keyPrefix;
    }

    public static void setKeyPrefix(String keyPrefix) {
        DriverHelper.keyPrefix = keyPrefix;
    }

    static String getUserId() {
        // Returns the literal "unknown" when no user id has been saved, and that value then enters
        // the signed token.
        return getPrefs().getString("user_id", "unknown");
    }

    public static void setUserId(String userId) {
        getPrefs().edit().putString("user_id", userId).commit();
    }

    public static boolean isAutoDrive() {
        // Defaults to true, so auto drive is on until setAutoDrive(false) is stored.
        return getPrefs().getBoolean("auto_drive", true);
    }

    public static void setAutoDrive(boolean autoDrive) {
        getPrefs().edit().putBoolean("auto_drive", autoDrive).commit();
    }

    public static void setAppKey(String appKey) {
        getPrefs().edit().putString("app_key", appKey).commit();
    }

    static String getAppKey() {
        // Returns "unknown" when no key has been saved; verifyKey puts this value into its
        // request.
        return getPrefs().getString("app_key", "unknown");
    }


    /**
     * One shared instance plus one static table name: each data call works on whatever table the
     * most recent forTable call chose, so forTable and the operation belong back to back.
     */
    private static DriverHelper instance;
    private static String tableName;

    /**
     * Creates the instance on first use and then overwrites the table name; the synchronized lock
     * covers only this method, not the insert or select that follows.
     */
    public synchronized static DriverHelper forTable(String tableName) {
        if (instance == null) {
            instance = new DriverHelper();
        }
        DriverHelper.tableName = tableName;
        return instance;
    }


    /**
     * Copies each declared field except id into ContentValues by runtime type: Integer, Long,
     * Double and Float keep their types and anything else is cast to String, so a field of another
     * type throws ClassCastException, which the catch logs, and the transaction ends without being
     * marked successful.
     */
    public void insert(final Object obj,DataCallback callBack) {
        try {
            // The transaction spans both the insert and the rowid query, so the id read back is
            // the one this insert produced on the same connection.
            getDatabase().beginTransaction();
            SQLiteDatabase db = getDatabase();
            ContentValues cv = new ContentValues();
            Class cls = obj.getClass();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                if (!field.getName().equals("id")) {
                    field.setAccessible(true);// 值为true，则指示反射的对象在使用时应该取消Java语言访问检查
                    if (field.get(obj) instanceof Integer) {
                        cv.put(field.getName(), (Integer) field.get(obj));
                    } else if(field.get(obj) instanceof Long){
                        cv.put(field.getName(), (Long) field.get(obj));
                    }else if(field.get(obj) instanceof Double) {
                        cv.put(field.getName(), (Double) field.get(obj));
                    }else if(field.get(obj) instanceof Float) {
                        cv.put(field.getName(), (Float) field.get(obj));
                    }else {
                        // A null field value also lands here, because instanceof is false for
                        // null, and is stored as SQL NULL.
                        cv.put(field.getName(), (String) field.get(obj));
                    }
                }
            }
            db.insert(tableName, null, cv);
            if(callBack != null){
                // last_insert_rowid() gives the connection's latest inserted rowid; selecting it
                // from the table repeats that value once per row, and only the first row is read.
                Cursor cursor = getDatabase().rawQuery("select last_insert_rowid() from " + tableName,null);
                if(cursor.moveToFirst()){
                    int id = cursor.getInt(0);
                    callBack.onResult(id);
                }
                cursor.close();
            }

            // Reached only when nothing above threw; otherwise endTransaction in finally rolls the
            // insert back.
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            // Failures are written to the DriverLog file with the table name instead of being
            // rethrown, so callers get no signal except a callback that never fires.
            writeLog(tableName + "插入出错" + e.getMessage());
        } finally {
            getDatabase().endTransaction();
        }
    }

    public LinkedList selectLimit(Class clazz, int limit) {
        // For example, limit 2000 on table DriverUser runs "select * from DriverUser limit 2000";
        // the method returns null when mapping throws an exception, and the cursor is closed in
        // every case.
        Cursor cursor = getDatabase().rawQuery("select * from " + tableName + " limit " + limit, null);
        try {
            return parseCursor(clazz, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Static, so it deletes from whichever table the last forTable call set; all ids are removed
     * in one transaction, which rolls back if any delete throws.
     */
    public static void deleteByIds(String[] ids){
        try {
            getDatabase().beginTransaction();
            for (String id : ids) {
                getDatabase().delete(tableName, "id=?", new String[]{id});
            }
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Builds one clazz instance per row with the no-argument constructor, then calls every
     * declared method whose name contains "set", reading the column that findFieldName links to
     * that method and converting it by the first parameter's type.
     */
    public LinkedList parseCursor(Class clazz, Cursor cursor) {
        try {
            clazz = Class.forName(clazz.getName());
            Method[] methods = clazz.getDeclaredMethods();
            Field[] fields = clazz.getDeclaredFields();
            LinkedList list = new LinkedList();
            // Runs from the first row until past the last, so an empty cursor yields an empty
            // list.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Object obj = clazz.newInstance();
                for (Method method : methods) {
                    method.setAccessible(true);
                    // Uses contains rather than startsWith, so any method with "set" anywhere in
                    // its name is called, and index 0 of its parameter types is read, so each
                    // matched method must take a parameter.
                    if (method.getName().contains("set")) {
                        // The primitive checks run long, int, double, float in that order; any
                        // other parameter type receives the column text unchanged.
                        if (method.getParameterTypes()[0].getName().contains(long.class.getName())) {
                            // Numbers are read as strings and then parsed, so a NULL column gives
                            // a null string that valueOf rejects with NumberFormatException.
                            method.invoke(obj, Long.valueOf(cursor.getString(cursor.getColumnIndex(findFieldName(fields, method.getName())))));
                        } else if (method.getParameterTypes()[0].getName().contains(int.class.getName())) {
                            method.invoke(obj, Integer.valueOf(cursor.getString(cursor.getColumnIndex(findFieldName(fields, method.getName())))));
                        } else if (method.getParameterTypes()[0].getName().contains(double.class.getName())) {
                            method.invoke(obj, Double.valueOf(cursor.getString(cursor.getColumnIndex(findFieldName(fields, method.getName())))));
                        } else if (method.getParameterTypes()[0].getName().contains(float.class.getName())) {
                            method.invoke(obj, Float.valueOf(cursor.getString(cursor.getColumnIndex(findFieldName(fields, method.getName())))));
                        } else {
                            method.invoke(obj, cursor.getString(cursor.getColumnIndex(findFieldName(fields, method.getName()))));
                        }
                    }
                }
                list.add(obj);
            }
            return list;
        } catch (Throwable e) {
            // Rethrows the original throwable without wrapping, so the real cause reaches
            // selectLimit, whose catch handles it as an Exception.
            throw DriverHelper.<RuntimeException>sneakyThrow(e);
        }
    }

    // rethrows any throwable unchanged, including checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Drops the first three characters of the lower-cased method name and compares
     * case-insensitively: setUserName becomes "username" and matches a field userName; an empty
     * string comes back when no field matches.
     */
    private static String findFieldName(Field[] fields, String methodName) {
        for (Field field : fields) {
            if (methodName.toLowerCase(Locale.CHINA).substring(3).equals(field.getName().toLowerCase(Locale.CHINA))) {
                return field.getName();
            }
        }
        return "";
    }

    //保存驾驶用户
    public synchronized static void saveDriverUser(final DriverUserEntry driverUser,DataCallback callBack) {
        // Points the shared table name at DriverUser and inserts; a non-null callback receives the
        // new row id.
        forTable("DriverUser").insert(driverUser,callBack);
    }

    //读取驾驶用户
    public synchronized static LinkedList loadDriverUsers() {
        // Copies up to 2000 DriverUser rows into a fresh list, so callers get an empty list rather
        // than null when the query fails or finds nothing.
        LinkedList<DriverUserEntry> listDriverUserEntry = new LinkedList<>();
        try {
            LinkedList<DriverUserEntry> listDriverUserEntrys = forTable("DriverUser").selectLimit(DriverUserEntry.class,2000);
            //循环取出
            if (null != listDriverUserEntrys && listDriverUserEntrys.size() > 0) {
                for (DriverUserEntry user : listDriverUserEntrys) {
                    listDriverUserEntry.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listDriverUserEntry;
    }

    public static Object requireNonNull(Object obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a long read from the first eight bytes of the input in little-endian order.
     *
     * @param in input to process
     * @param ix ignored; reading always starts at index 0
     * @return long value
     */
    public static long readLongLE(byte[] in, int ix) {
        // Each byte is widened to long and masked with 0xFF so a negative byte adds no sign bits;
        // bytes 01 00 00 00 00 00 00 00 give 1.
        return (((long) in[7] & 0xFF) << 56 |
                ((long) in[6] & 0xFF) << 48 |
                ((long) in[5] & 0xFF) << 40 |
                ((long) in[4] & 0xFF) << 32 |
                ((long) in[3] & 0xFF) << 24 |
                ((long) in[2] & 0xFF) << 16 |
                ((long) in[1] & 0xFF) << 8 |
                ((long) in[0] & 0xFF));

    }

    /**
     * Returns an integer read from the input stream in little-endian order.
     * Reads 4 bytes from the input.
     *
     * @param in    input stream to read from
     * @param bytes byte buffer to read the integer
     * @return integer value
     * @throws ZipException
     */
    public static int readIntFromStream(DataInput in, byte[] bytes) throws ZipException {
        int i;
        try {
            // read the first 4 bytes
            in.readFully(bytes, 0, 4);
        } catch (IOException e) {
            // Any IOException, including end of input before four bytes, is wrapped in
            // ZipException.
            throw new ZipException(e);
        }

        // The low two bytes form bits 0 to 15, the high two are joined and shifted up by 16; bytes
        // 78 56 34 12 give 0x12345678.
        i = (bytes[0] & 0xFF) |
                (bytes[1] & 0xFF) << 8 |
                ((bytes[2] & 0xFF) | (bytes[3] & 0xFF) << 8) << 16;
        return i;
    }

    /**
     * Returns a short read from the input in little-endian order.
     *
     * @param in input to process
     * @param ix starting position of the integer in input
     * @return short value
     */
    public static int readShortLE(byte[] in, int ix) {
        // in[ix] is the low byte and in[ix + 1] the high byte; the result is unsigned, so FF FF
        // gives 65535 rather than -1.
        return (int) (((int) in[ix + 1] & 0xFF) << 8 |
                ((int) in[ix + 0] & 0xFF));
    }

    /**
     * Returns an integer read from the first four bytes of the input in little-endian order.
     *
     * @param in     input to process
     * @param offset ignored; reading always starts at index 0
     * @return integer value
     */
    public static int readIntLE(byte[] in, int offset) {
        // The top byte shifted by 24 sets the sign, so FF FF FF FF gives -1.
        return (in[0] & 0xFF) |
                ((in[1] & 0xFF) << 8) |
                ((in[2] & 0xFF) << 16) |
                ((in[3] & 0xFF) << 24);
    }

    /**
     * Writes a short in little-endian format to the start of a byte array.
     *
     * @param buffer byte buffer to write the short
     * @param offset ignored; writing always starts at index 0
     * @param value  short to write
     */
    public static void writeShortLE(byte[] buffer, int offset, short value) {
        // The short is widened to int before the shift and each cast keeps the low eight bits;
        // 0x1234 stores 34 at index 0 and 12 at index 1.
        buffer[1] = (byte) (value >>> 8);
        buffer[0] = (byte) (value);
    }

    /**
     * Writes an int in little-endian format to the start of a byte array.
     *
     * @param buffer byte buffer to write the int
     * @param offset ignored; writing always starts at index 0
     * @param value  int to write
     */
    public static void writeIntLE(byte[] buffer, int offset, int value) {
        // Index 0 receives the least significant byte; 0x01020304 stores 04 03 02 01.
        buffer[3] = (byte) (value >> 24);
        buffer[2] = (byte) (value >>> 16);
        buffer[1] = (byte) (value >>> 8);
        buffer[0] = (byte) (value);
    }

    /**
     * Writes a long in little-endian format to the start of a byte array.
     *
     * @param buffer byte buffer to write the long
     * @param offset ignored; writing always starts at index 0
     * @param value  long to write
     */
    public static void writeLongLE(byte[] buffer, int offset, long value) {
        // Unsigned shifts and the byte casts keep eight bits per slot, least significant byte at
        // index 0.
        buffer[7] = (byte) (value >>> 56);
        buffer[6] = (byte) (value >>> 48);
        buffer[5] = (byte) (value >>> 40);
        buffer[4] = (byte) (value >>> 32);
        buffer[3] = (byte) (value >>> 24);
        buffer[2] = (byte) (value >>> 16);
        buffer[1] = (byte) (value >>> 8);
        buffer[0] = (byte) (value & 0xFF);
    }

    /**
     * bits[0] is the least significant bit: {1,0,0,0,0,0,0,1} sums to 129, which the byte cast
     * turns into -127.
     */
    public static byte bitsToByte(int[] bits) throws ZipException {
        if (bits == null)
            throw new ZipException("bit array is null, cannot calculate byte from bits");
        if (bits.length != 8)
            throw new ZipException("invalid bit array length, cannot calculate byte");

        boolean valid = true;
        for (int i : bits) {
            if (i != 0 && i != 1) {
                valid = false;
                break;
            }
        }
        if (!valid)
            throw new ZipException("invalid bits provided, bits contain other values than 0 or 1");
        int result = 0;
        for (int i = 0; i < bits.length; i++) {
            // Compound assignment converts the double from Math.pow back to int on each step.
            result += Math.pow(2, i) * bits[i];
        }
        return (byte) result;
    }

    /**
     * Keeps only the low eight bits of each char, so 'A' becomes 65 and a character above 255
     * loses its high byte.
     */
    public static byte[] charsToBytes(char[] chars) {
        if (chars == null)
            throw new NullPointerException();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    public static boolean isNotBlank(String s) {
        // A whitespace-only string counts as blank.
        return s != null && s.trim().length() > 0;
    }

    /**
     * Blank path and missing file are reported as distinct ZipExceptions before the read
     * permission is checked.
     */
    public static boolean canReadFile(String path) throws ZipException {
        if (!isNotBlank(path))
            throw new ZipException("path is null");
        if (!pathExists(path))
            throw new ZipException("file does not exist: " + path);
        try {
            final File file = new File(path);
            return file.canRead();
        } catch (Exception e) {
            throw new ZipException("cannot read zip file");
        }
    }

    public static boolean pathExists(String path) throws ZipException {
        if (!isNotBlank(path))
            throw new ZipException("path is null");
        final File file = new File(path);
        return fileExists(file);
    }

    public static boolean fileExists(File f) throws ZipException {
        if (f == null)
            throw new ZipException("cannot check if file exists: input file is null");
        return f.exists();
    }

    /**
     * Packs local calendar fields into the 32-bit DOS layout: years since 1980 from bit 25, month
     * from 21, day from 16, hour from 11, minute from 5, seconds halved in the low bits;
     * 2000-03-15 10:20:30 gives 20<<25 | 3<<21 | 15<<16 | 10<<11 | 20<<5 | 15.
     */
    public static long toDosTime(long time) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        final int year = cal.get(Calendar.YEAR);
        if (year < 1980) {
            // Years before 1980 have no DOS encoding, so the value for 1 January 1980 at midnight
            // is returned: month 1 and day 1, all else zero.
            return (1 << 21) | (1 << 16);
        }
        // Calendar.MONTH counts from zero, hence the plus one.
        return (year - 1980) << 25 | (cal.get(Calendar.MONTH) + 1) << 21 |
                cal.get(Calendar.DATE) << 16 | cal.get(Calendar.HOUR_OF_DAY) << 11 |
                cal.get(Calendar.MINUTE) << 5 | cal.get(Calendar.SECOND) >> 1;
    }

    /**
     * Encodes with the charset detectCharset reports: Cp850 when the string survives a Cp850 round
     * trip, else UTF8, else the platform default.
     */
    public static byte[] encodeString(String str) throws ZipException {
        try {
            byte[] convertedBytes;
            final String charset = detectCharset(str);
            if (charset.equals("Cp850")) {
                convertedBytes = str.getBytes("Cp850");
            } else if (charset.equals("UTF8")) {
                convertedBytes = str.getBytes("UTF8");
            } else {
                convertedBytes = str.getBytes();
            }
            return convertedBytes;
        } catch (UnsupportedEncodingException uee) {
            // If the named charset is unsupported, the platform default encoding is used.
            return str.getBytes();
        } catch (Exception e) {
            throw new ZipException(e);
        }

    }

    /**
     * The flag chooses UTF8 or Cp850 decoding; either falls back to the platform default when
     * unsupported.
     */
    public static String decodeString(byte[] data, boolean isUtf8) {
        String s;
        if (isUtf8) {
            try {
                s = new String(data, "UTF8");
            } catch (UnsupportedEncodingException e) {
                s = new String(data);
            }
        } else {
            s = decodeCp850(data);
        }

        return s;
    }

    public static String decodeCp850(byte[] data) {
        String s;
        try {
            s = new String(data, "Cp850");
        } catch (UnsupportedEncodingException e) {
            s = new String(data);
        }

        return s;
    }

    /**
     * Detect whether Cp850 encoding is needed for the given input string and return the correct charset.
     *
     * @param str
     * @return Returns "Cp850", "UTF8" or the default charset
     * @throws ZipException
     */
    public static String detectCharset(String str) throws ZipException {
        // A round trip that yields an equal string means no character was replaced; plain ASCII
        // passes Cp850, while a character outside Cp850 is replaced during encoding and falls
        // through to the UTF8 check.
        if (str == null)
            throw new ZipException("input string is null, cannot detect charset");
        try {
            byte[] encodedBytes;
            byte[] utf8Bytes;
            String newCp850String = null;
            String newUTF8String = null;

            // try to use CP850 encoding
            encodedBytes = str.getBytes("Cp850");
            newCp850String = new String(encodedBytes, "Cp850");
            if (str.equals(newCp850String)) {
                return "Cp850";
            } else {
                // try to use UTF-8 encoding
                utf8Bytes = str.getBytes("UTF8");
                newUTF8String = new String(utf8Bytes, "UTF8");
                if (str.equals(newUTF8String)) {
                    return "UTF8";
                }
            }
            // Reached when neither round trip is exact; both catch blocks below return the same
            // default.
            return InternalZipConstants.CHARSET_DEFAULT;

        } catch (UnsupportedEncodingException uee) {
            return InternalZipConstants.CHARSET_DEFAULT;
        } catch (Exception e) {
            return InternalZipConstants.CHARSET_DEFAULT;
        }
    }

    /**
     * Returns the byte count under the detected charset, so "abc" gives 3.
     */
    public static int encodedLength(String str) throws ZipException {
        if (!isNotBlank(str))
            throw new ZipException("input string is null, cannot calculate encoded String length");
        return byteLength(str, detectCharset(str));
    }

    public static int byteLength(String str, String charset) throws ZipException {
        if (!isNotBlank(str))
            throw new ZipException("input string is null, cannot calculate encoded String length");
        if (!isNotBlank(charset))
            throw new ZipException("encoding is not defined, cannot calculate string length");
        try {
            ByteBuffer buf;
            if (charset.equals("Cp850")) {
                buf = ByteBuffer.wrap(str.getBytes("Cp850"));
            } else if (charset.equals("UTF8")) {
                buf = ByteBuffer.wrap(str.getBytes("UTF8"));
            } else {
                buf = ByteBuffer.wrap(str.getBytes(charset));
            }
            // The limit of a freshly wrapped array equals its length, so this is the encoded byte
            // count.
            return buf.limit();
        } catch (UnsupportedEncodingException e) {
            final ByteBuffer buf = ByteBuffer.wrap(str.getBytes());
            return buf.limit();
        } catch (Exception e) {
            throw new ZipException(e);
        }
    }

    /**
     * Shared by preferences, services, the database and connectivity checks; it stays null until
     * setContext runs.
     */
    private static Context context;
    /**
     * Held so unregisterTimeReceiver can remove the same instance that was registered.
     */
    private static NoKillReceiver timeTickReceiver;

    public static void setContext(Context context) {
        DriverHelper.context = context;
    }

    static void registerTimeReceiver() {
        // ACTION_TIME_TICK fires every minute and is delivered only to receivers registered in
        // code, which is why it is registered here rather than in a manifest.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new NoKillReceiver();
        context.getApplicationContext().registerReceiver(timeTickReceiver, intentFilter);
    }

    static void unregisterTimeReceiver() {
        // Returns early when nothing is registered, and the field is cleared afterwards, so
        // calling it twice is harmless.
        if (timeTickReceiver == null) return;
        context.getApplicationContext().unregisterReceiver(timeTickReceiver);
        timeTickReceiver = null;
    }

    public static void startDriverService() {
        // An action-name intent limited to this app by setPackage, because Android rejects
        // implicit service intents that name no package.
        Intent intent = new Intent("com.welnerio.others.DriverService");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void stopDriverService() {
        Intent intent = new Intent("com.welnerio.others.DriverService");
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    public static void startHandDriverService() {
        // Same pattern as startDriverService, but for the hand-driving service action.
        Intent intent = new Intent("com.welnerio.hand.HandDriverService");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void stopHandDriverService() {
        Intent intent = new Intent("com.welnerio.hand.HandDriverService");
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    static void startUploadIfConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Upload needs an active network that is both connected and available.
        boolean netWorkIsOK = (info != null && info.isConnected() && info.isAvailable());
        if (!netWorkIsOK) {
            return;
        }
        // Upload is also skipped while the "triping" preference is true, a key separate from the
        // "driving" flag set above.
        if (getPrefs().getBoolean("triping", false))
            return;
        Intent intent = new Intent("com.welnerio.others.UploadDriverDataService");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void writeLog(String log) {
        // A logger is opened and closed for each call, and the timestamp is appended after the
        // message.
        FileLogger logger = new FileLogger("DriverLog", true);
        // A new formatter per call, because SimpleDateFormat must not be shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        logger.write(log + "--->" + df.format(new Date()) + "\n");
        logger.close();
    }

    static boolean isNonGpsWifi(String provider) {
        // True on Wi-Fi when the provider is anything but GPS; a null provider also counts as
        // non-GPS.
        return (isWifiConnected() && !LocationManager.GPS_PROVIDER.equals(provider));
    }

    static boolean isWifiConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null)
            return false;
        // Only the active network's type is checked, so Wi-Fi that is present but not active gives
        // false.
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getSignedToken() {
        // Hashes the in-memory prefix followed by the stored user id; a null prefix enters the
        // input as the text "null".
        return HashUtil.hash(keyPrefix + getUserId());
    }

    static SharedPreferences getPrefs() {
        // Every preference in this class lives in the private WelneRio file, reached through the
        // application context.
        return context.getApplicationContext().
                getSharedPreferences("WelneRio", Context.MODE_PRIVATE);
    }

    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            // cancel stops future runs and purge drops the cancelled tasks from the timer's queue;
            // a null timer is ignored.
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Produces the SHA-1 of the first signing certificate's DER encoding as colon-separated
     * uppercase hex; the same string keys the database and serves as client id in verifyKey.
     */
    public static String getSignatureSha1() {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature in the array is used.
        byte[] cert = signatures[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so 0xAB gives "ffffffab" and only
            // the last two digits are kept; 0x05 gives "5" and is padded to "05", so {0x0A, 0xFF}
            // becomes "0A:FF".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }


    /**
     * Opened once and reused until closeDatabase clears it.
     */
    private static SQLiteDatabase database;
    public synchronized static SQLiteDatabase getDatabase(){
        if(database == null){
            // SQLCipher's native libraries must be loaded before any database is opened.
            SQLiteDatabase.loadLibs(context);
            DatabaseHelper databaseHelper =
                    new DatabaseHelper(context, "welnerio.db", null, 1);
            // The key is the signing-certificate fingerprint, so the file opens only for packages
            // signed with the same certificate.
            String key = DriverHelper.getSignatureSha1();
            database = databaseHelper.getWritableDatabase(key);
        }
        return database;
    }

    public synchronized static void closeDatabase(){
        if(database != null){
            // Clearing the field lets the next getDatabase call reopen the file and look up the
            // key again.
            database.close();
            database = null;
        }
    }

    public static void requestAsync(String url, ResponseCallback responseCallback) {
        // Returns at once; the response reaches responseCallback from the new thread.
        new RequestThread(url, responseCallback).start();
    }

    public static void verifyKey(CallBack callback) {
        // The query carries the stored app key, an android platform tag and the certificate
        // fingerprint as client id.
        String url = "http://sdk.example/drive-v3/key-verify?app_key=" + DriverHelper.getAppKey() + "&from=android&client_id=" + getSignatureSha1();
        requestAsync(url, new UploadResponseHandler(callback));
    }
}
