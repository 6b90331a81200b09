/* Stand-in for Google Play services common (not served by any registry): a plain stand-in for the types the code names. */
package com.google.android.gms.common.api;

public final class Api<O> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {}
    }

    private final String name;

    public Api(String name) { this.name = name; }

    public String getName() { return name; }
}
