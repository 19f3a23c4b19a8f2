/*
 * Shows a login form and posts the trimmed username and password as a URL-encoded form to a login
 * script. On success it stores the username in a session and opens MainActivity. The click handler
 * checks that both fields are filled, refreshes the connection flag and starts get_info. get_info
 * shows a blocking dialog, makes the request on a background thread and writes a result code into
 * the shared status field, which onPostExecute reads on the UI thread.
 */
package com.pelleto.projek;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class login extends Activity{
	EditText username, password;
	/**
	 * status carries the result code from the background request to onPostExecute; respon holds
	 * the raw reply body.
	 */
	String status, respon;
	ConnectionDetector cd;
	Button login;
	UserSessionManager session;
	ProgressDialog dialog;
	Boolean isInternetPresent = false;

	@Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		cd = new ConnectionDetector(this);

		isInternetPresent = cd.isConnectingToInternet();

		login = (Button)findViewById(R.id.btn_login);
		username = (EditText)findViewById(R.id.ed_username);
		password = (EditText)findViewById(R.id.ed_password);


		session = new UserSessionManager(getApplicationContext());

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The check uses trimmed text, so a field holding only spaces counts as empty.
				if (username.getText().toString().trim().equals("")){
					Toast.makeText(login.this, "Username Kosong", Toast.LENGTH_LONG).show(); 
				} 
				else if (password.getText().toString().trim().equals("")){
					Toast.makeText(login.this, "Password Kosong", Toast.LENGTH_LONG).show(); 
				}
				else {

					String S_username = username.getText().toString().trim();
					String S_password = password.getText().toString().trim();

					// The flag is read again at submit time, so doInBackground sees the connection
					// as it is when the button is pressed.
					isInternetPresent = cd.isConnectingToInternet();

					new get_info().execute(S_username, S_password);
				}

			}
		});	


	}

	/**
	 * Reads the whole body line by line and adds a newline after each line, so a reply of ok comes
	 * back as "ok\n". Any exception gives "Error", which getRequest counts as a failed reply.
	 */
	private String request(HttpResponse response){
		String result = "Error";
		try{
			InputStream in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			StringBuilder str = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				str.append(line + "\n");
			}
			in.close();
			result = str.toString();
		}catch (Exception ex){
			result = "Error";
		}
		return result;

	}

	class get_info extends AsyncTask<String, String, String> {
		/**
		 * Runs on the UI thread before the request; the dialog cannot be cancelled, so the user
		 * waits until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(login.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}
		// par[0] is the username, par[1] the password
		protected String doInBackground(final String... par) {



			// Uses the flag set on the UI thread just before execute; when offline, no request is
			// made and status becomes 1.
			if(isInternetPresent){

				// The host comes from the projek.login system property, with a fixed default.
				String url=System.getProperty("projek.login", "https://app2.auth-host.example:8023")+"/damco/ds_new/login.php";
				try {

					// URL-encoding keeps characters such as & or = in the values from breaking the
					// form fields.
					String Str_password = URLEncoder.encode(par[1], "utf-8");
					String Str_username  = URLEncoder.encode(par[0], "utf-8");
					getRequest(username,url,"password=" +Str_password+"&username="+Str_username);

				} catch (UnsupportedEncodingException e) {
				}
			} else {
				status="1";
			}
			return null;
		}

		// posts the form, so the password stays out of the address
		public void getRequest(EditText txtResult,String SUrl,String form){

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(SUrl);
			request.setEntity(new StringEntity(form, ContentType.APPLICATION_FORM_URLENCODED));
			try {
			 	HttpResponse response = client.execute(request);

				respon = request(response);

				// Replies are compared after trimming, and the two known replies are checked
				// before the HTTP status. A body of "new\n" therefore gives 5, and "Login Fail"
				// gives 2 even when the code is not 200. Any other non-empty reply with code 200
				// gives 4.
				if (respon.trim().equals("Login Fail"))
				{status="2";}
				else if (respon.trim().equals("new"))
				{status="5";}
				else if (response.getStatusLine().getStatusCode() != 200 || respon.equals("Error") || respon.trim().length() == 0)
				{status="3";}
				else
				{status="4";}
			} catch (Exception ex){
				// A failure in execute or in reading the status line is reported as 3, the same as
				// a bad reply.
				status="3";
			}
		}

		/**
		 * onPostExecute already runs on the UI thread, so runOnUiThread runs the block at once.
		 */
		protected void onPostExecute(String file_url) {
			dialog.dismiss();
			runOnUiThread(new Runnable() {
				public void run() {

					// The username saved to the session is read back from the field, not taken
					// from the values that were sent.
					username = (EditText)findViewById(R.id.ed_username);
					String S_username =username.getText().toString().trim();

					if (status.equals("1")){
						Toast.makeText(login.this, "Hidupkan Koneksi Terlebih Dahulu", Toast.LENGTH_SHORT).show();	
					} else if  (status.equals("2")){
						Toast.makeText(login.this, "Tidak Bisa Masuk", Toast.LENGTH_SHORT).show();	
					} else if  (status.equals("3")){
						Toast.makeText(login.this, "Failed Connect to server!", Toast.LENGTH_LONG).show();	
					} else if  (status.equals("4")){
						Intent i= new Intent(login.this, MainActivity.class);  
						// Only the username is stored; the other three session values are empty
						// strings.
						session.createUserLoginSession(S_username, "","","");
						// Together with finish(), which removes this screen from the back stack,
						// pressing back from MainActivity does not return to the form.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i); 
						finish();   

					} else if  (status.equals("5")){
						Toast.makeText(login.this, "User Tidak Ada", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
