/*
 * A started service that, after it is started, waits one hour on a background thread and then
 * checks the first row of the local flagging table. If that row's second column reads "find", it
 * runs an AsyncTask that calls the server's cancel-order endpoint with the user id stored in
 * shared preferences. The server's reply is parsed but nothing from it is kept. The service does
 * not support binding.
 */
package com.pelleto.projek.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.pelleto.projek.ConnectionDetector;
import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;
import com.pelleto.projek.db.flagging;

import org.json.JSONArray;
import org.json.JSONObject;

public class cancel_order extends Service{

	ConnectionDetector cd;
	SharedPreferences sharedPreferences;
	flagging flag;
	public static final String KEY_NAMA = "nama";
	public static final String KEY_ID = "id";
    public static final String KEY_JENIS_ARMADA = "jenis_armada";
    private static final String PREFER_NAME = "AndroidExamplePref";
    private PendingIntent pendingIntent;
    static String s_time;
    settings urls = new settings();
    Boolean isInternetPresent = false;
    JSONArray array = null;
    
	@Override
	public void onCreate() {
		cd = new ConnectionDetector(getApplicationContext());
		flag = new flagging(this);
		isInternetPresent = cd.isConnectingToInternet();
		// This is the same preferences file name that next_handle uses, and the user id is read
		// from it under KEY_ID.
		sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
		Log.v("Insert1", "Insert1");
	}

	@Override 
	public void onDestroy() {
	    super.onDestroy();
	}


	@Override
	public IBinder onBind(Intent intent) {
	     Toast.makeText(this, "MyAlarmService.onBind()", Toast.LENGTH_LONG).show();
	     // A null binder means clients cannot bind, so this service only works through
	     // startService.
	     return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
	     super.onStart(intent, startId);
	     Thread timer = new Thread() {

				@Override
				public void run() {
					try {
						// 3600000 ms is 60 minutes.
						sleep(3600000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						// Because this is in finally, the table check also runs when the sleep is
						// interrupted.
						Cursor c = flag.getAll();
						if (c != null) {
							c.moveToFirst();
							int banyak = c.getCount();
							// An empty table means no request is sent.
							if (banyak > 0) {
								String Ss_method = c.getString(1);
								Log.v("spalsh:", Ss_method);
								// Only the first row's column 1 is checked, and any value other
								// than "find" leaves the order alone.
								if (Ss_method.equals("find")) {
									new batalkan().execute();
									Log.v("Insert2", "Insert2");
								}
							}
							c.close();
						}
					}

				}
			};
			timer.start();
	}


	@Override
	public boolean onUnbind(Intent intent) {
	     return super.onUnbind(intent);
	}

	
	private class batalkan extends AsyncTask<Void, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... args) {
			JSONParser jParser = new JSONParser();
			
			// A missing id gives an empty string, so the request ends in "id_user=" with no value.
			JSONObject json = jParser.AmbilJson(urls.url+"update_batalkan_order.php?id_user="+ sharedPreferences.getString(KEY_ID, "").trim());
			//get request ke server
			Log.v("test", urls.url+"update_batalkan_order.php?id_user="+ sharedPreferences.getString(KEY_ID, "").trim());
			
			try {
				// A null reply or a missing "result" key throws here, and the exception is caught
				// and printed.
				array = json.getJSONArray("result");
				// looping through all results
				for(int i = 0; i < array.length(); i++){
					array.getJSONObject(i);
				}

			} catch(Exception e){
					e.printStackTrace();
			}

			// The task always returns null, and onPostExecute only logs.
			return null;
		}

		protected void onPostExecute( String result) {
			super.onPostExecute(result);
			Log.v("nyala", "nyala");
		}
	}
}
