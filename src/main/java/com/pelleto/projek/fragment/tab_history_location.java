/*
 * Fetches the signed-in user's saved and past locations from the server, lists them, and lets the
 * user mark favourites or pick one. onCreateView reads the user id from shared preferences and
 * starts GetDataTask, which fills five parallel lists (nama_lokasi, header_lokasi, latitude,
 * longitude, favorit) that TestAdapter reads by row position. Tapping a heart icon runs
 * insert_favorit to send the new favourite state to location_favorite.php. Tapping a row writes
 * the choice, with the hosting activity's "method" intent extra, into the
 * sqlite_buff_jemput_tujuan table and finishes the activity.
 */
package com.pelleto.projek.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelleto.projek.R;
import com.pelleto.projek.UserSessionManager;
import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;
import com.pelleto.projek.db.sqlite_buff_jemput_tujuan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class tab_history_location extends Fragment {
    public final static String KEY_ID="id";
    public final static String KEY_NO_USER="no_user";
    public final static String KEY_EMAIL="email";
    public final static String KEY_NAMA="nama";
    SharedPreferences sharedPreferences;
    private static final String PREFER_NAME = "AndroidExamplePref";
    UserSessionManager session;
    /**
     * Static, so the inflated view outlives a single fragment instance and is reused when
     * inflation fails.
     */
    private static View view;
    ListView list;
    settings urls=new settings();
    String str=null;
    JSONArray str_array=null;
    ArrayList<HashMap<String, String>> list_history =
            new ArrayList<HashMap<String, String>>();
    JSONArray array=null;
    ArrayList<String> nama_lokasi=new ArrayList<String>();
    ArrayList<String> header_lokasi=new ArrayList<String>();
    ArrayList<String> latitude=new ArrayList<String>();
    ArrayList<String> longitude=new ArrayList<String>();
    ArrayList<String> favorit=new ArrayList<String>();
    String s_status,s_user_id;
    sqlite_buff_jemput_tujuan sqlite_jt;
    String variablex=null;
    String variabley=null;
    int i_variable=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sharedPreferences = getActivity().getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        session=new UserSessionManager(getActivity().getApplicationContext());
        // When no id is stored, s_user_id stays null and the request URL ends in user_id=null,
        // since Java concatenates a null String as that text.
        if(sharedPreferences.getString("id", "").trim().length()>0){
            s_user_id=sharedPreferences.getString("id", "").trim();
        }
        sqlite_jt=new sqlite_buff_jemput_tujuan(getActivity());
        // A view can have only one parent, so the kept view is detached from its old container
        // before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation throws, view keeps the one from an earlier call.
        try {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_tab_history_location, container, false);
        } catch (InflateException e) {
            /* keep the previously inflated view */
        }
        list=(ListView)view.findViewById(R.id.list);
        new GetDataTask().execute();
        return view;
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {


        @Override
        protected String[] doInBackground(Void... params) {
            list_history.clear();
            JSONParser jsonparser=new JSONParser();
            JSONObject getvalue=jsonparser.AmbilJson(urls.url+"history_lokasi.php?user_id="+s_user_id);
            Log.v("url", urls.url+"history_lokasi.php?user_id="+s_user_id);
            nama_lokasi.clear();
            header_lokasi.clear();
            latitude.clear();
            longitude.clear();
            favorit.clear();
            try {
                array=getvalue.getJSONArray("result");
                // Each entry's five strings are all read before any list is appended, so a missing
                // key throws before any add and the five lists always stay the same length;
                // entries read before the failure are kept.
                for(int i=0;i<array.length();i++){
                    JSONObject asiona=array.getJSONObject(i);
                    String n_lokasi=asiona.getString("nama_lokasi");
                    String h_lokasi=asiona.getString("header_lokasi");
                    String lat=asiona.getString("latitude");
                    String lon=asiona.getString("longitude");
                    String favor=asiona.getString("favorit");
                    nama_lokasi.add(n_lokasi);
                    latitude.add(lat);
                    longitude.add(lon);
                    favorit.add(favor);
                    header_lokasi.add(h_lokasi);
                    Log.v("headernya",h_lokasi);
                    // list_history holds the same values under keys "0" to "4"; in this file it is
                    // only checked for its size in onPostExecute.
                    HashMap<String, String> asion=new HashMap<String, String>();
                    asion.put("0",n_lokasi);
                    asion.put("1",lat);
                    asion.put("2",lon);
                    asion.put("3",favor);
                    asion.put("4",h_lokasi);
                    list_history.add(asion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            // The adapter is set only if at least one row arrived and the fragment still has a
            // context; on an empty or failed load the list keeps any adapter it already had.
            if(list_history.size()>0 && tab_history_location.this.getContext()!=null) {
                list.setAdapter(new TestAdapter(tab_history_location.this.getContext(), nama_lokasi,header_lokasi, latitude, longitude, favorit));
            }
        }
    }
    class TestAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<String> nama_lokasi;
        ArrayList<String> header_lokasi1;
        ArrayList<String> latitude;
        ArrayList<String> longitude;
        ArrayList<String> favorit;
        /**
         * The adapter keeps references to the lists it is given, not copies, so it sees whatever
         * GetDataTask later puts into or clears from them.
         */
        public TestAdapter(Context context, ArrayList<String> nama_lokasi, ArrayList<String> header,
                           ArrayList<String> latitude, ArrayList<String> longitude,ArrayList<String> favorit) {
            super();
            mContext = context;
            this.nama_lokasi=nama_lokasi;
            this.header_lokasi1=header;
            this.latitude=latitude;
            this.longitude=longitude;
            this.favorit=favorit;

        }



        @Override
        public int getCount() {
            return nama_lokasi.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            // A fresh row is inflated on every call; the recycled view v is not used.
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.row_tab_factual, parent, false);
            TextView kota=(TextView)rowView.findViewById(R.id.txt_header);
            TextView alamat=(TextView)rowView.findViewById(R.id.txt_body);
            TextView keterangan=(TextView)rowView.findViewById(R.id.keterangan);
            LinearLayout ln_l=(LinearLayout)rowView.findViewById(R.id.linear2);
            // position-1 equals -1 only for the first row. The first row gets "Prioritas" or
            // "History" from its own favorit value; a later row gets "History" only when the row
            // before it is "1" and it is not. For favorit 1,1,0,0 that gives Prioritas, nothing,
            // History, nothing, so the labels split the list correctly only when favourites come
            // first.
            if((position-1)==-1){
                if(favorit.get(position).equals("1")){
                    keterangan.setVisibility(View.VISIBLE);
                    keterangan.setText("Prioritas");
                }else{
                    keterangan.setVisibility(View.VISIBLE);
                    keterangan.setText("History");
                }
            }else{
                if((!(favorit.get(position-1)).equals(favorit.get(position))) && favorit.get(position-1).equals("1")){
                    keterangan.setVisibility(View.VISIBLE);
                    keterangan.setText("History");
                }
                /** Jika konten merupakan prioritas, auto visible keterangan berikutnya adalah history **/

            }
            final ImageView like=(ImageView)rowView.findViewById(R.id.like);
            final ImageView netral=(ImageView)rowView.findViewById(R.id.netral);
            // favorit "1" shows the like icon; any other value shows netral.
            if(favorit.get(position).equals("1")){
                like.setVisibility(View.VISIBLE);
                netral.setVisibility(View.GONE);
            }else{
                like.setVisibility(View.GONE);
                netral.setVisibility(View.VISIBLE);
            }

            // The icons switch at once, before the server replies, and the reply does not change
            // them; the favorit list is not updated either. Unliking sends islike "0", liking
            // sends "1".
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    like.setVisibility(View.GONE);
                    netral.setVisibility(View.VISIBLE);
                    new insert_favorit().execute(latitude.get(position),longitude.get(position),nama_lokasi.get(position).replace(",", " "),
                            header_lokasi.get(position).replace(",", " "),"0");


                }
            });
            netral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netral.setVisibility(View.GONE);
                    like.setVisibility(View.VISIBLE);
                    new insert_favorit().execute(latitude.get(position),longitude.get(position),nama_lokasi.get(position).replace(",", " "),
                            header_lokasi.get(position).replace(",", " "),"1");

                }
            });
            ln_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored lokasi is header, a newline, then name, each with commas turned
                    // into spaces; jarak is stored empty and method comes from the intent that
                    // started the activity, which is null if that extra is absent. The activity is
                    // then finished.
                    str=getActivity().getIntent().getStringExtra("method");
                    sqlite_jt.insert(str,latitude.get(position),
                            longitude.get(position),header_lokasi.get(position).replace(",", " ")+"\n"+nama_lokasi.get(position).replace(",", " "),"");
                    getActivity().finish();
                }
            });
            alamat.setText(nama_lokasi.get(position));
            // Any exception while setting the header is swallowed, leaving kota with its layout
            // text.
            try {
                kota.setText(header_lokasi.get(position));
            }catch (Exception e){

            }

            return rowView;
        }

    }
    /**
     * Takes five strings in this order: latitude, longitude, name, header and like flag ("1" or
     * "0"). Each is URL-encoded as UTF-8 before going into the query string, so "Main St 5"
     * becomes "Main+St+5".
     */
    class insert_favorit extends AsyncTask<String,Void,ArrayList<String>>{
        String latitude1=null,longitude1=null,nama_lokasi1=null,header_lokasi1=null,islike=null;

        public insert_favorit() {
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            try {
                latitude1 = URLEncoder.encode(params[0],"utf-8");
                longitude1 = URLEncoder.encode(params[1],"utf-8");
                nama_lokasi1 = URLEncoder.encode(params[2],"utf-8");
                header_lokasi1 = URLEncoder.encode(params[3],"utf-8");
                // Every Java platform supports UTF-8, so this catch is not expected to run; if it
                // did, the fields not yet set would go into the URL as null.
                islike = URLEncoder.encode(params[4],"utf-8");

            } catch (UnsupportedEncodingException e) {
            }

            JSONParser JsonP = new JSONParser();
            // The user id is read from shared preferences on each call and added to the URL
            // without encoding.
            JSONObject jobj = JsonP.AmbilJson(urls.url+"location_favorite.php?id_user="+
                    sharedPreferences.getString("id", "")+"&latitude="+latitude1+"&longitude="+longitude1+
                    "&isi="+nama_lokasi1+"&judul="+header_lokasi1+"&islike="+islike);
            Log.v("favorite", urls.url+"location_favorite.php?id_user="+
                    sharedPreferences.getString("id", "")+"&latitude="+latitude1+"&longitude="+longitude1+
                    "&isi="+nama_lokasi1+"&judul="+header_lokasi1+"&islike="+islike);
            try {
                // s_status is overwritten for each entry, so it ends with the last entry's status;
                // a null or malformed response is swallowed silently.
                array = jobj.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ar = array.getJSONObject(i);
                    s_status = ar.getString("status");
                }

            } catch (Exception e) {
            }

            return null;
        }
        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            super.onPostExecute(strings);
        }

    }
}
