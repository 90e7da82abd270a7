import static org.junit.Assert.*;

import org.junit.Test;

/** Past the trial time in play the game stops at the activation screen; the billing stand-in answers unpaid. */
public class TrialTest extends GameDriver {

    @Test
    public void trialEndsAtTheActivationScreenAndAnUnpaidSendKeepsItLocked() throws Exception {
        startToMenu();
        newGameToPlay();
        set("startTime", new Long(((Long) get("startTime")).longValue() - ((Long) get("idleTimeout")).longValue()));
        waitState(101, 5000);
        sleepFrames(5);
        assertNoErrors();

        press(SOFT_LEFT);
        waitFor("messageMode", new Integer(2), 5000, 0);
        assertEquals(Boolean.FALSE, get("activated"));
        assertEquals(new Integer(0), new Integer(MainCanvas.loadProgress));
        sleepFrames(10);
        assertEquals(new Byte((byte) 101), get("state"));

        press(SOFT_RIGHT);
        waitFor("running", Boolean.FALSE, 5000, 0);
    }
}
