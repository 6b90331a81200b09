/*
 * A mutable holder of caption style choices, each an enum that carries its drawing value. These
 * are the font family and letter spacing, the text size and area scale, colour ints with derived
 * dark and light shades, alpha values for the opacities, and shadow geometry for edges. Defaults
 * are sans, default size, stream colours, full opacity and no edge, and the cell size is 0 until
 * it is set.
 */
package com.valdano.android.player.closedCaption;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The viewer's closed caption style: font, size, text and background colours and opacities, and
 * the character edge. DEFAULT colours mean "as the caption stream says". The caption renderers also
 * store the size of one caption cell here.
 */
public class Settings
{
	public enum CaptionFont
	{
		/**
		 * SERIF and SANS add a tenth of a space after each character, and MONOSPACE adds none.
		 */
		SERIF(Typeface.SERIF, 0.1),
		SANS(Typeface.SANS_SERIF, 0.1),
		MONOSPACE(Typeface.MONOSPACE, 0.0);

		private final Typeface typeface;
		private final double spacingX;

		CaptionFont(Typeface typeface, double spacingX)
		{
			this.typeface = typeface;
			this.spacingX = spacingX;
		}

		public Typeface getCaptionTypeface(int style)
		{
			// style is a Typeface style such as Typeface.BOLD, applied to this family.
			return Typeface.create(typeface, style);
		}

		/** Extra space after each character, as a share of a space's width. */
		public double getSpacingX()
		{
			return spacingX;
		}
	}

	public enum CaptionFontSize
	{
		/**
		 * The factor is not textSize divided by 26: 20/26 is about 0.77 against 0.8, and 34/26
		 * about 1.31 against 1.25.
		 */
		SMALLER(20, 0.8),
		DEFAULT(26, 1.0),
		LARGER(34, 1.25);

		private final int textSize;
		private final double sizeFactor;

		CaptionFontSize(int textSize, double sizeFactor)
		{
			this.textSize = textSize;
			this.sizeFactor = sizeFactor;
		}

		public int getTextSize()
		{
			return textSize;
		}

		/** The scale of the caption area relative to the default size. */
		public double getSizeFactor()
		{
			return sizeFactor;
		}
	}

	public enum CaptionColor
	{
		/**
		 * DEFAULT's value is white, the same int as WHITE; only the constant tells them apart.
		 */
		DEFAULT(Color.WHITE),
		BLACK(Color.BLACK),
		WHITE(Color.WHITE),
		RED(Color.RED),
		GREEN(Color.GREEN),
		BLUE(Color.BLUE),
		YELLOW(Color.YELLOW),
		MAGENTA(Color.MAGENTA),
		CYAN(Color.CYAN);

		private final int value;

		CaptionColor(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}

		/** The colour at half brightness, for the shadow side of raised and depressed edges. */
		public int getDarkerValue()
		{
			// Alpha is kept; with integer division, RED (255,0,0) becomes (127,0,0).
			return Color.argb(Color.alpha(value), Color.red(value) / 2, Color.green(value) / 2, Color.blue(value) / 2);
		}

		/** The colour half way to white, for the lit side of raised and depressed edges. */
		public int getLighterValue()
		{
			// RED becomes (255,127,127), and WHITE stays white, since (255+255)/2 is 255.
			return Color.argb(Color.alpha(value), (Color.red(value) + 255) / 2, (Color.green(value) + 255) / 2, (Color.blue(value) + 255) / 2);
		}
	}

	/** Text opacity; the value is an alpha from 0 to 255. */
	public enum CaptionFgOpacity
	{
		/**
		 * Each alpha is 255 times the percentage, rounded: 63.75 becomes 64 and 191.25 becomes
		 * 191.
		 */
		PERCENT_25(64), PERCENT_50(128), PERCENT_75(191), PERCENT_100(255);

		private final int value;

		CaptionFgOpacity(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/** Background opacity; the value is an alpha from 0 to 255. */
	public enum CaptionBgOpacity
	{
		/**
		 * PERCENT_0 gives a fully transparent background, an option that text opacity lacks.
		 */
		PERCENT_0(0), PERCENT_25(64), PERCENT_50(128), PERCENT_75(191), PERCENT_100(255);

		private final int value;

		CaptionBgOpacity(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/** The character edge, drawn as a shadow of the given radius and offset. */
	public enum CaptionEdge
	{
		/**
		 * Negative offsets put the shadow up and left, positive ones down and right. UNIFORM's
		 * zero offset with a radius of 2 spreads the shadow evenly around each letter, and NONE
		 * has zero radius.
		 */
		NONE(0f, 0f, 0f),
		RAISED(2f, -2f, -2f),
		DEPRESSED(2f, 2f, 2f),
		DROP_SHADOW(3f, 3f, 3f),
		UNIFORM(2f, 0f, 0f);

		private final float radius, dx, dy;

		CaptionEdge(float radius, float dx, float dy)
		{
			this.radius = radius;
			this.dx = dx;
			this.dy = dy;
		}

		public float getRadius()
		{
			return radius;
		}

		public float getDx()
		{
			return dx;
		}

		public float getDy()
		{
			return dy;
		}
	}

	private CaptionFont typeface = CaptionFont.SANS;
	private CaptionFontSize fontSize = CaptionFontSize.DEFAULT;
	private CaptionColor fgColor = CaptionColor.DEFAULT;
	private CaptionColor bgColor = CaptionColor.DEFAULT;
	private CaptionColor edgeColor = CaptionColor.DEFAULT;
	private CaptionFgOpacity fgOpacity = CaptionFgOpacity.PERCENT_100;
	private CaptionBgOpacity bgOpacity = CaptionBgOpacity.PERCENT_100;
	private CaptionEdge edge = CaptionEdge.NONE;
	/**
	 * Both are 0 until a renderer calls setBlockWidthAndHeight.
	 */
	private int blockWidth, blockHeight;

	public CaptionFont getTypeface() { return typeface; }
	/**
	 * Setters store any value, null included.
	 */
	public void setTypeface(CaptionFont typeface) { this.typeface = typeface; }

	public CaptionFontSize getFontSize() { return fontSize; }
	public void setFontSize(CaptionFontSize fontSize) { this.fontSize = fontSize; }

	public CaptionColor getFgColor() { return fgColor; }
	public void setFgColor(CaptionColor fgColor) { this.fgColor = fgColor; }

	public CaptionColor getBgColor() { return bgColor; }
	public void setBgColor(CaptionColor bgColor) { this.bgColor = bgColor; }

	public CaptionColor getEdgeColor() { return edgeColor; }
	public void setEdgeColor(CaptionColor edgeColor) { this.edgeColor = edgeColor; }

	public CaptionFgOpacity getFgOpacity() { return fgOpacity; }
	public void setFgOpacity(CaptionFgOpacity fgOpacity) { this.fgOpacity = fgOpacity; }

	public CaptionBgOpacity getBgOpacity() { return bgOpacity; }
	public void setBgOpacity(CaptionBgOpacity bgOpacity) { this.bgOpacity = bgOpacity; }

	public CaptionEdge getEdge() { return edge; }
	public void setEdge(CaptionEdge edge) { this.edge = edge; }

	/** The size in pixels of one caption cell, as last measured by a renderer. */
	public void setBlockWidthAndHeight(int blockWidth, int blockHeight)
	{
		this.blockWidth = blockWidth;
		this.blockHeight = blockHeight;
	}

	public int getBlockWidth() { return blockWidth; }
	public int getBlockHeight() { return blockHeight; }
}
