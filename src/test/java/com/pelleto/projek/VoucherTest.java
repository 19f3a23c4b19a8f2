/*
 * Tests the voucher screen for user 1 against the backend stub. The balance, the share code and
 * the voucher rows all arrive after background loads, so open waits for all of them before a test
 * starts. The share button either opens a chooser or, past the invite limit, shows an alert; the
 * invite count is expected to change only after the screen pauses. Tapping a row opens a
 * confirmation prompt, and tapYes answers it and waits past the progress dialog for the alert with
 * the result. Backend lists are read and changed only while holding the backend's lock.
 */
package com.pelleto.projek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

public class VoucherTest extends WithBackend {
    /**
     * Kept so that tests can drive lifecycle steps such as pause on the same activity.
     */
    ActivityController<Activity_vourcher> screen;
    /**
     * The container whose children are the voucher rows, in the order they are listed.
     */
    LinearLayout rows;

    /** Opens the voucher screen of user 1 (rows HEMAT10, WELCOME10 used, BESAR90, then any added). */
    Activity_vourcher open(int rowCount) throws Exception {
        // The session must exist before setup, because the loads run for the logged-in user.
        loginUser1();
        screen = Robolectric.buildActivity(Activity_vourcher.class).setup();
        rows = (LinearLayout) screen.get().findViewById(R.id.ln_utama);
        // The row count alone is not enough, because the texts fill in separately. All three must
        // be ready before a test reads them.
        waitFor(() -> rows.getChildCount() == rowCount && text(R.id.txt_my_voucher).length() > 0
                && text(R.id.txt_body_voucher).length() > 0);
        return screen.get();
    }

    String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /**
     * Callers hold the backend's lock, since the returned map is the live row.
     */
    Map<String, String> user1() {
        return Backend.find(backend.users, "id_user", "1");
    }

