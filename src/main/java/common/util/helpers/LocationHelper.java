package common.util.helpers;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's location through the platform's LocationManager. The caller must hold
 * ACCESS_FINE_LOCATION before initialize.
 */
public class LocationHelper implements LocationListener {

    private LocationManager locationManager;
    private boolean initialized;
    private double latitude;
    private double longitude;

    public LocationHelper(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts location updates on the calling thread's looper.
     */
    public void initialize() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Latitude of the latest fix, 0.0 before any.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Longitude of the latest fix, 0.0 before any.
     */
    public double getLongitude() {
        return longitude;
    }

    public void stopUpdates() {
        locationManager.removeUpdates(this);
        initialized = false;
    }

    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
