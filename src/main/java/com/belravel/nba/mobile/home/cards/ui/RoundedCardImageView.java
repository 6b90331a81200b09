/*
 * Every constructor runs init, which removes the card's shadow and extra padding and adds one
 * centre-cropped ImageView that fills the card. Callers load images through getImageView and set
 * the corner size with setRadius.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

/**
 * An image with rounded corners: a flat card that clips the image it holds to its corner radius.
 */
public class RoundedCardImageView extends CardView {

    private ImageView imageView;

    public RoundedCardImageView(Context context) {
        super(context);
        init();
    }

    public RoundedCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // No shadow: the card only serves to round the image.
        setCardElevation(0f);
        // Turns off both sources of extra inner padding, so the image reaches the card's edges and
        // is clipped by the rounded corners.
        setPreventCornerOverlap(false);
        setUseCompatPadding(false);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Corner radius in pixels.
     */
    public void setRadius(int radiusPx) {
        // Takes an int pixel value and passes it to CardView's float radius.
        super.setRadius(radiusPx);
    }
}
