/*
 * Button that turns on subpixel text rendering and takes one of FontService's primary fonts,
 * chosen by the text-style attribute in its XML. The attribute array and the index into it are
 * static fields set from outside; until ATTRS is set, only the paint flag changes.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.belravel.common.android.util.FontService;

/**
 * Button using the app's primary custom font, in the style (bold, italic) given by the text style
 * attribute.
 */
public class FontButton extends Button {

	/**
	 * Stays null until set from outside; while null, init applies no custom typeface at all.
	 */
	public static int[] ATTRS;
	/**
	 * Index within ATTRS of the text-style attribute that init reads.
	 */
	public static int ATTR_TEXT_STYLE;

	public FontButton(final Context context) {
		super(context);
		init(null, 0);
	}

	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public FontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

		// Set before the ATTRS check, so every button gets it.
		this.setPaintFlags(this.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		if (ATTRS == null) return;

		boolean bold = false;
		boolean italic = false;

		if (attrs != null) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
			// The style comes from the XML attributes or the default style, and is 0 (normal) when
			// neither gives one; the array is recycled right after this single read.
			int textStyle = a.getInteger(ATTR_TEXT_STYLE, 0);
			a.recycle();

			// Only the exact Typeface style constants map; any other value leaves both flags false
			// and gives the regular font.
			if (textStyle == Typeface.BOLD) {
				bold = true;
			} else if (textStyle == Typeface.ITALIC) {
				italic = true;
			} else if (textStyle == Typeface.BOLD_ITALIC) {
				bold = true;
				italic = true;
			}
		}

		if (bold && italic) {
			// Passing Typeface.ITALIC lets TextView add a synthetic slant when the given typeface
			// has no italic of its own.
			super.setTypeface(FontService.primaryBoldItalic(), Typeface.ITALIC);
		} else if (bold) {
			super.setTypeface(FontService.primaryBold());
		} else if (italic) {
			super.setTypeface(FontService.primaryItalic(), Typeface.ITALIC);
		} else {
			super.setTypeface(FontService.primaryRegular());
		}
	}
}
