/*
 * Draws a CEA-608 caption screen of 15 rows by 32 columns onto a View. setRenderArea stores the
 * centre point and a size scaled by renderScale, and setCaptionData supplies the caption grid that
 * onDraw reads cell by cell. Font size and cell sizes are measured once per block size and
 * font-size factor and kept in a static cache shared by all instances. Colors, opacity and edge
 * style come from the caption settings at each draw; a DEFAULT color falls back to the colors held
 * in the caption data.
 */
package com.valdano.android.player.nexstream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.closedCaption.Settings;

import java.util.HashMap;
import java.util.Map;

public class Cea608RenderView
  extends View
{
  private static int dimCacheLimit = 0;
  /**
   * Shared by every instance and keyed by "blockWidth-blockHeight-sizeFactor"; entries are never
   * removed in this class.
   */
  private static Map<String, DimensionEntry> dimCache = new HashMap();
  /**
   * Multiplies the font spacing to give each drawn row its height, e.g. a spacing of 20 gives a
   * row 26 pixels tall.
   */
  private static double lineSpacingFactor = 0.0D;
  private static String logTag = "CVP_NexCaptionRender";
  /**
   * Share of the given area that captions use, e.g. a 1000x500 area gives an 800x400 block.
   */
  public static double renderScale = 0.8D;
  private int blockHeight = 0;
  private int blockWidth = 0;
  private NexClosedCaption captionData = null;
  private Rect cellRect = new Rect();
  private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
  private long lastDrawTime = 0L;
  private boolean needsRedraw = true;
  private int originX;
  private int originY;
  private Paint paint = null;
  private Rect textBounds = new Rect();
  
  static
  {
    lineSpacingFactor = 1.3D;
    dimCacheLimit = 16000;
  }
  
  public Cea608RenderView(Context context)
  {
    super(context);
  }
  
  /**
   * Blanks the held caption in place, so a later draw shows an empty screen; does nothing before
   * setCaptionData.
   */
  public void clearCaptions()
  {
    if (this.captionData != null)
    {
      this.captionData.makeBlankData();
      this.needsRedraw = true;
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    if (this.captionData == null) {
      return;
    }
    if (this.paint == null) {
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    this.lastDrawTime = System.currentTimeMillis();
    this.needsRedraw = false;
    this.paint.reset();
    Settings settings = CvpPlayer.getCaptionSetting();
    // The key leaves out the typeface, so a cached entry keeps the spacing of the typeface in use
    // when it was first measured.
    String key = Integer.toString(this.blockWidth) + "-" + Integer.toString(this.blockHeight) + "-" + Double.toString(settings.getFontSize().getSizeFactor());
    DimensionEntry entry = dimCache.get(key);
    if (entry == null)
    {
      Log.v(logTag, "" + key + " IS NOT IN DimHash");
      Rect measured = new Rect();
      // With blockWidth 800, blockHeight 400 and size factor 1.0 the area is 800x400, giving
      // columns 23 wide (800/34) and rows 25 tall (400/16).
      int areaWidth = (int)(this.blockWidth * settings.getFontSize().getSizeFactor());
      int areaHeight = (int)(this.blockHeight * settings.getFontSize().getSizeFactor());
      int columnWidth = areaWidth / 34;
      int rowHeight = areaHeight / 16;
      this.paint.setTypeface(Settings.CaptionFont.SANS.getCaptionTypeface(Typeface.NORMAL));
      // Measuring always starts from the SANS font at size 2, whatever typeface is chosen.
      this.paint.setTextSize(2.0F);
      int fontSpacing = (int)this.paint.getFontSpacing();
      double spacingX = Settings.CaptionFont.SANS.getSpacingX();
      this.paint.getTextBounds(new char[] { 'W' }, 0, 1, measured);
      int textSize = 2;
      // Grow the text size while a glyph still fits into one caption cell
      while (fontSpacing < rowHeight)
      {
        // The W glyph plus its share of spacing must still fit in one column, or the size search
        // stops.
        if (!(measured.width() * (spacingX + 1.0D) < columnWidth)) {
          break;
        }
        this.paint.setTextSize(textSize);
        fontSpacing = (int)this.paint.getFontSpacing();
        this.paint.getTextBounds(new char[] { 'W' }, 0, 1, measured);
        textSize++;
      }
      // textSize - 1 is the size last set on the paint, so measured holds that size's W bounds.
      // The area width and height become the centring offsets, the column width becomes the
      // advance over empty cells, and the glyph padding and cell advance use the chosen typeface's
      // spacing.
      entry = new DimensionEntry(textSize - 1, (int)(measured.width() * settings.getTypeface().getSpacingX()), (int)(measured.width() * (settings.getTypeface().getSpacingX() + 1.0D)), areaWidth, areaHeight, columnWidth, rowHeight);
      dimCache.put(key, entry);
      this.paint.reset();
    }
    else
    {
      Log.v(logTag, "" + key + "");
    }
    Settings.CaptionFont captionFont = settings.getTypeface();
    this.paint.setTypeface(captionFont.getCaptionTypeface(Typeface.NORMAL));
    this.paint.setTextSize(entry.textSize);
    // originX and originY act as the centre of the caption area, so the grid starts half the area
    // above and left of that point; SMALLER centres on half the block height instead.
    int top = this.originY - entry.centerOffsetY / 2;
    if (settings.getFontSize() == Settings.CaptionFontSize.SMALLER) {
      top = this.originY - this.blockHeight / 2;
    }
    int bgColor = 0;
    // The caption screen has 15 rows of 32 columns
    for (int row = 0; row < 15; row++)
    {
      int x = this.originX - entry.centerOffsetX / 2;
      this.cellRect.top = top;
      // Stays 0 until the first character that starts the row, which decides whether leading
      // padding and the blank advance still apply.
      int lineStarted = 0;
      char ch = '\0';
      int lastBgColor = -1;
      for (int col = 0; col < 32; col++)
      {
        this.cellRect.left = x;
        ch = this.captionData.getCharCode(row, col);
        if (ch != '\0')
        {
          // A set background color overrides the caption's own per-cell color; only DEFAULT uses
          // the color from the caption data.
          bgColor = settings.getBgColor() != Settings.CaptionColor.DEFAULT ? settings.getBgColor().getValue() : this.captionData.getBGColor(row, col).getBGColor();
          char[] chars = { ch };
          if (lineStarted == 0)
          {
            // Leading padding cell before the first character of the row
            if ((!Character.isWhitespace(chars[0])) && (bgColor != NexClosedCaption.CaptionColor.TRANSPARENT.getBGColor()))
            {
              this.paint.setColor(bgColor);
              this.paint.setAlpha(settings.getBgOpacity().getValue());
              this.paint.setStyle(Paint.Style.FILL);
              this.cellRect.right = (this.cellRect.left + entry.cellAdvance);
              this.cellRect.bottom = (this.cellRect.top + (int)(this.paint.getFontSpacing() * lineSpacingFactor));
              canvas.drawRect(this.cellRect, this.paint);
              x = this.cellRect.right;
              lineStarted = 1;
            }
            else if ((Character.isWhitespace(chars[0])) && (bgColor == NexClosedCaption.CaptionColor.TRANSPARENT.getBGColor()))
            {
              this.cellRect.right = (this.cellRect.left + entry.cellAdvance);
              x = this.cellRect.right;
            }
            else
            {
              this.cellRect.right = (this.cellRect.left + entry.cellAdvance);
              x = this.cellRect.right;
              lineStarted = 1;
            }
          }
          this.cellRect.left = x;
          this.paint.setTextSkewX(0.0F);
          // Large cells switch the paint to bold, with or without italic skew.
          if (this.captionData.isItalic(row, col))
          {
            this.paint.setTextSkewX(-0.25F);
            if (this.captionData.isLarge(row, col)) {
              this.paint.setTypeface(captionFont.getCaptionTypeface(Typeface.BOLD));
            }
          }
          else if (this.captionData.isLarge(row, col))
          {
            this.paint.setTypeface(captionFont.getCaptionTypeface(Typeface.BOLD));
          }
          this.paint.getFontMetricsInt(this.fontMetrics);
          this.paint.setColor(bgColor);
          this.paint.setAlpha(settings.getBgOpacity().getValue());
          this.paint.setStyle(Paint.Style.FILL);
          // Spaces take a full cell advance; other characters take their measured glyph width plus
          // the glyph padding, so cells vary in width.
          if (Character.isWhitespace(chars[0]))
          {
            this.cellRect.right = (this.cellRect.left + entry.cellAdvance);
          }
          else
          {
            this.paint.getTextBounds(chars, 0, chars.length, this.textBounds);
            this.cellRect.right = (this.cellRect.left + this.textBounds.width() + entry.glyphPadding);
          }
          this.cellRect.bottom = (this.cellRect.top + (int)(this.paint.getFontSpacing() * lineSpacingFactor));
          int fgColor = settings.getFgColor() != Settings.CaptionColor.DEFAULT ? settings.getFgColor().getValue() : this.captionData.getFGColor(row, col).getFGColor();
          // The background and the underline are drawn only for a non-transparent background,
          // while the text is always drawn.
          if (NexClosedCaption.CaptionColor.TRANSPARENT.getBGColor() != bgColor)
          {
            canvas.drawRect(this.cellRect, this.paint);
            if (this.captionData.isUnderline(row, col))
            {
              this.paint.setColor(fgColor);
              this.paint.setAlpha(settings.getFgOpacity().getValue());
              canvas.drawLine(this.cellRect.left, this.cellRect.bottom - this.fontMetrics.descent, this.cellRect.right, this.cellRect.bottom - this.fontMetrics.descent, this.paint);
            }
          }
          this.paint.setColor(fgColor);
          this.paint.setAlpha(settings.getFgOpacity().getValue());
          // Any edge other than NONE first gets a shadow in the edge color, which the branches
          // below override for the four known edges.
          if (settings.getEdge() != Settings.CaptionEdge.NONE)
          {
            Settings.CaptionEdge edge = settings.getEdge();
            this.paint.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(), settings.getEdgeColor().getValue());
          }
          Settings.CaptionEdge edge = settings.getEdge();
          Settings.CaptionColor edgeColor = settings.getEdgeColor();
          if (edge == Settings.CaptionEdge.RAISED) {
            this.paint.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(), edgeColor.getDarkerValue());
          } else if (edge == Settings.CaptionEdge.DEPRESSED) {
            this.paint.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(), edgeColor.getDarkerValue());
          } else if ((edge == Settings.CaptionEdge.DROP_SHADOW) || (edge == Settings.CaptionEdge.UNIFORM)) {
            this.paint.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(), edgeColor.getValue());
          }
          // Because ascent is negative, this puts the glyph in the middle of the cell, e.g. with
          // height 32, ascent -20 and descent 5 the baseline is top + 23.
          canvas.drawText(chars, 0, chars.length, this.cellRect.left, this.cellRect.top + (this.cellRect.height() - this.fontMetrics.ascent - this.fontMetrics.descent) / 2, this.paint);
          // Raised and depressed edges get a second pass with the opposite, lighter shadow
          if (edge == Settings.CaptionEdge.RAISED)
          {
            this.paint.setShadowLayer(Settings.CaptionEdge.DEPRESSED.getRadius(), Settings.CaptionEdge.DEPRESSED.getDx(), Settings.CaptionEdge.DEPRESSED.getDy(), edgeColor.getLighterValue());
            canvas.drawText(chars, 0, 1, this.cellRect.left, this.cellRect.top + (this.cellRect.height() - this.fontMetrics.ascent - this.fontMetrics.descent) / 2, this.paint);
          }
          else if (edge == Settings.CaptionEdge.DEPRESSED)
          {
            this.paint.setShadowLayer(Settings.CaptionEdge.RAISED.getRadius(), Settings.CaptionEdge.RAISED.getDx(), Settings.CaptionEdge.RAISED.getDy(), edgeColor.getLighterValue());
            canvas.drawText(chars, 0, 1, this.cellRect.left, this.cellRect.top + (this.cellRect.height() - this.fontMetrics.ascent - this.fontMetrics.descent) / 2, this.paint);
          }
          x = this.cellRect.right;
          // The shadow must be cleared so it does not carry over to the next cell's rectangles.
          this.paint.clearShadowLayer();
          lastBgColor = bgColor;
        }
        else if (lineStarted == 0)
        {
          this.cellRect.right = (this.cellRect.left + entry.blankAdvance);
          x = this.cellRect.right;
        }
      }
      // A row with no started text takes the cached row height, so blank rows still keep the
      // grid's vertical spacing.
      if (lineStarted == 0)
      {
        this.cellRect.bottom = (this.cellRect.top + entry.rowHeight);
      }
      else if ((!Character.isWhitespace(new char[] { ch }[0])) && (bgColor != NexClosedCaption.CaptionColor.TRANSPARENT.getBGColor()))
      {
        // Trailing padding cell after the last character of the row
        this.cellRect.left = x;
        this.paint.setColor(lastBgColor);
        this.paint.setAlpha(settings.getBgOpacity().getValue());
        this.paint.setStyle(Paint.Style.FILL);
        this.cellRect.right = (this.cellRect.left + entry.cellAdvance);
        canvas.drawRect(this.cellRect, this.paint);
      }
      // The next row starts where this one ended, so rows stack with the height each one actually
      // used.
      top = this.cellRect.bottom;
    }
  }
  
  public void setCaptionData(NexClosedCaption caption)
  {
    this.captionData = caption;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Takes the full size offered by both measure specs, whatever their mode.
    setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
  }
  
  /**
   * x and y are stored as the centre point; width and height are scaled by renderScale and passed
   * to the caption settings before the caption is blanked and a redraw is posted.
   */
  public void setRenderArea(int x, int y, int width, int height)
  {
    this.originX = x;
    this.originY = y;
    this.blockWidth = ((int)(width * renderScale));
    this.blockHeight = ((int)(height * renderScale));
    CvpPlayer.getCaptionSetting().setBlockWidthAndHeight(this.blockWidth, this.blockHeight);
    Log.d(logTag, "SetRenderArea : X = " + this.originX + "" + this.originY + "" + width + "" + height);
    clearCaptions();
    postInvalidate();
  }
  
  /**
   * Per-size layout values; note that the constructor's parameter order differs from the order in
   * which the fields are assigned.
   */
  private static class DimensionEntry
  {
    int blankAdvance;
    int cellAdvance;
    int centerOffsetX;
    int centerOffsetY;
    int glyphPadding;
    int rowHeight;
    int textSize;
    
    public DimensionEntry(int textSize, int glyphPadding, int cellAdvance, int centerOffsetX, int centerOffsetY, int blankAdvance, int rowHeight)
    {
      this.textSize = textSize;
      this.centerOffsetX = centerOffsetX;
      this.centerOffsetY = centerOffsetY;
      this.blankAdvance = blankAdvance;
      this.rowHeight = rowHeight;
      this.glyphPadding = glyphPadding;
      this.cellAdvance = cellAdvance;
    }
  }
}
