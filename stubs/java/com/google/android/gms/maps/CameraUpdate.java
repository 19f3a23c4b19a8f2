// Stand-in for Google Play Services maps (CameraUpdate), which can't be had here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

    /** The whole position this update sets, or null when it only sets the zoom. */
    public final CameraPosition cameraPosition;
    public final float zoom;

    CameraUpdate(CameraPosition cameraPosition, float zoom) {
        this.cameraPosition = cameraPosition;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (cameraPosition != null) {
            return cameraPosition;
        }
        CameraPosition.Builder builder = new CameraPosition.Builder().zoom(zoom);
        if (current != null) {
            builder.target(current.target).bearing(current.bearing).tilt(current.tilt);
        }
        return builder.build();
    }
}
