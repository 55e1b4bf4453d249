/* Stand-in for the Google Maps client (not served here): an empty view that owns one GoogleMap. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap googleMap = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Hands the map over later on the main thread, once the map's view is on screen, never inside this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        Runnable ready = () -> callback.onMapReady(googleMap);
        if (getView() != null) getView().post(ready);
        else new Handler(Looper.getMainLooper()).post(ready);
    }
}
