/*
 * Drives the trip screens (driver found, no driver found, trip finished) through Robolectric
 * against the backend stub and checks where each button leads. TRIP holds the extras as key/value
 * pairs, and open turns those pairs into the intent that starts a screen. flagTrip writes the
 * local flagging row that the cancel and finish paths are expected to clear, and flagRows counts
 * what is left. orderStatus and the rating check read the backend's lists while holding the
 * backend's monitor, the same lock every test takes around those lists. Results that arrive in the
 * background are awaited with waitFor or waitForStart.
 */
package com.pelleto.projek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelleto.projek.db.flagging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.Backend;

public class TripTest extends WithBackend {
    /** The trip of user 1's open seed order 1 (driver 12), as the screens pass it on. */
    static final String[] TRIP = {"id_owner_armada", "12", "nama_owner", "Dedi", "plat_nomor", "F 1212 AB",
            "latitude", "-6.596", "longitude", "106.817", "rating", "4.0", "gender_armada", "1", "merk", "Honda",
            "warna", "Merah", "latitude_from", "-6.5955", "longitude_from", "106.7905", "latitude_to", "-6.5976",
            "longitude_to", "106.7996", "no_hp", "081300000012", "jenis_kendaraan", "Motor", "jenis_armada", "1",
            "alamat_from", "Stasiun Bogor", "alamat_to", "Kebun Raya Bogor", "estimasi_harga", "15000",
            "tarif_ori", "15500", "estimasi_jarak", "2", "estimasi_waktu", "10", "tarif_akhir", "13000",
            "potongan", "2000", "id_order", "1", "gender", "1", "note_handle", "depan stasiun",
            "voucher", "HEMAT10", "method", "sekarang", "nomor_polisi", "F 1212 AB"};

