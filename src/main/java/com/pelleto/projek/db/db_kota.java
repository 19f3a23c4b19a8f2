/*
 * Keeps a local list of cities, each row pairing a city id with a city name, in its own SQLite
 * file. insert adds rows, and getAll with the getters reads them by column position. getAllLabels
 * returns one name per distinct city as a list of strings.
 */
package com.pelleto.projek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class db_kota extends SQLiteOpenHelper {
	private static final String Database = "kota.db";
	private static final int versi = 1;
	private SQLiteDatabase sqliteDB;
	public db_kota(Context context) {
		super(context, Database, null, versi);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Nothing makes id_kota or kota unique, so the same city can be inserted more than once.
		db.execSQL("CREATE TABLE kota(_id INTEGER PRIMARY KEY AUTOINCREMENT,id_kota text,kota text );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
	}
	public Cursor getAll() {
		return (getReadableDatabase().rawQuery("SELECT _id,id_kota,kota  from kota", null));
	}
	
	public void insert(String id_kota, String kota)	{
		ContentValues val = new ContentValues();
		val.put("id_kota", id_kota);
		val.put("kota", kota);

		getWritableDatabase().insert("kota", null, val);
	}
	/**
	 * Indexes follow getAll's SELECT order (_id, id_kota, kota); the cursor must sit on a row.
	 */
	public String getID(Cursor c)	{return (c.getString(0));}
	public String getId_kota(Cursor c)	{return (c.getString(1));}
	public String getKota(Cursor c)	{return (c.getString(2));}
	public void Delete(long id) {
		String strFilter = "_id=" + id;
		String table = "kota";
		getWritableDatabase().delete(table, strFilter, null);
		 
	}
	public Cursor getInfo() {
		// sqliteDB is only set by open(), which must run before this.
		Cursor cursor = sqliteDB.query("kota",null, null,null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}	
	
	public void open()
	{
		sqliteDB = getWritableDatabase();
	}
	
	public void deleteAll() 
	{ 
		String tbl = "kota";
		// Clears all rows but keeps the table.
		getWritableDatabase().delete(tbl,null, null);
	}
	
	public List<String> getAllLabels(){
        List<String> labels = new ArrayList<String>();
        // GROUP BY kota folds rows with the same name into one, so inserting A, B and A gives two
        // labels.
        String selectQuery = "SELECT *  FROM kota group by kota";
         
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // For an empty table moveToFirst is false, and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                // Index 2 is kota in table order (_id, id_kota, kota), which SELECT * follows.
                labels.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        
       
        return labels;
    }
}
