package com.pelleto.projek;

import android.app.Activity;

/**
 * The order screen that Activity_yeay goes back to.
 */
public class Activity_order extends Activity {
}
