/*
 * Shows a map around the device's last known location with markers for nearby drivers of one fleet
 * type, plus one tab per fleet type fetched from the server. onCreate starts three things that
 * finish in no fixed order: the GoogleApiClient connection, the async map request and the
 * get_armada task. get_armada fills data_list_armada and builds the tabs; onConnected stores
 * s_latitude and s_longitude, moves the camera and starts get_tampil_near for s_jenis_armada.
 * Selecting a tab starts get_tampil_near again with a new fleet id. get_tampil_near refills
 * data_list_near and redraws every marker, and onResume redraws drivers from the same list.
 */
package com.pelleto.projek;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;
import com.pelleto.projek.fragment.tab_pengalih;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_driver_disekitar_anda extends AppCompatActivity
    implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback{
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    GoogleApiClient mGoogleApiClient;
    private GoogleMap maps;
    Location mLastLocation;
    settings urls = new settings();
    /**
     * One map per driver with keys id_owner_armada, nama_owner, plat_nomor, latitude, longitude,
     * no_hp and rating; get_tampil_near clears and refills it on a background thread, and its
     * onPostExecute and onResume read it to draw markers.
     */
    ArrayList<HashMap<String,String>> data_list_near = new ArrayList<HashMap<String, String>>();
    /**
     * One map per fleet type from select_armada.php; its order sets the tab order and so which
     * fleet id each tab sends.
     */
    ArrayList<HashMap<String,String>> data_list_armada = new ArrayList<HashMap<String, String>>();
    /**
     * Scratch holder for the latest "result" array, shared by both tasks.
     */
    JSONArray array = null;
    /**
     * These five icons go to tab positions 0 to 4 in setupTabIcons; with fewer fleet types only
     * the tabs there are get one.
     */
    private int[] tabIcons = {
            R.drawable.ic_bike_m,
            R.drawable.ic_car_m,
            R.drawable.ic_taxi,
            R.drawable.ic_lux_m,
            R.drawable.ic_derek_m
    };
    /**
     * Text of the last known position, set only by onConnected; until then it is null, and string
     * concatenation would send the text "null" in the nearby query.
     */
    String s_latitude = null;
    String s_longitude = null;

    /**
     * Fleet id as text; tab position p maps to id p+1, so "1" is the first tab. get_tampil_near
     * also uses it to pick the marker icon.
     */
    String s_jenis_armada = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_disekitar_anda);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            // connect() returns at once; onConnected or onConnectionFailed is called later.
            mGoogleApiClient.connect();
        } else
            Toast.makeText(this, "Not connected...", Toast.LENGTH_SHORT).show();

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later with the map, which is what sets the maps field.
        mapFragment.getMapAsync(this);

        // The fleet list is fetched without waiting for the location or the map.
        new get_armada().execute();

        // the map is only available once onMapReady has been called
        if (maps != null) {
            maps.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before onMapReady there is no map to draw on, so the redraw is skipped.
        if (maps == null) {
            return;
        }
        // clear() also removes the user's own marker, which this method does not add back, and
        // drivers are redrawn without their fleet icons.
        maps.clear();
        String Ss_latitude = null;
        String Ss_longitude = null;
        if(data_list_near.size() > 0) {
            for (HashMap<String,String> map : data_list_near) {
                for(Map.Entry<String,String> mapEntry : map.entrySet()){
                    String key = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    if(key.equals("latitude")){
                        Ss_latitude = value;
                        Log.v("armada sekitar lat",value);
                    }
                    if(key.equals("longitude")){
                        Ss_longitude = value;
                    }
                }
                // Uses the latitude and longitude found in this driver's entries; for example
                // "-6.2" and "106.8" give a marker at (-6.2, 106.8). A value that is not a number
                // makes parseDouble throw.
                double latitude = Double.parseDouble(Ss_latitude);
                double longitude = Double.parseDouble(Ss_longitude);

                MarkerOptions options2 = new MarkerOptions();
                LatLng latLong2 = new LatLng(latitude,longitude);
                options2.position(latLong2);

                maps.addMarker(options2);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The fused provider may have no fix yet and return null; then neither the camera moves
        // nor drivers are fetched.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            double a = mLastLocation.getLatitude();
            double b = mLastLocation.getLongitude();
            s_latitude = String.valueOf(a);
            s_longitude = String.valueOf(b);
            // The camera starts at zoom 17.5 with a 50 degree tilt, and the call below then
            // animates it out to zoom 15 over 2000 ms.
            CameraPosition INIT =
                    new CameraPosition.Builder()
                            .target(new LatLng(a,b))
                            .zoom( 17.5F )
                            .bearing( 0.0F ) // orientation
                            .tilt( 50.0F ) // viewing angle
                            .build();


            // move camera into position
            maps.moveCamera( CameraUpdateFactory.newCameraPosition (INIT) );
            maps.animateCamera(CameraUpdateFactory.zoomTo(15.0f), 2000, null);
            // This plain marker is short-lived: get_tampil_near clears the map and redraws the
            // user with the ic_self_inmap_m icon.
            MarkerOptions m = new MarkerOptions();
            m.position(new LatLng(a, b));
            maps.addMarker(m);
            // The first driver fetch uses s_jenis_armada, which is "1" unless a tab was selected
            // first.
            new get_tampil_near().execute(s_jenis_armada);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    protected synchronized void buildGoogleApiClient() {
        // The activity itself receives both the connection and the failure callbacks; only the
        // location API is added.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        maps = googleMap;
        // setMyLocationEnabled needs the location permission granted, or the maps library throws a
        // SecurityException.
        maps.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        maps.setMyLocationEnabled(true);
        maps.setTrafficEnabled(true);
        maps.setIndoorEnabled(true);
        maps.setBuildingsEnabled(true);
        maps.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Adds one tab_pengalih page per fleet entry that has a nama_armada key, titled with that
     * name; every entry from get_armada has the key, so the page count equals the fleet count.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (HashMap<String,String> map : data_list_armada) {
            for(Map.Entry<String,String> mapEntry : map.entrySet()){
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();
                if(key.equals("nama_armada")){
                    adapter.addFrag(new tab_pengalih(), value);
                    Log.v("balikan nama armada",value);
                }
            }
        }
        viewPager.setAdapter(adapter);
    }
    private void setupTabIcons() {
        // Stops at whichever count is smaller; for example 3 fleets get the bike, car and taxi
        // icons, and 7 fleets leave tabs 5 and 6 without one.
        for (int i = 0; i < tabLayout.getTabCount() && i < tabIcons.length; i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
        }
    }
    /**
     * Keeps pages and titles in two lists that addFrag always extends together, so index i in both
     * describes the same tab.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    class get_armada extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // Cleared before the request, so a failed fetch leaves the list empty.
            data_list_armada.clear();
            JSONParser parser = new JSONParser();
            // A null reply or an entry missing any of the five fields throws, and the empty catch
            // ends parsing silently; entries parsed before that are kept.
            JSONObject json = parser.AmbilJson(urls.url+"select_armada.php");
            try {
                array = json.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {

                    JSONObject ar = array.getJSONObject(i);

                    String Ss_id_armada = ar.getString("id_armada");
                    String Ss_nama_armada = ar.getString("nama_armada");
                    String Ss_alamat_image_armada = ar.getString("alamat_image_armada");
                    String Ss_tarif = ar.getString("tarif");
                    String Ss_perkilometer = ar.getString("perkilometer");
                    HashMap<String, String> hash_near = new HashMap<String, String>();

                    hash_near.put("id_armada", Ss_id_armada);
                    hash_near.put("nama_armada", Ss_nama_armada);
                    hash_near.put("alamat_image_armada", Ss_alamat_image_armada);
                    hash_near.put("tarif", Ss_tarif);
                    hash_near.put("perkilometer", Ss_perkilometer);

                    data_list_armada.add(hash_near);

                }
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes this Runnable
            // immediately.
            runOnUiThread(new Runnable() {
                public void run() {
                    viewPager = (ViewPager) findViewById(R.id.viewpager);
                    // The tabs are built even when the list is empty; the toast below then reports
                    // it.
                    setupViewPager(viewPager);

                    tabLayout = (TabLayout) findViewById(R.id.tabs);
                    tabLayout.setupWithViewPager(viewPager);

                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            Log.v("tab index",String.valueOf(tab.getPosition()+1));
                            // The fetch starts before s_jenis_armada is updated on the next line,
                            // but the task's onPostExecute runs later on this same thread and so
                            // sees the new id; for example the third tab sends and draws with "3".
                            new get_tampil_near().execute(String.valueOf(tab.getPosition() + 1));
                            s_jenis_armada = String.valueOf(tab.getPosition()+1);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                    setupTabIcons();

                    // An empty fleet list produces only the toast.
                    if(data_list_armada.size() > 0) {

                    }else{
                        Toast.makeText(Activity_driver_disekitar_anda.this,"Maaf tidak ada armada di sekitar anda",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    class get_tampil_near extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // Cleared first so markers from the previous fleet type are not drawn again.
            data_list_near.clear();
            JSONParser parser = new JSONParser();
            // For example s_latitude "-6.2", s_longitude "106.8" and id "2" request
            // select_near_2.php?latitude=-6.2&longitude=106.8&id_armada=2 under settings.url.
            JSONObject json = parser.AmbilJson(urls.url+"select_near_2.php?latitude="+s_latitude+"&longitude="+s_longitude+"&id_armada="+args[0]);
            Log.v("https:",urls.url+"select_near_2.php?latitude="+s_latitude+"&longitude="+s_longitude+"&id_armada="+args[0]);
            try {
                // As in get_armada, a null reply or a missing field ends parsing silently, keeping
                // the drivers read so far.
                array = json.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {

                    JSONObject ar = array.getJSONObject(i);

                    String Ss_id_ojek = ar.getString("id_owner_armada");
                    String Ss_nama_ojek = ar.getString("nama_owner");
                    String Ss_plat_nomor = ar.getString("plat_nomor");
                    String Ss_latitude = ar.getString("latitude");
                    String Ss_longitude = ar.getString("longitude");
                    String Ss_no_hp = ar.getString("no_hp");
                    String Ss_rating = ar.getString("rating");
                    HashMap<String, String> hash_near = new HashMap<String, String>();

                    hash_near.put("id_owner_armada", Ss_id_ojek);
                    hash_near.put("nama_owner", Ss_nama_ojek);
                    hash_near.put("plat_nomor", Ss_plat_nomor);
                    hash_near.put("latitude", Ss_latitude);
                    hash_near.put("longitude", Ss_longitude);
                    hash_near.put("no_hp", Ss_no_hp);
                    hash_near.put("rating", Ss_rating);

                    data_list_near.add(hash_near);

                }
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Every redraw starts from an empty map, which removes the previous fleet's
                    // drivers and the user's own marker.
                    maps.clear();
                    String Ss_latitude = null;
                    String Ss_longitude = null;
                    Log.v("armada sekitar",String.valueOf(data_list_near.size()));
                    if(data_list_near.size() > 0) {
                        for (HashMap<String,String> map : data_list_near) {
                            for(Map.Entry<String,String> mapEntry : map.entrySet()){
                                String key = mapEntry.getKey();
                                String value = mapEntry.getValue();
                                // Only latitude and longitude are used for the marker; the other
                                // keys are matched but ignored.
                                if(key.equals("id_owner_armada")){

                                }
                                if(key.equals("nama_owner")){

                                }
                                if(key.equals("latitude")){
                                    Ss_latitude = value;
                                    Log.v("armada sekitar lat",value);
                                }
                                if(key.equals("longitude")){
                                    Ss_longitude = value;
                                }
                                if(key.equals("no_hp")){

                                }
                                if(key.equals("rating")){

                                }
                                if(key.equals("plat_nomor")){

                                }
                            }
                            // Each driver's entry always holds both coordinates, so these values
                            // belong to the current driver.
                            double latitude = Double.parseDouble(Ss_latitude);
                            double longitude = Double.parseDouble(Ss_longitude);

                            MarkerOptions options2 = new MarkerOptions();
                            LatLng latLong2 = new LatLng(latitude,longitude);
                            options2.position(latLong2);
                            // Ids "1" to "5" pick the bike, car, taxi, luxury and emergency icons;
                            // any other id keeps the default marker.
                            if(s_jenis_armada.equals("1")){
                                options2.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bike_inmap_m));
                            }else if(s_jenis_armada.equals("2")){
                                options2.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_inmap_m));
                            }else if(s_jenis_armada.equals("3")){
                                options2.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_inmap_m));
                            }else if(s_jenis_armada.equals("4")){
                                options2.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_luxury_inmap_m));
                            }
                            else if(s_jenis_armada.equals("5")){
                                options2.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_emergency_inmap_m));
                            }

                            maps.addMarker(options2);

                        }
                    }else {
                        // With no drivers only this toast appears, and the user's own marker is
                        // still drawn below.
                        Toast.makeText(Activity_driver_disekitar_anda.this,"Maaf driver tidak ada",Toast.LENGTH_SHORT).show();
                    }
                    // The user's own marker needs the position that onConnected sets.
                    if (s_latitude != null) {
                        // Putting the user back after clear() with the self icon keeps that marker
                        // present after every fetch once a position is known.
                        double a = Double.parseDouble(s_latitude);
                        double b = Double.parseDouble(s_longitude);
                        MarkerOptions m = new MarkerOptions();
                        m.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_self_inmap_m));
                        m.position(new LatLng(a, b));
                        maps.addMarker(m);
                    }

                }
            });
        }
    }
}
