/*
 * Sends a comment from the user to the admin. The send button rejects empty or blank text and
 * otherwise starts get_info. That task builds a GET URL to insert_komentar.php from the comment
 * plus the id, email and name stored in shared preferences, each URL-encoded. It executes the
 * request with Apache HttpClient and stores the response body in the Feedback field. onPostExecute
 * compares Feedback to choose one outcome: a success popup that clears the text field, a
 * connection toast for "0", an error toast for "x", or a toast showing the raw reply.
 */
package com.pelleto.projek;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleto.projek.acc.settings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Activity_komen_admin extends AppCompatActivity {
    UserSessionManager session;
    SharedPreferences sharedPreferences;
    private static final String PREFER_NAME = "AndroidExamplePref";
    public static final String KEY_ID = "id";
    public static final String KEY_NAMA="nama";
    public static final String KEY_NO_USER="no_user";
    public static final String KEY_EMAIL="email";
    ProgressDialog dialog;
    settings urls = new settings();
    EditText komen;
    Button kirim_komen;
    /**
     * Written on the background thread by getRequest and read in onPostExecute. It holds the
     * response body, "Error" if reading the body failed, or "x" if the request threw.
     */
    String Feedback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koment_admin);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        session = new UserSessionManager(getApplicationContext());
        komen =(EditText)findViewById(R.id.ed_komen);
        kirim_komen = (Button)findViewById(R.id.btn_kirim);
         kirim_komen.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Trim means a comment of only spaces counts as empty, though the text that is
                 // sent later is not trimmed.
                 if (komen.getText().toString().trim().equals("")){
                        Toast.makeText(getApplicationContext(),"Komentar anda Kosong",Toast.LENGTH_LONG).show();
                 }
                 else {
                      new get_info().execute();
                 }
             }
         });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen directly.
        if ( item.getItemId()== android.R.id.home )
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    class get_info  extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Activity_komen_admin.this);
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // success blocks until the request finishes, so Feedback is set before onPostExecute
            // runs. onPostExecute reads that field rather than its argument.
            success();
            return null;
        }

        private void success(){
           String url = urls.url+"insert_komentar.php";
            try
            {
                // Each value is URL-encoded so spaces and symbols survive in the query string; the
                // comment is read from the EditText when the task runs.
                String s_komen = URLEncoder.encode(komen.getText().toString(),"utf-8");
                String s_id_user = URLEncoder.encode(sharedPreferences.getString(KEY_ID,""),"utf-8");
                String s_email =  URLEncoder.encode(sharedPreferences.getString(KEY_EMAIL,""),"utf-8");
                String s_nama = URLEncoder.encode(sharedPreferences.getString(KEY_NAMA,""),"utf-8");
                  // golongan is fixed to USER for every comment sent from this screen. Example:
                  // comment "hi there" with id 5 gives
                  // ?komentar=hi+there&id_user=5&email=...&nama=...&golongan=USER.
                  url = url+"?komentar="+s_komen+"&id_user="+s_id_user+"&email="+s_email+"&nama="+s_nama+"&golongan=USER";
                getRequest(url);
            } catch(UnsupportedEncodingException ue)
            { Toast.makeText(getApplicationContext(),"Error Encode",Toast.LENGTH_LONG).show();
            }
         }
        public void getRequest(String SUrl) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(SUrl);
            try {
                HttpResponse response = client.execute(request);
                // Any exception from execute is mapped to "x". request itself returns "Error" when
                // reading the body fails.
                Feedback = request(response);
            } catch (Exception e) {
                Feedback = "x";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A reply of "SUCCESS" still matches here because trim removes the newline
                    // that request appends.
                    if (Feedback.trim().equals("SUCCESS"))
                    {
                        final Dialog dialog_float_order = new Dialog(Activity_komen_admin.this);
                        dialog_float_order.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_float_order.setContentView(R.layout.popup_builder);
                        // The popup cannot be dismissed by back or outside taps, only by its
                        // buttons.
                        dialog_float_order.setCancelable(false);
                        TextView txt_batal_order = (TextView) dialog_float_order.findViewById(R.id.btn_positive);
                        // The second button gets empty text, so only the Ok label shows; both
                        // buttons only dismiss the popup.
                        TextView txt_yes_order = (TextView) dialog_float_order.findViewById(R.id.btn_negative);
                        TextView txt_message_order = (TextView) dialog_float_order.findViewById(R.id.txt_message);
                        txt_batal_order.setText("     Ok");
                        txt_yes_order.setText("");
                        txt_message_order.setText("Pesan sudah dikirim");
                        txt_batal_order.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_float_order.dismiss();
                            }
                        });
                        txt_yes_order.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_float_order.dismiss();
                            }
                        });
                        dialog_float_order.show();
                        // The field is cleared only after a confirmed send, so a failed comment
                        // stays for another try.
                        komen.setText("");
                    }
                   else if (Feedback.trim().equals("0"))
                      { Toast.makeText(getApplicationContext(),"Tidak bisa kirim  Cek koneksi anda",Toast.LENGTH_LONG).show();
                      }
                    else if(Feedback.equals("x"))
                    {Toast.makeText(getApplicationContext(),"Encode Error",Toast.LENGTH_LONG).show();
                    }

                    else
                    {Toast.makeText(getApplicationContext(),Feedback,Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
        private String request(HttpResponse response){
            // Stays "Error" if the entity or stream cannot be read.
            String result = "Error";
            try{
                InputStream in = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder str = new StringBuilder();
                String line = null;
                while((line = reader.readLine()) != null){
                    // Every line gets a newline appended, so even a one-line reply ends with a
                    // newline, which the trim calls in onPostExecute remove.
                    str.append(line + "\n");
                }
                in.close();
                result = str.toString();
            }catch(Exception ex){
                result = "Error";
            }
            return result;
        }

    }
}
