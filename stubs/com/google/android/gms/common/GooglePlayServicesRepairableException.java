/* Stand-in for Google Play services common (not served by any registry): a plain stand-in for the types the code names. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    /**
     * The status code is dropped, unlike in the library.
     */
    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) { super(msg); }
}
