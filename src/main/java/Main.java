/*
 * Runs the MIDlet lifecycle. The constructor stores the shared Display and builds the canvas, and
 * startApp shows either that canvas or the screen saved by pauseApp. destroyApp stops the canvas
 * before notifying destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

    private MainCanvas canvas;
    Displayable pausedScreen;
    public static Display display;


    public Main() {
        display = Display.getDisplay(this);
        this.canvas = new MainCanvas(this);
    }

    public void pauseApp() {
        // Saving the current screen lets startApp resume on it instead of the canvas.
        pausedScreen = display.getCurrent();
    }

    public void startApp() {
        if (pausedScreen == null) {
            display.setCurrent(this.canvas);
        } else {
            display.setCurrent(pausedScreen);
        }

    }

    public void destroyApp(boolean unconditional) {

        this.canvas.running = false;
        MainCanvas.clearDisplay();
        notifyDestroyed();
    }
}
