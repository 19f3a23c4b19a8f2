/*
 * Activity that only shows the rating_test layout and does nothing else.
 */
package com.pelleto.projek;

import android.app.Activity;
import android.os.Bundle;

public class rating_test extends Activity{

	@Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rating_test);
	}
}
