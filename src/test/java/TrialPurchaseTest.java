/*
 * Plays into an expired trial with a billing sender that reports every message as paid, then
 * checks that the purchase was saved and play resumed. The paying sender is installed before the
 * trial time runs out, so the activation screen's sends use it.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** The trial with a paying billing service, set by this test alone: two messages buy the game and play resumes. */
public class TrialPurchaseTest extends GameDriver {
    /**
     * Counts calls to send across the test; the test expects exactly two.
     */
    static int sent;

    static class PayingSender extends SmsSender {
        public boolean send() {
            sent++;
            return true;
        }
    }

    @Test
    public void twoPaidMessagesSaveTheRecordAndResumePlay() throws Exception {
        startToMenu();
        newGameToPlay();
        SmsSender.instance = new PayingSender();
        set("startTime", new Long(((Long) get("startTime")).longValue() - ((Long) get("idleTimeout")).longValue()));
        waitState(101, 5000);
        press(SOFT_LEFT);
        waitState(3, 10000);
        assertEquals(2, sent);

        RecordStore rs = RecordStore.openRecordStore("ldzj2009", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        // Skips six flag bytes, the score int and the activation int, landing on the long time
        // field.
        in.skipBytes(6 + 4 + 4);
        assertEquals(-1L, in.readLong());
        rs.closeRecordStore();
        sleepFrames(20);
        assertEquals(new Byte((byte) 3), get("state"));
        assertNoErrors();
    }
}
