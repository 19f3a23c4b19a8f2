/*
 * Wraps a one-table SQLite database of rows holding header, body, distance, coordinate and method
 * text. Callers add rows with insert, read them as cursors, and pull columns with the getX(Cursor)
 * helpers, whose positions match the SELECT in getAll. getInfo reads through the field that open
 * sets, so open must run first; the other methods open the database on demand.
 */
package com.pelleto.projek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class db_api_google extends SQLiteOpenHelper {
	private static final String Database = "db_api_google.db";
	private static final int versi = 1;
	private SQLiteDatabase sqliteDB;
	public db_api_google(Context context) {
		super(context, Database, null, versi);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is text; AUTOINCREMENT keeps the ids of deleted rows from being reused.
		db.execSQL("CREATE TABLE db_api_google(_id INTEGER PRIMARY KEY AUTOINCREMENT,header text,body text,jarak text,latitude text,longitude text,method text);");
	}

	/**
	 * The body is empty, so raising versi would leave the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
	}
	public Cursor getAll() {
		// method is left out here, so indexes 0 to 5 match the getters below; select() instead
		// returns method at index 6.
		return (getReadableDatabase().rawQuery("SELECT _id,header,body,jarak,latitude, longitude  from db_api_google ", null));
	}
	/**
	 * method is not set, so a new row holds null there until Update or update runs.
	 */
	public void insert(String header, String body, String jarak, String latitude, String longitude)	{
		ContentValues val = new ContentValues();
		val.put("header", header);
		val.put("body", body);
		val.put("jarak", jarak);
		val.put("latitude", latitude);
		val.put("longitude", longitude);
		
		getWritableDatabase().insert("db_api_google", null, val);
	}
	/**
	 * Each getter reads a fixed column index from the cursor's current row, so the cursor must sit
	 * on a row of getAll or select.
	 */
	public String getID(Cursor c)	{return (c.getString(0));}
	public String getheader(Cursor c)	{return (c.getString(1));}
	public String getbody(Cursor c)	{return (c.getString(2));}
	public String getjarak(Cursor c)	{return (c.getString(3));}
	public String getlatitude(Cursor c)	{return (c.getString(4));}
	public String getlongitude(Cursor c)	{return (c.getString(5));}
	
	public void Delete(long id) {
		// The long id goes straight into the WHERE clause; an id with no matching row deletes
		// nothing.
		String strFilter = "_id=" + id;
		String table = "db_api_google";
		getWritableDatabase().delete(table, strFilter, null);

	}
	public void Update(String method) {
		ContentValues cv = new ContentValues();
		cv.put("method", method);
		// The where clause is null, so the method value is written to every row.
		getWritableDatabase().update("db_api_google", cv,null, null);
	}
	public Cursor getInfo() {
		// sqliteDB stays null until open() has been called.
		Cursor cursor = sqliteDB.query("db_api_google",null, null,null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}	
	
	public Cursor select(){  
		return (getReadableDatabase().rawQuery(" select * from db_api_google", null)); 
	}
	
	public Cursor update(String method){  
		// Has the same effect as Update, but through a bound parameter; String.valueOf turns a
		// null argument into the text "null".
		Cursor c = getWritableDatabase().rawQuery(" update db_api_google set method = ?", new String[]{String.valueOf(method)});
		c.moveToFirst(); // the statement only runs once the cursor is stepped
		return c;
	}
	

	public void open() {
		sqliteDB = getWritableDatabase();
	}
	
	public void deleteAll()  
	{ 
		String tbl = "db_api_google";
		// The null where clause removes every row but keeps the table.
		getWritableDatabase().delete(tbl,null, null);
	}
}
