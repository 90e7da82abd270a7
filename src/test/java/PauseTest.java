/*
 * Goes through the pause-menu items in cursor order: resume, help, sound, about, then main menu,
 * which records the score in the ranking.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The pause menu in play: resume, help, sound, about, and back to the main menu. */
public class PauseTest extends GameDriver {

    @Test
    public void pauseMenuResumesShowsTextsTogglesSoundAndReturnsToTheMenuRecordingTheScore() throws Exception {
        startToMenu();
        newGameToPlay();
        press(SOFT_LEFT);
        waitState(8, 5000);
        assertEquals(new Integer(0), get("menuCursor"));
        press(FIRE);
        waitState(3, 5000);
        press(SOFT_LEFT);
        waitState(8, 5000);
        press(DOWN);
        press(FIRE);
        waitState(4, 5000);
        press(SOFT_RIGHT);
        waitState(8, 5000);
        press(DOWN);
        // After the first FIRE on this item sound is on; the second FIRE turns it off.
        press(FIRE);
        assertEquals(Boolean.TRUE, get("soundOn"));
        press(FIRE);
        assertEquals(Boolean.FALSE, get("soundOn"));
        press(DOWN);
        press(FIRE);
        waitState(2, 5000);
        press(SOFT_RIGHT);
        waitState(8, 5000);
        // Paused, a wingman blast hits nothing and the fly-out to the next stage waits.
        enemy(0, 41, 120, 100, 1000);
        ints("enemyVx")[0] = 0;
        shot(0, 3, 120, 100);
        flags("specialAttackActive")[0] = true;
        set("endDelay", new Integer(1));
        set("flyingOut", Boolean.TRUE);
        // Five frames pass with the pause menu showing. The enemy keeps all 1000 HP and the state
        // stays 8, so neither the blast nor the fly-out moves on while paused.
        sleepFrames(5);
        assertEquals(1000, ints("enemyHp")[0]);
        assertEquals(new Byte((byte) 8), get("state"));
        set("flyingOut", Boolean.FALSE);
        flags("specialAttackActive")[0] = false;
        set("score", new Integer(1234));
        press(DOWN);
        press(FIRE);
        // State -22 follows choosing the main menu. Left soft leaves it, and the score set above
        // then heads the ranking.
        waitState(-22, 5000);
        waitFor("state", new Byte((byte) 1), 5000, SOFT_LEFT);
        assertEquals(1234, ((int[]) get("topScores"))[0]);
        assertNoErrors();
    }
}
