/* Stand-in for the NexPlayer engine caption classes (not served by any registry): the player engine is a device-level
   renderer that is not rebuilt here; this holds one caption screen (CEA-608 grid of 15 rows x 32 columns, or WebVTT
   text) and draws WebVTT text plainly, so the project caption renderers run. */
package com.nexstreaming.nexplayerengine;

import android.graphics.Color;

public class NexClosedCaption {
    public static final int TEXT_TYPE_NTSC_CC_CH1 = 20;
    public static final int TEXT_TYPE_NTSC_CC_CH2 = 21;
    public static final int TEXT_TYPE_WEBVTT = 48;
    private static final int ROWS = 15;
    private static final int COLUMNS = 32;

    public enum CaptionColor {
        WHITE(Color.WHITE), GREEN(Color.GREEN), BLUE(Color.BLUE), CYAN(Color.CYAN), RED(Color.RED),
        YELLOW(Color.YELLOW), MAGENTA(Color.MAGENTA), BLACK(Color.BLACK), TRANSPARENT(Color.TRANSPARENT);

        private final int color;

        CaptionColor(int color) { this.color = color; }

        public int getFGColor() { return color; }

        public int getBGColor() { return color; }
    }

    private final int textType;
    private final char[][] chars = new char[ROWS][COLUMNS];
    private final CaptionColor[][] fg = new CaptionColor[ROWS][COLUMNS];
    private final CaptionColor[][] bg = new CaptionColor[ROWS][COLUMNS];
    private final int[][] attrs = new int[ROWS][COLUMNS];
    private String text;

    public NexClosedCaption(int textType) {
        this.textType = textType;
        makeBlankData();
    }

    public int getTextType() { return textType; }

    public void makeBlankData() {
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                chars[r][c] = '\0';
                fg[r][c] = CaptionColor.WHITE;
                bg[r][c] = CaptionColor.BLACK;
                attrs[r][c] = 0;
            }
        }
        text = null;
    }

    /** Puts one character cell; attributes: 1 italic, 2 underline, 4 large. */
    public void setCell(int row, int col, char ch, CaptionColor fgColor, CaptionColor bgColor, int attributes) {
        chars[row][col] = ch;
        fg[row][col] = fgColor;
        bg[row][col] = bgColor;
        attrs[row][col] = attributes;
    }

    public char getCharCode(int row, int col) { return chars[row][col]; }

    public CaptionColor getFGColor(int row, int col) { return fg[row][col]; }

    public CaptionColor getBGColor(int row, int col) { return bg[row][col]; }

    public boolean isItalic(int row, int col) { return (attrs[row][col] & 1) != 0; }

    public boolean isUnderline(int row, int col) { return (attrs[row][col] & 2) != 0; }

    public boolean isLarge(int row, int col) { return (attrs[row][col] & 4) != 0; }

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }
}
