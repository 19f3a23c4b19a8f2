/*
 * Keeps a local SQLite table, history, of past orders, each row holding id_armada, "from", "to",
 * jarak and harga as text, and reads, inserts and deletes those rows. getAll returns a cursor
 * whose column order matches the positional getters, so a caller moves that cursor to a row and
 * passes it to getID through getHarga. getInfo reads through the sqliteDB field, which only open()
 * sets, so open() must run before it; every other method takes its own handle from the helper.
 */
package com.pelleto.projek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class history_order extends SQLiteOpenHelper {
    private SQLiteDatabase sqliteDB;
    private static final String Database = "history.db";
    private static final int versi = 1;

    public history_order(Context context) {
        super(context, Database, null, versi);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The from and to columns are wrapped in double quotes because both are SQL keywords, so
        // the query in getAll and the keys in insert quote them the same way.
        String sql = "CREATE TABLE history(_id INTEGER PRIMARY KEY AUTOINCREMENT,id_armada text," +
                "\"from\" text," +
                "\"to\" text,"+
                "jarak text,"+
                "harga text);";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public Cursor getAll(){
        return(getReadableDatabase()
                .rawQuery("SELECT _id,id_armada,\"from\",\"to\",jarak,harga "+" from history ", null));
    }

    public void insert(String id_armada,String from,String to,String jarak,String harga){
        ContentValues cv=new ContentValues();
        cv.put("id_armada",id_armada);
        cv.put("\"from\"",from);
        cv.put("\"to\"",to);
        cv.put("jarak",jarak);
        cv.put("harga",harga);
        getWritableDatabase().insert("history", null, cv);
    }
    /**
     * The getters read by column index, relying on the order _id, id_armada, from, to, jarak,
     * harga that getAll selects and that the table itself has.
     */
    public String getID(Cursor c){
        return(c.getString(0));
    }
    public String getId_armada(Cursor c){
        return(c.getString(1));
    }

    public String getFrom(Cursor c){
        return(c.getString(2));
    }
    public String getTo(Cursor c){
        return(c.getString(3));
    }
    public String getJarak(Cursor c){
        return(c.getString(4));
    }
    public String getHarga(Cursor c){
        return(c.getString(5));
    }
    public void Delete(long rowId){

        String strFilter = "_id=" + rowId;
        String Table = "history";
        getWritableDatabase().delete(Table, strFilter, null);
    }

    public Cursor getInfo(){

        Cursor c = sqliteDB.query("history", null, null, null, null, null, null);
        c.moveToFirst();
        return c;
    }
    public void open() {
        sqliteDB = this.getWritableDatabase();
    }
    public void deleteAll(){
        String tbl="history";
        getWritableDatabase().delete(tbl, null, null);
    }
}
