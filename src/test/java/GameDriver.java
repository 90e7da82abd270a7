import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Starts the MIDlet Main under MicroEmulator's headless device, as the host starts it, and drives
 * the canvas it created with MIDP key codes. One MIDlet per test JVM (surefire forks per class).
 */
public class GameDriver {
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    public static MainCanvas canvas;
    /** Everything the game and the host print, kept to look for errors. */
    public static final java.io.ByteArrayOutputStream console = new java.io.ByteArrayOutputStream();

    public static MainCanvas start() throws Exception {
        System.setOut(new java.io.PrintStream(new Tee(System.out), true));
        System.setErr(new java.io.PrintStream(new Tee(System.err), true));
        Thread host = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "Main"});
            }
        };
        host.setDaemon(true);
        host.start();
        for (int i = 0; i < 200 && (Main.display == null || !(Main.display.getCurrent() instanceof MainCanvas)); i++) {
            Thread.sleep(50);
        }
        canvas = (MainCanvas) Main.display.getCurrent();
        return canvas;
    }

    /** Starts the game, says no to the network prompt and to sound, and opens the main menu. */
    public static MainCanvas startToMenu() throws Exception {
        start();
        waitState(-101, 5000);
        press(SOFT_RIGHT);
        waitFor("askSound", Boolean.FALSE, 10000, SOFT_RIGHT);
        waitState(1, 20000);
        press(FIRE);
        waitFor("phase", new Byte((byte) 1), 5000, 0);
        return canvas;
    }

    /** From the main menu: new game, story, fighter, stage text, loading, then play. */
    public static void newGameToPlay() throws Exception {
        menuItem(0);
        waitState(13, 5000);
        waitFor("state", new Byte((byte) 11), 10000, FIRE);
        press(FIRE);
        waitFor("state", new Byte((byte) 7), 10000, FIRE);
        waitState(14, 15000);
        press(SOFT_LEFT);
        waitState(3, 5000);
    }

    /** Moves the main-menu cursor to item n and selects it. */
    public static void menuItem(int n) throws Exception {
        while (((Integer) get("menuCursor")).intValue() != n) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Presses a key, waits until the game loop has taken it, then releases it. */
    public static void press(int key) throws Exception {
        call("keyPressed", key);
        for (int i = 0; i < 40 && ((Integer) get("currentKey")).intValue() == key; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(40);
        call("keyReleased", key);
        Thread.sleep(40);
    }

    /** Presses the key until the game has left state s (some screens read the key while painting). */
    public static void pressOn(int s, int key) throws Exception {
        for (int i = 0; i < 5 && get("state").equals(new Byte((byte) s)); i++) {
            press(key);
        }
    }

    public static void waitState(int state, long millis) throws Exception {
        waitFor("state", new Byte((byte) state), millis, 0);
    }

    /** Waits until the field holds the value, pressing the key (if not 0) now and then. */
    public static void waitFor(String field, Object value, long millis, int key) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!value.equals(get(field))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(field + " is " + get(field) + ", not " + value + " (state " + get("state") + ")");
            }
            if (key != 0) {
                press(key);
            }
            Thread.sleep(100);
        }
    }

    public static void sleepFrames(int frames) throws InterruptedException {
        Thread.sleep(frames * 70L);
    }

    /**
     * Fails on a missing image or a stack trace through MainCanvas, except the host's own reports
     * that this machine has no MIDI output.
     */
    public static void assertNoErrors() {
        String header = "";
        String[] lines = console.toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.indexOf("create Image error") >= 0 || line.indexOf("error when init") >= 0) {
                throw new AssertionError(line);
            }
            if (!line.startsWith("at ") && !line.startsWith("...") && !line.startsWith("Caused by")) {
                header = line;
            } else if (line.startsWith("at MainCanvas") && header.indexOf("Midi") < 0) {
                throw new AssertionError(header + " " + line);
            }
        }
    }

    static class Tee extends java.io.OutputStream {
        private final java.io.OutputStream out;

        Tee(java.io.OutputStream out) {
            this.out = out;
        }

        public void write(int b) throws java.io.IOException {
            out.write(b);
            synchronized (console) {
                console.write(b);
            }
        }
    }

    public static Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    public static void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    static void enemy(int i, int type, int x, int y, int hp) throws Exception {
        flags("enemyActive")[i] = true;
        ints("enemyType")[i] = type;
        ints("enemyPosX")[i] = x;
        ints("enemyPosY")[i] = y;
        ints("enemyWidth")[i] = ints("enemyHeight")[i] = 20;
        ints("enemyHp")[i] = hp;
        ints("enemyItem")[i] = 0;
    }

    static void shot(int i, int type, int x, int y) throws Exception {
        flags("bulletActive")[i] = true;
        ints("bulletType")[i] = type;
        ints("bulletX")[i] = x * 10;
        ints("bulletY")[i] = y * 10;
        ints("bulletHalfW")[i] = 8;
        ints("bulletHalfH")[i] = 18;
    }

    static int[] ints(String name) throws Exception {
        return (int[]) get(name);
    }

    static boolean[] flags(String name) throws Exception {
        return (boolean[]) get(name);
    }

    static Field field(String name) throws Exception {
        return field(MainCanvas.class, name);
    }

    static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object call(String name, int arg) throws Exception {
        Method m = MainCanvas.class.getDeclaredMethod(name, new Class[]{int.class});
        m.setAccessible(true);
        return m.invoke(canvas, new Object[]{new Integer(arg)});
    }
}
