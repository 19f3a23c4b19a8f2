package com.pelleto.projek.notif;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by a tap on PingService's notification; shows its message.
 */
public class ResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("com.example.android.pingme.EXTRA_MESSAGE"));
        setContentView(message);
    }
}
