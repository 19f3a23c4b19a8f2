// Stand-in for Google Play Services maps (OnMapReadyCallback), which can't be had here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
