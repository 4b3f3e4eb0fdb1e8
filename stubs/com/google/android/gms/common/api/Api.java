// Stand-in for Google Play services' Api token (Play services cannot run here): names an API
// added to a GoogleApiClient; carries nothing.
package com.google.android.gms.common.api;

public class Api {
}
