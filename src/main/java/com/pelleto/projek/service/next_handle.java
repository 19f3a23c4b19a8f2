/*
 * A started service that waits ten seconds on a background thread and then reads the first row of
 * the local flagging table. If the table has any rows, it copies that row's columns into its
 * string fields by fixed position. It then opens Activity_progress_handle in a new task, passing
 * every field as a named extra. If the table is empty, it does nothing beyond closing the cursor.
 * The service does not support binding.
 */
package com.pelleto.projek.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.widget.Toast;

import com.pelleto.projek.Activity_progress_handle;
import com.pelleto.projek.ConnectionDetector;
import com.pelleto.projek.db.flagging;

import org.json.JSONArray;

public class next_handle extends Service{

	ConnectionDetector cd;
	SharedPreferences sharedPreferences;
	flagging flag;
	public static final String KEY_NAMA = "nama";
	public static final String KEY_ID = "id";
    public static final String KEY_JENIS_ARMADA = "jenis_armada";
    private static final String PREFER_NAME = "AndroidExamplePref";
    private PendingIntent pendingIntent;
    static String s_time;
    Boolean isInternetPresent = false;
    JSONArray array = null;
    //parsing
    String s_id_owner_armada;
    String s_nama_owner;
    String s_plat_nomor;
    String s_latitude;
    String s_longitude;
    String s_rating;
    String s_gender_armada;
    String s_merk;
    String s_warna;
    String s_latitude_from;
    String s_longitude_from;
    String s_latitude_to;
    String s_longitude_to;
    String s_alamat_from;
    String s_alamat_to;
    String s_jenis_armada;
    String s_tarif_ori;
    String s_tarif_akhir;
    String s_potongan = null;
   	/**
   	 * Nothing here assigns this field, so the "jenis_kendaraan" extra is always sent as null.
   	 */
   	String s_jenis_kendaraan = null;
    String s_no_hp;
    String s_estimasi_harga;
   	String s_estimasi_jarak;
   	String s_estimasi_waktu;
    
	@Override
	public void onCreate() {
		cd = new ConnectionDetector(getApplicationContext());
		flag = new flagging(this);
		isInternetPresent = cd.isConnectingToInternet();
		sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	@Override 
	public void onDestroy() {
	    super.onDestroy();
	}


	@Override
	public IBinder onBind(Intent intent) {
	     Toast.makeText(this, "MyAlarmService.onBind()", Toast.LENGTH_LONG).show();
	     // A null binder means the service can only be used through startService.
	     return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
	     super.onStart(intent, startId);
	
	     Thread timer = new Thread() {

			@Override
			public void run() {
				try {
					// 10000 ms is 10 seconds.
					sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					
					// Because this runs in finally, the read happens even when the sleep is
					// interrupted.
					Cursor c = flag.getAll();
					// With zero rows, no activity is started.
					if (c.getCount() > 0) {
						c.moveToFirst();
						// The columns are read by fixed index, so these numbers must match the
						// column order of the table that flagging returns. Indexes 2 to 13, 16 and
						// 18 to 27 are used.
						s_id_owner_armada = c.getString(18);
						s_nama_owner = c.getString(19);
						s_plat_nomor = c.getString(20);
						s_latitude = c.getString(21);
						s_longitude = c.getString(22);
						s_rating = c.getString(23);
						s_gender_armada = c.getString(24);
						s_merk = c.getString(25);
						s_warna = c.getString(26);
						s_latitude_from = c.getString(2);
						s_longitude_from = c.getString(3);
						s_latitude_to = c.getString(4);
						s_longitude_to = c.getString(5);
						s_no_hp = c.getString(27);
						s_alamat_from = c.getString(6);
						s_alamat_to = c.getString(7);
						// Column 12 feeds tarif_ori and column 11 feeds tarif_akhir.
						s_tarif_ori = c.getString(12);
						s_tarif_akhir = c.getString(11);
						s_estimasi_harga = c.getString(8);
						s_estimasi_jarak = c.getString(16);
						s_estimasi_waktu = c.getString(9);
						s_jenis_armada = c.getString(13);
						s_potongan = c.getString(10);


						Intent in = new Intent(next_handle.this, Activity_progress_handle.class);
						// a service has no task of its own to start the activity in
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The extra keys are plain strings, and Activity_progress_handle must read
						// them under exactly these names.
						in.putExtra("id_owner_armada", s_id_owner_armada);
						in.putExtra("nama_owner", s_nama_owner);
						in.putExtra("plat_nomor", s_plat_nomor);
						in.putExtra("latitude", s_latitude);
						in.putExtra("longitude", s_longitude);
						in.putExtra("rating", s_rating);
						in.putExtra("gender_armada", s_gender_armada);
						in.putExtra("merk", s_merk);
						in.putExtra("warna", s_warna);
						in.putExtra("latitude_from", s_latitude_from);
						in.putExtra("longitude_from", s_longitude_from);
						in.putExtra("latitude_to", s_latitude_to);
						in.putExtra("longitude_to", s_longitude_to);
						in.putExtra("no_hp", s_no_hp);
						in.putExtra("jenis_kendaraan", s_jenis_kendaraan);
						in.putExtra("jenis_armada" , s_jenis_armada);
						in.putExtra("alamat_from", s_alamat_from);
						in.putExtra("alamat_to", s_alamat_to);
						in.putExtra("estimasi_harga", s_estimasi_harga);
						in.putExtra("estimasi_jarak", s_estimasi_jarak);
						in.putExtra("estimasi_waktu", s_estimasi_waktu);
						in.putExtra("tarif_ori", s_tarif_ori);
						in.putExtra("tarif_akhir", s_tarif_akhir);
						in.putExtra("potongan", s_potongan);
						// This is called from the timer thread, with the new-task flag set above.
						startActivity(in);
					}
					// The cursor is closed whether or not a row was found.
					c.close();
				}

			}
		};
		timer.start();
	}


	@Override
	public boolean onUnbind(Intent intent) {
	     return super.onUnbind(intent);
	}

}
