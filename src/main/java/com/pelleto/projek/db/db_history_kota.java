/*
 * Keeps a history of places in one SQLite table, each row holding header, content text,
 * coordinates and a favourite flag. Rows are added with insert and read back through getAll and
 * the positional getters. Count finds rows matching a header and content pair, and getI counts
 * rows. getInfo depends on open having set the sqliteDB field first.
 */
package com.pelleto.projek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class db_history_kota extends SQLiteOpenHelper {
	private static final String Database = "history_kota.db";
	private static final int versi = 1;
	private SQLiteDatabase sqliteDB;

	public db_history_kota(Context context) {
		super(context, Database, null, versi);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All columns are text, including favorit, so any flag value is stored as a string.
		db.execSQL("CREATE TABLE history_kota(_id INTEGER PRIMARY KEY AUTOINCREMENT,header text,isi text,latitude text,longitude text,favorit text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getAll() {
		// This column order fixes the indexes 0 to 5 that the getters below read.
		return (getReadableDatabase().rawQuery("SELECT _id,header,isi,latitude,longitude,favorit  from history_kota ", null));
	}


	public void insert(String header, String isi, String latitude, String longitude, String favorite) {
		ContentValues val = new ContentValues();
		val.put("header", header);
		val.put("isi", isi);
		val.put("latitude", latitude);
		val.put("longitude", longitude);
		val.put("favorit", favorite);
		getWritableDatabase().insert("history_kota", null, val);
	}

	/**
	 * Each getter reads its column from the cursor's current row, so the cursor must be positioned
	 * on a row.
	 */
	public String getID(Cursor c)	{return (c.getString(0));}
	public String getHeader(Cursor c)	{return (c.getString(1));}
	public String getIsi(Cursor c)		{return (c.getString(2));}
	public String getLatitude(Cursor c)	{return (c.getString(3));}
	public String getLongitude(Cursor c)		{return (c.getString(4));}
	public String getFavorite(Cursor c)		{return (c.getString(5));}

	public void Delete(long id) {
		// An id that matches no row deletes nothing.
		String strFilter = "_id=" + id;
		String table = "history_kota";
		getWritableDatabase().delete(table, strFilter, null);

	}


	public Cursor getInfo() {
		// Needs open() first, since sqliteDB is null until then.
		Cursor cursor = sqliteDB.query("history_kota",null, null,null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}	

	public void open() {
		sqliteDB = getWritableDatabase();
	}
	
	public void deleteAll() 
	{ 
		String tbl = "history_kota";
		// Removes every row and keeps the table.
		getWritableDatabase().delete(tbl,null, null);
	}

	public Cursor Count(String header, String isi){

		// Only the arguments are trimmed, so stored values with leading or trailing spaces will
		// not match, and a null argument throws on trim. It returns the matching rows; getCount on
		// the cursor gives how many there are.
		return (getReadableDatabase().rawQuery(" select * from history_kota where header = ? AND isi = ?", new String[]{header.trim(), isi.trim()}));
	}

	// counts all rows of the table; header is not used
	public int getI(String header){
		int jumlah = 0;
		String selectQuery = "select * from history_kota";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
			// Steps once per row, so three rows give 3; an empty table makes moveToFirst false and
			// returns 0.
			if (cursor.moveToFirst()){
				do{
					jumlah++;
				} while (cursor.moveToNext());
			}
		// The cursor is closed before returning so it is not left open.
		cursor.close();
		return jumlah;
	}
}
