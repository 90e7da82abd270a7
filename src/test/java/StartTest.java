import static org.junit.Assert.*;

import org.junit.Test;

/** Start, network prompt, connect, intro, title and the main menu. */
public class StartTest extends GameDriver {

    @Test
    public void startsAtTheNetworkPromptThenConnectsAndReachesTheMenu() throws Exception {
        start();
        assertSame(canvas, Main.display.getCurrent());
        waitState(-101, 5000);
        sleepFrames(5);
        assertNoErrors();

        // Yes connects through the SDK's dialog, then the intro begins.
        press(SOFT_LEFT);
        waitFor("state", new Byte((byte) -11), 5000, 0);
        assertTrue(((ChoiceDialog) get("choiceDialog")).isOnline());

        waitFor("askSound", Boolean.FALSE, 10000, SOFT_RIGHT);
        waitState(1, 20000);
        assertEquals(new Byte((byte) 0), get("phase"));
        press(FIRE);
        waitFor("phase", new Byte((byte) 1), 5000, 0);

        // Up from the first item wraps to the last of the ten, down wraps back.
        assertEquals(new Integer(0), get("menuCursor"));
        press(UP);
        assertEquals(new Integer(9), get("menuCursor"));
        press(DOWN);
        assertEquals(new Integer(0), get("menuCursor"));
        sleepFrames(5);
        assertNoErrors();
    }
}
