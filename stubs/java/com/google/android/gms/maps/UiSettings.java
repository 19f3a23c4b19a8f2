// Stand-in for Google Play Services maps (UiSettings), which can't be had here.
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    // Nothing is drawn here, so the setting is not kept.
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
