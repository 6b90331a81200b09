/*
 * Shows closed captions through one of two overlaid views: a CEA-608 view for NTSC channels 1 and
 * 2, and a WebVTT view for WebVTT text. renderClosedCaption records the caption's text type in
 * captionType, makes only the matching view visible, hands it the caption and invalidates it.
 * blinkCaption and clearCaption later act on whichever view that stored type selects. Caption
 * settings updates reach only the WebVTT view, because onCaptionSettingsUpdated always passes the
 * WebVTT type to the apply methods. The CEA-608 view instead reads the settings itself each time
 * it draws.
 */
package com.valdano.android.player.nexstream;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nexstreaming.nexplayerengine.NexCaptionRendererForWebVTT;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.valdano.android.player.closedCaption.CaptionSettingsCallback;
import com.valdano.android.player.closedCaption.Settings;

public class CaptionRenderer
  implements CaptionSettingsCallback
{
  /**
   * Text type of the last caption rendered; 0 until then and after release, and any type other
   * than the three handled ones makes blinkCaption, clearCaption and showActiveRenderer do
   * nothing.
   */
  private int captionType = 0;
  
  public Cea608RenderView cea608View = null;
  
  public NexCaptionRendererForWebVTT webVttView = null;
  
  public CaptionRenderer(Activity activity)
  {
    this.captionType = 0;
    this.cea608View = new Cea608RenderView(activity);
    this.webVttView = new NexCaptionRendererForWebVTT(activity);
  }
  
  /**
   * Each step is a no-op unless type is the WebVTT text type, so with any other type this call
   * changes nothing.
   */
  private void applySettings(int type, Settings settings)
  {
    applyTypeface(type, settings);
    applyFgColor(type, settings);
    applyFontSize(type, settings);
    applyEdgeStyle(type, settings);
    applyBgColor(type, settings);
    applyWindowColor(type, settings);
  }
  
  /**
   * A null opacity counts as fully opaque (the PERCENT_100 value), so an unset opacity never hides
   * the background.
   */
  private static int bgOpacityToValue(Settings.CaptionBgOpacity opacity)
  {
    if (opacity == null) {
      return Settings.CaptionBgOpacity.PERCENT_100.getValue();
    }
    return opacity.getValue();
  }
  
  private static int fgOpacityToValue(Settings.CaptionFgOpacity opacity)
  {
    if (opacity == null) {
      return Settings.CaptionFgOpacity.PERCENT_100.getValue();
    }
    return opacity.getValue();
  }
  
  /**
   * size must not be null, since a switch on a null enum throws NullPointerException; SMALLER
   * gives 100, LARGER 160 and every other size 130.
   */
  private static int fontSizeToPercent(Settings.CaptionFontSize size)
  {
    switch (size)
    {
    case SMALLER: 
      return 100;
    case LARGER: 
      return 160;
    default: 
      return 130;
    }
  }
  
  /**
   * Colors outside the eight listed, such as a DEFAULT setting, fall back to black or white
   * depending on blackByDefault.
   */
  private static NexClosedCaption.CaptionColor toNexColor(Settings.CaptionColor color, boolean blackByDefault)
  {
    switch (color)
    {
    case BLACK: 
      return NexClosedCaption.CaptionColor.BLACK;
    case BLUE: 
      return NexClosedCaption.CaptionColor.BLUE;
    case CYAN: 
      return NexClosedCaption.CaptionColor.CYAN;
    case GREEN: 
      return NexClosedCaption.CaptionColor.GREEN;
    case MAGENTA: 
      return NexClosedCaption.CaptionColor.MAGENTA;
    case RED: 
      return NexClosedCaption.CaptionColor.RED;
    case YELLOW: 
      return NexClosedCaption.CaptionColor.YELLOW;
    case WHITE: 
      return NexClosedCaption.CaptionColor.WHITE;
    default: 
      if (blackByDefault) {
        return NexClosedCaption.CaptionColor.BLACK;
      }
      return NexClosedCaption.CaptionColor.WHITE;
    }
  }
  
  /**
   * Used for background and window colors, so an unlisted color gives a black background.
   */
  private static NexClosedCaption.CaptionColor toNexColorBlackDefault(Settings.CaptionColor color)
  {
    return toNexColor(color, true);
  }
  
  /**
   * Used for text and edge colors, so an unlisted color gives white.
   */
  private static NexClosedCaption.CaptionColor toNexColorWhiteDefault(Settings.CaptionColor color)
  {
    return toNexColor(color, false);
  }
  
  /**
   * The WebVTT view is added second, so it is drawn above the CEA-608 view; both fill the group.
   */
  public void addToGroup(ViewGroup group)
  {
    group.addView(this.cea608View, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    group.addView(this.webVttView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }
  
  void applyBgColor(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.setBGCaptionColor(toNexColorBlackDefault(settings.getBgColor()), bgOpacityToValue(settings.getBgOpacity()));
    }
  }
  
  void applyDepressed(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      // Edge effects are applied at full alpha, 255, whatever the text opacity setting is.
      this.webVttView.setDepressedWithColor(true, toNexColorWhiteDefault(settings.getEdgeColor()), 255);
    }
  }
  
  void applyDropShadow(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.setShadowWithColor(true, toNexColorWhiteDefault(settings.getEdgeColor()), 255);
    }
  }
  
  /**
   * Every edge kind, including the default reset, is passed on to a method that acts only for the
   * WebVTT type.
   */
  void applyEdgeStyle(int type, Settings settings)
  {
    Log.d("CaptionRenderer", " changeFontStyle () is called.. ");
    switch (settings.getEdge())
    {
    case DROP_SHADOW: 
      applyDropShadow(type, settings);
      return;
    case RAISED: 
      applyRaised(type, settings);
      return;
    case DEPRESSED: 
      applyDepressed(type, settings);
      return;
    case UNIFORM: 
      applyUniform(type, settings);
      return;
    default: 
      resetEdge(type);
      return;
    }
  }
  
  void applyFgColor(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.setFGCaptionColor(toNexColorWhiteDefault(settings.getFgColor()), fgOpacityToValue(settings.getFgOpacity()));
    }
  }
  
  void applyFontSize(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.setTextSize(fontSizeToPercent(settings.getFontSize()));
    }
  }
  
  void applyRaised(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.setRaisedWithColor(true, toNexColorWhiteDefault(settings.getEdgeColor()), 255);
    }
  }
  
  void applyTypeface(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.setFonts(settings.getTypeface().getCaptionTypeface(Typeface.NORMAL), null, null, null);
    }
  }
  
  void applyUniform(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.setCaptionStroke(toNexColorWhiteDefault(settings.getEdgeColor()), 255, 1.0F);
    }
  }
  
  /**
   * The window takes the same color and opacity as the background.
   */
  void applyWindowColor(int type, Settings settings)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.setCaptionWindowColor(toNexColorBlackDefault(settings.getBgColor()), bgOpacityToValue(settings.getBgOpacity()));
    }
  }
  
  /**
   * Clears the text of the active view only while that view is shown, and uses postInvalidate so
   * the redraw request can come from any thread.
   */
  public void blinkCaption()
  {
    Log.d("CaptionRenderer", " blinkCaption request : " + this.captionType);
    switch (this.captionType)
    {
    default: 
      return;
    case NexClosedCaption.TEXT_TYPE_NTSC_CC_CH1: 
    case NexClosedCaption.TEXT_TYPE_NTSC_CC_CH2: 
      if (this.cea608View.isShown())
      {
        this.cea608View.clearCaptions();
        this.cea608View.postInvalidate();
        Log.v("CaptionRenderer", "blinkCaption done");
        return;
      }
      break;
    case NexClosedCaption.TEXT_TYPE_WEBVTT: 
      if (this.webVttView.isShown())
      {
        this.webVttView.clear();
        this.webVttView.postInvalidate();
        Log.v("CaptionRenderer", "blinkCaption done");
        return;
      }
      break;
    }
  }
  
  /**
   * Unlike blinkCaption this clears even when the view is hidden, and it uses invalidate, so it
   * must run on the UI thread.
   */
  void clearCaption()
  {
    Log.d("CaptionRenderer", " clear Caption string : " + this.captionType);
    switch (this.captionType)
    {
    default: 
      return;
    case NexClosedCaption.TEXT_TYPE_NTSC_CC_CH1: 
    case NexClosedCaption.TEXT_TYPE_NTSC_CC_CH2: 
      Log.d("CaptionRenderer", "mCEA608Renderer.makeBlankData()");
      this.cea608View.clearCaptions();
      this.cea608View.invalidate();
      return;
    case NexClosedCaption.TEXT_TYPE_WEBVTT: 
      this.webVttView.clear();
      this.webVttView.invalidate();
      return;
    }
  }
  
  /**
   * Null checks let this run after release, which sets both views to null.
   */
  public void hide()
  {
    if (this.cea608View != null) {
      this.cea608View.setVisibility(View.GONE);
    }
    if (this.webVttView != null) {
      this.webVttView.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onCaptionSettingsUpdated(Settings settings)
  {
    applySettings(NexClosedCaption.TEXT_TYPE_WEBVTT, settings);
  }
  
  /**
   * Only drops the references; the views stay in any ViewGroup until removeFromGroup is called,
   * and that must come first, because afterwards the fields are null.
   */
  void release()
  {
    this.captionType = 0;
    this.webVttView = null;
    this.cea608View = null;
  }
  
  public void removeFromGroup(ViewGroup group)
  {
    group.removeView(this.cea608View);
    group.removeView(this.webVttView);
  }
  
  /**
   * The type must be stored before showActiveRenderer, which picks the visible view from it. For
   * an unknown type the visibility of both views is left as it was and the caption is dropped.
   */
  public void renderClosedCaption(NexClosedCaption caption)
  {
    this.captionType = caption.getTextType();
    Log.d("CaptionRenderer", " renderClosedCaption is called..  " + this.captionType);
    showActiveRenderer();
    switch (this.captionType)
    {
    default: 
      Log.v("CaptionRenderer", "Caption Type is not 608 or WebVTT");
      return;
    case NexClosedCaption.TEXT_TYPE_NTSC_CC_CH1: 
    case NexClosedCaption.TEXT_TYPE_NTSC_CC_CH2: 
      Log.d("CaptionRenderer", " caption mode is 608");
      this.cea608View.setCaptionData(caption);
      this.cea608View.invalidate();
      return;
    case NexClosedCaption.TEXT_TYPE_WEBVTT: 
      Log.d("CaptionRenderer", "call webvtt textrenderrender");
      this.webVttView.setData(caption);
      Log.d("CaptionRenderer", "");
      this.webVttView.invalidate();
      return;
    }
  }
  
  void resetEdge(int type)
  {
    if (type == NexClosedCaption.TEXT_TYPE_WEBVTT) {
      this.webVttView.resetEdgeEffect();
    }
  }
  
  /**
   * Keeps at most one view visible; for any other captionType, including 0, neither view's
   * visibility changes.
   */
  public void showActiveRenderer()
  {
    switch (this.captionType)
    {
    case NexClosedCaption.TEXT_TYPE_NTSC_CC_CH1: 
    case NexClosedCaption.TEXT_TYPE_NTSC_CC_CH2: 
      this.webVttView.setVisibility(View.GONE);
      this.cea608View.setVisibility(View.VISIBLE);
      break;
    case NexClosedCaption.TEXT_TYPE_WEBVTT: 
      this.cea608View.setVisibility(View.GONE);
      this.webVttView.setVisibility(View.VISIBLE);
      break;
    }
  }
}
