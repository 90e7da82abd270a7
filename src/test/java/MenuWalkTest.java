/*
 * Opens main-menu items 2 to 8 in turn and returns from each, then checks that item 9 stops the
 * run loop.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Every main-menu item after the two game starts opens its screen and comes back; exit quits. */
public class MenuWalkTest extends GameDriver {

    @Test
    public void everyMenuItemOpensItsScreenAndReturns() throws Exception {
        startToMenu();
        // Each row holds the menu item, the state it opens and the key that leaves it; items 2 and
        // 3 both land on the network prompt.
        int[][] itemScreenBack = {{2, -101, SOFT_RIGHT}, {3, -101, SOFT_RIGHT}, {4, -55, SOFT_RIGHT}, {5, 9, SOFT_RIGHT},
            {6, 4, SOFT_RIGHT}, {7, 2, SOFT_RIGHT}, {8, 12, SOFT_RIGHT}};
        for (int i = 0; i < itemScreenBack.length; i++) {
            menuItem(itemScreenBack[i][0]);
            waitState(itemScreenBack[i][1], 3000);
            sleepFrames(3);
            pressOn(itemScreenBack[i][1], itemScreenBack[i][2]);
            waitState(1, 3000);
            waitFor("phase", new Byte((byte) 1), 3000, FIRE);
        }
        menuItem(9);
        waitState(-77, 3000);
        sleepFrames(3);
        assertNoErrors();
        press(SOFT_RIGHT);
        waitFor("running", Boolean.FALSE, 3000, 0);
    }
}
