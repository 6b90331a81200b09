/*
 * Gives a TextView one of FontService's typefaces, chosen by two styled attributes: a text style
 * (bold, italic or both) and a use type (primary or title). ATTRS and the two indexes into it are
 * static and must be assigned before views are built. While ATTRS is null, only subpixel text is
 * turned on and the default typeface stays.
 */
package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belravel.common.android.util.FontService;

/**
 *  TextView using the app's custom fonts.
 *  Default usage type is Primary.
 */
public class FontTextView extends TextView {
	
	/**
	 * Attribute ids passed to obtainStyledAttributes; ATTR_TEXT_STYLE and ATTR_USE_TYPE are
	 * positions in this array.
	 */
	public static int[] ATTRS;
	public static int ATTR_TEXT_STYLE;
	public static int ATTR_USE_TYPE;

    public FontTextView(final Context context) {
    	super(context);        
        init(null, 0);
    }
	
	public FontTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

    /**
     * Setup attributes, set font type.
     */
    private void init(AttributeSet attrs, int defStyle){

        // Set before the ATTRS check, so every instance gets subpixel text.
        this.setPaintFlags(this.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // no custom styling if attributes not yet initialized or don't exist
    	if (ATTRS == null) return;
    	
    	// default typeface style
    	boolean isTitle = false;
    	boolean bold = false;
    	boolean italic = false;
    	
    	// attributes provided (or styled in XML)
    	if (attrs != null) {
            // Load attributes
			final TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS, defStyle, 0);

            // Compared with Typeface.BOLD, ITALIC and BOLD_ITALIC; any other value gives the
            // regular face.
            int textStyle = a.getInteger(FontTextView.ATTR_TEXT_STYLE, 0);
            // An index of 0 counts as unset and yields an empty name, which fromString maps to
            // PRIMARY.
            String useTypeName = ATTR_USE_TYPE != 0 ? a.getString(ATTR_USE_TYPE) : "";
            UseType type = UseType.fromString(useTypeName);
            
            if (textStyle == Typeface.BOLD) {
            	bold = true;
            } else if (textStyle == Typeface.ITALIC) {
            	italic = true;
            } else if (textStyle == Typeface.BOLD_ITALIC) {
            	bold = true;
            	italic = true;
            }
            isTitle = type == UseType.TITLE ? true : false;
            
    	}
    	
        // Without attributes, as from the one-argument constructor, this falls through to the
        // regular primary face.
        if (isTitle) {
            setTitleTypeface(bold, italic);
        } else {
            setPrimaryTypeface(bold, italic);
        }
    }
    
    private enum UseType {
    	PRIMARY,
    	TITLE;
	    
	    /**
	     * Matches the lower-case enum name exactly: "title" gives TITLE, while "Title", null or
	     * any other text gives PRIMARY.
	     */
	    public static UseType fromString(String key) {
	    	if (key == null) return UseType.PRIMARY;
	    	if (PRIMARY.name().toLowerCase().equals(key)) return UseType.PRIMARY;
	    	if (TITLE.name().toLowerCase().equals(key))   return UseType.TITLE;
	    	return UseType.PRIMARY; // PRIMARY is default
	    }
    }
    
    private void setTitleTypeface(boolean bold, boolean italic) {
		if (bold && italic) {
			// Italic faces also get the ITALIC style flag; the bold-italic face gets ITALIC only.
			super.setTypeface(FontService.titleBoldItalic(), Typeface.ITALIC);
		} else if (bold) {
			super.setTypeface(FontService.titleBold());
		} else if (italic) {
			super.setTypeface(FontService.titleItalic(), Typeface.ITALIC);
		} else {
			super.setTypeface(FontService.titleRegular());
		}
    }
    
    private void setPrimaryTypeface(boolean bold, boolean italic) {
		if (bold && italic) {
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