    /**
     * Reads the pairs two at a time, so an odd-length array throws at kv[i + 1]. setup() runs
     * create, start and resume, so the views are laid out and filled when the activity is
     * returned.
     */
    static <T extends Activity> T open(Class<T> cls, String... kv) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < kv.length; i += 2) in.putExtra(kv[i], kv[i + 1]);
        return Robolectric.buildActivity(cls, in).setup().get();
    }

    static String text(Activity a, int id) {
        // EditText extends TextView, so this cast also reads the ed_ fields.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asserts the screen shows each text in the view with the id before it. */
    static void assertShows(Activity a, Object... idThenText) {
        // Entries must alternate an Integer view id with its expected text, or the cast to Integer
        // fails.
        for (int i = 0; i < idThenText.length; i += 2) assertEquals(idThenText[i + 1], text(a, (Integer) idThenText[i]));
    }

    /** The trip's flagging row, as the app's own screens write it. */
    public static void flagTrip(String method) {
        // The 28 arguments are positional, starting with the method, and mirror TRIP's values.
        // Gender is passed as the word instead of TRIP's code "1".
        new flagging(RuntimeEnvironment.getApplication()).insert(method, "-6.5955", "106.7905", "-6.5976",
                "106.7996", "Stasiun Bogor", "Kebun Raya Bogor", "15000", "10", "2000", "13000", "15500", "1", "1",
                "", "2", "", "12", "Dedi", "F 1212 AB", "-6.596", "106.817", "4.0", "Laki-laki", "Honda", "Merah",
                "081300000012", "1");
    }

    static int flagRows() {
        return new flagging(RuntimeEnvironment.getApplication()).getAll().getCount();
    }

    static String orderStatus(Backend backend) {
        // The backend's lists are read under its own monitor, the lock the tests share with it.
        synchronized (backend) {
            return Backend.find(backend.orders, "id_order", "1").get("status");
        }
    }

    @Test
    public void yeayShowsTheDriverAndFabOpensProgressWithTheSameExtras() throws Exception {
        Activity_yeay screen = open(Activity_yeay.class, TRIP);
        // The yeay screen is expected to turn gender_armada "1" into "Laki-laki".
        assertShows(screen, R.id.txt_nama, "Dedi", R.id.txt_jenis_kelamin, "Laki-laki", R.id.ed_jenis_kendaraan, "Motor",
                R.id.ed_nomor_polisi, "F 1212 AB", R.id.ed_merk, "Honda", R.id.ed_warna, "Merah");
        ImageView photo = (ImageView) screen.findViewById(R.id.img_profile);
        // The profile photo is set later than the texts, so the main looper is idled until a
        // drawable appears.
        waitFor(() -> photo.getDrawable() != null);

        screen.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_progress_handle.class.getName(), next.getComponent().getClassName());
        // TRIP has 30 pairs, and id_order is the 25th, at indices 48 and 49. Stopping at i < 50
        // covers every pair up to id_order. gender_armada is expected to be forwarded as the word,
        // not the code.
        for (int i = 0; i < 50; i += 2) {  // the driver and trip extras, up to id_order
            assertEquals(TRIP[i], TRIP[i].equals("gender_armada") ? "Laki-laki" : TRIP[i + 1],
                    next.getStringExtra(TRIP[i]));
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void yeayShowsPerempuanForAnyOtherGenderCode() {
        // Cloned so the shared TRIP array stays unchanged for the other tests. Index 13 holds the
        // value of gender_armada, whose key is at index 12.
        String[] trip = TRIP.clone();
        trip[13] = "2";
        assertEquals("Perempuan", text(open(Activity_yeay.class, trip), R.id.txt_jenis_kelamin));
    }

    @Test
    public void oopsRetryFindsAgainAsReservation() {
        Activity_oops screen = open(Activity_oops.class, TRIP);
        screen.findViewById(R.id.btn_coba_lagi).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_find.class.getName(), next.getComponent().getClassName());
        // Retry is expected to search again with method "reservasi" instead of TRIP's "sekarang".
        assertEquals("reservasi", next.getStringExtra("method"));
        for (String key : new String[]{"latitude_from", "longitude_from", "latitude_to", "longitude_to",
                "alamat_from", "alamat_to", "estimasi_jarak", "estimasi_harga", "tarif_ori", "tarif_akhir",
                "gender", "note_handle", "voucher", "jenis_armada", "estimasi_waktu", "potongan"}) {
            // Each of these 16 keys must reach the search screen exactly as the oops screen
            // received it.
            assertEquals(key, screen.getIntent().getStringExtra(key), next.getStringExtra(key));
        }
        assertTrue(screen.isFinishing());
        // Order 1 on the backend still reads "find" after the retry.
        assertEquals("find", orderStatus(backend));
        // Starts the search screen from the forwarded intent, so a missing extra it needs would
        // fail here.
        Robolectric.buildActivity(Activity_find.class, next).setup();
    }

    @Test
    public void oopsCancelCancelsTheOrderClearsFlagsAndGoesHome() throws Exception {
        // The cancel request runs under user 1's session.
        loginUser1();
        // Seeds one flagging row so the test can show that cancelling leaves the table empty.
        flagTrip("find");
        Activity_oops screen = open(Activity_oops.class, TRIP);
        screen.findViewById(R.id.btn_batalkan).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The local rows are already gone when the home screen starts, but the backend's status
        // changes later, so it is awaited.
        assertEquals(0, flagRows());
        waitFor(() -> "batal".equals(orderStatus(backend)));
    }

    @Test
    public void tripDoneSendsRatingAndTypedComment() throws Exception {
        loginUser1();
        flagTrip("selesai");
        Activity_perjalanan_selesai screen = open(Activity_perjalanan_selesai.class, TRIP);
        assertShows(screen, R.id.ed_alamat_jemput, "Stasiun Bogor", R.id.ed_alamat_tujuan, "Kebun Raya Bogor",
                R.id.ed_waktu_perjalanan, "10", R.id.ed_jarak_perjalanan, "2", R.id.ed_nama_driver, "Dedi",
                R.id.ed_nomor_polisi, "F 1212 AB", R.id.ed_biaya_perjalanan, "13000");

        ((RatingBar) screen.findViewById(R.id.rb_driver)).setRating(5);
        ((EditText) screen.findViewById(R.id.ed_komentar)).setText("Ramah & tepat waktu");
        screen.findViewById(R.id.fab).performClick();
        // The home screen only starts after the rating is sent, so the test waits for it to start.
        assertEquals(MainActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(0, flagRows());
        synchronized (backend) {
            // The newest rating row must hold exactly these four fields: the user, the driver, the
            // 5 stars and the typed comment.
            assertEquals(Backend.row("id_user", "1", "id_owner_armada", "12", "rating", "5",
                    "komentar", "Ramah & tepat waktu"), backend.ratings.get(backend.ratings.size() - 1));
        }
        assertEquals("selesai", orderStatus(backend));
    }
}
