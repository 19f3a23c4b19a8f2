package com.pelleto.projek;

import android.app.Activity;

/**
 * Searches a driver for an order; Splash and Activity_oops open it.
 */
public class Activity_find extends Activity {
}
