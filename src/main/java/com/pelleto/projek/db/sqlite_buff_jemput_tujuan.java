/*
 * Keeps a local SQLite table, buff_jemput_tujuan, whose rows hold method, latitude, longitude,
 * lokasi and jarak as text, and offers insert, read and delete on it. tab_history_location writes
 * one row here when a location is tapped, with lokasi built as header, newline, name. getAll
 * returns a cursor in the same column order the positional getters read, index 0 for _id up to 5
 * for jarak. getInfo uses the sqliteDB field set only by open(), so open() must come first.
 */
package com.pelleto.projek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class sqlite_buff_jemput_tujuan extends SQLiteOpenHelper {
    private SQLiteDatabase sqliteDB;
    private static final String Database = "buff_jemput_tujuan.db";
    private static final int versi = 1;

    public sqlite_buff_jemput_tujuan(Context context) {
        super(context, Database, null, versi);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE buff_jemput_tujuan(_id INTEGER PRIMARY KEY AUTOINCREMENT,method text," +
                "latitude text," +
                "longitude text,"+
                "lokasi text,"+
                "jarak text);";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public Cursor getAll(){
        return(getReadableDatabase()
                .rawQuery("SELECT _id,method,latitude,longitude,lokasi,jarak "+" from buff_jemput_tujuan ", null));
    }

    public void insert(String method,String latitude,String longitude,String lokasi,String jarak){
        ContentValues cv=new ContentValues();
        cv.put("method",method);
        cv.put("latitude",latitude);
        cv.put("longitude",longitude);
        cv.put("lokasi",lokasi);
        cv.put("jarak",jarak);
        getWritableDatabase().insert("buff_jemput_tujuan", null, cv);
    }
    public String getID(Cursor c){
        return(c.getString(0));
    }
    public String getMethod(Cursor c){
        return(c.getString(1));
    }

    public String getLatitude(Cursor c){
        return(c.getString(2));
    }
    public String getLongitude(Cursor c){
        return(c.getString(3));
    }
    public String getLokasi(Cursor c){
        return(c.getString(4));
    }
    public String getJarak(Cursor c){
        return(c.getString(5));
    }
    public void Delete(long rowId){

        String strFilter = "_id=" + rowId;
        String Table = "buff_jemput_tujuan";
        getWritableDatabase().delete(Table, strFilter, null);
    }

    /**
     * On an empty table moveToFirst returns false and leaves the cursor on no row, so callers must
     * check for that before passing it to the getters.
     */
    public Cursor getInfo(){

        Cursor c = sqliteDB.query("buff_jemput_tujuan", null, null, null, null, null, null);
        c.moveToFirst();
        return c;
    }
    public void open() {
        sqliteDB = this.getWritableDatabase();
    }
    /**
     * A null where clause removes every row; with AUTOINCREMENT, new rows still get _id values
     * above any used before, so ids are not reused.
     */
    public void deleteAll(){
        String tbl="buff_jemput_tujuan";
        getWritableDatabase().delete(tbl, null, null);
    }
}
