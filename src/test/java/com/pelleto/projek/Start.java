/*
 * Launches Splash with the same setup as SplashTest.device, then follows the app screen by screen
 * until MainActivity opens. Each loop waits for either a started activity or a showing dialog. A
 * dialog is answered by its negative button when that button is visible, otherwise by its positive
 * button. A start is followed by building the next activity from the intent it carried.
 */
package com.pelleto.projek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (not part of the test suite): launches the app from its launcher, Splash, as Android
 * would (permissions granted, GPS on, network up) against the backend stand-in, and prints each
 * screen it reaches. README names the command.
 */
public class Start extends WithBackend {
    @Test
    public void launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashTest.PERMISSIONS);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        System.out.println("backend stand-in at " + backend.baseUrl());
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("screen: Splash");
        while (true) {
            final Activity current = screen;
            // Either a queued start or a showing dialog ends the wait; peeking leaves the intent
            // queued for the read below.
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null
                    || ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
                // A visibility of 0 is View.VISIBLE, so a dialog showing a negative button gets
                // that button, and an update prompt is declined as in SplashTest.
                dialog.getButton(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == 0
                        ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
                // Loops again, because the button may start a screen or show another dialog.
                continue;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            System.out.println("screen: " + next.getComponent().getShortClassName());
            // Builds the activity class named by the intent, with that intent, as Android would
            // start it.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            if (screen instanceof MainActivity) {
                return;
            }
        }
    }
}
