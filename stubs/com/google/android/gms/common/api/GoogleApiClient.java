// Stand-in for Google Play services' API client: the connected client that sign-in hands out.
package com.google.android.gms.common.api;

/**
 * A concrete, empty class here, whereas the Play services class is abstract.
 */
public class GoogleApiClient {
}
