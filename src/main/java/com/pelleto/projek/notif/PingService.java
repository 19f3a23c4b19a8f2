/*
 * Posts a notification after a delay and handles its dismiss and snooze buttons. All of this runs
 * in one IntentService, which handles each incoming intent in turn on a worker thread. A ping
 * intent carries the message and the delay, and onHandleIntent picks a path by the intent's
 * action. The ping and snooze paths build a notification into the shared builder field, block in
 * startTimer for the delay, and then post it under one fixed ID. The dismiss and snooze paths
 * first cancel that ID. The notification's two buttons send those actions back to this same
 * service, and tapping its body opens ResultActivity with the message.
 */
package com.pelleto.projek.notif;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelleto.projek.R;

public class PingService extends IntentService {
    // Notification ID to allow for future updates
    private static final int MY_NOTIFICATION_ID=1;

    // Notification Text Elements
    private String mMessage;

    // Delay before the notification is shown
    private int mMillis;
    private NotificationManager mNotificationManager;

    // Notification Actions
    private static final String ACTION_DISMISS =
            "com.example.android.pingme.ACTION_DISMISS";
    private static final String ACTION_SNOOZE =
            "com.example.android.pingme.ACTION_SNOOZE";
    private static final String ACTION_PING =
            "com.example.android.pingme.ACTION_PING";
    private static final String EXTRA_MESSAGE =
            "com.example.android.pingme.EXTRA_MESSAGE";
    private static final String EXTRA_TIMER =
            "com.example.android.pingme.EXTRA_TIMER";
    /**
     * Set by issueNotification(Intent, String) before startTimer runs, and read by startTimer, so
     * the build must always come before the timer starts.
     */
    NotificationCompat.Builder builder;


    public PingService() {
        // IntentService uses this string to name its worker thread.
        super("com.example.android.pingme");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Obtain values for message and display time from the intent
        mMessage = intent.getStringExtra(EXTRA_MESSAGE);
        // Falls back to 10000 ms when the extra is absent. The snooze button's intent carries no
        // extras, so a snooze always waits 10 seconds before posting again.
        mMillis = intent.getIntExtra(EXTRA_TIMER, 10000);
        // Get the notification service
        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Any action other than the three known ones is ignored.
        String action = intent.getAction();
        // Ready! Respond appropriately to the notification action
        if (action.equals(ACTION_PING)) {
            issueNotification(intent,mMessage);
        } else if (action.equals(ACTION_SNOOZE)) {
            notificationManager.cancel(MY_NOTIFICATION_ID);
            Log.d("PingMe", getString(R.string.snoozing));
            // The snooze path shows a fixed string instead of the original message, because the
            // snooze intent carries no message extra.
            issueNotification(intent, getString(R.string.done_snoozing));
        } else if (action.equals(ACTION_DISMISS)) {
            notificationManager.cancel(MY_NOTIFICATION_ID);
        }
    }

    private void issueNotification(Intent intent, String msg) {
        // Get a notification ready to issue
        mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Action to dismiss the notification
        Intent dismissIntent = new Intent(this, PingService.class);
        // The dismiss and snooze intents differ only by action, which is enough to keep their
        // PendingIntents separate even though both use request code 0.
        dismissIntent.setAction(ACTION_DISMISS);
        // Wrap dismissIntent in a PendingIntent using getService()
        PendingIntent piDismiss = PendingIntent.getService(this, 0, dismissIntent, 0);
        // Action to snooze the notification
        Intent snoozeIntent = new Intent(this, PingService.class);
        snoozeIntent.setAction(ACTION_SNOOZE);
        // Wrap snoozeIntent in a PendingIntent using getService()
        PendingIntent piSnooze = PendingIntent.getService(this, 0, snoozeIntent, 0);
        builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.notification))
                        .setContentText(getString(R.string.ping))
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .addAction(R.drawable.ic_about, getString(R.string.dismiss), piDismiss)
                        .addAction(R.drawable.ic_bike_h, getString(R.string.snooze), piSnooze);

        //buat action
        Intent resultIntent = new Intent(this, ResultActivity.class);
        resultIntent.putExtra(EXTRA_MESSAGE, msg);
        // Starts ResultActivity as the root of a fresh task, clearing whatever that task already
        // held.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT rewrites the extras of a matching existing PendingIntent, so a tap
        // always delivers the latest message.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        // The notification is posted only after this call returns, so it appears after the delay
        // rather than at once.
        startTimer(mMillis);
    }
    private void issueNotification(NotificationCompat.Builder builder) {
        // Pass the notification to the NotificationManager service
        mNotificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing the same ID replaces any notification this service already shows instead of
        // adding a second one.
        mNotificationManager.notify(MY_NOTIFICATION_ID, builder.build());
    }


    private void startTimer(int millis) {
        Log.d("PingMe", getString(R.string.timer_start));
        // Sleeping blocks the single worker thread, so a dismiss or snooze tapped meanwhile waits
        // in the queue until this sleep ends.
        try {
            // Sleep for the designated period of time
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // If the sleep is interrupted, the notification is still posted, only sooner.
            Log.d("PingMe", getString(R.string.sleep_error));
        }
        Log.d("PingMe", getString(R.string.timer_finished));
        issueNotification(builder);
    }
}
