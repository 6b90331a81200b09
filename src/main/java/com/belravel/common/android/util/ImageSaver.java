/*
 * Lets shared code trigger a save without knowing the screen's class.
 */
package com.belravel.common.android.util;

/**
 * A screen that can save the image it shows to the device.
 */
public interface ImageSaver {
    void saveImage();
}
