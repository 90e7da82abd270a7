/*
 * Static text-drawing helpers for a fixed 240x320 screen, all sharing static state, so only one
 * text, list, menu or scroll runs at a time. loadText wraps text with wrapText and splits it with
 * paginate. typeText and typeTextOutlined then reveal the current page one character per call
 * through pageIndex, visibleLines and charProgress, and nextPage and prevPage move between pages.
 * reset clears the pages, and the next draw call reloads from the text it is given. Credits, paged
 * lists, menus and scrolling text each keep their own counters, which advance only when their draw
 * method is called each frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPager {

    /**
     * Called once per frame: bars grow over the top and bottom margin, then the lines scroll up 2
     * px per call, then the bars shrink. It returns true only on the frame that ends the sequence
     * and resets it, and false on every other frame.
     */
    public static boolean scrollCredits(Graphics g, String[] lines) {
        int sw = 240;
        int sh = 320;
        int margin = 30;
        // Rows that fit between the margins plus two partial ones; with lineHeight 16 this is 260
        // / 18 + 2 = 16.
        int visibleRows = (sh - margin * 2) / (Resources.lineHeight + 2) + 2;
        if (TextPager.scrollDone == 0) {
            // Wipe-in: wipeProgress climbs by one per frame until it reaches the 30 px margin, and
            // no text is drawn meanwhile.
            if (TextPager.wipeProgress < margin) {
                TextPager.wipeProgress++;
            } else {
                g.setClip(0, margin - 15, 240, sh - margin * 2);
                g.setFont(Resources.font);
                g.setColor(16777215);
                int startLine = 0;
                // Skips lines that have already scrolled above the top margin; with lineHeight 16
                // and scrollOffset 296, (296 - 260) / 18 gives startLine 2.
                if (margin - (sh - margin - TextPager.scrollOffset) > 0) {
                    startLine = (margin - (sh - margin - TextPager.scrollOffset)) / (Resources.lineHeight + 2);
                }
                int endLine = startLine + visibleRows > lines.length ? lines.length : startLine + visibleRows;
                // Line i is drawn at y = 290 - scrollOffset + i * (lineHeight + 2); x of -1
                // centers it.
                for (int i = startLine; i < endLine; ++i)
                    TextPager.drawOutlinedString(g, lines[i], -1, sh - margin - TextPager.scrollOffset + i * (Resources.lineHeight + 2), 16777215, 0, 20);
                TextPager.scrollOffset += 2;
                // Ends once the whole block plus one extra line has passed the 260 px window, so
                // the last line has left the top.
                if (TextPager.scrollOffset > (lines.length + 1) * (Resources.lineHeight + 2) + sh - margin * 2) {
                    TextPager.scrollDone = 1;
                }
            }
        } else if (TextPager.wipeProgress > 0) {
            TextPager.wipeProgress--;
        } else {
            // Clearing both counters lets the next call start a fresh credits run; wipeProgress is
            // already 0 here.
            TextPager.scrollDone = 0;
            TextPager.scrollOffset = 0;
            return true;
        }
        // The bars are drawn with the full-screen clip on every frame, so their height is
        // wipeProgress in each phase.
        TextPager.setClipRect(g, 0, 0, sw, sh);
        g.setColor(0);
        g.fillRect(0, 0, sw, TextPager.wipeProgress);
        g.fillRect(0, sh - TextPager.wipeProgress, sw, TextPager.wipeProgress);
        TextPager.drawSoftKeys(g, null, "\u8df3\u8fc7");
        return false;
    }

    /**
     * Skips the rest of the scroll: the next scrollCredits call goes straight to the wipe-out
     * phase.
     */
    public static void finishScroll() {
        TextPager.scrollDone = 1;
    }

    /**
     * Credits state: bar height in px, scroll distance in px, and 1 once the text has finished or
     * been skipped.
     */
    static int wipeProgress = 0;
    static int scrollOffset = 0;
    static int scrollDone = 0;
    /**
     * Characters shown of the line that is still being typed; it returns to 0 when that line
     * completes.
     */
    private static int charProgress;
    /**
     * Number of fully shown lines on the current page; the partly typed line is at this index.
     */
    private static byte visibleLines;
    private static byte pageIndex;
    /**
     * Set by reset(true) and used once by the next loadText to show the first page complete.
     */
    private static boolean revealAllOnLoad;
    private static String[][] pages;
    public static final byte stepSize = 1;
    public static byte cursor;
    /**
     * A wrapped line equal to this string forces a page break in paginate and is never stored in a
     * page.
     */
    public static final String pageBreakMarker = "\u4e0b\u4e00\u9875";

    /**
     * Loads only when no pages exist, so text is ignored while pages are loaded; call reset to
     * change the text.
     */
    public static void ensurePages(String text, int width, int height) {
        if (TextPager.pages == null) TextPager.loadText(text, width, height);
    }

    /**
     * Draws the completed lines of the page, then the first charProgress characters of the next
     * line, and grows that by one per call. text, width and height only count on the first call
     * after a reset.
     */
    public static void typeText(Graphics g, String text, int color, int x, int y, int width, int height) {
        if (TextPager.pages == null) TextPager.loadText(text, width, height);
        int shownChars = TextPager.charProgress / 1;
        g.setFont(Resources.font);
        g.setColor(color);
        for (int line = 0; line < TextPager.pages[TextPager.pageIndex].length; ++line) {
            if (line < TextPager.visibleLines)
                g.drawString(TextPager.pages[TextPager.pageIndex][line], x, y + Resources.lineHeight * line, 20);
        }
        // Nothing is typed once every line of the page is shown, so repeated calls just redraw it.
        if (TextPager.visibleLines < TextPager.pages[TextPager.pageIndex].length) {
            if (shownChars > 0)
                g.drawSubstring(TextPager.pages[TextPager.pageIndex][TextPager.visibleLines], 0, shownChars, x, y + Resources.lineHeight * TextPager.visibleLines, 20);
            // When the whole line has been drawn, the next call shows it among the completed lines
            // and starts the following line at 0 characters.
            if (shownChars < TextPager.pages[TextPager.pageIndex][TextPager.visibleLines].length()) {
                ++TextPager.charProgress;
            } else {
                TextPager.charProgress = 0;
                ++TextPager.visibleLines;
            }
        }
    }

    /**
     * Same typing steps as typeText, but the partial line is drawn four times in outlineColor,
     * shifted one pixel each way, under the main color.
     */
    public static void typeTextOutlined(Graphics g, String text, int color, int outlineColor, int x, int y, int width, int height) {
        if (TextPager.pages == null) TextPager.loadText(text, width, height);
        int shownChars = TextPager.charProgress / 1;
        g.setFont(Resources.font);
        g.setColor(color);
        for (int line = 0; line < TextPager.pages[TextPager.pageIndex].length; ++line) {
            if (line < TextPager.visibleLines)
                TextPager.drawOutlinedString(g, TextPager.pages[TextPager.pageIndex][line], x, y + Resources.lineHeight * line, color, outlineColor, 20);
        }
        if (TextPager.visibleLines < TextPager.pages[TextPager.pageIndex].length) {
            if (shownChars > 0) {
                g.setColor(outlineColor);
                g.drawSubstring(TextPager.pages[TextPager.pageIndex][TextPager.visibleLines], 0, shownChars, x + 1, y + Resources.lineHeight * TextPager.visibleLines, 20);
                g.drawSubstring(TextPager.pages[TextPager.pageIndex][TextPager.visibleLines], 0, shownChars, x - 1, y + Resources.lineHeight * TextPager.visibleLines, 20);
                g.drawSubstring(TextPager.pages[TextPager.pageIndex][TextPager.visibleLines], 0, shownChars, x, y + Resources.lineHeight * TextPager.visibleLines + 1, 20);
                g.drawSubstring(TextPager.pages[TextPager.pageIndex][TextPager.visibleLines], 0, shownChars, x, y + Resources.lineHeight * TextPager.visibleLines - 1, 20);
                g.setColor(color);
                g.drawSubstring(TextPager.pages[TextPager.pageIndex][TextPager.visibleLines], 0, shownChars, x, y + Resources.lineHeight * TextPager.visibleLines, 20);
            }
            if (shownChars < TextPager.pages[TextPager.pageIndex][TextPager.visibleLines].length()) {
                ++TextPager.charProgress;
            } else {
                TextPager.charProgress = 0;
                ++TextPager.visibleLines;
            }
        }
    }

    /**
     * Shows the whole current page at once by setting visibleLines to its length, so later
     * typeText calls type nothing more on this page.
     */
    public static void drawAllLines(Graphics g, String text, int color, int x, int y, int width, int height) {
        if (TextPager.pages == null) TextPager.loadText(text, width, height);
        TextPager.visibleLines = (byte)TextPager.pages[TextPager.pageIndex].length;
        g.setFont(Resources.font);
        g.setColor(color);
        for (int line = 0; line < TextPager.pages[TextPager.pageIndex].length; ++line) {
            if (line < TextPager.visibleLines)
                g.drawString(TextPager.pages[TextPager.pageIndex][line], x, y + Resources.lineHeight * line, 20);
        }
    }

    /**
     * Lines per page is height / lineHeight, e.g. 100 / 16 = 6. The page, line and character
     * counters all restart at 0.
     */
    public static void loadText(String text, int width, int height) {
        TextPager.pages = TextPager.paginate(TextPager.wrapText(text, Resources.font, width), height / Resources.lineHeight);
        TextPager.charProgress = (TextPager.visibleLines = (TextPager.pageIndex = 0));
        // The flag is cleared after one use, so only the first load after reset(true) is revealed
        // at once.
        if (TextPager.revealAllOnLoad) TextPager.revealPage();
        TextPager.revealAllOnLoad = false;
        TextPager.cursor = 0;
    }

    /**
     * Ends typing on the current page; the next typeText call draws it complete.
     */
    public static void revealPage() {
        TextPager.visibleLines = (byte)TextPager.pages[TextPager.pageIndex].length;
    }

    /**
     * True once typing has passed the last line or revealPage has run.
     */
    public static boolean isPageRevealed() {
        return TextPager.visibleLines >= TextPager.pages[TextPager.pageIndex].length;
    }

    /**
     * On the last page it returns false and changes nothing; otherwise typing restarts on the new
     * page.
     */
    public static boolean nextPage() {
        if (TextPager.pageIndex < TextPager.pages.length - 1) {
            ++TextPager.pageIndex;
            TextPager.charProgress = 0;
            TextPager.visibleLines = 0;
            return true;
        }
        return false;
    }

    public static void prevPage() {
        if (TextPager.pageIndex > 0) {
            --TextPager.pageIndex;
            TextPager.charProgress = 0;
            TextPager.visibleLines = 0;
        }
    }

    public static boolean hasNextPage() {
        return TextPager.pageIndex < TextPager.pages.length - 1;
    }

    /**
     * Dropping the pages makes the next draw or ensurePages call wrap and paginate anew; b becomes
     * revealAllOnLoad.
     */
    public static void reset(boolean b) {
        TextPager.pages = null;
        TextPager.revealAllOnLoad = b;
    }

    /**
     * Two passes over the same rules: the first counts pages so the array can be sized, the second
     * fills it. A page ends after maxLines lines, at the last input line, or at a marker when
     * lines are pending. With maxLines 3, "a","b","c","d",marker,"e" gives [a,b,c],[d],[e]. A
     * marker that follows an already closed page adds nothing.
     */
    public static final String[][] paginate(String[] textLines, int maxLines) {
        int lineCount = 0;
        int pageCount = 0;
        for (int i = 0; i < textLines.length; ++i) {
            if (textLines[i].equals(TextPager.pageBreakMarker)) {
                if (lineCount != 0) {
                    ++pageCount;
                    lineCount = 0;
                }
            } else {
                ++lineCount;
                if (lineCount % maxLines == 0 || i == textLines.length - 1) {
                    ++pageCount;
                    lineCount = 0;
                }
            }
        }
        // Keeps the result at least one page long.
        if (pageCount == 0) pageCount = 1;
        Vector buf = new Vector();
        String[][] pages = new String[pageCount][];
        int currentPage = 0;
        int lineCount2 = 0;
        for (int i = 0; i < textLines.length; ++i) {
            if (textLines[i].equals(TextPager.pageBreakMarker)) {
                if (lineCount2 != 0) {
                    pages[currentPage] = new String[buf.size()];
                    buf.copyInto(pages[currentPage]);
                    buf.removeAllElements();
                    ++currentPage;
                    lineCount2 = 0;
                }
            } else {
                ++lineCount2;
                buf.addElement(textLines[i]);
                if (lineCount2 % maxLines == 0 || i == textLines.length - 1) {
                    pages[currentPage] = new String[buf.size()];
                    buf.copyInto(pages[currentPage]);
                    buf.removeAllElements();
                    ++currentPage;
                    lineCount2 = 0;
                }
            }
        }
        System.gc();
        return pages;
    }

    /**
     * Returns the last style code set by wrapText; wrapText never resets it, so it carries over
     * between calls.
     */
    public static int getStyleCode() {
        return styleCode;
    }

    static int styleCode;
    /**
     * Set by a style code and cleared by a space in wrapText or by clearWordPending.
     */
    static boolean wordPending;

    /**
     * Breaks text into lines no wider than maxWidth, using per-character font widths, and returns
     * null for null text. Code 10 ends a line, 12 adds a pageBreakMarker line, 9 becomes two
     * ideographic spaces, and 8 and 13 are dropped. The codes listed below are dropped too and set
     * styleCode as a side effect. The remainder is always added last, so the result has at least
     * one element, which may be empty.
     */
    public static final String[] wrapText(String text, Font f, int maxWidth) {
        if (text == null) return null;
        // A width below one wide character would let the overflow branch emit empty lines for a
        // character that can never fit.
        if (maxWidth < f.charWidth('\u54c8')) maxWidth = f.charWidth('\u54c8');
        int charIndex = 0;
        int lineWidth = 0;
        Vector vLines = new Vector(); // accumulated lines
        // Emitted lines are cut off the front of text, so text always begins at the current line,
        // charIndex is that line's length and lineWidth its width. With width 30 and 12 px
        // characters, "abcd" becomes "ab","cd".
        while (text.length() > charIndex) {
            char t = text.charAt(charIndex);
            if (t == ' ') TextPager.wordPending = false;
            switch (t) {
                // control characters that select a style code
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 11:
                case 14:
                case 15:
                case 17: {
                    // The code character is cut out of text, so charIndex already points at the
                    // character after it.
                    text = text.substring(0, charIndex) + text.substring(charIndex + 1);
                    if (t == 1) TextPager.styleCode = 1;
                    if (t == 2) TextPager.styleCode = 2;
                    if (t == 3) TextPager.styleCode = 3;
                    if (t == 4) TextPager.styleCode = 4;
                    if (t == 5) TextPager.styleCode = 5;
                    if (t == 6) TextPager.styleCode = 6;
                    if (t == 7) TextPager.styleCode = 7;
                    if (t == 11) TextPager.styleCode = 13;
                    if (t == 15) TextPager.styleCode = 17;
                    if (t == 17) TextPager.styleCode = 21;
                    if (t == 14) TextPager.styleCode = 16;
                    // The code is dropped, so it takes no width and the next character is
                    // measured at charIndex.
                    TextPager.wordPending = true;
                    break;
                }
                case 9: {
                    final StringBuffer buffer = new StringBuffer(text);
                    buffer.deleteCharAt(charIndex);
                    // charIndex is not advanced, so the next pass measures the inserted spaces like
                    // ordinary characters.
                    buffer.insert(charIndex, "\u3000\u3000");
                    text = buffer.toString();
                    break;
                }
                case 13: {
                    final StringBuffer buffer = new StringBuffer(text);
                    buffer.deleteCharAt(charIndex);
                    text = buffer.toString();
                    break;
                }
                case 12: {
                    final StringBuffer buffer = new StringBuffer(text);
                    buffer.deleteCharAt(charIndex);
                    text = buffer.toString();
                    // Text before the break on the same line ends that line first.
                    if (charIndex > 0) {
                        vLines.addElement(text.substring(0, charIndex));
                        text = text.substring(charIndex);
                        lineWidth = 0;
                        charIndex = 0;
                    }
                    vLines.addElement(TextPager.pageBreakMarker);
                    break;
                }
                case 8: {
                    final StringBuffer buffer = new StringBuffer(text);
                    buffer.deleteCharAt(charIndex);
                    text = buffer.toString();
                    break;
                }
                // The newline itself is removed, so "ab\n" ends as "ab" followed by an empty
                // remainder line.
                case 10: {
                    vLines.addElement(text.substring(0, charIndex));
                    text = text.substring(charIndex + 1);
                    lineWidth = 0;
                    charIndex = 0;
                    break;
                }
                default: {
                    // An overflowing character starts the next line. charIndex is reset, not advanced, so
                    // it is measured again against the fresh line.
                    if (lineWidth + f.charWidth(t) > maxWidth) {
                        vLines.addElement(text.substring(0, charIndex));
                        text = text.substring(charIndex);
                        lineWidth = 0;
                        charIndex = 0;
                        break;
                    }
                    lineWidth += f.charWidth(t);
                    ++charIndex;
                    break;
                }
            }
        }
        // Whatever is left after the last break becomes the final line, even when it is empty.
        vLines.addElement(text);
        String[] s = new String[vLines.size()];
        vLines.copyInto(s);
        return s;
    }

    /**
     * x of -1 centers text across the 240 px width. A negative outlineColor skips the four
     * one-pixel offset copies. The clip is always reset to the full screen first.
     */
    public static void drawOutlinedString(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
        if (x == -1) x = (240 - Resources.font.stringWidth(text)) / 2;
        g.setFont(Resources.font);
        g.setClip(0, 0, 240, 320);
        if (outlineColor >= 0) {
            g.setColor(outlineColor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x, y - 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Same as drawOutlinedString, with the anchor fixed at top-left and no centering.
     */
    public static void drawShadowString(Graphics g, String text, int x, int y, int color, int outlineColor) {
        g.setFont(Resources.font);
        g.setClip(0, 0, 240, 320);
        if (outlineColor >= 0) {
            g.setColor(outlineColor);
            g.drawString(text, x + 1, y, 20);
            g.drawString(text, x - 1, y, 20);
            g.drawString(text, x, y + 1, 20);
            g.drawString(text, x, y - 1, 20);
        }
        g.setColor(color);
        g.drawString(text, x, y, 20);
    }

    /**
     * Both labels sit in the bottom lineHeight pixels: the left one at x 3, the right one 2 px
     * from the right edge. A null label is not drawn.
     */
    public static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel) {
        if (leftLabel != null) TextPager.drawOutlinedString(g, leftLabel, 3, 320 - Resources.lineHeight, 15597476, 6362880, 20);
        if (rightLabel != null) TextPager.drawOutlinedString(g, rightLabel, 240 - Resources.font.stringWidth(rightLabel) - 2, 320 - Resources.lineHeight, 15597476, 6362880, 20);
    }

    /**
     * Clipping to the image's bounds limits drawing to its rectangle, and the full-screen clip is
     * restored afterwards.
     */
    public static final void drawImageAt(Graphics g, Image image, int x, int y) {
        g.setClip(x, y, image.getWidth(), image.getHeight());
        g.drawImage(image, x, y, 20);
        TextPager.setClipRect(g, 0, 0, 240, 320);
    }

    /**
     * listPageCount is recomputed by each drawPagedList call, so nextListPage can only advance
     * after a draw.
     */
    static int listPage = 0;
    static int listPageCount;

    /**
     * Rows per page is (320 - y) / (lineHeight + 2) - 1; with y 40 and lineHeight 16 that is 14.
     * So 30 items make 3 pages, and the last page shows 30 - 28 = 2 rows.
     */
    public static void drawPagedList(Graphics g, String[] items, int x, int y, Image background, Image overlay) {
        int rowCount = 0;
        final int rowsPerPage = (320 - y) / (Resources.lineHeight + 2) - 1;
        TextPager.listPageCount = ((items.length % rowsPerPage == 0) ? (items.length / rowsPerPage) : (items.length / rowsPerPage + 1));
        // The last page shows only the items left over; every other page shows a full page.
        if ((TextPager.listPage + 1) * rowsPerPage >= items.length) {
            rowCount = items.length - rowsPerPage * TextPager.listPage;
        } else rowCount = rowsPerPage;
        TextPager.fillBackground(g, 0);
        if (background != null) {
            TextPager.drawImageAt(g, background, 0, 0);
        }
        if (overlay != null) {
            TextPager.drawImageAt(g, overlay, 0, 0);
        }
        g.setFont(Resources.font);
        for (int row = 0; row < rowCount; ++row) {
            g.setColor(16777215);
            g.drawString(items[row + TextPager.listPage * rowsPerPage], x, y + row * (Resources.lineHeight + 2), 17);
        }
        // The left soft key shows the page number counted from 1 over the page count, e.g. "2/3".
        TextPager.drawSoftKeys(g, new StringBuffer().append(TextPager.listPage + 1).append("/").append(TextPager.listPageCount).toString(), "\u8fd4\u56de");
    }

    public static void prevListPage() {
        if (TextPager.listPage > 0) --TextPager.listPage;
    }

    public static void nextListPage() {
        if (TextPager.listPage < TextPager.listPageCount - 1) ++TextPager.listPage;
    }

    public static void resetListPage() {
        TextPager.listPage = 0;
    }

    /**
     * selectedRow is the highlighted row inside the visible window and scrollTop is the first
     * label shown; key presses are saved as flags until the next drawMenu.
     */
    private static int selectedRow = 0;
    private static int scrollTop = 0;
    private static boolean upPressed = false;
    private static boolean downPressed = false;

    /**
     * Each row is lineHeight + 4 px tall. values and iconLabels are indexed like labels, so when
     * given they need at least as many entries as the window can reach.
     */
    public static void drawMenu(Graphics g, String[] labels, int[] values, String[] iconLabels, int x, int y, int width, int maxRows) {
        if (labels == null) return;
        // A list shorter than maxRows shrinks the window to fit it.
        if (labels.length < maxRows) maxRows = labels.length;
        drawFramedRect(g, x, y, width, maxRows * (Resources.lineHeight + 4) + 4, 16777215, 6505252);
        drawFramedRect(g, x + 2, y + 2 + selectedRow * (Resources.lineHeight + 4), width - 9, Resources.lineHeight + 4, 16241725, 9207808);
        for (int n = 0; n < maxRows; ++n) {
            if (labels != null) {
                if (n == selectedRow) {
                    drawOutlinedString(g, labels[n + scrollTop], x + 5, y + 4 + n * (Resources.lineHeight + 4), 15597476, 6362880, 20);
                } else {
                    drawOutlinedString(g, labels[n + scrollTop], x + 5, y + 4 + n * (Resources.lineHeight + 4), 13352448, 6362880, 20);
                }
            }
            if (values != null) {
                if (n == selectedRow) {
                    drawOutlinedString(g, String.valueOf(values[n + scrollTop]), x + width - 10 - Resources.font.stringWidth(String.valueOf(values[n + scrollTop])), y + 4 + n * (Resources.lineHeight + 4), 15597476, 6362880, 20);
                } else {
                    drawOutlinedString(g, String.valueOf(values[n + scrollTop]), x + width - 10 - Resources.font.stringWidth(String.valueOf(values[n + scrollTop])), y + 4 + n * (Resources.lineHeight + 4), 13352448, 6362880, 20);
                }
            }
            if (iconLabels != null) {
                if (n == selectedRow) {
                    drawOutlinedString(g, iconLabels[n + scrollTop], x + width - 10 - Resources.font.stringWidth(iconLabels[n + scrollTop]), y + 4 + n * (Resources.lineHeight + 4), 15597476, 6362880, 20);
                } else {
                    drawOutlinedString(g, iconLabels[n + scrollTop], x + width - 10 - Resources.font.stringWidth(iconLabels[n + scrollTop]), y + 4 + n * (Resources.lineHeight + 4), 13352448, 6362880, 20);
                }
            }

            g.setColor(16777215);
            g.drawLine(x + 4, y + (n + 1) * (Resources.lineHeight + 4), x + width - 4, y + (n + 1) * (Resources.lineHeight + 4));
        }
        g.setColor(332822);
        // A track the height of the rows with a thumb scaled to the list; with 10 labels, 5 rows
        // and lineHeight 16, the 100 px track gets a 10 px thumb at offset 70 for index 7.
        g.fillRect(x + width - 5, y + 2, 2, maxRows * (Resources.lineHeight + 4));
        g.setColor(10790144);
        g.fillRect(x + width - 5, y + 2 + (scrollTop + selectedRow) * maxRows * (Resources.lineHeight + 4) / labels.length, 2, maxRows * (Resources.lineHeight + 4) / labels.length);
        // Key presses take effect after this frame is drawn, so the highlight moves on the next
        // call. At the window's edge the window scrolls instead, stopping at the first and last
        // labels.
        if (upPressed) {
            if (selectedRow > 0) {
                --selectedRow;
            } else if (selectedRow == 0 && scrollTop > 0) {
                --scrollTop;
            }
            upPressed = false;
        }
        if (downPressed) {
            if (selectedRow < maxRows - 1) {
                ++selectedRow;
            } else if (selectedRow == maxRows - 1 && scrollTop + selectedRow < labels.length - 1) {
                ++scrollTop;
            }
            downPressed = false;
        }
    }

    public static void moveSelectionUp() {
        upPressed = true;
    }

    public static void moveSelectionDown() {
        downPressed = true;
    }

    public static void resetSelection() {
        selectedRow = 0;
        scrollTop = 0;
    }

    /**
     * Index of the selected label in the full labels array.
     */
    public static int getSelectedIndex() {
        return scrollTop + selectedRow;
    }


    /**
     * Keeps empty pieces: "a,,b" with "," gives "a","","b", a trailing separator adds a final "",
     * and an empty string gives one "".
     */
    public static final String[] split(String str, String separator) {
        Vector vct = new Vector();
        int start, pos = start = 0;
        int length = str.length();
        while (pos <= length) {
            if (pos + separator.length() > length) {
                vct.addElement(str.substring(start));
                break;
            }
            if (str.substring(pos, pos + separator.length()).equals(separator)) {
                vct.addElement(str.substring(start, pos));
                start = pos + separator.length();
                pos = start;
            } else ++pos;
        }
        String[] arr = new String[vct.size()];
        vct.copyInto(arr);
        return arr;
    }

    /**
     * Cuts into pieces of chunkSize characters with a shorter final piece: "abcde" with 2 gives
     * "ab","cd","e".
     */
    public static final String[] splitByWidth(String str, int chunkSize) {
        Vector vct = new Vector();
        int start, pos = start = 0;
        int length = str.length();
        while (pos <= length) {
            if (pos - start >= chunkSize) {
                vct.addElement(str.substring(start, pos));
                start = pos;
            } else pos += chunkSize;
            if (pos > length)
                vct.addElement(str.substring(start, length));
        }
        String[] strs = new String[vct.size()];
        vct.copyInto(strs);
        return strs;
    }

    /**
     * The inner fill is inset 1 px, leaving a one-pixel border, and the clip stays set to this
     * rectangle afterwards.
     */
    public static final void drawFramedRect(Graphics g, int x, int y, int width, int height, int borderColor, int fillColor) {
        g.setClip(x, y, width, height);
        g.setColor(borderColor);
        g.fillRect(x, y, width, height);
        g.setColor(fillColor);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
    }
/**
 * scrollPos falls by one per call, and scrollCounter counts the passes that have finished.
 */
static int scrollPos = 0;
    static int scrollCounter;

    /**
     * The text starts below the box and rises one pixel every speed calls while also being typed
     * out. Drawing stops once scrollCounter equals scrollId, so scrollId n gives n passes.
     */
    public static void drawScrollingText(Graphics canvasGraphics, String text, int x, int y, int width, int height, int color, int speed, int scrollId) {
        // With -1 the counter starts at 999 and climbs from there, never equalling -1, so the text
        // keeps scrolling.
        if (scrollId == -1) TextPager.scrollCounter = 999;
        if (TextPager.scrollCounter == scrollId) return;
        canvasGraphics.setClip(x, y, width, height);
        TextPager.scrollPos--;
        // The page height is unbounded so that all the text, newlines included, fits on one page.
        TextPager.typeText(canvasGraphics, text, color, x, y + height + TextPager.scrollPos / speed, width, Integer.MAX_VALUE);
        // A pass ends when the bottom of the shown lines rises above the box's top; then the
        // offset restarts and the pass is counted.
        if (y + height + TextPager.scrollPos / speed + Resources.lineHeight * TextPager.visibleLines < y) {
            TextPager.scrollPos = 0;
            ++TextPager.scrollCounter;
        }
    }

    /**
     * Clears the loaded pages as well, so the next drawScrollingText call loads its text again.
     */
    public static void resetScroll() {
        TextPager.reset(false);
        TextPager.scrollPos = (TextPager.scrollCounter = 0);
    }

    public static void clearWordPending(boolean b) {
        TextPager.wordPending = false;
    }

    public static boolean isWordPending() {
        return TextPager.wordPending;
    }

    /**
     * True after resetScroll and at the start of each new pass.
     */
    public static boolean isScrollAtStart() {
        if (TextPager.scrollPos == 0) return true;
        return false;
    }

    public static final void setClipRect(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public static final void fillBackground(Graphics g, int color) {
        g.setClip(0, 0, 240, 320);
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }
}
