// Stand-in for Google Play Services (Api), which can't be had here.
package com.google.android.gms.common.api;

public class Api {
}
