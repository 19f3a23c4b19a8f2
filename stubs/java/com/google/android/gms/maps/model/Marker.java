// Stand-in for Google Play Services maps (Marker), which can't be had here.
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The icon from the marker's options, or null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
