package com.belravel.common.android.bus.events;

/**
 * Posted on the RxBus once the sign-in (SSO) configuration has been loaded.
 */
public class UserSSOConfigLoadedEvent {
}