    /** Taps row i, answers "ya" in its prompt and returns the next alert shown. */
    AlertDialog tapYes(int i) throws Exception {
        rows.getChildAt(i).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // ProgressDialog is an AlertDialog, so while the request runs the latest dialog is the
        // spinner. The wait skips both the prompt and the spinner to reach the result alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void shareWithinLimitOpensChooserWithCodeAndIsCountedOnPause() throws Exception {
        Activity_vourcher a = open(3);
        // The balance is expected to start at 20000 for user 1.
        assertEquals("My voucher saldo : Rp.20000", text(R.id.txt_my_voucher));
        assertEquals("Bagikan Kode Anda", text(R.id.txt_header_voucher));
        assertEquals("Daftar dengan kode undangan BUDI01", text(R.id.txt_body_voucher));
        assertEquals("Hemat 10rb", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_row_header_voucher)).getText().toString());
        assertEquals("BESAR90", ((TextView) rows.getChildAt(2).findViewById(R.id.txt_row_kode_voucher)).getText().toString());

        a.findViewById(R.id.btn_bagi_voucher).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The share intent is wrapped in a chooser and is read back from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://projek.example/daftar?ref=BUDI01", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Daftar dengan kode undangan BUDI01", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The invite is expected to be counted only on pause, so the count is awaited after
        // pausing.
        screen.pause();
        waitFor(() -> {
            synchronized (backend) {
                return "3".equals(user1().get("count"));
            }
        });
    }

    @Test
    public void shareOverLimitAlertsAndCountsNothing() throws Exception {
        synchronized (backend) {
            // A count of 6 is already over the limit of 5 named in the alert, so sharing must be
            // refused.
            user1().put("count", "6");
        }
        Activity_vourcher a = open(3);
        a.findViewById(R.id.btn_bagi_voucher).performClick();
        // No activity was started, so no chooser opened.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Invitasi anda melebihi ketentuan admin sebanyak 5 invitasi",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        screen.pause();
        // One idle of the main looper lets any work already posted finish before the unchanged
        // count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        synchronized (backend) {
            assertEquals("6", user1().get("count"));
        }
    }

    @Test
    public void activatingUnusedVoucherGrowsBalanceAndReloadsList() throws Exception {
        open(3);
        // An unused voucher row shows no icon yet.
        assertNull(((ImageView) rows.getChildAt(0).findViewById(R.id.im_ic)).getDrawable());
        assertEquals("Selamat voucher anda telah aktif saldo anda sudah kami tambahkan", message(tapYes(0)));
        // Activating row 0 adds 10000 to the balance: 20000 + 10000 = 30000, both on screen and on
        // the backend.
        assertEquals("My voucher saldo : Rp.30000", text(R.id.txt_my_voucher));
        synchronized (backend) {
            assertEquals("30000", user1().get("saldo"));
            assertEquals("1", backend.userVouchers.get(0).get("aktive"));
        }
        // The list is rebuilt after activation, so the test waits until the new row 0 has its icon
        // again, now the grey one.
        waitFor(() -> rows.getChildCount() == 3
                && ((ImageView) rows.getChildAt(0).findViewById(R.id.im_ic)).getDrawable() != null);
        assertEquals(R.drawable.ic_voucher_grey_hdpi, shadowOf(
                ((ImageView) rows.getChildAt(0).findViewById(R.id.im_ic)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedActivationsEachGiveTheirAlertAndChangeNothing() throws Exception {
        synchronized (backend) {
            // A fourth voucher for user 1 is added before opening, so four rows are expected.
            backend.userVouchers.add(Backend.row("id_user", "1", "kode_promo", "KILAT5", "aktive", "0"));
        }
        open(4);
        // Row 2 is refused with the balance-limit alert.
        assertEquals("Maaf Saldo Voucher telah melampaui ketentuan admin yaitu Rp.100000", message(tapYes(2)));
        synchronized (backend) {
            // Marking row 0's record active and removing the extra voucher from the catalogue
            // steers the next two taps into the "already used" alert and the "no such voucher"
            // alert.
            backend.userVouchers.get(0).put("aktive", "1");
            backend.vouchers.remove(Backend.find(backend.vouchers, "kode_promo", "KILAT5"));
        }
        assertEquals("Voucher Sudah pernah di gunakan", message(tapYes(0)));
        assertEquals("Maaf Voucher Tidak Ada", message(tapYes(3)));
        // With the backend stopped, the request fails and only a connection toast is expected,
        // with no change to the balance.
        backend.stop();
        rows.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Periksa koneksi internet anda".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("My voucher saldo : Rp.20000", text(R.id.txt_my_voucher));
        synchronized (backend) {
            assertEquals("20000", user1().get("saldo"));
            // The third user-voucher record must still read inactive after the refusals and the
            // failed request.
            assertEquals("0", backend.userVouchers.get(2).get("aktive"));
        }
    }

    @Test
    public void userWithoutShareRowSeesTheScreenAndBackClosesIt() throws Exception {
        // User 99 has no share row, but the screen must still load.
        new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession("baru@example.com", "Baru", "081200000009", "99");
        screen = Robolectric.buildActivity(Activity_vourcher.class).setup();
        // pg is the screen's progress dialog; the test waits until it has closed and the balance
        // has been shown.
        waitFor(() -> !screen.get().pg.isShowing() && text(R.id.txt_my_voucher).length() > 0);
        // Without a share row, the invite body stays empty.
        assertEquals("", text(R.id.txt_body_voucher));
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void usedVoucherOpensDetailWhoseLinkOpens() throws Exception {
        Activity_vourcher a = open(3);
        // Row 1 is the used voucher, so its prompt offers the detail view instead of activation.
        rows.getChildAt(1).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("View detail voucher", message(prompt));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent in = waitForStart(a);
        assertEquals(activity_detail_voucher.class.getName(), in.getComponent().getClassName());

        // The detail screen is built from the very intent the voucher screen started.
        activity_detail_voucher detail = Robolectric.buildActivity(activity_detail_voucher.class, in).setup().get();
        assertEquals("Voucher Selamat Datang", ((TextView) detail.findViewById(R.id.txt_header)).getText().toString());
        assertEquals("Saldo 10.000 untuk pengguna baru",
                ((TextView) detail.findViewById(R.id.txt_keterangan)).getText().toString());
        View link = detail.findViewById(R.id.txt_link);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://projek.example/promo/welcome10", view.getDataString());

        // The same intent with an empty img_link must hide the link.
        in.putExtra("img_link", "");
        detail = Robolectric.buildActivity(activity_detail_voucher.class, in).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.txt_link).getVisibility());
    }
}
