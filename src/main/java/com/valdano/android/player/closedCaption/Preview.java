/*
 * Draws a sample caption string one character at a time, each on its own filled background cell,
 * so that caption style choices can be previewed. Each setter stores one style choice in a field
 * and requests a redraw; onDraw reads all of those fields afresh on every pass. onDraw also sets
 * the view's layout height to two lines of font spacing, so the view must already have layout
 * params when it draws.
 */
package com.valdano.android.player.closedCaption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valdano.android.ConfigLoader;

/**
 * The preview sample text view of a caption.
 */
public class Preview extends View {
  private static String logTag = "CVP_CaptionPreview";
  /**
   * Static, so it is shared by every instance; a non-null configured copy loaded by any
   * constructor replaces it for all of them.
   */
  private static String previewText = " Lorem ipsum dolor sit amet. ";
  private Settings.CaptionFont typeface = Settings.CaptionFont.SERIF;
  /**
   * Passed to Paint.setTextSize, so it is in pixels.
   */
  private int fontSize = 26;
  private int fontColor = Settings.CaptionColor.WHITE.getValue();
  private int fontBackgroundColor = Settings.CaptionColor.BLACK.getValue();
  /**
   * Passed to Paint.setAlpha after the color is set, so it takes the place of the color's own
   * alpha and is read in the 0–255 range.
   */
  private int fgOpacity = Settings.CaptionFgOpacity.PERCENT_100.getValue();
  private int bgOpacity = Settings.CaptionBgOpacity.PERCENT_100.getValue();
  private Settings.CaptionEdge edge = Settings.CaptionEdge.NONE;
  private Settings.CaptionColor edgeColor = Settings.CaptionColor.DEFAULT;
  /**
   * Created on the first draw, then reset at the start of each draw so no style from the previous
   * pass carries over.
   */
  private Paint paint = null;

  public Preview(Context context) {
    super(context);
    loadPreviewText();
  }

  public Preview(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadPreviewText();
  }

  public Preview(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    loadPreviewText();
  }

  private void loadPreviewText() {
    // Without configured copy the current text is kept.
    if (ConfigLoader.getCcPreviewCopy() != null) {
      previewText = ConfigLoader.getCcPreviewCopy();
    }
  }

  public void setTypefaceName(Settings.CaptionFont ccTypefaceName) {
    this.typeface = ccTypefaceName;
    invalidatePreview();
  }

  public void setFontSize(Settings.CaptionFontSize fontSize) {
    this.fontSize = fontSize.getTextSize();
    invalidatePreview();
  }

  public void setFontColor(Settings.CaptionColor fontColor) {
    // DEFAULT maps to white, the same as the field's initial value.
    if (fontColor == Settings.CaptionColor.DEFAULT) {
      this.fontColor = Settings.CaptionColor.WHITE.getValue();
    } else {
      this.fontColor = fontColor.getValue();
    }

    invalidatePreview();
  }

  public void setFontBackgroundColor(Settings.CaptionColor fontBackgroundColor) {
    // DEFAULT maps to black, the same as the field's initial value.
    if (fontBackgroundColor == Settings.CaptionColor.DEFAULT) {
      this.fontBackgroundColor = Settings.CaptionColor.BLACK.getValue();
    } else {
      this.fontBackgroundColor = fontBackgroundColor.getValue();
    }

    invalidatePreview();
  }

  public void setFgOpacity(Settings.CaptionFgOpacity fgOpacity) {
    this.fgOpacity = fgOpacity.getValue();
    invalidatePreview();
  }

  public void setBgOpacity(Settings.CaptionBgOpacity bgOpacity) {
    this.bgOpacity = bgOpacity.getValue();
    invalidatePreview();
  }

  public void setEdge(Settings.CaptionEdge edge) {
    this.edge = edge;
    invalidatePreview();
  }

  public void setEdgeColor(Settings.CaptionColor edgeColor) {
    // Kept as the enum because onDraw needs its darker and lighter variants as well as its plain
    // value.
    this.edgeColor = edgeColor;
    invalidatePreview();
  }

