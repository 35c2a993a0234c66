/*
 * Holds a system font with a colour, and draws, measures and wraps text in that style. cinitclone
 * builds ten styles and assigns each to a group of alias fields, so every name in a group refers
 * to the same object; the static block runs it when the class loads. clears nulls every alias, and
 * cinitclone must run again before any style is used. drawString maps the small anchor codes to
 * MIDP anchors before drawing. wrap measures substrings with the font to break lines. replace
 * works on plain strings and uses no style.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style (system font and colour) and the shared styles the screens draw with. Anchors: 0
 * left, 1 right, 2 and 3 centred, all at the top; other values are MIDP anchors.
 */
public final class TextRenderer {
    public static TextRenderer instance;
    public static TextRenderer font;
    public static TextRenderer normal;
    public static TextRenderer normalFont;
    public static TextRenderer regularFont;
    public static TextRenderer fontRegular;
    public static TextRenderer plainFont;
    public static TextRenderer defaultFont;
    public static TextRenderer mainFont;
    public static TextRenderer bodyFont;
    public static TextRenderer itemFont;
    public static TextRenderer infoFont;
    public static TextRenderer labelFont;
    public static TextRenderer valueFont;
    public static TextRenderer numberFont;
    public static TextRenderer captionFont;
    public static TextRenderer bubbleFont;
    public static TextRenderer wrapper;
    public static TextRenderer fontNarrow;
    public static TextRenderer small;
    public static TextRenderer smallFont;
    public static TextRenderer smallText;
    public static TextRenderer footerFont;
    public static TextRenderer tickerFont;
    public static TextRenderer bold;
    public static TextRenderer boldFont;
    public static TextRenderer headerFont;
    public static TextRenderer fontWide;
    public static TextRenderer largeFont;
    public static TextRenderer title;
    public static TextRenderer titleFont;
    public static TextRenderer titleText;
    public static TextRenderer highlightFont;
    public static TextRenderer rewardFont;
    public static TextRenderer risingFont;
    public static TextRenderer hpFont;
    public static TextRenderer fallingFont;
    public static TextRenderer damageFont;
    public static TextRenderer teamFontA;
    public static TextRenderer primaryFont;
    public static TextRenderer teamFontB;
    public static TextRenderer secondaryFont;

    /**
     * Both are fixed at construction, and each drawString call sets the Graphics font and colour
     * from them, so text never inherits the colour a previous caller left on g.
     */
    private final Font face;
    private final int color;

    static {
        Static.regClass(3);
        cinitclone();
    }

    /**
     * Only cinitclone calls this, so the ten styles it builds are the only instances.
     */
    private TextRenderer(int style, int size, int color) {
        this.face = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    public static void cinitclone() {
        // The chained assignment gives all nineteen names one shared object, so comparing two of
        // these names with == is true.
        instance = font = normal = normalFont = regularFont = fontRegular = plainFont = defaultFont = mainFont = bodyFont
                = itemFont = infoFont = labelFont = valueFont = numberFont = captionFont = bubbleFont = wrapper = fontNarrow
                = new TextRenderer(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0x000000);
        small = smallFont = smallText = footerFont = tickerFont = new TextRenderer(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        bold = boldFont = headerFont = fontWide = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x000000);
        // Same font as title; only the colour differs (black here).
        largeFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_LARGE, 0x000000);
        title = titleFont = titleText = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_LARGE, 0x8A2B00);
        highlightFont = rewardFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xB07800);
        risingFont = hpFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x007A00);
        fallingFont = damageFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xC00000);
        teamFontA = primaryFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x0030C0);
        teamFontB = secondaryFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xC00000);
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        // Null text draws nothing and leaves the font and colour of g untouched.
        if (text == null) {
            return;
        }

        g.setFont(this.face);
        g.setColor(this.color);
        switch (anchor) {
            case 0:
                anchor = Graphics.LEFT | Graphics.TOP;
                break;
            case 1:
                anchor = Graphics.RIGHT | Graphics.TOP;
                break;
            case 2:
            case 3:
                anchor = Graphics.HCENTER | Graphics.TOP;
                break;
            // Any other value reaches g.drawString unchanged, so it must be a valid MIDP anchor
            // combination.
            default:
        }

        g.drawString(text, x, y, anchor);
    }

    public final int getWidth(String text) {
        return this.face.stringWidth(text);
    }

    public final int getHeight() {
        return this.face.getHeight();
    }

    /**
     * Splits the text into lines no wider than width, breaking at spaces and at '\n'; an empty text
     * gives one empty line.
     */
    public final String[] wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        do {
            int end = start;
            int lastSpace = -1;
            // Scans up to a newline or the end, checking the width of start..end inclusive before
            // advancing, so end stops on the first character that would overflow. The end > start
            // guard keeps at least one character on every line, even one wider than width, so each
            // pass moves forward.
            while (end < text.length() && text.charAt(end) != '\n') {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                if (end > start && this.face.substringWidth(text, start, end - start + 1) > width) {
                    break;
                }
                ++end;
            }

            // Only on a width break, never at a newline or the end, does the line go back to the
            // last space. lastSpace > start ignores a space at the very start of the line.
            // Example: if "ab c" fits but "ab cd" does not, the scan stops at end 4 with lastSpace
            // 2, so the line is "ab".
            if (end < text.length() && text.charAt(end) != '\n' && lastSpace > start) {
                end = lastSpace;
            }
            lines.addElement(text.substring(start, end));
            // Exactly one space or newline is dropped at the break; further spaces begin the next
            // line. A trailing '\n' ends the loop, so "ab\n" yields just "ab".
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        } while (start < text.length());

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Replaces every occurrence of from in text by to. */
    public static String replace(String text, String from, String to) {
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int index;
        while ((index = text.indexOf(from, start)) >= 0) {
            buffer.append(text.substring(start, index)).append(to);
            // The search resumes after the match, so inserted text is never searched again:
            // replace("aaa", "a", "aa") gives "aaaaaa".
            start = index + from.length();
        }
        return buffer.append(text.substring(start)).toString();
    }

    public static void clears() {
        instance = font = normal = normalFont = regularFont = fontRegular = plainFont = defaultFont = mainFont = bodyFont
                = itemFont = infoFont = labelFont = valueFont = numberFont = captionFont = bubbleFont = wrapper = fontNarrow
                = small = smallFont = smallText = footerFont = tickerFont = bold = boldFont = headerFont = fontWide = largeFont
                = title = titleFont = titleText = highlightFont = rewardFont = risingFont = hpFont = fallingFont = damageFont
                = teamFontA = primaryFont = teamFontB = secondaryFont = null;
    }
}
