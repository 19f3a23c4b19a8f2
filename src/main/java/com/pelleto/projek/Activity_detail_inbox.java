/*
 * Shows one inbox message passed in through the launching Intent (header, text, number and image
 * URL) and offers a button that deletes it on the server. onCreate first empties the local
 * sqlite_buff_jemput_tujuan store and writes one "hapus_detail_inbox" row before filling the
 * views. The delete runs in the hapus AsyncTask, which reads the s_no field set in onCreate, calls
 * delete_inbox.php under settings.url, and does nothing with the reply's entries.
 */
package com.pelleto.projek;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;
import com.pelleto.projek.db.sqlite_buff_jemput_tujuan;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_detail_inbox extends AppCompatActivity {
    sqlite_buff_jemput_tujuan sqlite_jt;
    settings urls = new settings();
    ImageView img_plate;
    JSONArray array = null;

    String s_no = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_inbox);

        sqlite_jt = new sqlite_buff_jemput_tujuan(this);
        // Clearing before the insert below means the "hapus_detail_inbox" row is not added on top
        // of rows left by earlier screens.
        sqlite_jt.deleteAll();
        Intent in = getIntent();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sqlite_jt.insert("hapus_detail_inbox", "", "", "", "");

        String s_header = in.getStringExtra("header");
        String s_keterangan = in.getStringExtra("keterangan");
        // Kept in a field rather than a local because the hapus task reads it on its background
        // thread.
        s_no = in.getStringExtra("no");
        String s_img = in.getStringExtra("img_url");

        Button btn_hapus = (Button) findViewById(R.id.btn_hapus);
        TextView header = (TextView) findViewById(R.id.txt_header);
        TextView keterangan = (TextView) findViewById(R.id.txt_keterangan);
        TextView no = (TextView) findViewById(R.id.txt_no);
        ProgressBar bar = (ProgressBar) findViewById(R.id.pb);
        btn_hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new hapus().execute();
                // finish() runs right after the task starts, so the screen closes without waiting
                // for the server; the task keeps running after that.
                finish();
            }
        });

        // onCreate needs an "img_url" extra: a null s_img makes trim() throw here. Both branches
        // are empty.
        if(s_img.trim().equals("")){
        }else {
        }

        header.setText(s_header);
        keterangan.setText(s_keterangan);
        no.setText(s_no);

        img_plate = (ImageView)findViewById(R.id.img_plate);

        // Ion loads the image into img_plate asynchronously, so onCreate returns before the
        // picture appears.
        Ion.with(img_plate)
                .load(s_img);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu; only the home
        // arrow is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes the screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // deletes the shown message on the server
    private class hapus extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            JSONParser par = new JSONParser();
            JSONObject json = par.AmbilJson(urls.url + "delete_inbox.php?no=" + s_no);
            try {
                array = json.getJSONArray("result");
                // Each entry is read but none of its fields are used.
                for (int i = 0; i < array.length(); i++) {

                    JSONObject ar = array.getJSONObject(i);

                }
            } catch (Exception e) {
                // No reply, or one without a "result" array, is only logged. The task returns null
                // either way.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

}
