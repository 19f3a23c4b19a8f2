/*
 * Tests the inbox list and its detail screen for the user that loginUser1 signs in: row texts,
 * read and unread icons, marking a message read on opening, and deleting it. The @Before builds
 * the inbox and waits for its two rows. openFirst taps the first row, stops the inbox and builds
 * the detail from the intent it sent. backToInbox then restarts the inbox, whose rows the tests
 * wait to see change.
 */
package com.pelleto.projek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.Backend;

public class InboxTest extends WithBackend {
    /**
     * Kept as a controller so that the inbox can be paused, stopped and restarted around the
     * detail screen.
     */
    ActivityController<Activity_inbox> inbox;
    LinearLayout list;

    @Before
    public void openInbox() throws Exception {
        loginUser1();
        inbox = Robolectric.buildActivity(Activity_inbox.class).setup();
        list = (LinearLayout) inbox.get().findViewById(R.id.listLinear);
        waitFor(() -> list.getChildCount() == 2);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // The row icon is the background drawable, compared by the resource it was created from.
        return shadowOf(row.findViewById(R.id.img_ic).getBackground()).getCreatedFromResId();
    }

    String aktive(String no) {
        synchronized (backend) {
            // Reads the aktive field of the backend message with this no under the backend's lock;
            // it is "1" once the message has been opened.
            return Backend.find(backend.inbox, "no", no).get("aktive");
        }
    }

    /** Taps the first row and returns the detail screen it opens, started with the intent it sent. */
    ActivityController<Activity_detail_inbox> openFirst() throws Exception {
        list.getChildAt(0).findViewById(R.id.relative1).performClick();
        Intent in = waitForStart(inbox.get());
        assertEquals(Activity_detail_inbox.class.getName(), in.getComponent().getClassName());
        // Pauses and stops the inbox as Android would while the detail is on top, so restart later
        // takes the same lifecycle steps as a real return.
        inbox.pause().stop();
        return Robolectric.buildActivity(Activity_detail_inbox.class, in).setup();
    }

    void backToInbox() {
        inbox.restart().start().resume();
    }

    @Test
    public void listTapMarksReadOpensDetailAndReturnShowsItRead() throws Exception {
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Promo Akhir Tahun", text(first, R.id.txt_row_header));
        assertEquals("Diskon 20% untuk Motor", text(first, R.id.txt_row_body));
        // The orange icon marks the first message unread, and the opened icon marks the second
        // read.
        assertEquals(R.drawable.ic_mail_orange, icon(first));
        assertEquals("Selamat Datang", text(second, R.id.txt_row_header));
        assertEquals(R.drawable.ic_mail_opened, icon(second));

        ActivityController<Activity_detail_inbox> detail = openFirst();
        Intent in = detail.getIntent();
        assertEquals("Promo Akhir Tahun", in.getStringExtra("header"));
        assertEquals("Berlaku sampai 31 Desember.", in.getStringExtra("keterangan"));
        assertEquals("1", in.getStringExtra("no"));
        // The img_url extra is empty for this message.
        assertEquals("", in.getStringExtra("img_url"));
        // Opening the detail sets aktive to "1" on the backend.
        waitFor(() -> "1".equals(aktive("1")));

        shadowOf(detail.get()).clickMenuItem(android.R.id.home);
        assertTrue(detail.get().isFinishing());
        synchronized (backend) {
            // Leaving by the home button deletes nothing: all three backend messages remain.
            assertEquals(3, backend.inbox.size());
        }
        backToInbox();
        // After the restart, the first row shows the opened icon.
        waitFor(() -> list.getChildCount() == 2 && icon(list.getChildAt(0)) == R.drawable.ic_mail_opened);
    }

    @Test
    public void deleteInDetailRemovesMessageAndInboxReloadsWithoutIt() throws Exception {
        Activity_detail_inbox detail = openFirst().get();
        assertEquals("Promo Akhir Tahun", ((TextView) detail.findViewById(R.id.txt_header)).getText().toString());
        assertEquals("Berlaku sampai 31 Desember.",
                ((TextView) detail.findViewById(R.id.txt_keterangan)).getText().toString());
        detail.findViewById(R.id.btn_hapus).performClick();
        // The delete button closes the detail at once.
        assertTrue(detail.isFinishing());
        backToInbox();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Selamat Datang", text(list.getChildAt(0), R.id.txt_row_header));
        synchronized (backend) {
            assertNull(Backend.find(backend.inbox, "no", "1"));
            // Three backend messages became two.
            assertEquals(2, backend.inbox.size());
        }
    }
}
