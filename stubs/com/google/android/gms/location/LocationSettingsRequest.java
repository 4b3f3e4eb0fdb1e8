// Stand-in for Google Play services' LocationSettingsRequest (Play services cannot run here). The
// check only looks at the device's GPS provider, so the request carries nothing.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
