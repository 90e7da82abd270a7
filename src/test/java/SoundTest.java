import static org.junit.Assert.*;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

import org.junit.Test;

/** Yes to the sound question, the sound setting screen, and the music following it. */
public class SoundTest extends GameDriver {

    @Test
    public void yesTurnsSoundOnAndTheSettingScreenTogglesItWithTheMusic() throws Exception {
        start();
        waitState(-101, 5000);
        press(SOFT_RIGHT);
        waitFor("askSound", Boolean.FALSE, 10000, SOFT_LEFT);
        assertEquals(Boolean.TRUE, get("soundOn"));
        // The intro clip's end of track, as the host's sequencer reports it (no audio device here).
        ((MetaEventListener) field("player").get(null)).meta(new MetaMessage(47, new byte[0], 0));
        waitState(1, 20000);
        assertEquals(400, canvas.bgmPlayer.getState());
        press(FIRE);
        waitFor("phase", new Byte((byte) 1), 5000, 0);
        menuItem(8);
        waitState(12, 5000);
        press(RIGHT);
        assertEquals(Boolean.FALSE, get("soundOn"));
        assertEquals(300, canvas.bgmPlayer.getState());
        press(LEFT);
        assertEquals(Boolean.TRUE, get("soundOn"));
        assertEquals(400, canvas.bgmPlayer.getState());
        press(FIRE);
        waitFor("phase", new Byte((byte) 1), 5000, 0);
        assertEquals(new Byte((byte) 1), get("state"));
        assertNoErrors();
    }
}
