/*
 * Checks that menu item 1 continues from the stage in the saved record, through the same story and
 * fighter screens a new game uses, with the stage number and the boss stage both matching.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Continue loads the saved record and play starts at the saved stage. */
public class ContinueTest extends GameDriver {

    @Test
    public void continueStartsPlayAtTheSavedStage() throws Exception {
        startToMenu();
        MainCanvas.startStage = 3;
        MainCanvas.saveRecord();
        // Setting the field back means a later 3 can only have come from the saved record.
        MainCanvas.startStage = 1;

        menuItem(1);
        waitState(13, 5000);
        assertEquals(3, MainCanvas.startStage);
        waitFor("state", new Byte((byte) 11), 10000, FIRE);
        press(FIRE);
        waitFor("state", new Byte((byte) 7), 10000, FIRE);
        waitState(3, 15000);
        assertEquals(new Integer(3), get("stageNumber"));
        Object boss = get("currentBoss");
        assertEquals(new Byte((byte) 3), field(boss.getClass(), "stage").get(boss));
        sleepFrames(10);
        assertNoErrors();
    }
}
