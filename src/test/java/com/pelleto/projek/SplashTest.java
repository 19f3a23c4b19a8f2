/*
 * Tests where Splash leads on launch. A promo dialog comes first, then the version check opens
 * MainActivity. A newer server version brings an update prompt, and error pages still lead to
 * MainActivity. A flagged trip opens its progress screen, a missing permission is requested, GPS
 * off opens the gps screen, and a stopped backend opens dc. The @Before grants every permission in
 * PERMISSIONS and turns GPS on, and each test then takes one of these conditions away. Both dc and
 * gps restart Splash from their retry buttons.
 */
package com.pelleto.projek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.pelleto.projek.db.flagging;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends WithBackend {
    /**
     * The six permissions Splash checks before it moves on; Start grants the same list.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG};
    Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        setGps(true);
    }

    void setGps(boolean on) {
        // Switches only the GPS provider on the shadowed LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void promoThenVersionCheckOpensMainActivity() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Diskon 20% untuk semua perjalanan Motor.", shadowOf(promo).getMessage().toString());
        assertEquals("Promo Akhir Tahun", shadowOf(promo).getTitle().toString());
        promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), target(next));
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void newerServerVersionAsksForTheUpdate() throws Exception {
        // A server version of "121" must count as newer than the app's. Promos are cleared so that
        // the update dialog is the first one shown.
        backend.versi = "121";
        backend.promos.clear();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terdeteksi ada update aplikasi", shadowOf(update).getMessage().toString());
        // Declining the update still opens MainActivity.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), target(waitForStart(splash)));
    }

    @Test
    public void noAnswersFromTheServerStillOpenMainActivity() throws Exception {
        // Saved so the finally block can restore it for later tests.
        String address = System.getProperty("projek.backend");
        System.setProperty("projek.backend", address + "/missing"); // every call gets an error page
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            assertEquals(MainActivity.class.getName(), target(waitForStart(splash)));
            // The connection toast is the only sign of the failed calls.
            assertEquals("Periksa koneksi internet anda", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("projek.backend", address);
        }
    }

    @Test
    public void flaggedTripResumesItsScreen() throws Exception {
        backend.promos.clear();
        // Flags a trip with status "handle" in the local flagging table; the status is the first
        // of its 28 values.
        new flagging(app).insert("handle", "-6.59", "106.81", "-6.60", "106.80", "Stasiun", "Kebun Raya",
                "15000", "10", "0", "15000", "15000", "1", "1", "", "2", "", "12", "Dedi", "F 1212 AB",
                "-6.596", "106.817", "4.0", "1", "Honda", "Merah", "081300000012", "1");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = waitForStart(splash);
        assertEquals(Activity_progress_handle.class.getName(), target(next));
        // Splash marks the intent with the extra splash="splash".
        assertEquals("splash", next.getStringExtra("splash"));
        // Building the progress screen from this intent checks that it starts with these extras.
        Robolectric.buildActivity(Activity_progress_handle.class, next).setup();
    }

    @Test
    public void missingPermissionIsRequestedAndSplashCloses() {
        // Only CALL_PHONE is denied, so the request names just that permission.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("Please Allow permission And Enter application again", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gpsOffOpensGpsScreen() throws Exception {
        setGps(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(gps.class.getName(), target(waitForStart(splash)));
    }

    @Test
    public void backendDownOpensDc() throws Exception {
        // With the backend stopped, Splash opens dc instead of MainActivity.
        backend.stop();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(dc.class.getName(), target(waitForStart(splash)));
    }

    @Test
    public void dcRetryRestartsSplash() {
        dc screen = Robolectric.buildActivity(dc.class).setup().get();
        screen.findViewById(R.id.btn_try_again).performClick();
        // The retry button starts Splash again and finishes dc.
        assertEquals(Splash.class.getName(), target(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gpsPromptOpensLocationSettingsAndRetryRestartsSplash() {
        gps screen = Robolectric.buildActivity(gps.class).setup().get();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        // The message ends with two newlines.
        assertEquals("GPS anda belum di aktifkan. Aktifkan Sekarang?\n\n",
                ((TextView) prompt.findViewById(R.id.txt_message)).getText().toString());
        prompt.findViewById(R.id.btn_positive).performClick();
        // The dialog's positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.btn_retry).performClick();
        assertEquals(Splash.class.getName(), target(shadowOf(screen).getNextStartedActivity()));
    }
}
