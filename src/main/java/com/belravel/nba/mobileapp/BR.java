/*
 * Integer ids for bindable names, which the mapper's name table turns back into strings.
 */
package com.belravel.nba.mobileapp;

public class BR {
    public static final int _all = 0;

    public static final int item = 1;

    public static final int style = 2;

    public static final int page = 3;

    public static final int player = 4;
}
