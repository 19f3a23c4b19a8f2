/*
 * Drives the account screens under Robolectric against the backend that WithBackend holds: login,
 * registration by an SMS code, password change and the comment to the admin. Each test builds a
 * screen, fills its fields with type, clicks, and then waits for a toast, a started activity or a
 * dialog. After that it checks the session that UserSessionManager reads back and the records the
 * backend kept. Every read of the backend's lists and maps holds the backend's lock. HP is the
 * phone number the registration tests register, and the code sent to it is found in smsOutbox
 * under that number.
 */
package com.pelleto.projek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelleto.projek.db.sqlite_buff_jemput_tujuan;
import com.pushbots.push.Pushbots;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends WithBackend {
    static final String HP = "081200000003";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the text directly on the EditText with no key events, so the screen reads exactly this
     * string, spaces included, as the trimmed-username and blank-password cases need.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits until the given toast shows. */
    static void clickFor(Activity a, int id, String toast) throws Exception {
        // Reset first, so that a toast with the same text left by an earlier click cannot end the
        // wait, as in the two "Failed Connect to server!" checks in a row.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Checks that no request so far carried the text in its address. */
    void assertNotInAnyAddress(String text) {
        // Holds the backend's lock while looping, so the request list cannot change under the
        // loop; the failure message is the offending request itself.
        synchronized (backend) {
            for (String request : backend.requests) assertFalse(request, request.contains(text));
        }
    }

    /**
     * Each call reads the stored user details through a new UserSessionManager on the application,
     * so it shows what the screen saved.
     */
    Map<String, String> session() {
        return new UserSessionManager(app).getUserDetails();
    }

    String waitForCode() throws Exception {
        // Waits until the backend holds an SMS for HP, then takes the code under a second,
        // separate lock.
        waitFor(() -> { synchronized (backend) { return backend.smsOutbox.containsKey(HP); } });
        synchronized (backend) { return backend.smsOutbox.get(HP); }
    }

    Activity_registrasi_code openRegistration() {
        Intent in = new Intent(app, Activity_registrasi_code.class).putExtra("gender", "2").putExtra("nama", "Rina")
                .putExtra("email", "rina@example.com").putExtra("nomor_hp", HP).putExtra("referral", "BUDI01");
        // The screen sends the first code on setup with no click, which is why waitForCode can be
        // called right after this.
        return Robolectric.buildActivity(Activity_registrasi_code.class, in).setup().get();
    }

    @Test
    public void loginCreatesSessionAndOpensMain() throws Exception {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        // The spaces around the username are typed on purpose: the session email checked below has
        // none, so the screen must trim it.
        type(screen, R.id.ed_username, " budi@example.com ");
        type(screen, R.id.ed_password, "rahasia");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The password may appear in no request address.
        assertNotInAnyAddress("rahasia");
        assertTrue(new UserSessionManager(app).isUserLoggedIn());
        assertEquals("budi@example.com", session().get("email"));
    }

    @Test
    public void loginRefusals() throws Exception {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        clickFor(screen, R.id.btn_login, "Username Kosong");
        type(screen, R.id.ed_username, "budi@example.com");
        // Two spaces must count as an empty password.
        type(screen, R.id.ed_password, "  ");
        clickFor(screen, R.id.btn_login, "Password Kosong");
        type(screen, R.id.ed_password, "salah");
        clickFor(screen, R.id.btn_login, "Tidak Bisa Masuk");
        type(screen, R.id.ed_username, "baru@example.com");
        clickFor(screen, R.id.btn_login, "User Tidak Ada");
        // Saved so the finally block can restore it and later clicks and tests reach the real
        // login address.
        String address = System.getProperty("projek.login");
        System.setProperty("projek.login", address + "/missing"); // an error page, not an answer
        try {
            clickFor(screen, R.id.btn_login, "Failed Connect to server!");
        } finally {
            System.setProperty("projek.login", address);
        }
        // With the backend stopped, the request itself fails, and this must give the same toast as
        // the error page.
        backend.stop();
        clickFor(screen, R.id.btn_login, "Failed Connect to server!");
        // A null active network is how Android reports no connection; a fresh screen with valid
        // fields must then refuse with the offline toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login offline = Robolectric.buildActivity(login.class).setup().get();
        type(offline, R.id.ed_username, "budi@example.com");
        type(offline, R.id.ed_password, "rahasia");
        clickFor(offline, R.id.btn_login, "Hidupkan Koneksi Terlebih Dahulu");
        assertFalse(screen.isFinishing() || offline.isFinishing());
        assertFalse(new UserSessionManager(app).isUserLoggedIn());
    }

    @Test
    public void registrationWithTheSentCodeCreatesTheSession() throws Exception {
        Activity_registrasi_code screen = openRegistration();
        // Types the code the backend texted to HP. The session then gets id 3, because the backend
        // already held two users, as the size check in the next test shows.
        type(screen, R.id.ed_code, waitForCode());
        clickFor(screen, R.id.btn_submit, "Selamat, anda telah terdaftar sebagai penumpang pada layanan kami");
        assertTrue(screen.isFinishing());
        assertEquals(Map.of("id", "3", "nama", "Rina", "email", "rina@example.com", "no_user", HP), session());
        // The welcome voucher lands as one row of the local buffer, with its columns reused:
        // latitude holds "tambah_voucher", longitude the voucher code, and lokasi and jarak the
        // amount 10000.
        sqlite_buff_jemput_tujuan buffer = new sqlite_buff_jemput_tujuan(app);
        try (Cursor c = buffer.getAll()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(Arrays.asList("registrasi", "tambah_voucher", "WELCOME10", "10000", "10000"), Arrays.asList(
                    buffer.getMethod(c), buffer.getLatitude(c), buffer.getLongitude(c), buffer.getLokasi(c), buffer.getJarak(c)));
        }
        synchronized (backend) {
            Map<String, String> user = backend.users.get(2);
            assertEquals("3", user.get("id_user"));
            // The new user's gcm_id must equal the Pushbots registration id.
            assertEquals(Pushbots.sharedInstance().regID(), user.get("gcm_id"));
            assertEquals("BUDI01", user.get("referral"));
            assertEquals("2", user.get("gender"));
            // The starting saldo equals the 10000 voucher amount.
            assertEquals("10000", user.get("saldo"));
        }
    }

    @Test
    public void registrationCodeChecksAndResend() throws Exception {
        Activity_registrasi_code screen = openRegistration();
        String sent = waitForCode();
        clickFor(screen, R.id.btn_submit, "Isi Code Verifikasi");
        // A wrong code that keeps four digits: the sent code plus one, wrapped at 10000 and
        // zero-padded. For example, 0123 gives 0124 and 9999 gives 0000.
        type(screen, R.id.ed_code, String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        clickFor(screen, R.id.btn_submit, "Code Not Found");
        assertFalse(screen.isFinishing());
        assertFalse(new UserSessionManager(app).isUserLoggedIn());
        synchronized (backend) {
            // Still two users, so a refused code adds nobody.
            assertEquals(2, backend.users.size());
            // Clearing the outbox lets waitForCode below see only the resent code.
            backend.smsOutbox.clear();
        }
        screen.findViewById(R.id.txt_code_ulang).performClick();
        // The resend link hides after a single tap.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_code_ulang).getVisibility());
        waitForCode();
    }

    @Test
    public void loggedInUserChangesPassword() throws Exception {
        loginUser1();
        Activity_ganti_password screen = Robolectric.buildActivity(Activity_ganti_password.class).setup().get();
        type(screen, R.id.ed_password_lama, "rahasia");
        type(screen, R.id.ed_password_baru, "baru123");
        type(screen, R.id.ed_konfirmasi_password, "baru123");
        screen.findViewById(R.id.btn_ganti_password).performClick();
        // Waits past the progress dialog, which is also an AlertDialog, until the result dialog
        // shows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Password sudah berhasil diganti", shadowOf(done).getMessage().toString());
        synchronized (backend) {
            assertEquals("baru123", backend.users.get(0).get("password"));
        }
        // Neither the old nor the new password may appear in an address.
        assertNotInAnyAddress("rahasia");
        assertNotInAnyAddress("baru123");
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted on the main looper before checking that the screen
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordFieldChecksAndWrongOldPassword() throws Exception {
        loginUser1();
        Activity_ganti_password screen = Robolectric.buildActivity(Activity_ganti_password.class).setup().get();
        // Each click fills one more field, so each toast names the next empty field, then the
        // mismatch, then the old password the backend refused.
        clickFor(screen, R.id.btn_ganti_password, "Field Password lama kosong");
        type(screen, R.id.ed_password_lama, "salah");
        clickFor(screen, R.id.btn_ganti_password, "Field Password baru kosong");
        type(screen, R.id.ed_password_baru, "baru123");
        clickFor(screen, R.id.btn_ganti_password, "Field Konfirmasi password  kosong");
        // "baru12" differs from "baru123" by one character.
        type(screen, R.id.ed_konfirmasi_password, "baru12");
        clickFor(screen, R.id.btn_ganti_password, "Password Tidak cocok");
        type(screen, R.id.ed_konfirmasi_password, "baru123");
        clickFor(screen, R.id.btn_ganti_password, "Password lama tidak cocok mohon cek kembali");
        assertFalse(screen.isFinishing());
        synchronized (backend) {
            // The password on the backend is unchanged after every refusal.
            assertEquals("rahasia", backend.users.get(0).get("password"));
        }
    }

    @Test
    public void commentReachesTheAdmin() throws Exception {
        loginUser1();
        Activity_komen_admin screen = Robolectric.buildActivity(Activity_komen_admin.class).setup().get();
        EditText komen = (EditText) screen.findViewById(R.id.ed_komen);
        komen.setText("   ");
        clickFor(screen, R.id.btn_kirim, "Komentar anda Kosong");
        komen.setText("Sopirnya ramah & cepat");
        screen.findViewById(R.id.btn_kirim).performClick();
        // A cleared field shows that the send finished; the dialog is checked after it.
        waitFor(() -> komen.length() == 0);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(sent.isShowing());
        assertEquals("Pesan sudah dikirim", ((TextView) sent.findViewById(R.id.txt_message)).getText().toString());
        synchronized (backend) {
            // The backend must hold exactly one comment: the text with its & intact through form
            // encoding, plus the id, email, name and golongan of the logged-in user.
            assertEquals(Arrays.asList(Map.of("komentar", "Sopirnya ramah & cepat", "id_user", "1",
                    "email", "budi@example.com", "nama", "Budi", "golongan", "USER")), backend.comments);
        }
    }
}
