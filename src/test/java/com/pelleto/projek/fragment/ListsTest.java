/*
 * Hosts list fragments in a bare FragmentActivity and checks them against the backend stub. The
 * tests cover the place history with its favourite hearts, the open and finished order lists with
 * pull-to-refresh, and a fragment removed while its load is still running. Results come back in
 * the background, so each step waits by idling the main looper until the rows it expects are laid
 * out. The backend's lists are changed under its lock between loads so that a refresh has
 * something new to show.
 */
package com.pelleto.projek.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelleto.projek.Activity_tab_list_order;
import com.pelleto.projek.R;
import com.pelleto.projek.WithBackend;
import com.pelleto.projek.db.sqlite_buff_jemput_tujuan;
import com.pelleto.projek.rating_test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ListsTest extends WithBackend {

    static FragmentActivity host(Fragment fragment, Intent intent) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A place row as shown: header, [section header], * when the heart is on, o when off. */
    static String shownRow(View row) {
        // For example, a row with a visible section label and the heart on reads "Kebun Raya Bogor
        // [Prioritas] *".
        return text(row, R.id.txt_header) + (shown(row, R.id.keterangan) ? " [" + text(row, R.id.keterangan) + "]" : "")
                + (shown(row, R.id.like) ? " *" : "") + (shown(row, R.id.netral) ? " o" : "");
    }

    String rumahFavorit() {
        synchronized (backend) {
            // Index 3 in the backend's places is the record the heart test expects to be shown as
            // the second row.
            return backend.places.get(3).get("favorit");
        }
    }

    ListView historyList() throws Exception {
        loginUser1();
        // The method extra is what the tapped place is written under in the buffer table.
        FragmentActivity host = host(new tab_history_location(), new Intent().putExtra("method", "jemput"));
        ListView list = (ListView) host.findViewById(R.id.list);
        // The list is ready once all four place rows are laid out.
        waitFor(() -> list.getChildCount() == 4);
        return list;
    }

    @Test
    public void placeTapWritesTheBufferRowAndFinishesTheHost() throws Exception {
        ListView list = historyList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) rows.add(shownRow(list.getChildAt(i)));
        assertEquals(Arrays.asList("Kebun Raya Bogor [Prioritas] *", "Rumah *", "Kampus IPB Baranangsiang [History] o",
                "Stasiun Bogor o"), rows);
        assertEquals("Jl. Ir. H. Juanda No. 13, Bogor", text(list.getChildAt(0), R.id.txt_body));

        // Tapping a place writes one buffer row. Its last column joins the name and the address
        // with a newline, and the address's comma becomes a space ("No. 13, Bogor" becomes "No. 13
        // Bogor").
        list.getChildAt(0).findViewById(R.id.linear2).performClick();
        Cursor c = new sqlite_buff_jemput_tujuan(RuntimeEnvironment.getApplication()).getAll();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(Arrays.asList("jemput", "-6.5976", "106.7996", "Kebun Raya Bogor\nJl. Ir. H. Juanda No. 13  Bogor"),
                Arrays.asList(c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        // Choosing a place also finishes the host activity.
        assertTrue(((FragmentActivity) list.getContext()).isFinishing());
    }

    @Test
    public void heartTurnsTheFavouriteOffAndOnAgain() throws Exception {
        View row = historyList().getChildAt(1);
        row.findViewById(R.id.like).performClick();
        // The view switches at once, before the backend is updated.
        assertEquals("Rumah o", shownRow(row));
        waitFor(() -> "0".equals(rumahFavorit()));
        row.findViewById(R.id.netral).performClick();
        assertEquals("Rumah *", shownRow(row));
        waitFor(() -> "1".equals(rumahFavorit()));
        synchronized (backend) {
            // Toggling changes the existing place and adds none, so there are still 5.
            assertEquals(5, backend.places.size());
        }
    }

    /** Hosts the list; changes order 2's status on the stand-in, pulls to refresh; rows before | after. */
    List<String> ordersBeforeAndAfterRefresh(Fragment fragment, int swipeId, int listId, String status)
            throws Exception {
        FragmentActivity host = host(fragment, new Intent());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.findViewById(swipeId);
        ListView list = (ListView) host.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int round = 0; round < 2; round++) {
            // The wait requires an adapter, no refresh running, and every adapter item laid out as
            // a child, so that all rows can be read.
            waitFor(() -> list.getAdapter() != null && !swipe.isRefreshing()
                    && list.getChildCount() == list.getAdapter().getCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(text(list.getChildAt(i), R.id.txt_lokasi_from) + " > " + text(list.getChildAt(i), R.id.txt_lokasi_to));
            }
            // "|" separates the rows read before the refresh from those read after it.
            rows.add("|");
            if (round == 1) break;
            synchronized (backend) {
                backend.orders.get(1).put("status", status);
            }
            // Sets the spinner the way a pull does before calling onRefresh directly, so the next
            // wait needs the refresh to have ended.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        }
        return rows;
    }

    @Test
    public void openOrdersListAndPullToRefresh() throws Exception {
        // Setting order 2 to "handle" adds its row to the open list after the refresh.
        assertEquals(Arrays.asList("Stasiun Bogor > Kebun Raya Bogor", "|",
                "Stasiun Bogor > Kebun Raya Bogor", "Rumah > Kampus IPB Baranangsiang", "|"),
                ordersBeforeAndAfterRefresh(new tab_list_order(), R.id.swipe_refresh_layout_list_order,
                        R.id.list_order, "handle"));
    }

    @Test
    public void finishedOrdersListAndPullToRefresh() throws Exception {
        // Setting order 2 to "batal" drops its row from the finished list after the refresh.
        assertEquals(Arrays.asList("Rumah > Kampus IPB Baranangsiang", "Kantor > Botani Square", "|",
                "Kantor > Botani Square", "|"),
                ordersBeforeAndAfterRefresh(new tab_list_history_order(), R.id.swipe_refresh_layout_list_history_order,
                        R.id.list_history_order, "batal"));
    }

    @Test
    public void leavingAListBeforeItsLoadEndsIsQuiet() throws Exception {
        for (Fragment fragment : new Fragment[] {new tab_list_order(), new tab_list_history_order()}) {
            // Holding the backend's lock keeps the stub from answering until the fragment has been
            // removed.
            synchronized (backend) { // the stand-in answers once the user has left
                FragmentActivity host = host(fragment, new Intent());
                waitFor(((SwipeRefreshLayout) fragment.getView())::isRefreshing); // the load has started
                host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
            AtomicBoolean loaded = new AtomicBoolean();
            // SERIAL_EXECUTOR runs one task at a time, so this marker runs only after the list's
            // load task has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true)); // runs once the load is done
            waitFor(loaded::get);
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment is detached; the test passes only if the late result is handled without
            // a crash.
            assertNull(fragment.getContext());
        }
    }

    @Test
    public void tabListOrderAndRatingScreensOpen() throws Exception {
        Activity_tab_list_order screen = Robolectric.buildActivity(Activity_tab_list_order.class).setup().get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
        waitFor(() -> !swipe.isRefreshing());
        // The rating screen must open without finishing itself.
        assertFalse(Robolectric.buildActivity(rating_test.class).setup().get().isFinishing());
    }
}
