/* Stand-in for Google Play services common (not served by any registry): a plain stand-in for the types the code names. */
package com.google.android.gms.common.internal;

public final class Objects {
    private Objects() {}

    public static boolean equal(Object a, Object b) { return java.util.Objects.equals(a, b); }

    public static int hashCode(Object... objects) { return java.util.Arrays.hashCode(objects); }
}
