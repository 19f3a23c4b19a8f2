/*
 * Lets a logged-in user change their password. A button handler checks the three text fields. When
 * all are filled and the new password equals the confirmation, it starts the update_password task
 * with the trimmed old and new passwords. The task shows a blocking progress dialog and sends the
 * request through JSONParser with the user id read in onCreate. It then takes the "isi" value from
 * the "isinya" array as the server's answer: "yes" shows a confirmation dialog that closes the
 * screen, and "no" shows a toast saying the old password did not match.
 */
package com.pelleto.projek;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ganti_password extends ActionBarActivity {
    EditText password_lama,password_baru,konfirmasi_password;
    ProgressDialog dialog;
    Button ganti_password;
  settings urls = new settings();
  String id_user;
    JSONArray array = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_password);
        // The id is read from the "AndroidExamplePref" file under UserSessionManager.KEY_ID. When
        // nothing is stored it falls back to an empty string, and doInBackground still sends that
        // value.
        id_user = getSharedPreferences("AndroidExamplePref", MODE_PRIVATE).getString(UserSessionManager.KEY_ID, "");
        password_lama = (EditText)findViewById(R.id.ed_password_lama);
        password_baru = (EditText)findViewById(R.id.ed_password_baru);
        konfirmasi_password = (EditText)findViewById(R.id.ed_konfirmasi_password);
        ganti_password = (Button)findViewById(R.id.btn_ganti_password);
        ganti_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Checks run in order and stop at the first failure, so each tap shows at most
                  // one toast. Fields are trimmed first, so a field of only spaces counts as
                  // empty. Example: old "abc", new "x1" and confirm "x2" pass the three emptiness
                  // checks and fail on the mismatch.
                  if (password_lama.getText().toString().trim().length() < 1)
                  { Toast.makeText(Activity_ganti_password.this,"Field Password lama kosong",Toast.LENGTH_SHORT).show();
                  }
                 else if (password_baru.getText().toString().trim().length()< 1)
                  { Toast.makeText(Activity_ganti_password.this,"Field Password baru kosong",Toast.LENGTH_SHORT).show();
                  }
                 else if (konfirmasi_password.getText().toString().trim().length() < 1)
                  { Toast.makeText(Activity_ganti_password.this,"Field Konfirmasi password  kosong",Toast.LENGTH_SHORT).show();
                  }
                 else if (!password_baru.getText().toString().trim().equals(konfirmasi_password.getText().toString().trim()))
                  { Toast.makeText(Activity_ganti_password.this,"Password Tidak cocok",Toast.LENGTH_SHORT).show();
                  }
                 else {
                           // The values are passed trimmed, so surrounding spaces are never sent;
                           // params[0] is the old password and params[1] the new one.
                           new update_password().execute(password_lama.getText().toString().trim(), password_baru.getText().toString().trim());
                      }
            }
        });
    }
    class update_password extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Activity_ganti_password.this);
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the wait and tap again while the request
            // runs; onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String a ="",b="",c="",isinya="";
            try {
                // Encoding keeps characters such as & or = inside a password from splitting the
                // key=value body. If encoding throws, the values keep their empty defaults.
                a = URLEncoder.encode(params[0], "utf-8");//password lama
                b = URLEncoder.encode(params[1], "utf-8");//password baru
                c = URLEncoder.encode(id_user, "utf-8");// id_user
            } catch (UnsupportedEncodingException ue) {
                Log.v("Update Password","error encode");
            }
            JSONParser parser = new JSONParser();
            // The passwords go in the second argument as a key=value body string, while the user
            // id goes in the query string.
            JSONObject json = parser.AmbilJson(urls.url+"update_password.php?id_user="+id_user+"&id_user="+c, "password_lama="+a+"&password_baru="+b);
            try {
                // Any failure here, such as a null reply or a missing key, is swallowed and leaves
                // isinya empty, so onPostExecute only dismisses the dialog.
                array = json.getJSONArray("isinya");
                for (int i =0;i<array.length();i++)
                {
                    JSONObject c1 = array.getJSONObject(i);
                    // Each entry overwrites isinya, so with several entries only the last one's
                    // "isi" is returned.
                    isinya = c1.getString("isi");

                }
            } catch (Exception e) {

            }
            return isinya;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissing first means the wait dialog never stays up, whatever reply arrives.
            dialog.dismiss();
            // Trim tolerates surrounding whitespace in the reply; any value other than yes or no
            // produces no message at all.
            if (s.trim().equals("yes"))
                   {
                          AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_ganti_password.this);
                          alertDialog.setMessage("Password sudah berhasil diganti");
                          alertDialog.setIcon(R.drawable.ic_launcher);
                          alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                    // The activity closes only after the user acknowledges the
                                    // success message.
                                    finish();
                              }
                          });
                          alertDialog.show();
                   }
              else if (s.trim().equals("no"))
                   {
                       Toast.makeText(getApplicationContext(), "Password lama tidak cocok mohon cek kembali", Toast.LENGTH_SHORT).show();
                   }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

    }
