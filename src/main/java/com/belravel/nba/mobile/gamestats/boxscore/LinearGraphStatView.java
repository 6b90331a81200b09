/*
 * Draws one stat as text over a proportional bar. The constructor builds a row of three texts
 * (away value, name, home value) and a BarView under it. setValue stores the stat and type and
 * calls populate, which writes the texts and colours; the colour and corner setters only repaint
 * the bar. BarView asks awayShare for the split point each time it draws.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;

/**
 * Head-to-head bar of one stat: the away value, the stat name and the home value on a line, and
 * under it a bar split in proportion to the two values, away part on the left.
 */
public class LinearGraphStatView extends LinearLayout {

    public enum Type {
        /** Values and name above a split bar. */
        BOX_SCORE,
        /** Same, with the text colour given by the caller. */
        BOX_SCORE_FLEX
    }

    private final TextView awayText;
    private final TextView nameText;
    private final TextView homeText;
    private final BarView bar;

    /**
     * Defaults used until setColors or the labelColor form of setValue is called.
     */
    private int awayColor = Color.DKGRAY;
    private int homeColor = Color.LTGRAY;
    private int awayValueColor = Color.BLACK;
    private int homeValueColor = Color.BLACK;
    private int labelColor = Color.BLACK;
    private boolean roundedCorners;

    private BoxScoreStat stat;
    private Type type = Type.BOX_SCORE;

    public LinearGraphStatView(Context context) {
        this(context, null);
    }

    public LinearGraphStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Side padding is 6dp, and top and bottom get half of that in pixels with integer
        // division, for example 15px and 7px.
        int pad = dp(6);
        setPadding(pad, pad / 2, pad, pad / 2);

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        awayText = text(context, Gravity.START);
        nameText = text(context, Gravity.CENTER_HORIZONTAL);
        homeText = text(context, Gravity.END);
        // The weights give the name half the row width and each value a quarter.
        line.addView(awayText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        line.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        line.addView(homeText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bar = new BarView(context);
        // The bar is 8dp tall and sits 2dp below the text row.
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(8));
        barParams.topMargin = dp(2);
        addView(bar, barParams);
    }

    private TextView text(Context context, int gravity) {
        TextView t = new TextView(context);
        t.setGravity(gravity);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        t.setSingleLine(true);
        return t;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel; 6dp at density 2.625 is 15.75, which becomes 16px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Bar colours of the away (left) and home (right) parts.
     */
    public void setColors(int awayColor, int homeColor) {
        this.awayColor = awayColor;
        this.homeColor = homeColor;
        bar.invalidate();
    }

    /**
     * Bar colours of the away (left) and home (right) parts, and the text colours of their values.
     */
    public void setColors(int awayColor, int homeColor, int awayValueColor, int homeValueColor) {
        this.awayColor = awayColor;
        this.homeColor = homeColor;
        this.awayValueColor = awayValueColor;
        // Only the bar is repainted here; the new value text colours show at the next populate.
        this.homeValueColor = homeValueColor;
        bar.invalidate();
    }

    public void enableRoundedCorners() {
        roundedCorners = true;
        bar.invalidate();
    }

    public void setValue(BoxScoreStat stat, Type type) {
        this.stat = stat;
        this.type = type;
        populate();
    }

    public void setValue(BoxScoreStat stat, Type type, int labelColor) {
        // The label colour is stored before setValue so the populate that setValue runs uses it.
        this.labelColor = labelColor;
        setValue(stat, type);
    }

    /**
     * Shows the current stat and colours.
     */
    public void populate() {
        // Without a stat the texts keep whatever they last showed.
        if (stat == null) return;
        awayText.setText(stat.away);
        homeText.setText(stat.home);
        nameText.setText(stat.name);
        nameText.setTextColor(labelColor);
        // BOX_SCORE_FLEX puts the label colour on all three texts, while BOX_SCORE gives each
        // value its team's value colour.
        if (type == Type.BOX_SCORE_FLEX) {
            awayText.setTextColor(labelColor);
            homeText.setTextColor(labelColor);
        } else {
            awayText.setTextColor(awayValueColor);
            homeText.setTextColor(homeValueColor);
        }
        setContentDescription(stat.name + ": " + stat.away + " to " + stat.home);
        bar.invalidate();
    }

    /**
     * Share of the bar taken by the away team (0..1); half and half when both are zero.
     */
    float awayShare() {
        if (stat == null) return 0.5f;
        // Negative values are clamped to zero. For example away 30 and home 10 give 30 / 40 =
        // 0.75, so the away part takes three quarters of the bar.
        float away = Math.max(0f, stat.awayFloat());
        float home = Math.max(0f, stat.homeFloat());
        if (away + home <= 0f) return 0.5f;
        return away / (away + home);
    }

    private class BarView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        BarView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            // The 2dp gap is centred on the split point. At width 300px, share 0.75 and a 4px gap,
            // away fills 0..223 and home fills 227..300.
            float gap = dp(2);
            float split = w * awayShare();
            // A radius of half the height gives round ends; without enableRoundedCorners it is 0
            // and the corners are square.
            float radius = roundedCorners ? h / 2f : 0f;

            paint.setColor(awayColor);
            // The max and min clamps keep either part from getting a negative width when the share
            // is 0 or 1.
            rect.set(0, 0, Math.max(0, split - gap / 2f), h);
            canvas.drawRoundRect(rect, radius, radius, paint);

            paint.setColor(homeColor);
            rect.set(Math.min(w, split + gap / 2f), 0, w, h);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
