/*
 * Item 4 opens state -55 twice. Right soft goes straight back to the menu, while left soft first
 * passes through state -66 before right soft returns. Item 9 then quits on left soft.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** More games (back, or the site and quit) and exit (the site and quit). */
public class MoreGamesExitTest extends GameDriver {

    @Test
    public void moreGamesGoesBackOrOnToTheSiteAndExitOpensTheSiteAndQuits() throws Exception {
        startToMenu();
        menuItem(4);
        waitState(-55, 5000);
        waitFor("state", new Byte((byte) 1), 5000, SOFT_RIGHT);
        waitFor("phase", new Byte((byte) 1), 5000, FIRE);
        menuItem(4);
        waitState(-55, 5000);
        waitFor("state", new Byte((byte) -66), 5000, SOFT_LEFT);
        waitFor("state", new Byte((byte) 1), 5000, SOFT_RIGHT);
        waitFor("phase", new Byte((byte) 1), 5000, FIRE);
        assertTrue(canvas.running);
        menuItem(9);
        waitState(-77, 5000);
        waitFor("running", Boolean.FALSE, 5000, SOFT_LEFT);
        // The address may reach the console after running turns false, so the test polls up to
        // five seconds for it.
        for (int i = 0; i < 50 && console.toString().indexOf("http://portal.example/gamecms/go/jpgd") < 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(console.toString().indexOf("http://portal.example/gamecms/go/jpgd") >= 0);
        assertNoErrors();
    }
}
