/*
 * Shows one voucher built from the header, keterangan, no, img_url and img_link extras of the
 * starting Intent. The image loads through Ion. The link text appears only when img_link is not
 * blank and opens that link with ACTION_VIEW, and the up arrow closes the screen.
 */
package com.pelleto.projek;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import org.json.JSONArray;

public class activity_detail_voucher extends AppCompatActivity {
    ImageView img_plate;
    JSONArray array = null;
    String s_no = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_voucher);
        Intent in = getIntent();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String s_header = in.getStringExtra("header");
        String s_keterangan = in.getStringExtra("keterangan");
        s_no = in.getStringExtra("no");
        String s_img = in.getStringExtra("img_url");
        String s_link = in.getStringExtra("img_link");
        TextView header = (TextView)findViewById(R.id.txt_header);
        TextView keterangan = (TextView)findViewById(R.id.txt_keterangan);
        TextView no = (TextView)findViewById(R.id.txt_no);
        TextView txt_link = (TextView)findViewById(R.id.txt_link);
        ProgressBar bar = (ProgressBar)findViewById(R.id.pb);
        Log.v("img",s_img);
        // Because of trim, a link made only of spaces counts as blank and leaves txt_link with the
        // visibility set in the layout.
        if(!s_link.trim().equals("")){
            txt_link.setVisibility(View.VISIBLE);
        }
        if (!s_img.trim().equals("")) {
        }
        header.setText(s_header);
        keterangan.setText(s_keterangan);
        no.setText(s_no);
        // Ion fetches s_img in the background and sets it into img_plate when the load finishes.
        img_plate = (ImageView)findViewById(R.id.img_plate);
        //load the voucher image
        Ion.with(img_plate)
                .load(s_img);
        txt_link.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String url = s_link;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen, returning to whatever opened it.
        if (id == android.R.id.home)  {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
