/*
 * Robolectric tests that run two notification paths through real service lifecycles. One test
 * hands GCMNotificationIntentService a push message. It then checks the single notification
 * posted, without waiting, and that its tap intent opens Splash. The other test starts PingService
 * with a one-second timer. It then feeds the notification's own action intents back into
 * PingService to go through snooze and dismiss, timing each post with System.nanoTime against the
 * shared ShadowNotificationManager.
 */
package com.pelleto.projek.notif;

import static com.pelleto.projek.WithBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelleto.projek.Splash;
import com.pelleto.projek.acc.GCMNotificationIntentService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    static final String PING = "com.example.android.pingme.";
    /**
     * JUnit makes a new instance for each test, so each test reads a shadow fetched from that
     * test's application.
     */
    final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void pushMessagePostsANotificationThatOpensSplash() {
        Robolectric.buildService(GCMNotificationIntentService.class,
                new Intent().putExtra("message", "Driver anda sudah dekat")).create().startCommand(0, 1);
        List<Notification> all = notifications.getAllNotifications();
        // Asserted right after startCommand with no waitFor, so the service must already have
        // posted by then.
        assertEquals(1, all.size());
        assertEquals("Driver anda sudah dekat", shadowOf(all.get(0)).getContentText().toString());
        assertEquals(Splash.class.getName(),
                shadowOf(all.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Starts PingService with the intent as the system would; its worker thread handles it. */
    static void start(Intent intent) {
        Robolectric.buildService(PingService.class, intent).create().startCommand(0, 1);
    }

    /** Waits for the one notification and checks that it came no sooner than millis after start. */
    Notification posted(long start, long millis) throws Exception {
        waitFor(() -> notifications.size() == 1);
        // Counts whole milliseconds since start, truncated: 999.9 ms gives 999 and fails a 1000 ms
        // bound.
        assertTrue((System.nanoTime() - start) / 1000000 >= millis);
        return notifications.getAllNotifications().get(0);
    }

    static Intent saved(Notification.Action action) {
        // Returns the intent the PendingIntent was built from; the test replays it through start
        // instead of sending the PendingIntent.
        return shadowOf(action.actionIntent).getSavedIntent();
    }

    @Test
    public void pingSnoozeDismissAndTap() throws Exception {
        // Taken before start, so the 1000 ms bound covers service creation as well as the timer.
        long t0 = System.nanoTime();
        start(new Intent(PING + "ACTION_PING").putExtra(PING + "EXTRA_MESSAGE", "Jemput jam 7")
                .putExtra(PING + "EXTRA_TIMER", 1000));
        Notification n = posted(t0, 1000);
        assertEquals("Jemput jam 7", shadowOf(n).getBigText().toString());
        assertEquals("Dismiss", n.actions[0].title.toString());
        assertEquals("Snooze", n.actions[1].title.toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ResultActivity.class.getName(), tap.getComponent().getClassName());
        // Opening the tap intent by hand shows the screen the user would get: the message is the
        // first child of the content view.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, tap).setup().get();
        assertEquals("Jemput jam 7", ((TextView) ((ViewGroup) result.findViewById(android.R.id.content))
                .getChildAt(0)).getText().toString());

        // snooze: cancelled at once, reposted after the default 10 s with the done-snoozing text
        t0 = System.nanoTime();
        start(saved(n.actions[1]));
        // Waiting for the cancel first keeps posted from matching the original notification, which
        // would also make the size 1.
        waitFor(() -> notifications.size() == 0);
        n = posted(t0, 10000);
        assertEquals("Done snoozing, ping again", shadowOf(n).getBigText().toString());

        // Dismiss is the action at index 0 of the reposted notification; the test passes once
        // nothing is shown.
        start(saved(n.actions[0]));
        waitFor(() -> notifications.size() == 0);
    }
}
