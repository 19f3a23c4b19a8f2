/*
 * Tests the two trip services against the local flagging table. cancel_order cancels the backend
 * order only when the flagged status is "find", and next_handle opens the progress screen only
 * when a trip is flagged. startAndEndWait starts a service, finds the thread it started and
 * interrupts it to end its wait early. It then waits for the AsyncTask work the service queued.
 * TripTest.flagTrip writes the flagged trip.
 */
package com.pelleto.projek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;

import com.pelleto.projek.db.flagging;
import com.pelleto.projek.service.cancel_order;
import com.pelleto.projek.service.next_handle;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TripServicesTest extends WithBackend {
    final Application app = RuntimeEnvironment.getApplication();

    /** Starts the service as Android does, cuts its wait short and waits for the work after it. */
    void startAndEndWait(Class<? extends Service> cls) throws Exception {
        // Records the threads alive before the start, so the new one can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildService(cls, new Intent(app, cls)).create().startCommand(0, 1);
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // A new thread whose class name begins with the service's name, such as a class nested
            // in it, is its timer; if several match, the last one wins.
            if (t.getClass().getName().startsWith(cls.getName()) && !before.contains(t)) timer = t;
        }
        // The interrupt ends the wait at once, and join allows up to 15000 ms for the work after
        // it.
        timer.interrupt();
        timer.join(15000);
        assertFalse(timer.isAlive());
        // AsyncTask.execute runs tasks one after another: once this one is done, any the service queued are too
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute().get();
    }

    @Test
    public void cancelOrderCancelsOnlyAnOrderStillBeingFound() throws Exception {
        loginUser1();
        TripTest.flagTrip("handle");
        startAndEndWait(cancel_order.class);
        // With status "handle", the backend order stays "find".
        assertEquals("find", TripTest.orderStatus(backend));
        // With the flag set to "find", the second run cancels the order and its status becomes
        // "batal".
        new flagging(app).Update("find");
        startAndEndWait(cancel_order.class);
        assertEquals("batal", TripTest.orderStatus(backend));
    }

    @Test
    public void nextHandleOpensProgressWithTheFlaggedTripOnly() throws Exception {
        startAndEndWait(next_handle.class);
        // With nothing flagged, no activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        TripTest.flagTrip("handle");
        startAndEndWait(next_handle.class);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_progress_handle.class.getName(), next.getComponent().getClassName());
        // The intent needs FLAG_ACTIVITY_NEW_TASK because a service, not an activity, starts it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Name and value pairs: each even index is an extra name and the next entry its expected
        // value. For example, gender_armada must come out as "Laki-laki".
        String[] expected = {"latitude_from", "-6.5955", "longitude_from", "106.7905", "latitude_to", "-6.5976",
                "longitude_to", "106.7996", "alamat_from", "Stasiun Bogor", "alamat_to", "Kebun Raya Bogor",
                "estimasi_harga", "15000", "estimasi_waktu", "10", "potongan", "2000", "tarif_akhir", "13000",
                "tarif_ori", "15500", "jenis_armada", "1", "estimasi_jarak", "2", "id_owner_armada", "12",
                "nama_owner", "Dedi", "plat_nomor", "F 1212 AB", "latitude", "-6.596", "longitude", "106.817",
                "rating", "4.0", "gender_armada", "Laki-laki", "merk", "Honda", "warna", "Merah",
                "no_hp", "081300000012"};
        for (int i = 0; i < expected.length; i += 2) {
            // The extra's name is the failure message.
            assertEquals(expected[i], expected[i + 1], next.getStringExtra(expected[i]));
        }
    }
}
