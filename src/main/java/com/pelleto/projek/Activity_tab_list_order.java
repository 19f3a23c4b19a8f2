/*
 * Shows a pull-to-refresh screen whose refresh, at start and on each swipe, immediately hides the
 * spinner again through fetchMovies.
 */
package com.pelleto.projek;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;

public class Activity_tab_list_order extends ActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private String TAG = MainActivity.class.getSimpleName();
    private String URL_TOP_250 = "https://api.androidhive.info/json/imdb_top_250.php?offset=";
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_list_order);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // View.post queues this block on the main thread, so it runs after onCreate returns and
        // the spinner shown at start is then turned off by fetchMovies.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);
                fetchMovies();
            }
        });
    }

    @Override
    public void onRefresh() {
        fetchMovies();
    }

    /**
     * Ends a refresh started by a swipe or by onCreate by hiding the indicator.
     */
    private void fetchMovies(){
        swipeRefreshLayout.setRefreshing(false);
    }
}
