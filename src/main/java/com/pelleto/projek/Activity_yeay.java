/*
 * Shows the driver assigned to an order, using details passed in through the launching Intent, and
 * downloads the owner's photo in the background. onCreate copies the Intent extras into the s_*
 * fields, fills the views, and starts GetImageAsync, whose onPostExecute puts the bitmap into the
 * ImageView. The s_* fields are state shared by onCreate, the floating button's listener and
 * get_data, which can overwrite four of them from a server response. When the button is tapped,
 * the same extras go to Activity_progress_handle. The back button is ignored, and
 * backButtonHandler leads to Activity_order instead.
 */
package com.pelleto.projek;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_yeay extends AppCompatActivity{
    /**
     * Name of the private SharedPreferences file from which onCreate reads the user id stored
     * under KEY_ID.
     */
    private static final String PREFER_NAME = "AndroidExamplePref";
    UserSessionManager session;
    ImageView profile;
    public static final String KEY_ID = "id";
    public static final String KEY_NAMA = "nama";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NO_USER = "no_user";
    SharedPreferences sharedPreferences;
    settings urls = new settings();
    /**
     * Starts at "0" and is set to "1" when the button hands off to the progress screen.
     */
    String ganti_current="0";
    TextView nama,jenis_kelamin;
    EditText jenis_kendaraan,nomor_polisi,merk,warna;
    FloatingActionButton fab;
    /**
     * The user's id, trimmed, from preferences; it is an empty string when no id is stored, and
     * get_data sends it as the id_user query parameter.
     */
    String s_id_user = null;
    /**
     * Order and driver details copied from the Intent extras in onCreate. The button passes them
     * on unchanged, except s_gender_armada, which by then holds a display label instead of the
     * original code.
     */
    String s_id_owner_armada,s_nama_owner,s_warna,s_rating,s_latitude,s_longitude,
            s_plat_nomor,s_tarif_akhir,s_jenis_kendaraan,s_merk,s_gender_armada,s_latitude_from,s_latitude_to,s_longitude_from,s_longitude_to,s_no_hp,s_jenis_armada,s_alamat_from,
            s_alamat_to,s_potongan,s_tarif_ori,s_estimasi_harga,s_estimasi_waktu,s_estimasi_jarak,s_id_order;
    /**
     * Holds the "detail" array from the latest get_data response.
     */
    JSONArray array = null;
    /**
     * Progress dialog that get_data shows while it runs and dismisses when it finishes.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yeay);
        // The notice is shown before the views are filled, and its ok button only closes it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Saat ini driver kami sedang dalam perjalanan menjemput anda,silahkan tunggu sebentar");
        alertDialog.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
        final Intent in = getIntent();
        sharedPreferences = getSharedPreferences(PREFER_NAME,Context.MODE_PRIVATE);
        session = new UserSessionManager(getApplicationContext());
        // getString returns "" when no id is stored, so trim never receives null here.
        s_id_user = sharedPreferences.getString(KEY_ID,"").trim();
        jenis_kendaraan= (EditText)findViewById(R.id.ed_jenis_kendaraan);
        nomor_polisi=(EditText)findViewById(R.id.ed_nomor_polisi);
        merk=(EditText)findViewById(R.id.ed_merk);
        warna=(EditText)findViewById(R.id.ed_warna);
        nama=(TextView) findViewById(R.id.txt_nama);
        jenis_kelamin=(TextView) findViewById(R.id.txt_jenis_kelamin);
        fab=(FloatingActionButton)findViewById(R.id.fab);
        profile =(ImageView)findViewById(R.id.img_profile);
        s_id_owner_armada = in.getStringExtra("id_owner_armada");
        s_nama_owner = in.getStringExtra("nama_owner");
        s_plat_nomor = in.getStringExtra("plat_nomor");
        s_latitude = in.getStringExtra("latitude");
        s_longitude = in.getStringExtra("longitude");
        s_rating = in.getStringExtra("rating");
        s_gender_armada = in.getStringExtra("gender_armada");
        s_merk = in.getStringExtra("merk");
        s_warna = in.getStringExtra("warna");
        s_latitude_from = in.getStringExtra("latitude_from");
        s_longitude_from = in.getStringExtra("longitude_from");
        s_latitude_to = in.getStringExtra("latitude_to");
        s_longitude_to = in.getStringExtra("longitude_to");
        s_no_hp = in.getStringExtra("no_hp");
        s_jenis_kendaraan = in.getStringExtra("jenis_kendaraan");
        s_jenis_armada = in.getStringExtra("jenis_armada");
        s_alamat_from = in.getStringExtra("alamat_from");
        s_alamat_to = in.getStringExtra("alamat_to");
        s_estimasi_harga = in.getStringExtra("estimasi_harga");
        s_tarif_ori= in.getStringExtra("tarif_ori");
        s_estimasi_jarak = in.getStringExtra("estimasi_jarak");
        s_estimasi_waktu = in.getStringExtra("estimasi_waktu");
        s_tarif_akhir = in.getStringExtra("tarif_akhir");
        s_potongan = in.getStringExtra("potongan");
        s_id_order = in.getStringExtra("id_order");
        nama.setText(s_nama_owner);

        // Any value other than "1", such as "0" or "2", is shown as Perempuan. The gender_armada
        // extra must be present, because calling equals on null throws NullPointerException.
        if(s_gender_armada.equals("1")){
            s_gender_armada = "Laki-laki";
        }
        else{s_gender_armada = "Perempuan";}
        Log.v("jenis armada",s_jenis_armada);
        Log.v("tarif akhir",s_tarif_akhir);
        jenis_kelamin.setText(s_gender_armada);
        jenis_kendaraan.setText(s_jenis_kendaraan);
        nomor_polisi.setText(s_plat_nomor);
        merk.setText(s_merk);
        warna.setText(s_warna);

        URI uri = null;
        try {
            // The photo path comes from the owner id. For example, an id of " 12 " gives
            // images/foto_owner_armada/12.jpg under urls.url2. If the string is not a valid URI,
            // the stack trace is printed and uri stays null.
            uri = new URI(urls.url2+ "images/foto_owner_armada/"+s_id_owner_armada.trim()+".jpg");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        GetImageAsync getImageInstance = new GetImageAsync();
        // The download runs off the UI thread, and only onPostExecute touches the ImageView.
        getImageInstance.execute(uri);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Activity_yeay.this, Activity_progress_handle.class);
                ganti_current = "1";
                in.putExtra("id_owner_armada", s_id_owner_armada);
                in.putExtra("nama_owner", s_nama_owner);
                in.putExtra("plat_nomor", s_plat_nomor);
                in.putExtra("latitude", s_latitude);
                in.putExtra("longitude", s_longitude);
                in.putExtra("rating", s_rating);
                // This sends the label "Laki-laki" or "Perempuan" set above, not the raw gender
                // code received in the Intent.
                in.putExtra("gender_armada", s_gender_armada);
                in.putExtra("merk", s_merk);
                in.putExtra("warna",s_warna);
                in.putExtra("latitude_from",s_latitude_from);
                in.putExtra("longitude_from",s_longitude_from);
                in.putExtra("latitude_to",s_latitude_to);
                in.putExtra("longitude_to",s_longitude_to);
                in.putExtra("no_hp",s_no_hp);
                in.putExtra("jenis_kendaraan",s_jenis_kendaraan);
                in.putExtra("jenis_armada",s_jenis_armada);
                in.putExtra("alamat_from",s_alamat_from);
                in.putExtra("alamat_to",s_alamat_to);
                in.putExtra("estimasi_harga",s_estimasi_harga);
                in.putExtra("estimasi_jarak",s_estimasi_jarak);
                in.putExtra("estimasi_waktu", s_estimasi_waktu);
                in.putExtra("tarif_ori", s_tarif_ori);
                in.putExtra("tarif_akhir",s_tarif_akhir);
                in.putExtra("potongan",s_potongan);
                in.putExtra("id_order",s_id_order);
                startActivity(in);
                // Finishing here means pressing back on the progress screen does not return to
                // this activity.
                finish();
            }
        });
    }
    /**
     * Fetches one image over HTTP with the Apache client and decodes it into a Bitmap; only the
     * first URI argument is used.
     */
    private class GetImageAsync extends AsyncTask<URI,Void,Bitmap>{
        InputStream instream = null;
        @Override
        protected Bitmap doInBackground(URI... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(uri[0]);
            Bitmap bmp = null;
            try{
                HttpResponse response = httpclient.execute(httpget);
                // Any status other than 200 leaves bmp null, so the ImageView keeps whatever it
                // already showed.
                if(response.getStatusLine().getStatusCode()== HttpStatus.SC_OK){
                    HttpEntity entity = response.getEntity();
                    if(entity!=null){
                        instream =entity.getContent();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int len;
                        // The stream is copied in 1000-byte chunks. For example, a 2500-byte image
                        // takes reads of 1000, 1000 and 500 bytes before read returns -1.
                        int size = 1000;
                        byte[] buf;
                        buf = new byte[size];
                        try {
                            while ((len = instream.read(buf)) != -1) {
                                baos.write(buf, 0, len);
                            }
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        byte [] b = baos.toByteArray();
                        // decodeByteArray returns null when the bytes are not a decodable image,
                        // which again leaves bmp null.
                        bmp = BitmapFactory.decodeByteArray(b,0,b.length);
                    }
                }
            }catch (Exception e){}
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // String.valueOf turns a null Bitmap into the text "null", so the check below skips
            // setImageBitmap when the download produced nothing.
            String x = String.valueOf(bmp);
            Log.v("image kosong",x);
            if(!x.equals("null")){
                profile.setImageBitmap(bmp);}

        }


    }
    /**
     * Returns the whole response body of strUrl as one string, or "" if an exception is caught
     * while connecting or reading.
     */
    private String downloadUrl(String strUrl) throws IOException{
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line = "";
            // readLine strips line terminators, so a body of "a\nb" is returned as "ab".
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            Log.d("Exception while downloading url", e.toString());
        }finally{
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }
    @Override
    public void onBackPressed() {
        //to prevent from using back button
    }
    /**
     * Opens the order screen and finishes this one.
     */
    public void backButtonHandler() {
        Intent in = new Intent(getApplicationContext(),Activity_order.class);
        startActivity(in);
        finish();
    }

    /**
     * Requests the current user's order details from select_yeay.php and overwrites the owner id,
     * make, colour and vehicle type fields with them; it refreshes no view.
     */
    class get_data extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Because the dialog cannot be cancelled, the user waits for onPostExecute to dismiss
            // it.
            dialog = new ProgressDialog(Activity_yeay.this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            try {
                // If encoding fails, url stays empty, and the request is sent without the id_user
                // parameter.
                String Ss_id_user = URLEncoder.encode(s_id_user.trim(),"utf-8");
                url = "?id_user=" + Ss_id_user;
            } catch (UnsupportedEncodingException e) {
            }

            JSONParser parser = new JSONParser();
            JSONObject object = parser.AmbilJson(urls.url + "select_yeay.php" + url);

            // Each element overwrites the same fields, so when there are several entries the last
            // one wins. A missing key or other exception is swallowed, and the earlier field
            // values are kept.
            try {
                array = object.getJSONArray("detail");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ar = array.getJSONObject(i);
                    s_id_owner_armada = ar.getString("id_owner_armada");
                    s_merk = ar.getString("merk");
                    s_warna = ar.getString("warna");
                    s_jenis_kendaraan = ar.getString("jenis_kendaraan");
                }
            } catch (Exception e) {
            }
            // The result is never used; onPostExecute only closes the dialog.
            return null;
        }
        @Override
        protected void onPostExecute(String result) {

            // onPostExecute already runs on the UI thread, so posting the Runnable just dismisses
            // the dialog there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });

        }
    }
}
