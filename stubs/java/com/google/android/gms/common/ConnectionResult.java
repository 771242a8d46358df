/*
 * Stand-in for Google Play services (play-services-base), which needs the Play services app that
 * no machine here has. Only the members that the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
