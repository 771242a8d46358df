/*
 * Stand-in for Google Play services maps (play-services-maps), whose renderer needs the Play
 * services app that no machine here has. It draws nothing; only the members that the app calls.
 */
package com.google.android.gms.maps.model;

/** An image for a marker, by its drawable resource id. */
public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
