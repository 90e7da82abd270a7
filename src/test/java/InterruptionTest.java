import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/** Hiding the canvas in play stops the music and asks for a key, which resumes play. */
public class InterruptionTest extends GameDriver {

    @Test
    public void hidingTheCanvasInPlayShowsPressAnyKeyAndAKeyResumesPlay() throws Exception {
        startToMenu();
        menuItem(8);
        press(RIGHT);
        press(FIRE);
        newGameToPlay();
        assertEquals(400, ((Player) get("sfxPlayer")).getState());
        Main.display.setCurrent(new Form("call"));
        waitState(16, 5000);
        assertEquals(new Byte((byte) 3), get("resumeState"));
        assertEquals(300, ((Player) get("sfxPlayer")).getState());
        Main.display.setCurrent(canvas);
        sleepFrames(3);
        assertEquals(new Byte((byte) 16), get("state"));
        press(FIRE);
        waitState(3, 5000);
        // Resuming the pause menu leaves the menu music off.
        press(SOFT_LEFT);
        waitState(8, 5000);
        Main.display.setCurrent(new Form("call"));
        waitState(16, 5000);
        Main.display.setCurrent(canvas);
        pressOn(16, FIRE);
        assertEquals(new Byte((byte) 8), get("state"));
        assertTrue(((Player) get("bgmPlayer")).getState() != 400);
        assertNoErrors();
    }
}
