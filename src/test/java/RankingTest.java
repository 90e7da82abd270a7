import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Scores recorded after two games are kept in the store and ranked highest first. */
public class RankingTest extends GameDriver {

    @Test
    public void rankingShowsTheRecordedScoresHighestFirstAndRightSoftReturns() throws Exception {
        startToMenu();
        playAndReturnToMenu(300);
        playAndReturnToMenu(900);
        menuItem(5);
        waitState(9, 5000);
        assertArrayEquals(new int[]{900, 300, 0, 0, 0}, (int[]) get("topScores"));
        RecordStore rs = RecordStore.openRecordStore("baiChi999", false);
        assertEquals(2, rs.getNumRecords());
        rs.closeRecordStore();
        press(SOFT_RIGHT);
        waitState(1, 5000);
        assertEquals(new Byte((byte) 1), get("phase"));
        assertNoErrors();
    }

    /** Plays, pauses with the given score and goes back to the main menu, which records it. */
    private static void playAndReturnToMenu(int points) throws Exception {
        newGameToPlay();
        press(SOFT_LEFT);
        waitState(8, 5000);
        set("score", new Integer(points));
        press(UP);
        press(FIRE);
        waitState(-22, 5000);
        waitFor("state", new Byte((byte) 1), 5000, SOFT_LEFT);
        waitFor("phase", new Byte((byte) 1), 5000, FIRE);
    }
}
