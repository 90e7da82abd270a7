/*
 * Checks that community (item 2) and menu (item 3) first show the network prompt, with netAction 1
 * or 2 recording which one was asked for. Declining returns to the menu and accepting opens the
 * SDK form. Once online, item 3 opens its form with no prompt. The back helper answers the form's
 * own Back command and waits for the canvas to return.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Community and menu go through the network prompt when offline, directly once online. */
public class OnlineTest extends GameDriver {

    @Test
    public void communityAndMenuAskToConnectFirstThenOpenTheSdkScreensAndBackReturns() throws Exception {
        startToMenu();
        menuItem(3);
        waitState(-101, 5000);
        assertEquals(new Integer(2), get("netAction"));
        pressOn(-101, SOFT_RIGHT);
        waitState(1, 5000);
        assertEquals(new Byte((byte) 1), get("phase"));
        menuItem(2);
        waitState(-101, 5000);
        assertEquals(new Integer(1), get("netAction"));
        pressOn(-101, SOFT_LEFT);
        assertEquals("Community", back());
        assertTrue(((ChoiceDialog) get("choiceDialog")).isOnline());
        waitFor("state", new Byte((byte) 1), 5000, FIRE);
        waitFor("phase", new Byte((byte) 1), 5000, FIRE);
        menuItem(3);
        assertEquals("Menu", back());
        assertNoErrors();
    }

    /** Waits for the SDK's Form, answers its Back command and returns its title once the canvas is back. */
    private static String back() throws Exception {
        for (int i = 0; i < 100 && !(Main.display.getCurrent() instanceof Form); i++) {
            Thread.sleep(50);
        }
        Form form = (Form) Main.display.getCurrent();
        // Displayable has no public getter for its listener or its commands, so both are read
        // through the declared methods of the Displayable class in use.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        listener.setAccessible(true);
        commands.setAccessible(true);
        // Only the first command is taken, and it must be of type BACK; invoking the listener
        // directly acts as the user choosing it.
        Command back = (Command) ((Vector) commands.invoke(form)).elementAt(0);
        assertEquals(Command.BACK, back.getCommandType());
        ((CommandListener) listener.invoke(form)).commandAction(back, form);
        for (int i = 0; i < 100 && Main.display.getCurrent() != canvas; i++) {
            Thread.sleep(50);
        }
        assertSame(canvas, Main.display.getCurrent());
        return form.getTitle();
    }
}
