import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** TextPager's public helpers with the game's font, under the host that gives the font. */
public class TextPagerTest extends GameDriver {
    static Graphics g;

    @BeforeClass
    public static void startHost() throws Exception {
        start();
        waitState(-101, 5000);
        pressOn(-101, SOFT_RIGHT); // the network prompt draws through TextPager too
        g = Image.createImage(240, 320).getGraphics();
    }

    @Test
    public void pagedTypewriterTextWrapsToTheWidthAndTurnsPages() {
        String text = "\u6218\u673a\u79fb\u52a8 abc \u6218\u673a\u79fb\u52a8\u6218\u673a\u79fb\u52a8\u6218\u673a";
        TextPager.reset(false);
        TextPager.typeText(g, text, 0xFFFFFF, 0, 0, 40, Resources.lineHeight * 2);
        assertFalse(TextPager.isPageRevealed());
        TextPager.revealPage();
        assertTrue(TextPager.isPageRevealed());
        assertTrue(TextPager.hasNextPage());
        assertTrue(TextPager.nextPage());
        assertFalse(TextPager.isPageRevealed());
        TextPager.prevPage();
        TextPager.prevPage();
        assertTrue(TextPager.hasNextPage());
    }

    @Test
    public void wrapBreaksAtTheWidthAtNewlinesAndMarksPageBreaks() {
        String[] lines = TextPager.wrapText("\u6218\u673a\u79fb\u52a8\u6218\u673a\nab\n\fcd\r", Resources.font, 3 * Resources.font.charWidth('\u54c8'));
        assertArrayEquals(new String[]{"\u6218\u673a\u79fb", "\u52a8\u6218\u673a", "ab", TextPager.pageBreakMarker, "cd"}, lines);
        assertArrayEquals(new String[]{"\u3000\u3000"}, TextPager.wrapText("\t", Resources.font, 100));
        assertArrayEquals(new String[]{"\u6218"}, TextPager.wrapText("\u6218", Resources.font, 1));
        assertNull(TextPager.wrapText(null, Resources.font, 100));
    }

    @Test
    public void styleCodesAndPageBreaksAfterTextKeepThatTextOnItsOwnLine() {
        int w = Resources.font.charWidth('\u54c8');
        assertArrayEquals(new String[]{"\u6218\u673a", "\u79fb"}, TextPager.wrapText("\u6218\u0001\u673a\u79fb", Resources.font, 2 * w));
        assertEquals(1, TextPager.getStyleCode());
        assertArrayEquals(new String[]{"ab", TextPager.pageBreakMarker, "cd"}, TextPager.wrapText("ab\fcd", Resources.font, 100));
    }

    @Test
    public void scrollingTextKeepsEveryLineOfANewlineTextOnOnePage() {
        TextPager.resetScroll();
        TextPager.drawScrollingText(g, "a\nb\nc", 0, 0, 160, 100, 0xFFFFFF, 1, 1);
        assertFalse(TextPager.hasNextPage());
    }

    @Test
    public void paginateEndsPagesAtTheLineCountAndAtMarkers() {
        String m = TextPager.pageBreakMarker;
        String[][] pages = TextPager.paginate(new String[]{"1", "2", "3", "4", "5", "6", "7"}, 3);
        assertEquals(3, pages.length);
        assertArrayEquals(new String[]{"7"}, pages[2]);
        pages = TextPager.paginate(new String[]{"1", m, "2", "3", m, "4"}, 2);
        assertEquals(3, pages.length);
        assertArrayEquals(new String[]{"2", "3"}, pages[1]);
    }

    @Test
    public void splitKeepsEmptyPartsAndSplitByWidthCutsChunks() {
        assertArrayEquals(new String[]{"a", "", "b", ""}, TextPager.split("a,,b,", ","));
        assertArrayEquals(new String[]{"ab", "cd", "e"}, TextPager.splitByWidth("abcde", 2));
    }

    @Test
    public void menuSelectionScrollsPastTheVisibleRowsAndStopsAtTheEnds() {
        String[] labels = {"a", "b", "c", "d"};
        TextPager.resetSelection();
        TextPager.moveSelectionUp();
        TextPager.drawMenu(g, labels, null, null, 0, 0, 100, 2);
        assertEquals(0, TextPager.getSelectedIndex());
        for (int i = 0; i < 5; i++) {
            TextPager.moveSelectionDown();
            TextPager.drawMenu(g, labels, null, null, 0, 0, 100, 2);
        }
        assertEquals(3, TextPager.getSelectedIndex());
    }

    @Test
    public void creditsScrollReturnsTrueOnceTheWipeIsBack() {
        String[] lines = {"a", "b"};
        int frames = 0;
        while (!TextPager.scrollCredits(g, lines)) {
            assertTrue(++frames < 2000);
        }
        assertFalse(TextPager.scrollCredits(g, lines));
    }
}
