/*
 * Shown by Splash when there is no connection or the ping fails. Its try-again button opens Splash
 * again, which reruns every check, and finishes this screen so back does not return to it.
 */
package com.pelleto.projek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class dc extends Activity {
    Button try_again;
    Context ctx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc);
        ctx = this;
        try_again = (Button)findViewById(R.id.btn_try_again);
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ctx,Splash.class);
                startActivity(in);
                finish();
            }
        });
    }

}
