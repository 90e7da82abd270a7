// Stand-in for the online SDK's dialog (connect prompt, score upload, community and menu screens);
// not the real service. Nothing goes over the network: uploaded scores are kept in memory.

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import framework.core.event.GameListener;

public class ChoiceDialog implements CommandListener {

    private boolean connected;
    private int lastScore;
    /** Every uploaded score, oldest first (Integer). */
    private Vector scores = new Vector();

    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Display display;
    private Displayable previous;

    public ChoiceDialog() {
    }

    /**
     * The connect dialog is done once it has been drawn.
     */
    public boolean isDone() {
        return connected;
    }

    public boolean isOnline() {
        return connected;
    }

    /**
     * Draws the connect dialog; after one draw it counts as connected.
     */
    public void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xFFFFFF);
        g.setFont(Font.getDefaultFont());
        g.drawString("Connecting...", 120, 140, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Connected", 120, 160, Graphics.TOP | Graphics.HCENTER);
        connected = true;
    }

    /**
     * Sets the score to upload; the flag is accepted and ignored.
     */
    public void setScore(int score, boolean flag) {
        lastScore = score;
    }

    public void uploadScore(int score) {
        lastScore = score;
        scores.addElement(new Integer(score));
    }

    /**
     * Draws the upload result with the given font; the left soft key (-6) closes the screen.
     */
    public void drawProgress(Graphics g, Font font) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        if (scores.isEmpty()) {
            g.drawString("No score uploaded", 120, 140, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawString("Score uploaded", 120, 140, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Score: " + lastScore, 120, 160, Graphics.TOP | Graphics.HCENTER);
        }
        g.drawString("OK", 3, 318, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Shows the community screen: the uploaded scores.
     */
    public void open(MIDlet midlet, GameListener listener) {
        showScores(midlet, "Community");
    }

    /**
     * Shows the menu screen: the uploaded scores.
     */
    public void openDirect(MIDlet midlet) {
        showScores(midlet, "Menu");
    }

    private void showScores(MIDlet midlet, String title) {
        Form form = new Form(title);
        if (scores.isEmpty()) {
            form.append("No scores uploaded yet\n");
        } else {
            for (int i = 0; i < scores.size(); i++) {
                form.append("Score " + (i + 1) + ": " + scores.elementAt(i) + "\n");
            }
        }
        form.addCommand(backCommand);
        form.setCommandListener(this);
        display = Display.getDisplay(midlet);
        previous = display.getCurrent();
        display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            display.setCurrent(previous);
        }
    }
}
