/*
 * Shows the user's inbox messages, fetched from the server, as inflated rows in a LinearLayout,
 * and opens a detail screen when a row is tapped. get_data_voucher_log requests select_inbox.php
 * with the stored user id. It collects each message's fields into list_voucher on the background
 * thread, then inflates one row per entry on the UI thread. Tapping a row stores its number in
 * s_nomor, starts the aktive task that calls update_inbox_aktive.php with that number, and
 * launches Activity_detail_inbox. A local SQLite table is emptied in onCreate and checked on every
 * resume; if it has rows, the list is reloaded and the table emptied again.
 */
package com.pelleto.projek;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;
import com.pelleto.projek.db.sqlite_buff_jemput_tujuan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_inbox extends AppCompatActivity {
    settings urls = new settings();
    JSONArray array = null;
    UserSessionManager session;
    SharedPreferences sharedPreferences;
    /**
     * Same preferences file name that Activity_ganti_password reads the user id from; KEY_ID below
     * reads that id here.
     */
    private static final String PREFER_NAME = "AndroidExamplePref";
    public static final String KEY_ID = "id";
    public static final String KEY_NAMA = "nama";
    public static final String KEY_NO_USER = "no_user";
    public static final String KEY_EMAIL = "email";
    /**
     * Filled on the background thread by get_data_voucher_log and read on the UI thread in its
     * onPostExecute. Each map holds the six string fields of one message.
     */
    ArrayList <HashMap<String,String>> list_voucher = new ArrayList();
    LinearLayout listlinear;
    ProgressDialog pg;
    String s_nomor;
    TextView kosong;
    ProgressDialog dialog;
    sqlite_buff_jemput_tujuan sqlite_jt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        sqlite_jt = new sqlite_buff_jemput_tujuan(this);
        // The table is emptied before the first onResume, so that resume finds no rows and does
        // not start a second load right after the one started below.
        sqlite_jt.deleteAll();
        sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        session = new UserSessionManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listlinear =(LinearLayout)findViewById(R.id.listLinear);
        kosong = (TextView)findViewById(R.id.txt_kosong);
        listlinear.removeAllViews();
        new get_data_voucher_log().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow acts like back, and onBackPressed simply finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
      finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty table is taken as a signal to refresh the list when the user returns to this
        // screen. Clearing it afterward means the next resume reloads only if new rows have been
        // added.
        Cursor c = sqlite_jt.getAll();
        if (c.getCount() > 0) {
            // Old rows are removed first because onPostExecute appends views rather than replacing
            // them.
            listlinear.removeAllViews();
            new get_data_voucher_log().execute();
        }
        Log.v("jumlah", String.valueOf(c.getCount()));
        c.close();
        sqlite_jt.deleteAll();
    }

    /**
     * The result is ignored. The task reads s_nomor when it runs, so it sends whichever number the
     * latest row tap stored.
     */
    private class aktive extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONParser parser = new JSONParser();
            // The reply is parsed only to reach its "result" array; nothing from it reaches the
            // UI, and errors are only printed.
            JSONObject json = parser.AmbilJson(urls.url+"update_inbox_aktive.php?no="+s_nomor);
            try {
                array = json.getJSONArray("result");
                  for (int i=0;i<array.length();i++)
                     {
                         JSONObject o = array.getJSONObject(i);
                     }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    private class get_data_voucher_log extends AsyncTask<Void,Void,String[]>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pg = new ProgressDialog(Activity_inbox.this);
            pg.setMessage("Please wait...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pg.setCancelable(false);
            pg.show();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Clearing here keeps a reload from showing entries from the previous run twice.
            list_voucher.clear();
            JSONParser parser = new JSONParser();
            // The stored id is trimmed; a missing id becomes an empty string and is still sent.
            JSONObject json = parser.AmbilJson(urls.url+"select_inbox.php?id_user="+sharedPreferences.getString(KEY_ID,"").trim());
            try {
                // A missing field in any entry throws and stops the loop. Entries added before it
                // still display, because the exception is only printed.
                array = json.getJSONArray("result");
                for (int i =0;i<array.length();i++)
                {
                    JSONObject c = array.getJSONObject(i);
                    String body = c.getString("body");
                    String header = c.getString("header");
                    String keterangan = c.getString("keterangan");
                    String no = c.getString("no");
                    String aktive = c.getString("aktive");
                    String url_gambar =c.getString("url_gambar");
                    HashMap <String,String> hashMap = new HashMap<>();
                    hashMap.put("body",body);
                    hashMap.put("header",header);
                    hashMap.put("keterangan",keterangan);
                    hashMap.put("no",no);
                    hashMap.put("aktive",aktive);
                    hashMap.put("url_gambar",url_gambar);
                    list_voucher.add(hashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list, not this return value, carries the data to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            pg.dismiss();
            // These locals are shared across iterations. Every map holds all six keys, so each row
            // overwrites all of them before use.
            String body = null,header=null,keterangan=null,no=null,url_gambar=null,aktive=null;
            for (HashMap <String,String> hash : list_voucher)
            {
                // Matching by key copies each field into its local variable whatever order the
                // HashMap iterates in.
                for (Map.Entry<String,String>value : hash.entrySet())
                {
                    String key = value.getKey();
                    String isi = value.getValue();
                    if ( key.equals("body"))
                    {
                        body = isi;
                    }
                    if ( key.equals("header"))
                    {
                        header = isi;
                    }
                    if ( key.equals("keterangan"))
                    {
                        keterangan = isi;
                    }
                    if ( key.equals("no"))
                    {
                        no = isi;
                    }
                    if ( key.equals("aktive"))
                    {
                        aktive = isi;
                    }
                    if ( key.equals("url_gambar"))
                    {
                        url_gambar = isi;
                    }
                }
                final LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A fresh row is inflated per message. Its hidden-purpose fields also hold the
                // image url and number, so the click handler can read them back.
                final View addView = li.inflate(R.layout.row_inbox, null);
                final TextView header_inbox = (TextView)addView.findViewById(R.id.txt_row_header);
                final TextView body_inbox = (TextView)addView.findViewById(R.id.txt_row_body);
                final TextView keterangan_inbox = (TextView)addView.findViewById(R.id.txt_keterangan);
                final TextView url_inbox = (TextView)addView.findViewById(R.id.txt_url_gambar);
                final TextView no_inbox = (TextView)addView.findViewById(R.id.txt_no);
                ImageView img_ic= (ImageView)addView.findViewById(R.id.img_ic);
                RelativeLayout rl1 = (RelativeLayout)addView.findViewById(R.id.relative1);
                // A status of "0" gets the orange mail icon; any other value gets the opened-mail
                // icon.
                if(aktive.trim().equals("0"))
                {
                 img_ic.setBackgroundResource(R.drawable.ic_mail_orange);
                }
                else
                {
                    img_ic.setBackgroundResource(R.drawable.ic_mail_opened);
                }
                header_inbox.setText(header);
                body_inbox.setText(body);
                keterangan_inbox.setText(keterangan);
                url_inbox.setText(url_gambar);
                no_inbox.setText(no);
                rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getApplicationContext(),Activity_detail_inbox.class);
                          // Values are read from this row's own TextViews at click time. The
                          // loop's locals change on every iteration, so the views are what tie
                          // each listener to its own message.
                          in.putExtra("header",header_inbox.getText().toString());
                          in.putExtra("keterangan",keterangan_inbox.getText().toString());
                          in.putExtra("no",no_inbox.getText().toString());
                          in.putExtra("img_url",url_inbox.getText().toString());
                          // s_nomor must be set before aktive starts, because that task reads the
                          // field in its background call.
                          s_nomor = no_inbox.getText().toString();
                        new aktive().execute();
                        startActivity(in);

                    }
                });
                // Rows are appended in the order the server returned them.
                listlinear.addView(addView);
            }

        }
    }

}
