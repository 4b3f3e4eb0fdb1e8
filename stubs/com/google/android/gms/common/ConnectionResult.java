// Stand-in for Google Play services' ConnectionResult: the served play-services only binds to the
// Play services app, which cannot run here. Only the constant the app compares with.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
