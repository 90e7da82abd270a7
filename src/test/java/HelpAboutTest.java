import static org.junit.Assert.*;

import org.junit.Test;

/** Help and about from the main menu, right soft back to the menu. */
public class HelpAboutTest extends GameDriver {

    @Test
    public void helpAndAboutOpenFromTheMenuAndRightSoftReturnsToIt() throws Exception {
        startToMenu();
        menuItem(6);
        waitState(4, 5000);
        press(SOFT_RIGHT);
        waitState(1, 5000);
        assertEquals(new Byte((byte) 1), get("phase"));
        menuItem(7);
        waitState(2, 5000);
        press(SOFT_RIGHT);
        waitState(1, 5000);
        assertEquals(new Byte((byte) 1), get("phase"));
        assertEquals(new Integer(7), get("menuCursor"));
        assertNoErrors();
    }
}
