/*
 * Shown by Splash when the GPS provider is off. It opens a custom dialog offering the system
 * location settings, and its retry button restarts Splash so the GPS check runs again.
 */
package com.pelleto.projek;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class gps extends Activity {
    Button retry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps);
        retry = (Button)findViewById(R.id.btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(gps.this,Splash.class);
                startActivity(i);
                finish();
            }
        });
        // The dialog appears over the layout at once, and after it is dismissed the retry button
        // is still on screen.
        showGPSDisabledAlertToUser();
    }
    private void showGPSDisabledAlertToUser() {
        final Dialog dialog_float_order = new Dialog(this);
        dialog_float_order.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_float_order.setContentView(R.layout.popup_builder);
        TextView positive = (TextView) dialog_float_order.findViewById(R.id.btn_positive);
        TextView negative = (TextView) dialog_float_order.findViewById(R.id.btn_negative);
        TextView message = (TextView)dialog_float_order.findViewById(R.id.txt_message);
        positive.setText("     Yes");
        // The negative label is set to an empty string, yet tapping its area still dismisses the
        // dialog.
        negative.setText("");
        message.setText("GPS anda belum di aktifkan. Aktifkan Sekarang?\n\n");
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system location settings and dismisses the dialog, so on return only
                // the retry button remains, and tapping it reruns the checks.
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
                dialog_float_order.dismiss();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_float_order.dismiss();
            }
        });
        dialog_float_order.show();
    }
}
