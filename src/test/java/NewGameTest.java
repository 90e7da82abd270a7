/*
 * Walks a new game from the menu into stage-1 play, checking the fighter choice and that play
 * starts with 5 HP.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** New game runs story, fighter choice, stage text, loading and the stage-1 hint into play. */
public class NewGameTest extends GameDriver {

    @Test
    public void newGameWalksTheStoryAndFighterChoiceIntoPlay() throws Exception {
        startToMenu();
        menuItem(0);
        waitState(13, 5000);
        waitFor("state", new Byte((byte) 11), 10000, FIRE);
        assertEquals(new Integer(0), get("fighterType"));
        press(RIGHT);
        assertEquals(new Integer(1), get("fighterType"));
        // Two lefts from 1 end back on 1, so moving left from 0 wraps to 1.
        press(LEFT);
        press(LEFT);
        assertEquals(new Integer(1), get("fighterType"));
        press(FIRE);
        waitFor("state", new Byte((byte) 7), 10000, FIRE);
        // Play (state 3) starts before the hint screen (state 14) appears, and left soft on the
        // hint resumes play.
        waitState(3, 15000);
        waitState(14, 15000);
        press(SOFT_LEFT);
        waitState(3, 5000);
        assertEquals(new Integer(1), get("stageNumber"));
        assertEquals(new Integer(5), get("playerHp"));
        sleepFrames(10);
        assertNoErrors();
    }
}
