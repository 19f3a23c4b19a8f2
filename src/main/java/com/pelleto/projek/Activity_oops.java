/*
 * Shows a screen with two choices after an order attempt and keeps the trip details from its
 * launching Intent. The retry button forwards those details and the "nama_owner" list to
 * Activity_find, sets method to "reservasi", and closes this screen. The cancel button starts a
 * background request to update_batalkan_order.php with the user id from the "AndroidExamplePref"
 * preferences, clears the flagging store, and returns to MainActivity. Back presses are swallowed,
 * so the user must pick one of the two buttons.
 */
package com.pelleto.projek;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;
import com.pelleto.projek.db.flagging;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_oops extends AppCompatActivity {
	settings urls=new settings();
	JSONArray array=null;
	Button coba_lagi,batalkan;
	String s_status=null,s_latitude_from,s_longitude_from,s_latitude_to,s_longitude_to,
			s_alamat_from,s_alamat_to,s_estimasi_jarak,s_estimasi_harga,
			s_tarif_ori,s_tarif_akhir,s_gender,s_note_handle,s_voucher,s_method,s_id_user=null;
	flagging flag;UserSessionManager session;
	SharedPreferences sharedPreferences;
	ProgressDialog dialog;
	String s_jenis_armada,s_potongan,s_estimasi_waktu;
	private static final String PREFER_NAME = "AndroidExamplePref";
	public static final String KEY_ID = "id";
	public static final String KEY_NAMA = "nama";
	public static final String KEY_JENIS_ARMADA="jenis_armada";

	/**
	 * Left empty so the back key does nothing; the screen can only be left through one of the two
	 * buttons.
	 */
	@Override
	public void onBackPressed()
	{

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oops);
		flag = new flagging(Activity_oops.this);

		sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

		session = new UserSessionManager(getApplicationContext());

		s_id_user = sharedPreferences.getString(KEY_ID, "").trim();

		Intent in=getIntent();
		batalkan=(Button)findViewById(R.id.btn_batalkan);
		coba_lagi=(Button)findViewById(R.id.btn_coba_lagi);

		// Each extra is kept in a field so the retry listener can copy it into the next Intent; an
		// absent extra stays null and is forwarded as null.
		s_latitude_from=in.getStringExtra("latitude_from");
		s_longitude_from=in.getStringExtra("longitude_from");
		s_latitude_to=in.getStringExtra("latitude_to");
		s_longitude_to=in.getStringExtra("longitude_to");
		s_alamat_from=in.getStringExtra("alamat_from");
		s_alamat_to=in.getStringExtra("alamat_to");
		s_estimasi_jarak=in.getStringExtra("estimasi_jarak");
		s_estimasi_harga=in.getStringExtra("estimasi_harga");
		s_estimasi_waktu=in.getStringExtra("estimasi_waktu");
		s_tarif_ori=in.getStringExtra("tarif_ori");
		s_tarif_akhir=in.getStringExtra("tarif_akhir");
		s_gender=in.getStringExtra("gender");
		s_note_handle=in.getStringExtra("note_handle");
		s_voucher=in.getStringExtra("voucher");
		s_method=in.getStringExtra("method");
		s_jenis_armada=in.getStringExtra("jenis_armada");
		s_potongan=in.getStringExtra("potongan");

		coba_lagi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent in = new Intent(Activity_oops.this,Activity_find.class);
					in.putStringArrayListExtra("nama_owner",getIntent().getStringArrayListExtra("nama_owner"));
					in.putExtra("latitude_from", s_latitude_from);
					in.putExtra("longitude_from", s_longitude_from);
					in.putExtra("latitude_to", s_latitude_to);
					in.putExtra("longitude_to", s_longitude_to);
					in.putExtra("alamat_from", s_alamat_from);
					in.putExtra("alamat_to", s_alamat_to);
					in.putExtra("estimasi_jarak", s_estimasi_jarak);
					in.putExtra("estimasi_harga", s_estimasi_harga);
					in.putExtra("tarif_ori", s_tarif_ori);
					in.putExtra("tarif_akhir", s_tarif_akhir);
					in.putExtra("gender", s_gender);
					in.putExtra("note_handle", s_note_handle);
					in.putExtra("voucher", s_voucher);
					// The method is always "reservasi" here, whatever value arrived in s_method.
					in.putExtra("method","reservasi");
					in.putExtra("jenis_armada", s_jenis_armada);
					in.putExtra("estimasi_waktu", s_estimasi_waktu);
					in.putExtra("potongan", s_potongan);
					startActivity(in);
					// finish removes this screen, so going back from Activity_find does not land
					// here again.
					finish();
			}

		});
		batalkan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task runs asynchronously, so the cleanup and navigation below go ahead
				// without waiting for the server reply; the reply is only logged.
				new batalkan().execute();

				try {

					// Exceptions from clearing the local store are swallowed so navigation to
					// MainActivity still happens.
					flag.deleteAll();

				}catch (SQLException e)
				{}catch (Exception e)
				{}
				Intent in = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(in);
				finish();
			}
		});

	}

	/**
	 * Sends the cancel request off the UI thread; doInBackground fills s_status and onPostExecute
	 * logs the outcome.
	 */
	private class batalkan extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			JSONParser jsonParser=new JSONParser();

			JSONObject json = jsonParser.AmbilJson(urls.url+"update_batalkan_order.php?id_user="+s_id_user);
			try {
				array = json.getJSONArray("result");

				// When the result array holds several entries, s_status ends up with the status of
				// the last one.
				for(int i=0; i<array.length();i++)
				{
					JSONObject ar=array.getJSONObject(i);
					s_status=ar.getString("status");
				}

			} catch (Exception e) {
				// A null reply or a missing "result" array lands here, and s_status keeps its
				// previous value (null on first use).
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A missing status counts as failure, so only a non-null status other than "gagal"
			// logs "sukses".
			if(s_status == null || s_status.trim().equals("gagal"))
			{
				Log.v("status",  "gagal");
			}
			else
			{
				Log.v("status",  "sukses");
			}
		}
	}
}
