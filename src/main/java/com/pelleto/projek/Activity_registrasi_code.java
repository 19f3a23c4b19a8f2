/*
 * Second registration step. It receives gender, name, email, phone and referral from the Intent,
 * registers with the push library to get a device id, and asks push_sms.php to send a code to the
 * phone. The user types the code, and get_info sends it together with the profile, branch code
 * "BG" and push id to insert_registrasi.php. Both tasks read the response body through request()
 * into the shared Feedback field, which their onPostExecute reads. A reply whose first comma part
 * is "berhasil" creates the login session and stores a voucher row locally; any other reply shows
 * a not-found toast.
 */
package com.pelleto.projek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleto.projek.acc.settings;
import com.pelleto.projek.db.sqlite_buff_jemput_tujuan;
import com.pushbots.push.Pushbots;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Activity_registrasi_code extends Activity {

	Button submit;
	TextView code_ulang;
	EditText code;
	settings urls=new settings();

	/**
	 * get_info URL-encodes gender, name, email, phone and referral, so all of these extras must be
	 * present and non-null.
	 */
	String s_gender,s_nama,s_email,s_no_hp,s_referral=null;
	ProgressDialog dialog;
	/**
	 * Holds the raw server reply or an error marker; it is written on the background thread and
	 * read in onPostExecute.
	 */
	String  Feedback;

	UserSessionManager session;
	sqlite_buff_jemput_tujuan sqlite_jt;

	/**
	 * The branch code sent with every registration request.
	 */
	String s_kode_cabang="BG";

	String s_gcm_id=null;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrasi_code);

		sqlite_jt = new sqlite_buff_jemput_tujuan(this);
		Pushbots.sharedInstance().init(this);
		// The id is read right after init and is later URL-encoded in get_info, so it must be
		// non-null by the time the code is submitted.
		s_gcm_id=Pushbots.sharedInstance().regID();
		Log.v("gcm_id",s_gcm_id);
		// Set alias for push
		Pushbots.sharedInstance().setAlias("sampleAlias");

		// Set tags for Tag-based push
		Pushbots.sharedInstance().tag("politics");

		Intent in=getIntent();
		s_gender=in.getStringExtra("gender");
		s_nama=in.getStringExtra("nama");
		s_email=in.getStringExtra("email");
		s_no_hp=in.getStringExtra("nomor_hp");
		s_referral=in.getStringExtra("referral");
		// Send the verification SMS once the phone number and name are known
		new push_sms().execute();
		submit=(Button)findViewById(R.id.btn_submit);
		code_ulang=(TextView)findViewById(R.id.txt_code_ulang);

		code=(EditText)findViewById(R.id.ed_code);

		session = new UserSessionManager(getApplicationContext());
		code_ulang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new push_sms().execute();
				// Hidden after one tap, so the code can be resent only once per visit to this
				// screen.
				code_ulang.setVisibility(View.GONE);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; input made only of spaces passes and is
				// sent as an empty code after the trim below.
				if(code.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Isi Code Verifikasi", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The trimmed code becomes args[0] in get_info.
					new get_info().execute(code.getText().toString().trim());
				}



			}
		});
	}

	/**
	 * Joins every line of the body, each followed by a newline; any read failure returns "Error".
	 * Callers trim the result before comparing it.
	 */
	private String request(HttpResponse response){
		String result = "Error";
		try{
			InputStream in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder str = new StringBuilder();
			String line = null;
			while((line = reader.readLine()) != null){
				str.append(line + "\n");
			}
			in.close();
			result = str.toString();
		}catch(Exception ex){
		}
		return result;
	}

	class push_sms extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args){
			String url_push_sms=urls.url+"push_sms.php";
			try {

				String Ss_nomor_hp = URLEncoder.encode(s_no_hp, "utf-8");
				String Ss_nama_user=URLEncoder.encode(s_nama, "utf-8");


				url_push_sms=url_push_sms+"?no_hp="+Ss_nomor_hp+"&nama="+Ss_nama_user;


				getRequest2(url_push_sms);

			} catch (java.io.UnsupportedEncodingException e) {
				// The markers "xx" here and "x" in getRequest2 separate encoding failures from
				// network failures; neither of them equals "berhasil".
				Feedback = "xx";


			}

			return null;

		}
		public void getRequest2( String SUrl){

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(SUrl);

			try{

				HttpResponse response = client.execute(request);
				Feedback = request(response);

			}catch(Exception ex){
				Feedback = "x";


			}
		}

		protected void onPostExecute(final String result) {
			// onPostExecute already runs on the UI thread, so the runnable runs right away.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Feedback.trim().equals("berhasil")) {

					}
				}
			});
		}
	}

	class get_info extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog= new ProgressDialog(Activity_registrasi_code.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		protected String doInBackground(String... args){
			String url_insert_data=urls.url+"insert_registrasi.php";
			try {

				String Ss_gender = URLEncoder.encode(s_gender, "utf-8");


				String Ss_nama = URLEncoder.encode(s_nama.trim(), "utf-8");
				String Ss_email = URLEncoder.encode(s_email.trim(), "utf-8");
				String Ss_no_hp = URLEncoder.encode(s_no_hp.trim(), "utf-8");

				String Ss_code=URLEncoder.encode(args[0], "utf-8");

				String Ss_kode_cabang=URLEncoder.encode(s_kode_cabang,"utf-8");

				String Ss_referral=URLEncoder.encode(s_referral, "utf-8");

				String Ss_gcm_id=URLEncoder.encode(s_gcm_id,"utf-8");

			Log.v("referral",Ss_referral);

				String url_log = url_insert_data;
				url_insert_data	+= "?gender="+Ss_gender+"&nama="+Ss_nama+"&email="+Ss_email+"&no_hp="+Ss_no_hp
						+"&code="+Ss_code+"&kode_cabang="+Ss_kode_cabang+"&referral="+Ss_referral+"&gcm_id="+Ss_gcm_id;

				// The query carries the verification code, so only the endpoint is logged
				Log.v("url",url_log);

				getRequest( url_insert_data );

			} catch (java.io.UnsupportedEncodingException e) {
				// Like "x,x" in getRequest, this marker splits into a first part that is not
				// "berhasil", so the failure toast is shown.
				Feedback = "x,xx";


			}

			return null;

		}
		public void getRequest( String SUrl){

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(SUrl);

			try{

				HttpResponse response = client.execute(request);
				Feedback = request(response);

			}catch(Exception ex){
				Feedback = "x,x";


			}
		}

		protected void onPostExecute(final String result) {
			dialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// A successful reply needs at least four comma-separated parts: for
					// "berhasil,12,V1,5", "12" becomes the fourth session argument, and "V1" and
					// "5" go into the voucher row.
					String[] split=Feedback.trim().split(",");
					Log.v("feedback_insert_regsitrasi",Feedback);
					if (split[0].trim().equals("berhasil")) {


						Toast.makeText(Activity_registrasi_code.this, "Selamat, anda telah terdaftar sebagai penumpang pada layanan kami",
								Toast.LENGTH_LONG).show();

						// Create login session
						session.createUserLoginSession(s_email,s_nama,s_no_hp,split[1]);
						// split[3] is passed twice, as both of the last two arguments.
						sqlite_jt.insert("registrasi","tambah_voucher",split[2],split[3],split[3]);
						Log.v("2",split[2]);
						Log.v("3",split[3]);
						// finish runs only on success; after a failure the screen stays open so
						// the user can enter the code again.
						finish();

					} else {
						Toast.makeText(getApplicationContext(), "Code Not Found", Toast.LENGTH_SHORT).show();

					}
				}});
		}
	}
}
