package com.belravel.common.integration;

/**
 * Integration resources.
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int integration_common_library_app_name = 2131887029;

        private string() {
        }
    }
}
