/* Stand-in for the NexPlayer engine caption classes (not served by any registry): the player engine is a device-level
   renderer that is not rebuilt here; this holds one caption screen (CEA-608 grid of 15 rows x 32 columns, or WebVTT
   text) and draws WebVTT text plainly, so the project caption renderers run. */
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class NexCaptionRendererForWebVTT extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NexClosedCaption caption;
    private int textSizePercent = 100;

    public NexCaptionRendererForWebVTT(Context context) {
        super(context);
        paint.setColor(0xFFFFFFFF);
    }

    public void setData(NexClosedCaption caption) { this.caption = caption; }

    public void clear() { caption = null; }

    public void setTextSize(int percent) { textSizePercent = percent; }

    public void setFGCaptionColor(NexClosedCaption.CaptionColor color, int opacity) {
        paint.setColor(color.getFGColor());
        paint.setAlpha(opacity);
    }

    /**
     * These styling setters are ignored in this stub, unlike the NexPlayer renderer, which applies
     * them.
     */
    public void setBGCaptionColor(NexClosedCaption.CaptionColor color, int opacity) {}

    public void setCaptionWindowColor(NexClosedCaption.CaptionColor color, int opacity) {}

    public void setCaptionStroke(NexClosedCaption.CaptionColor color, int opacity, float width) {}

    public void setDepressedWithColor(boolean on, NexClosedCaption.CaptionColor color, int opacity) {}

    public void setRaisedWithColor(boolean on, NexClosedCaption.CaptionColor color, int opacity) {}

    public void setShadowWithColor(boolean on, NexClosedCaption.CaptionColor color, int opacity) {}

    public void resetEdgeEffect() {}

    public void setFonts(Typeface normal, Typeface bold, Typeface italic, Typeface boldItalic) {
        if (normal != null) paint.setTypeface(normal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (caption == null || caption.getText() == null) return;
        paint.setTextSize(getResources().getDisplayMetrics().density * 16 * textSizePercent / 100f);
        float y = getHeight() - paint.getTextSize();
        canvas.drawText(caption.getText(), paint.getTextSize(), y, paint);
    }
}
