/*
 * A mutable, serializable pair whose value type is chosen for each use.
 */
package com.belravel.common.android.util;

import java.io.Serializable;

/**
 * A label (key) with a value of any type. toString gives the key, so lists of pairs can be shown
 * directly in spinners and list adapters.
 */
public class KeyValuePair<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private T value;

    public KeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * For example, a popupList of KeyValuePair items shows their keys and hands the chosen pair,
     * value included, to the listener.
     */
    @Override
    public String toString() {
        return key;
    }
}
