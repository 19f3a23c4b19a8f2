/*
 * Receives push messages through the Google Cloud Messaging listener and turns each one into a
 * system notification that opens the Splash activity. onMessageReceived takes the "message" extra
 * and hands it to createNotification as the body text. openLayout then builds a launcher-style
 * intent, wraps it in a one-shot PendingIntent and posts the notification.
 */
package com.pelleto.projek.acc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.pelleto.projek.R;
import com.pelleto.projek.Splash;

public class GCMNotificationIntentService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
	/**
	 * Notification ids; in this class only notifyID001 is passed on, to openLayout.
	 */
	public static final int notifyID001 = 9001;
	public static final int notifyID002 = 9002;
	public static final int notifyID003 = 9003;
	public static final int notifyID004 = 9004;
	public static final int notifyID005 = 9005;
	public static final int notifyID006 = 9006;


    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Bundle.getString returns null when there is no "message" key, and that null is passed on
        // as the notification text.
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        createNotification(message, "");

    }

	private void createNotification(final String data1, final String data2) {
		Log.i("LOG", "LOG data 2 :" + data2);
		// The title is fixed and the message becomes the body; data2 is only logged and does not
		// reach the notification.
		openLayout(Splash.class, "Notifikasi", data1, "", notifyID001);
    }

	private void openLayout(Class activityClass, final String title, final String text, final String data1, int id)
	{
		Context context = getBaseContext();
		Intent resultIntent = new Intent(context, activityClass);
		resultIntent.putExtra("data2", "data2");
		resultIntent.putExtra("data1", "data1");
		// ACTION_MAIN with CATEGORY_LAUNCHER makes the intent look like the one the launcher sends
		// to start the activity.
		resultIntent.setAction(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// FLAG_ONE_SHOT lets the PendingIntent fire once; request code 0 is shared by every
		// notification built here.
		PendingIntent pi = PendingIntent.getActivity(context, 0,resultIntent, PendingIntent.FLAG_ONE_SHOT);


		// setAutoCancel(true) clears the notification when the user taps it.
		Notification myNotification = new NotificationCompat.Builder(context.getApplicationContext())
				.setContentTitle(title)
				.setContentText(text)
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pi)
				.setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_launcher)
				.build();

		NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		// Because the id is the fixed value 1, a newer message replaces an earlier one that is
		// still showing.
		notificationManager.notify(1, myNotification);
	}

}
