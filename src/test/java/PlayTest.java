/*
 * Plays stage 1 for real. The test moves, fires, and waits for a scripted enemy and a hit that
 * costs one HP. It then calls two wingmen with key 53 and sets them off with FIRE until their
 * blast ends, while play stays in state 3.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Moving, automatic fire, scripted enemies, score, HP, wingmen called and exploded. */
public class PlayTest extends GameDriver {

    @Test
    public void movesFiresScoresTakesHitsAndCallsWingmen() throws Exception {
        startToMenu();
        newGameToPlay();
        int x = ((Integer) get("playerX")).intValue(), y = ((Integer) get("playerY")).intValue();
        hold(RIGHT);
        hold(UP);
        assertTrue(((Integer) get("playerX")).intValue() > x);
        assertTrue(((Integer) get("playerY")).intValue() < y);
        // Holding 54 must leave rightHeld false, and by then at least one shot is in flight from
        // automatic fire.
        hold(54);
        assertEquals(Boolean.FALSE, get("rightHeld"));
        assertTrue(any("bulletActive"));
        waitAny("enemyActive", 10000);
        // The test deals no damage itself, so HP falls to 4 only when something in the stage hits
        // the fighter within twenty seconds.
        waitFor("playerHp", new Integer(4), 20000, 0);
        assertTrue(((Integer) get("score")).intValue() > 0);

        press(53);
        assertEquals(new Integer(1), get("wingmanPhase"));
        assertTrue(any("wingmanAlive"));
        assertEquals(new Integer(2), get("wingmanCount"));
        press(FIRE);
        waitFor("wingmanPhase", new Integer(0), 5000, 0);
        // The blast is over when blastIndex has stepped past the last entry of blastFrames, that
        // is, when it equals that array's length.
        waitFor("blastIndex", new Integer(((int[]) get("blastFrames")).length), 3000, 0);
        assertFalse(any("wingmanAlive"));
        assertEquals(new Byte((byte) 3), get("state"));
        assertNoErrors();
    }

    /** Holds a key for a few frames, as a player moving the fighter does. */
    private static void hold(int key) throws Exception {
        call("keyPressed", key);
        sleepFrames(4);
        call("keyReleased", key);
    }

    private static boolean any(String field) throws Exception {
        boolean[] a = (boolean[]) get(field);
        for (int i = 0; i < a.length; i++) {
            if (a[i]) {
                return true;
            }
        }
        return false;
    }

    private static void waitAny(String field, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; !any(field); Thread.sleep(50)) {
            assertTrue(field + " all false", System.currentTimeMillis() < end);
        }
    }
}
