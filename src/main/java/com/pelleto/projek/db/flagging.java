/*
 * Holds order details in one wide SQLite table: pickup and drop-off coordinates and addresses,
 * price, time and distance estimates, discount, fares, voucher, fleet type, owner name, plate,
 * position, rating, vehicle make and colour, phone and order id. insert writes all 28 data columns
 * at once. getAll returns them in table order so the 29 getters can read by index, and Update or
 * update overwrites method on every row. open sets the sqliteDB field that getInfo and the
 * no-argument onCreate use; dropTable removes the table and onCreate() can build it again.
 */
package com.pelleto.projek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class flagging extends SQLiteOpenHelper {
	private static final String Database = "flagging.db";
	private static final int versi = 1;
	private SQLiteDatabase sqliteDB;

	public flagging(Context context) {
		super(context, Database, null, versi);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. The column order here must match
		// getAll, select and the getter indexes.
		db.execSQL("CREATE TABLE flagging(_id INTEGER PRIMARY KEY AUTOINCREMENT,method text,latitude_from text,longitude_from text,latitude_to text,longitude_to text,alamat_from text,alamat_to text,estimasi_harga text,estimasi_waktu text,potongan text,tarif_akhir text,tarif_ori text,jenis_armada text,gender text,note_handle text,estimasi_jarak text,voucher text,id_owner_armada text,nama_owner text,plat_nomor text,latitude text,longitude text,rating text,gende_armada text,merk text,warna text,nomor_hp text,id_order text);");
	}

	/**
	 * Holds the same table definition as the framework onCreate, but runs it on sqliteDB, so
	 * open() or dropTable must have set that field. Without IF NOT EXISTS, the CREATE fails while
	 * the table still exists, so it suits a call after dropTable to get an empty table with the
	 * same columns.
	 */
	public void onCreate() {
		sqliteDB.execSQL(
				"CREATE TABLE flagging(" +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"method text," +
						"latitude_from text," +
						"longitude_from text," +
						"latitude_to text," +
						"longitude_to text," +
						"alamat_from text," +
						"alamat_to text," +
						"estimasi_harga text," +
						"estimasi_waktu text," +
						"potongan text," +
						"tarif_akhir text," +
						"tarif_ori text," +
						"jenis_armada text," +
						"gender text," +
						"note_handle text," +
						"estimasi_jarak text," +
						"voucher text," +
						"id_owner_armada text," +
						"nama_owner text," +
						"plat_nomor text," +
						"latitude text," +
						"longitude text," +
						"rating text," +
						"gende_armada text," +
						"merk text," +
						"warna text," +
						"nomor_hp text," +
						"id_order text);");
	}

	/**
	 * The body is empty, so a higher versi would keep the old table as is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
	}

		public Cursor getAll() {
		// Lists every column in table order, so each index here is the same as in select(), and
		// the getters rely on that.
		return (getReadableDatabase().rawQuery(
				"SELECT _id," +
						"method," +
						"latitude_from," +
						"longitude_from," +
						"latitude_to," +
						"longitude_to," +
						"alamat_from," +
						"alamat_to," +
						"estimasi_harga," +
						"estimasi_waktu," +
						"potongan," +
						"tarif_akhir," +
						"tarif_ori," +
						"jenis_armada," +
						"gender," +
						"note_handle," +
						"estimasi_jarak," +
						"voucher," +
						"id_owner_armada," +
						"nama_owner," +
						"plat_nomor," +
						"latitude," +
						"longitude," +
						"rating," +
						"gende_armada," +
						"merk," +
						"warna," +
						"nomor_hp, " +
						"id_order " +
						" from flagging ", null));
	}
	
	/**
	 * Takes one argument per data column, in table order; a null argument is stored as SQL NULL.
	 * Nothing checks for existing rows, so each call adds one more row next to earlier ones.
	 */
	public void insert(
			String method,
			String latitude_from,
			String longitude_from,
			String latitude_to,
			String longitude_to,
			String alamat_from,
			String alamat_to,
			String estimasi_harga,
				String estimasi_waktu,
				String potongan,
				String tarif_akhir,
				String tarif_ori,
				String jenis_armada,
				String gender,
				String note_handle,
				String estimasi_jarak,
				String voucher,
				String id_owner_armada,
				String nama_owner,
				String plat_nomor,
				String latitude,
				String longitude,
				String rating,
				String gende_armada,
				String merk,
				String warna,
				String nomor_hp,
				String id_order)	{
		ContentValues val = new ContentValues();
		val.put("method", method);
		val.put("latitude_from", latitude_from);
		val.put("longitude_from", longitude_from);
		val.put("latitude_to", latitude_to);
		val.put("longitude_to", longitude_to);
		val.put("alamat_from", alamat_from);
		val.put("alamat_to", alamat_to);
		val.put("estimasi_harga", estimasi_harga);
		val.put("estimasi_waktu", estimasi_waktu);
		val.put("potongan", potongan);
		val.put("tarif_akhir", tarif_akhir);
		val.put("tarif_ori", tarif_ori);
		val.put("jenis_armada", jenis_armada);
		val.put("gender", gender);
		val.put("note_handle", note_handle);
		val.put("estimasi_jarak", estimasi_jarak);
		val.put("voucher", voucher);
		val.put("id_owner_armada", id_owner_armada);
		val.put("nama_owner", nama_owner);
		val.put("plat_nomor", plat_nomor);
		val.put("latitude", latitude);
		val.put("longitude", longitude);
		val.put("rating", rating);
		val.put("gende_armada", gende_armada);
		val.put("merk", merk);
		val.put("warna", warna);
		val.put("nomor_hp", nomor_hp);
		val.put("id_order", id_order);
		// The row id that insert returns, or -1 when it fails, is not kept.
		getWritableDatabase().insert("flagging", null, val);
	}



	/**
	 * Each getter reads the column at its position in getAll's SELECT; for example getid_order
	 * reads index 28, the last of the 29 columns. The cursor must be positioned on a row.
	 */
	public String getID(Cursor c)	{return (c.getString(0));}
	public String getmethod(Cursor c)	{return (c.getString(1));}
	public String getlatitude_from(Cursor c)	{return (c.getString(2));}
	public String getlongitude_from(Cursor c)	{return (c.getString(3));}
	public String getlatitude_to(Cursor c)	{return (c.getString(4));}
	public String getlongitude_to(Cursor c)	{return (c.getString(5));}
	public String getalamat_from(Cursor c)	{return (c.getString(6));}
	public String getalamat_to(Cursor c)	{return (c.getString(7));}
	public String getestimasi_harga(Cursor c)	{return (c.getString(8));}
	public String getestimasi_waktu(Cursor c)	{return (c.getString(9));}
	public String getpotongan(Cursor c)	{return (c.getString(10));}
	public String gettarif_akhir(Cursor c)	{return (c.getString(11));}
	public String gettarif_ori(Cursor c)	{return (c.getString(12));}
	public String getjenis_armada(Cursor c)	{return (c.getString(13));}
	public String getgender(Cursor c)	{return (c.getString(14));}
	public String getnote_handle(Cursor c)	{return (c.getString(15));}
	public String getestimasi_jarak(Cursor c)	{return (c.getString(16));}
	public String getvoucher(Cursor c)	{return (c.getString(17));}
	public String getid_owner_armada(Cursor c)	{return (c.getString(18));}
	public String getnama_owner(Cursor c)	{return (c.getString(19));}
	public String getplat_nomor(Cursor c)	{return (c.getString(20));}
	public String getlatitude(Cursor c)	{return (c.getString(21));}
	public String getlongitude(Cursor c)	{return (c.getString(22));}
	public String getrating(Cursor c)	{return (c.getString(23));}
	public String getgende_armada(Cursor c)	{return (c.getString(24));}
	public String getmerk(Cursor c)	{return (c.getString(25));}
	public String getwarna(Cursor c)	{return (c.getString(26));}
	public String getnomor_hp(Cursor c)	{return (c.getString(27));}
	public String getid_order(Cursor c)	{return (c.getString(28));}
	
	public void Delete(long id) {
		// The numeric id is placed directly in the filter; with no matching row nothing is
		// deleted.
		String strFilter = "_id=" + id;
		String table = "flagging";
		getWritableDatabase().delete(table, strFilter, null);
		 
	}
	public void Update(String method) {
		ContentValues cv = new ContentValues();
		cv.put("method", method);
		// With no where clause, every row gets the new method value.
		getWritableDatabase().update("flagging", cv,null, null);
	}
	public Cursor getInfo() {
		// Reads through sqliteDB, so open() must have run; moveToFirst leaves the cursor on the
		// first row, or past the end if the table is empty.
		Cursor cursor = sqliteDB.query("flagging",null, null,null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}	
	
	public Cursor select(){  
	// SELECT * returns the columns in table order, so the getters work on this cursor too.
	return (getReadableDatabase().rawQuery(" select * from flagging", null)); 
	}
	
	public Cursor update(String method){  
	// Sets method on every row, like Update; String.valueOf turns a null argument into the text
	// "null".
	Cursor c = getWritableDatabase().rawQuery(" update flagging set method = ?", new String[]{String.valueOf(method)});
	c.moveToFirst(); // the statement only runs once the cursor is stepped
	return c;
	}
	
	public void open() {
		sqliteDB = getWritableDatabase();
	}

	public void dropTable(){
		// Opens the database itself, so no earlier open() is needed, and leaves sqliteDB set for
		// onCreate().
		sqliteDB = getWritableDatabase();
		// Without IF EXISTS this throws when the table is already gone. Afterwards every read or
		// write here fails until the table is created again, for example by onCreate().
		sqliteDB.execSQL("drop table flagging");
	}

	public void deleteAll()
	{
		String tbl = "flagging";
		// Removes all rows while keeping the table and its columns.
		getWritableDatabase().delete(tbl,null, null);
	}
}
