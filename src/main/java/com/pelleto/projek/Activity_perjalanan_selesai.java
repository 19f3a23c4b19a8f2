/*
 * Shows a finished trip's summary, filled from the launching Intent, and collects a star rating
 * and a comment for the driver. The floating button runs insert_perjalanan_selesai, which sends
 * the stored user id, the driver's owner id, the whole-star rating and the URL-encoded comment to
 * insert_perjalanan_selesai.php. When that task finishes, its post-execute step clears the
 * flagging store and returns to MainActivity with clear-top and no-history flags, whatever the
 * server answered. i_rating is written by the rating listener on the UI thread and read by the
 * background request; it stays 0 if the bar is never touched.
 */
package com.pelleto.projek;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;
import com.pelleto.projek.db.flagging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_perjalanan_selesai extends AppCompatActivity {


	ProgressDialog dialog;
	settings urls=new settings();
	EditText alamat_penjemputan,alamat_tujuan,waktu_perjalanan,
			jarak_perjalanan,biaya_perjalanan,nama_driver,
			nomor_polisi,komentar;
	String s_status=null,s_id_user=null,s_jenis_armada=null,s_id_owner_armada=null,
			s_tarif_akhir=null,s_gender_armada=null,s_merk=null,s_warna=null,s_plat_nomor=null,
			s_alamat_jemput,s_alamat_tujuan,s_latitude_from,s_longitude_from,s_latitude_to,s_longitude_to,
			s_no_hp,s_nama_driver,s_nomor_polisi,s_tarif_ori,s_estimasi_jarak,
			s_note_handle,s_voucher,s_estimasi_harga,s_estimasi_waktu,s_splash,
			s_method,s_jenis_kendaraan,s_longitude,s_latitude;
	JSONArray array;
	FloatingActionButton fab;
	UserSessionManager session;
	SharedPreferences sharedPreferences;
	flagging flag;
	/**
	 * Whole stars picked on the bar. It stays 0 until the listener fires, so an untouched bar
	 * sends rating=0.
	 */
	int i_rating=0;

	RatingBar ratingBar;
	private static final String PREFER_NAME = "AndroidExamplePref";
	public static final String KEY_ID = "id";
	public static final String KEY_NAMA = "nama";

	public static final String KEY_NO_USER="no_user";

	public static final String KEY_EMAIL="email";

	/**
	 * Empty so the back key does nothing; the screen closes only after the rating has been
	 * submitted.
	 */
	@Override
	public void onBackPressed()
	{

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perjalanan_selesai);
		flag = new flagging(Activity_perjalanan_selesai.this);
		fab=(FloatingActionButton)findViewById(R.id.fab);
		sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

		session = new UserSessionManager(getApplicationContext());

		s_id_user = sharedPreferences.getString(KEY_ID, "").trim();

		Intent in=getIntent();

		// The listener only looks up the bar and reads no extras, so registering it before the
		// fields are filled is fine.
		addListenerOnRatingBar();
		s_alamat_jemput=in.getStringExtra("alamat_from");
		s_alamat_tujuan=in.getStringExtra("alamat_to");
		s_id_owner_armada=in.getStringExtra("id_owner_armada");
		s_nama_driver=in.getStringExtra("nama_owner");
		s_plat_nomor=in.getStringExtra("plat_nomor");
		s_tarif_akhir=in.getStringExtra("tarif_akhir");
		s_gender_armada=in.getStringExtra("gender_armada");
		s_merk=in.getStringExtra("merk");
		s_warna=in.getStringExtra("warna");

		s_latitude_from=in.getStringExtra("latitude_from");
		s_longitude_from=in.getStringExtra("longitude_from");

		s_latitude_to=in.getStringExtra("latitude_to");
		s_longitude_to=in.getStringExtra("longitude_to");

		s_no_hp=in.getStringExtra("no_hp");
		s_nomor_polisi=in.getStringExtra("nomor_polisi");
		// The "estimasi_harga" extra is stored as s_tarif_ori, while the fee field below shows the
		// "tarif_akhir" extra.
		s_tarif_ori=in.getStringExtra("estimasi_harga");
		s_estimasi_jarak=in.getStringExtra("estimasi_jarak");
		s_estimasi_waktu=in.getStringExtra("estimasi_waktu");
		s_jenis_kendaraan=in.getStringExtra("jenis_kendaraan");
		s_splash=in.getStringExtra("splash");

		alamat_penjemputan=(EditText)findViewById(R.id.ed_alamat_jemput);
		alamat_tujuan=(EditText)findViewById(R.id.ed_alamat_tujuan);
		waktu_perjalanan=(EditText)findViewById(R.id.ed_waktu_perjalanan);
		jarak_perjalanan=(EditText)findViewById(R.id.ed_jarak_perjalanan);
		nama_driver=(EditText)findViewById(R.id.ed_nama_driver);
		nomor_polisi=(EditText)findViewById(R.id.ed_nomor_polisi);
		biaya_perjalanan=(EditText)findViewById(R.id.ed_biaya_perjalanan);
		komentar=(EditText)findViewById(R.id.ed_komentar);

		alamat_penjemputan.setText(s_alamat_jemput);
		alamat_tujuan.setText(s_alamat_tujuan);
		jarak_perjalanan.setText(s_estimasi_jarak);
		waktu_perjalanan.setText(s_estimasi_waktu);
		nama_driver.setText(s_nama_driver);
		biaya_perjalanan.setText(s_tarif_akhir);
		nomor_polisi.setText(s_nomor_polisi);
		waktu_perjalanan.setText(s_estimasi_waktu);

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Each tap starts a new task; the non-cancelable progress dialog from
					// onPreExecute covers the screen until onPostExecute dismisses it.
					new insert_perjalanan_selesai().execute();


			}
		});
	}

	public void addListenerOnRatingBar() {

		ratingBar = (RatingBar) findViewById(R.id.rb_driver);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				// The float's text form is like "3.0" for three stars, so its first character
				// gives the whole-star count; a half rating such as 4.5 also becomes 4.
				String ratingText=String.valueOf(rating);
				i_rating= Integer.parseInt(ratingText.substring(0, 1));

			}
		});

	}










	private class insert_perjalanan_selesai extends AsyncTask<Void, Void, String> {







		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared dialog field so onPostExecute can dismiss the same instance.
			dialog=new ProgressDialog(Activity_perjalanan_selesai.this);
			dialog.setCancelable(false);
			dialog.setMessage("Please wait...");
			dialog.show();

		}

		@Override
		protected String doInBackground(Void... arg0) {

			String input = null;
			try {
				// Encoding makes spaces and symbols fit in the query string, e.g. "good trip"
				// becomes "good+trip".
				input = URLEncoder.encode(komentar.getText().toString(), "utf-8");

			} catch (java.io.UnsupportedEncodingException e) {}
			catch(Exception e)
			{
				// Any failure other than an unsupported encoding sends "-" as the comment; an
				// UnsupportedEncodingException leaves input null, which string concatenation turns
				// into the text "null".
				input="-";
			}

			JSONParser jsonParser=new JSONParser();

			JSONObject json = jsonParser.AmbilJson(urls.url+"insert_perjalanan_selesai.php" +
					"?id_user="+s_id_user+

					"&id_owner_armada="+s_id_owner_armada+
					"&rating="+String.valueOf(i_rating)+
					"&komentar="+input);

			try {
				array = json.getJSONArray("result");
				// When several result entries come back, only the last status stays in s_status.
				for(int i=0; i<array.length();i++)
				{
					JSONObject ar=array.getJSONObject(i);
					s_status=ar.getString("status");

				}


			} catch (Exception e) {
				// A null reply or a missing "result" array is printed and otherwise ignored, and
				// the flow still reaches onPostExecute.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread whatever s_status holds, so the local store is cleared and the
			// user leaves this screen even when the server rejected the rating.
			dialog.dismiss();
			flag.deleteAll();
			Intent in=new Intent(Activity_perjalanan_selesai.this,MainActivity.class);
			// CLEAR_TOP removes activities above an existing MainActivity, and NO_HISTORY keeps
			// the started MainActivity out of the back stack once the user leaves it.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(in);
			finish();
		}



	}
}
