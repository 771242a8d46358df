/*
 * Stand-in for Google Play services maps (play-services-maps), whose renderer needs the Play
 * services app that no machine here has. It draws nothing; only the members that the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps what it is given, where a test can read it. */
public class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    public final List<Marker> markers = new ArrayList<Marker>();
    public CameraUpdate camera;
    public OnInfoWindowClickListener infoWindowClickListener;

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void clear() {
        polylines.clear();
        markers.clear();
    }
}
