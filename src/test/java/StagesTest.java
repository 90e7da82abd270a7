import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The boss killed flies the player out to the next stage, saved; after stage 4 the ending. */
public class StagesTest extends GameDriver {

    @Test
    public void bossKillsLeadToTheNextStageAndAfterStageFourToTheEnding() throws Exception {
        startToMenu();
        newGameToPlay();
        killBoss(1);
        waitFor("flyingOut", Boolean.TRUE, 10000, 0);
        int y = ((Integer) get("playerY")).intValue();
        waitState(13, 15000);
        assertTrue(((Integer) get("playerY")).intValue() < y);
        assertEquals(new Integer(2), get("stageNumber"));
        assertEquals(2, savedStage());
        waitFor("state", new Byte((byte) 7), 10000, FIRE);
        waitState(3, 15000);
        assertEquals(new Byte((byte) 2), wave("stage"));

        // As if stage 3 were reached: its boss leads to stage 4, whose two bosses end the game.
        set("stageNumber", new Integer(3));
        killBoss(2);
        waitState(13, 25000);
        assertEquals(4, savedStage());
        waitFor("state", new Byte((byte) 7), 10000, FIRE);
        waitState(3, 15000);
        killBoss(3);
        killBoss(4);
        waitState(13, 25000);
        assertEquals(Boolean.TRUE, get("returning"));
        int score = ((Integer) get("score")).intValue();
        waitFor("state", new Byte((byte) 17), 10000, FIRE);
        assertEquals(score, ((int[]) get("topScores"))[0]);
        pressOn(17, SOFT_RIGHT);
        press(SOFT_RIGHT);
        sleepFrames(5);
        assertEquals(new Byte((byte) 0), get("phase"));
        // A new game after the ending costs one HP a hit again.
        press(FIRE);
        waitFor("phase", new Byte((byte) 1), 5000, 0);
        menuItem(0);
        waitState(13, 5000);
        assertEquals(new Integer(1), get("hitDamage"));
        assertNoErrors();
    }

    /** Ends the stage script at once, then lowers the boss's hp so that the fighter's shots kill it. */
    private static void killBoss(int stage) throws Exception {
        waitFor("scriptLoaded", Boolean.TRUE, 5000, 0);
        set("scriptPos", new Integer(((int[]) get("stageScript")).length));
        for (long end = System.currentTimeMillis() + 15000; !wave("stage").equals(new Byte((byte) stage)) || wave("alive") != Boolean.TRUE; Thread.sleep(50)) {
            assertTrue("boss " + stage + " never came", System.currentTimeMillis() < end);
        }
        field(get("currentBoss").getClass(), "hp").setInt(get("currentBoss"), 50);
        for (long end = System.currentTimeMillis() + 20000; wave("stage").equals(new Byte((byte) stage)) && wave("alive") == Boolean.TRUE; Thread.sleep(50)) {
            assertTrue("boss " + stage + " never died", System.currentTimeMillis() < end);
        }
    }

    private static Object wave(String name) throws Exception {
        return field(get("currentBoss").getClass(), name).get(get("currentBoss"));
    }

    /** The stage saveRecord wrote into "ldzj2009": six flags, score, activation, time, then the stage. */
    private static int savedStage() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("ldzj2009", false);
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        in.skipBytes(6 + 4 + 4 + 8);
        return in.readInt();
    }
}
