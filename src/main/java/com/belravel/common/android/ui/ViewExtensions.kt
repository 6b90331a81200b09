/*
 * Visibility shorthands and a GradientDrawable styler, each also offered in a form that takes the
 * receiver as a plain argument. Seen from Java, show(view) and the extension show() take the same
 * arguments, as do the two getStyledRectangleDrawable forms. The plain forms therefore carry
 * @JvmName so the names do not clash.
 */
package com.belravel.common.android.ui

import android.graphics.drawable.GradientDrawable
import android.view.View

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Removes the view from the layout (GONE). */
fun View.hide() {
    visibility = View.GONE
}

/** Hides the view but keeps its space (INVISIBLE). */
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Styles this drawable as a rectangle filled with the background colour, with a border of the
 * given width (in pixels) and colour and corners of the given radius (in dp), and returns it.
 */
fun GradientDrawable.getStyledRectangleDrawable(bgColor: Int, borderColor: Int, borderSize: Int, cornerRadius: Int): GradientDrawable {
    shape = GradientDrawable.RECTANGLE
    setColor(bgColor)
    // setStroke takes borderSize as pixels unchanged, while the corner radius goes through
    // UiUtils.dpToPixels.
    setStroke(borderSize, borderColor)
    this.cornerRadius = UiUtils.dpToPixels(cornerRadius).toFloat()
    // The same drawable is changed and returned, so the call can chain on a new
    // GradientDrawable().
    return this
}

/**
 * The same as [GradientDrawable.getStyledRectangleDrawable], for callers that pass the drawable
 * as the first argument.
 */
@JvmName("styledRectangleDrawable")
fun getStyledRectangleDrawable(drawable: GradientDrawable, bgColor: Int, borderColor: Int, borderSize: Int, radiusDP: Int): GradientDrawable =
    drawable.getStyledRectangleDrawable(bgColor, borderColor, borderSize, radiusDP)

/** [show] for callers that pass the view as an argument. */
@JvmName("showView")
fun show(view: View) = view.show()

/** [hide] for callers that pass the view as an argument. */
@JvmName("hideView")
fun hide(view: View) = view.hide()
