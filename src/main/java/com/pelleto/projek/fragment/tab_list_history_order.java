/*
 * Shows the server's order history as a pull-to-refresh list of pickup and destination addresses.
 * onCreateView posts the first load so the spinner appears, and each swipe starts another
 * get_list_history_order task. Each task collects rows into its own list in the background;
 * onPostExecute swaps that list into list_select_history_order, rebuilds the SimpleAdapter through
 * adapter_listview and stops the spinner. No user id or other parameter is sent with the request.
 */
package com.pelleto.projek.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelleto.projek.R;
import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class tab_list_history_order extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener{
    ListView list;
    private SwipeRefreshLayout swipeRefreshLayout;
    settings urls=new settings();
    JSONArray str_array=null;
    ArrayList<HashMap<String, String>> list_select_history_order =
            new ArrayList<HashMap<String, String>>();
    JSONArray array=null;

    public tab_list_history_order() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_tab_list_history_order, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_list_history_order);
        list =(ListView)rootView.findViewById(R.id.list_history_order);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the block to the view's message queue, so the spinner is turned on and
        // the first load started after onCreateView has returned the view.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                new get_list_history_order().execute();
            }
        });

        return rootView;
    }
    @Override
    public void onRefresh() {
        // Tasks do not cancel one another; if two overlap, whichever finishes last decides what
        // the list shows.
        new get_list_history_order().execute();

    }
    private class get_list_history_order extends AsyncTask<Void, Void, String[]> {
        // filled off the UI thread, handed to the adapter in onPostExecute
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();


        @Override
        protected String[] doInBackground(Void... params) {
            JSONParser jsonparser=new JSONParser();
            JSONObject getvalue=jsonparser.AmbilJson(urls.url+"select_order_history.php");
            try {
                // A null response or missing key throws into the catch; onPostExecute still runs,
                // showing whatever rows were read, possibly none, and stopping the spinner.
                array = getvalue.getJSONArray("result");
                for(int i=0;i<array.length();i++){
                    JSONObject asiona=array.getJSONObject(i);
                    String alamat_jemput=asiona.getString("alamat_jemput");
                    String alamat_tujuan=asiona.getString("alamat_tujuan");
                    HashMap<String, String> asion=new HashMap<String, String>();
                    asion.put("alamat_jemput",alamat_jemput);
                    asion.put("alamat_tujuan",alamat_tujuan);
                    rows.add(asion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (getContext() == null) return; // the user left before the load finished
            // Replacing the reference rather than adding to it means each refresh shows only the
            // latest result, with no duplicated rows.
            list_select_history_order = rows;
            adapter_listview();
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    public void adapter_listview(){
        // SimpleAdapter pairs keys and view ids by position: alamat_jemput fills txt_lokasi_from
        // and alamat_tujuan fills txt_lokasi_to. The item click listener set below does nothing.
        ListAdapter adapter = new SimpleAdapter(getContext(), list_select_history_order,
                R.layout.row_tab_list_history_order, new String[] {
                "alamat_jemput","alamat_tujuan"},
                new int[] { R.id.txt_lokasi_from,R.id.txt_lokasi_to });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
}