  private void invalidatePreview() {
    // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
    postInvalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the parent's offered size whatever the measure mode; under UNSPECIFIED the size may be
    // zero.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    setMeasuredDimension(width, height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (paint == null) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    Rect bgRect = new Rect();
    Rect spaceRect = new Rect();
    Rect charRect = new Rect();
    Paint.FontMetricsInt textMetrics = new Paint.FontMetricsInt();
    bgRect.top = 0;

    paint.reset();
    paint.setTypeface(typeface.getCaptionTypeface(Typeface.NORMAL));
    // Multiplier on the space width, added as padding after every character cell.
    double spacingX = typeface.getSpacingX();

    paint.setTextSize(fontSize);
    Log.v(logTag, "textSize=" + fontSize + "|typeface=" + typeface);

    // Two lines of font spacing; for example, a spacing of 30 px gives a 60 px tall box.
    bgRect.bottom = bgRect.top + (int)(paint.getFontSpacing() * 2f);

    ViewGroup.LayoutParams lp = getLayoutParams();
    lp.height = bgRect.height();
    // Requests a new layout, so the view's height follows the chosen font size.
    setLayoutParams(lp);

    paint.getTextBounds(new char[] { ' ' }, 0, 1, spaceRect);

    // The total starts with two space widths before the cells are added.
    int totalWidth = spaceRect.width() * 2;

    // First pass measures only, giving a total width for centering; each cell is the glyph's
    // bounds width plus the space width times spacingX, truncated.
    for (int x = 0; x < previewText.length(); x++) {
      char c = previewText.charAt(x);

      // Any whitespace is measured as a plain space, so tabs or other blanks get the width of a
      // space.
      if (Character.isWhitespace(c)) {
        paint.getTextBounds(new char[] { ' ' }, 0, 1, charRect);
      } else {
        paint.getTextBounds(new char[] { c }, 0, 1, charRect);
      }

      totalWidth += charRect.width() + (int)(spaceRect.width() * spacingX);
    }

    // Centers the cells; text wider than the view gives a negative start and is clipped on the
    // left.
    int startX = getWidth() / 2 - totalWidth / 2;
    int lastX = startX;

    for (int x = 0; x < previewText.length(); x++) {
      char c = previewText.charAt(x);
      bgRect.left = lastX;
      char[] textArray = new char[] { c };

      if (Character.isWhitespace(c)) {
        paint.getTextBounds(new char[] { ' ' }, 0, 1, charRect);
      } else {
        paint.getTextBounds(textArray, 0, textArray.length, charRect);
      }

      paint.getFontMetricsInt(textMetrics);

      // The color is set before the alpha because setColor also replaces the alpha.
      paint.setColor(fontBackgroundColor);
      paint.setAlpha(bgOpacity);
      paint.setStyle(Paint.Style.FILL);

      // Same width formula as the first pass, so the cells together fill the measured width except
      // for its two leading spaces.
      bgRect.right = bgRect.left + charRect.width() + (int)(spaceRect.width() * spacingX);
      canvas.drawRect(bgRect, paint);

      paint.setColor(fontColor);
      paint.setAlpha(fgOpacity);

      paint.getFontMetricsInt(textMetrics);

      // RAISED and DEPRESSED first draw with the darker edge color, then draw again below with the
      // lighter color and the opposite edge's offsets.
      if (edge == Settings.CaptionEdge.RAISED) {
        paint.setShadowLayer(
          edge.getRadius(),
          edge.getDx(),
          edge.getDy(),
          edgeColor.getDarkerValue());
      } else if (edge == Settings.CaptionEdge.DEPRESSED) {
        paint.setShadowLayer(
          edge.getRadius(),
          edge.getDx(),
          edge.getDy(),
          edgeColor.getDarkerValue());
      } else if (edge == Settings.CaptionEdge.DROP_SHADOW
          || edge == Settings.CaptionEdge.UNIFORM) {
        paint.setShadowLayer(
          edge.getRadius(),
          edge.getDx(),
          edge.getDy(),
          edgeColor.getValue());
      }

      // Align text vertically.
      canvas.drawText(textArray, 0, 1, bgRect.left, bgRect.top
                     + (bgRect.height() - textMetrics.ascent - textMetrics.descent) / 2, paint);

      // Second pass, for closest emulation of RAISED/DEPRESSED.
      if (edge == Settings.CaptionEdge.RAISED) {
        paint.setShadowLayer(
          Settings.CaptionEdge.DEPRESSED.getRadius(),
          Settings.CaptionEdge.DEPRESSED.getDx(),
          Settings.CaptionEdge.DEPRESSED.getDy(),
          edgeColor.getLighterValue());
        // Same baseline as the first draw: with a height of 60, an ascent of -24 and a descent of
        // 6, the baseline is (60 + 24 - 6) / 2 = 39, which centers the glyph at 30.
        canvas.drawText(textArray, 0, 1, bgRect.left, bgRect.top
                       + (bgRect.height() - textMetrics.ascent - textMetrics.descent) / 2, paint);
      } else if (edge == Settings.CaptionEdge.DEPRESSED) {
        paint.setShadowLayer(
          Settings.CaptionEdge.RAISED.getRadius(),
          Settings.CaptionEdge.RAISED.getDx(),
          Settings.CaptionEdge.RAISED.getDy(),
          edgeColor.getLighterValue());
        canvas.drawText(textArray, 0, 1, bgRect.left, bgRect.top
                       + (bgRect.height() - textMetrics.ascent - textMetrics.descent) / 2, paint);
      }

      // Reset shadow so the next character is not drawn with it.
      paint.clearShadowLayer();

      // The next cell starts exactly where this one ends, so the backgrounds join without gaps.
      lastX = bgRect.right;
    }

    // Draw a gray border around the preview text.
    bgRect.left = startX;
    // After the loop the right edge is still that of the last cell, so the border runs from startX
    // to the end of the text.
    bgRect.right = bgRect.right;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(3f);
    paint.setColor(0xFF7F7F7F);

    // The bottom is moved to one pixel inside the new layout height, while the top stays at 0.
    bgRect.bottom = lp.height - 1;
    canvas.drawRect(bgRect, paint);
  }
}
