package com.pelleto.projek.fragment;

import android.support.v4.app.Fragment;

/**
 * The page of each fleet tab in Activity_driver_disekitar_anda; the map above it shows the fleet.
 */
public class tab_pengalih extends Fragment {
}
