package com.pelleto.projek;

import android.app.Activity;

/**
 * Follows a driver on the way; Splash, Activity_yeay and service.next_handle open it.
 */
public class Activity_progress_handle extends Activity {
}
