/*
 * Checks the nearby-driver map screen: its fleet tabs come from the backend, and the map marks the
 * drivers of the selected fleet plus the device. The @Before grants fine location and sets a
 * last-known GPS fix at -6.5965, 106.8100. markers() turns the map's markers into "lat,lng@icon"
 * strings, and marker() builds the same form from the expected values, so the two lists compare in
 * map.markers order.
 */
package com.pelleto.projek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DriverMapTest extends WithBackend {
    /**
     * Taken from the MapFragment once a test has built the screen; markers() and waitForIcon read
     * it.
     */
    GoogleMap map;

    LocationManager locations;

    @Before
    public void deviceInBogor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.5965);
        here.setLongitude(106.8100);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static String marker(String lat, String lng, int icon) {
        // Parses both numbers so that "-6.6000" and -6.6 give the same text; for example,
        // marker("-6.6000", "106.8000", icon) yields "-6.6,106.8@icon".
        return Double.parseDouble(lat) + "," + Double.parseDouble(lng) + "@" + icon;
    }

    List<String> markers() {
        List<String> out = new ArrayList<>();
        for (Marker m : map.markers) {
            out.add(m.getPosition().latitude + "," + m.getPosition().longitude + "@"
                    + (m.getIcon() == null ? 0 : m.getIcon().resourceId));
        }
        return out;
    }

    void waitForIcon(int icon) throws Exception {
        // A marker with this icon shows that the selected fleet's drivers have arrived on the map.
        waitFor(() -> map.markers.stream().anyMatch(m -> m.getIcon() != null && m.getIcon().resourceId == icon));
    }

    @Test
    public void fleetTabsAndNearbyDriversOfTheChosenFleetAreMarked() throws Exception {
        Activity_driver_disekitar_anda screen =
                Robolectric.buildActivity(Activity_driver_disekitar_anda.class).setup().get();
        map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).map;
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        String self = marker("-6.5965", "106.8100", R.drawable.ic_self_inmap_m);

        // first fleet (Motor): the two drivers near the device, nearest first, and the device; Hadi is in Jakarta
        waitForIcon(R.drawable.ic_bike_inmap_m);
        // Two bike markers in this order, then the device's own marker last.
        assertEquals(Arrays.asList(marker("-6.5971", "106.8060", R.drawable.ic_bike_inmap_m),
                marker("-6.5960", "106.8170", R.drawable.ic_bike_inmap_m), self), markers());
        String[] names = {"Motor", "Mobil", "Taksi", "Luxury", "Derek"};
        int[] icons = {R.drawable.ic_bike_m, R.drawable.ic_car_m, R.drawable.ic_taxi, R.drawable.ic_lux_m,
                R.drawable.ic_derek_m};
        // Five tabs, one per backend fleet, each with this name and icon.
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }

        tabs.getTabAt(1).select();
        waitForIcon(R.drawable.ic_car_inmap_m);
        assertEquals(Arrays.asList(marker("-6.6000", "106.8000", R.drawable.ic_car_inmap_m), self), markers());
        // No toast is shown while the selected fleet has drivers.
        assertNull(ShadowToast.getTextOfLatestToast());

        // no Derek driver anywhere: toast, only the device is marked
        tabs.getTabAt(4).select();
        waitFor(() -> "Maaf driver tidak ada".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(self), markers());
    }

    @Test
    public void withoutAPositionAndWithThreeFleetsTheTabsStillWork() throws Exception {
        // With no last-known fix and only three fleets on the backend, the tabs must still build
        // and a selection must still reach the backend.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        synchronized (backend) {
            // Clearing indices 3 and 4 drops the last two fleets, leaving Motor, Mobil and Taksi.
            backend.fleets.subList(3, 5).clear();
        }
        Activity_driver_disekitar_anda screen =
                Robolectric.buildActivity(Activity_driver_disekitar_anda.class).setup().get();
        map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).map;
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(R.drawable.ic_taxi, shadowOf(tabs.getTabAt(2).getIcon()).getCreatedFromResId());
        tabs.getTabAt(1).select();
        waitFor(() -> "Maaf driver tidak ada".equals(ShadowToast.getTextOfLatestToast()));
        // Not even a device marker appears, since there is no position.
        assertTrue(map.markers.isEmpty());
    }
}
