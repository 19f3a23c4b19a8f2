package com.pelleto.projek;

import android.app.Activity;

/**
 * The main menu, opened after the splash, the login and a finished or cancelled trip.
 */
public class MainActivity extends Activity {
}
