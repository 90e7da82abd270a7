/*
 * Drives one full defeat. HP is forced to 1 so the next hit kills, then the test checks the
 * game-over animation, the ranking entry, the stored record and the network prompt that hands the
 * score to the choice dialog.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** HP runs out, game over, final score into the ranking, upload through the network prompt. */
public class DeathTest extends GameDriver {

    @Test
    public void lastHitEndsTheGameRanksAndUploadsTheScore() throws Exception {
        startToMenu();
        newGameToPlay();
        set("playerHp", new Integer(1));
        waitFor("playerAlive", Boolean.FALSE, 20000, 0);
        assertEquals(new Integer(0), get("playerHp"));
        // Polls until the game-over timer reaches 18 and fails if that takes more than five
        // seconds; by then the first game-over image must be loaded.
        for (long end = System.currentTimeMillis() + 5000; ((Integer) get("gameOverTimer")).intValue() < 18; Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        assertNotNull(((Object[]) get("gameOverImages"))[0]);
        int score = ((Integer) get("score")).intValue();
        assertTrue(score > 0);

        press(SOFT_RIGHT);
        waitState(17, 2000);
        assertEquals(score, ((int[]) get("topScores"))[0]);
        RecordStore rs = RecordStore.openRecordStore("baiChi999", false);
        assertEquals(1, rs.getNumRecords());
        // The record body is the score as decimal text, so a score of 420 is stored as the bytes
        // of "420".
        assertEquals("" + score, new String(rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId())));
        rs.closeRecordStore();

        pressOn(17, SOFT_LEFT);
        assertEquals(new Byte((byte) -101), get("state"));
        pressOn(-101, SOFT_LEFT);
        waitState(-23, 3000);
        assertTrue(((ChoiceDialog) get("choiceDialog")).isOnline());
        assertEquals(new Integer(score), field(ChoiceDialog.class, "lastScore").get(get("choiceDialog")));
        pressOn(-23, SOFT_LEFT);
        assertEquals(new Byte((byte) 1), get("state"));
        assertNoErrors();
    }
}
