/*
 * Entry screen that gates the app. It checks six runtime permissions one at a time, waits one
 * second, checks that GPS is on and the network answers a ping, and then picks the next screen.
 * When everything passes, get_notif loads a promo and, after an optional promo dialog, reads the
 * first row of the local flagging table to open the screen named by its method value. With no row
 * it runs get_versi, which compares the installed version with the server's and opens
 * MainActivity, possibly after an update prompt. Failures go to dc (no connection) or gps
 * (location off), and the tasks hand their results over through shared fields instead of return
 * values.
 */
package com.pelleto.projek;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;
import com.pelleto.projek.db.flagging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    /**
     * Last "versi" read by get_versi. It stays null when the server sends no entry or the request
     * fails, and a null value skips the update prompt.
     */
    String s_versi;
    ConnectionDetector cd;
    LocationManager lm;
    /**
     * Set once in onCreate from ConnectionDetector. mainmenu reads this snapshot, so a connection
     * change after launch is only seen on the next start.
     */
    Boolean isInternetPresent = false;
    UserSessionManager session;
    settings urls = new settings();
    SharedPreferences sharedPreferences;
    /**
     * Same preferences file name that UserSessionManager uses, so both read the same stored
     * values.
     */
    private static final String PREFER_NAME = "AndroidExamplePref";
    public static final String KEY_PREVILAGE = "previlage";
    /**
     * Outcome of get_notif's parse: 2 on a JSONException, which ends the splash with a timeout
     * toast, and 1 for every other result, including other failures.
     */
    int parssing_i;
    flagging flag;
    /**
     * Shared by both tasks for the server's "result" array. They never overlap, because get_versi
     * is started only from get_notif's UI callback, after its background work has finished.
     */
    JSONArray array = null;
    /**
     * Body and title of the last promo entry. A null body means no promo dialog is shown.
     */
    String s_notif = null;
    String s_header_promo = null;
    /**
     * Request codes passed to requestPermissions, one per permission.
     */
    int READ_PHONE_STATE = 0;
    int ACCESS_FINE_LOCATION = 1;
    int CALL_PHONE = 2;
    int READ_CONTACTS = 3;
    int WRITE_CONTACTS = 4;
    int READ_CALL_LOG = 5;
    /**
     * Loads the secondary dex files as soon as the base context is attached, so classes outside
     * the main dex are available before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        flag = new flagging(this);
        MultiDex.install(this);
        session = new UserSessionManager(getApplicationContext());
        sharedPreferences = getSharedPreferences(PREFER_NAME,MODE_PRIVATE);
        cd = new ConnectionDetector(Splash.this);
        // This is only a snapshot of the network state. Real reachability is tested later by
        // isOnline.
        isInternetPresent = cd.isConnectingToInternet();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        // All further navigation starts from the permission checks.
        requestPermission();
    }

    /**
     * Runs one ping as an external process and blocks until it exits, and an exit code of 0 means
     * a reply came back. Any failure to start or wait for the process, including an interrupt,
     * yields false. Because it blocks, mainmenu calls it from its background thread.
     */
    public Boolean isOnline() {
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            boolean reachable = (returnVal == 0);
            return reachable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the permissions in a fixed order: location, phone state, call phone, read contacts,
     * write contacts, call log. mainmenu runs only when all six are granted. At the first missing
     * one it shows a toast, asks for that single permission and finishes. The next launch then
     * starts again from the top; for example, with everything granted except call log, each launch
     * asks only for call log until it is granted.
     */
    public void requestPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_CONTACTS)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_CONTACTS)
                                == PackageManager.PERMISSION_GRANTED) {
                            if (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.READ_CALL_LOG)
                                    == PackageManager.PERMISSION_GRANTED) {
                                mainmenu();
                            } else {
                                Toast.makeText(this,
                                        "Please Allow permission And Enter application again",
                                        Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.READ_CALL_LOG},
                                        READ_CALL_LOG);
                                finish();
                            }
                        } else {
                            Toast.makeText(this,
                                    "Please Allow permission And Enter application again",
                                    Toast.LENGTH_SHORT).show();
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_CONTACTS},
                                    WRITE_CONTACTS);
                            finish();
                        }
                    } else {
                        Toast.makeText(this,
                                "Please Allow permission And Enter application again",
                                Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                READ_CONTACTS);
                        finish();
                    }
                } else {
                    Toast.makeText(this,
                            "Please Allow permission And Enter application again",
                            Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            CALL_PHONE);
                    finish();
                }
            } else {
                Toast.makeText(this,
                        "Please Allow permission And Enter application again",
                        Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        READ_PHONE_STATE);
                finish();
            }
        } else {
            Toast.makeText(this,
                    "Please Allow permission And Enter application again",
                    Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    ACCESS_FINE_LOCATION);
            finish();
        }
    }

    /**
     * Uses a plain thread so that the one-second pause and the blocking ping in isOnline do not
     * freeze the screen.
     */
    private void mainmenu() {
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // GPS is checked first, so with GPS off the gps screen opens whatever the
                    // connection state. A missing connection and a failed ping both lead to dc.
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (isInternetPresent) {
                            if (isOnline()) {
                                // The promo fetch continues the chain, and its callback later
                                // starts get_versi or a screen taken from stored state.
                                new get_notif().execute();
                            } else {
                                Intent in = new Intent(getApplicationContext(), dc.class);
                                startActivity(in);
                                finish();
                            }
                        } else {
                            Intent in = new Intent(getApplicationContext(), dc.class);
                            startActivity(in);
                            finish();
                        }
                    } else {
                        Intent in = new Intent(getApplicationContext(), gps.class);
                        startActivity(in);
                        finish();
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Reads the current version from the server, then on the UI thread either prompts for an
     * update or opens MainActivity. It is started only when the flagging table has no rows.
     */
    class get_versi extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... aurl) {
            JSONParser parser = new JSONParser();
            // The loop keeps only the last "versi" in the result array. A null response makes
            // getJSONArray throw NullPointerException, which the general handler reports as a
            // connection problem.
            JSONObject object = parser.AmbilJson(urls.url3 + "select_versi.php");
            try {
                array = object.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ar = array.getJSONObject(i);
                    s_versi = ar.getString("versi");
                }
            } catch (JSONException e) {
                // doInBackground runs off the main thread, so its toasts are posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Splash.this, "JSON parsing error", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Splash.this, "Periksa koneksi internet anda", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The return value is unused, because the result travels in s_versi.
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            runOnUiThread(new Runnable() {
                public void run() {
                    PackageInfo pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Dots are stripped and the digits read as one integer. For example, "1.2.3"
                    // becomes 123; against a server "versi" of "124" this shows the update prompt.
                    // With no version from the server (s_versi null) there is nothing to compare.
                    if (s_versi != null && Integer.parseInt(pInfo.versionName.replace(".", "").trim()) < Integer.parseInt(s_versi)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splash.this);
                        alertDialog.setMessage("Terdeteksi ada update aplikasi");
                        // The dialog is not cancelable, so back cannot dismiss it and the user
                        // must pick one of the two buttons.
                        alertDialog.setCancelable(false);
                        // Opens the store page for this package and closes the splash;
                        // MainActivity is not started on this path.
                        alertDialog.setPositiveButton("Download sekarang", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String url = "https://play.google.com/store/apps/details?id=com.pelleto.projek";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                                finish();
                            }
                        });
                        // "Nanti" continues to MainActivity as if there were no update.
                        alertDialog.setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        final Intent ini = new Intent(Splash.this, MainActivity.class);
                                        startActivity(ini);
                                        finish();
                                    }
                                });
                            }
                        });
                        alertDialog.show();
                    } else {
                        final Intent ini = new Intent(Splash.this, MainActivity.class);
                        startActivity(ini);
                        finish();
                    }
                }
            });

        }
    }

    /**
     * Fetches the promo list and records the outcome in parssing_i, s_notif and s_header_promo.
     * Then, on the UI thread, it shows any promo and routes by the flagging table.
     */
    class get_notif extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... aurl) {
            JSONParser parser = new JSONParser();
            JSONObject object = parser.AmbilJson(urls.url + "select_promo.php");
            try {
                // With several entries only the last body and header are kept. An empty array
                // leaves s_notif null, so no dialog appears.
                array = object.getJSONArray("result");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ar = array.getJSONObject(i);
                        s_notif = ar.getString("body_promo");
                        s_header_promo = ar.getString("header_promo");
                    }
                    parssing_i = 1;
                } else {
                    parssing_i = 1;
                }
            } catch (JSONException e) {
                parssing_i = 2;
            } catch (NullPointerException e) {
                // A null response from AmbilJson raises NullPointerException on getJSONArray and
                // is treated like an empty promo list, so startup continues.
                parssing_i = 1;
            } catch (Exception e) {
                parssing_i = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only a JSON parse failure stops startup; the splash closes without opening
                    // another screen.
                    if (parssing_i == 2) {
                        Toast.makeText(Splash.this, "Connection Time out", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // With a promo, routing waits until the user taps ok in a non-cancelable
                        // dialog; without one, it runs at once.
                        if (s_notif != null) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splash.this);
                            alertDialog.setTitle(s_header_promo);
                            alertDialog.setMessage(s_notif);
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Column 1 of the first row holds the method. "find", "handle"
                                    // and "selesai" each open their activity with a "splash" extra
                                    // and close the splash, while an empty table starts the
                                    // version check instead. The cursor is closed after routing.
                                    Cursor cursor = flag.getAll();
                                    if (cursor != null) {
                                        //move cursor ke posisi awal
                                        cursor.moveToFirst();
                                        // The row count is read after the move, and getString(1)
                                        // is called only when at least one row exists.
                                        int banyak = cursor.getCount();
                                        if (banyak > 0) {
                                            String Ss_method = cursor.getString(1);
                                            Log.v("spalsh:", Ss_method);
                                            if (Ss_method.equals("find")) {
                                                Intent in = new Intent(Splash.this, Activity_find.class);
                                                in.putExtra("splash", "splash");
                                                startActivity(in);
                                                finish();
                                            } else if (Ss_method.equals("handle")) {
                                                Intent in = new Intent(Splash.this, Activity_progress_handle.class);
                                                in.putExtra("splash", "splash");
                                                startActivity(in);
                                                finish();
                                            } else if (Ss_method.equals("selesai")) {
                                                Intent in = new Intent(Splash.this, Activity_perjalanan_selesai.class);
                                                in.putExtra("splash", "splash");
                                                startActivity(in);
                                                finish();
                                            }
                                        } else {
                                            new get_versi().execute();
                                        }
                                        cursor.close();
                                    }
                                }
                            });
                            alertDialog.show();
                        } else {
                            try {
                                // Same routing as the promo dialog's ok handler, but here any
                                // exception, such as a database error, falls back to opening
                                // MainActivity.
                                Cursor cursor = flag.getAll();
                                if (cursor != null) {
                                    //move cursor ke posisi awal
                                    cursor.moveToFirst();
                                    int banyak = cursor.getCount();
                                    if (banyak > 0) {
                                        String Ss_method = cursor.getString(1);
                                        Log.v("spalsh:", Ss_method);
                                        if (Ss_method.equals("find")) {
                                            Intent in = new Intent(Splash.this, Activity_find.class);
                                            in.putExtra("splash", "splash");
                                            startActivity(in);
                                            finish();
                                        } else if (Ss_method.equals("handle")) {
                                            Intent in = new Intent(Splash.this, Activity_progress_handle.class);
                                            in.putExtra("splash", "splash");
                                            startActivity(in);
                                            finish();
                                        } else if (Ss_method.equals("selesai")) {
                                            Intent in = new Intent(Splash.this, Activity_perjalanan_selesai.class);
                                            in.putExtra("splash", "splash");
                                            startActivity(in);
                                            finish();
                                        }
                                    } else {
                                        new get_versi().execute();
                                    }
                                    cursor.close();
                                }
                            } catch (Exception e) {
                                Intent in = new Intent(Splash.this, MainActivity.class);
                                startActivity(in);
                                finish();
                            }
                        }
                    }
                }
            });

        }
    }
}
