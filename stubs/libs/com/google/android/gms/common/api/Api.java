// Stand-in for Google Play services (not served here): names an API a client connects to.
package com.google.android.gms.common.api;

public final class Api {
    public Api(String name) {
    }
}
