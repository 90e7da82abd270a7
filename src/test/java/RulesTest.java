/*
 * Calls private MainCanvas methods by reflection on one MIDlet parked at the main menu, usually
 * after clearField sets up a known field. Each test writes its inputs by field name and reads the
 * results back. The tests therefore rest on MainCanvas field names, array sizes and parameter
 * counts. Primitive arguments to run are boxed, and invoke unboxes them.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules the play, ranking and save jobs rest on, called directly on the MIDlet parked at the menu (state 1). */
public class RulesTest extends GameDriver {

    @BeforeClass
    public static void parkAtMenu() throws Exception {
        startToMenu();
    }

    @Test
    public void stageScriptSpawnsItsWavesWithTableHpThenTheBoss() throws Exception {
        Object boss = clearField();
        set("stageNumber", 1);
        set("scriptLoaded", false);
        set("bossStarted", false);
        // One call leaves slot 19 empty; after three calls the first wave fills slots 19 down to
        // 15.
        run("loadScript");
        assertFalse(flags("enemyActive")[19]);
        run("loadScript");
        run("loadScript");
        String s = "";
        // Slots are read from 19 downward, one entry each, either type@x,y:hp or a dash when
        // empty; here type 41 enters with 80 HP and type 40 with 130.
        for (int i = 19; i >= 14; i--) {
            s += flags("enemyActive")[i] ? ints("enemyType")[i] + "@" + ints("enemyPosX")[i] + "," + ints("enemyPosY")[i] + ":" + ints("enemyHp")[i] + " " : "-";
        }
        assertEquals("41@-20,-20:80 41@260,-20:80 40@60,-20:130 40@120,0:130 40@180,-20:130 -", s);
        set("scriptPos", ints("stageScript").length);
        run("loadScript");
        assertEquals(Boolean.TRUE, get("bossStarted"));
        assertEquals(Boolean.TRUE, wave(boss, "alive", null));
    }

    @Test
    public void carriersOfWavesFiftyEightToSixtyAllFallIn() throws Exception {
        clearField();
        ((Image[][]) get("enemyImages"))[50][0] = Image.createImage(20, 20);
        for (int w = 58; w <= 60; w++) run("spawnWave", w);
        for (int f = 0; f < 3; f++) run("updateEnemies");
        int n = 0;
        for (int i = 0; i < 20; i++) {
            if (flags("enemyActive")[i]) {
                n++;
                // After three updates each of the three carriers must be below y = -18, that is,
                // on its way in.
                assertTrue("carrier " + i, ints("enemyPosY")[i] > -18);
            }
        }
        assertEquals(3, n);
    }

    @Test
    public void shotsDifferByFighterAndLevelAndDamageEnemiesAndBossAsTheTablesSay() throws Exception {
        Object boss = clearField();
        Graphics g = Image.createImage(240, 320).getGraphics();
        // Index i stands for fighter i / 4 at weapon level i % 4 + 1. For example, i = 5 is
        // fighter 1 at level 2: 3 shots, each doing 25 to an enemy and 25 to the boss. Fighter 0
        // at levels 3 and 4 does 30 less to the boss than to an enemy.
        int[] shots = {1, 1, 2, 2, 2, 3, 5, 5}, onEnemy = {60, 65, 70, 75, 20, 25, 30, 35}, onBoss = {60, 65, 40, 45, 20, 25, 30, 35};
        wave(boss, "alive", Boolean.TRUE);
        wave(boss, "baseX", 120);
        wave(boss, "baseY", 60);
        for (int i = 0; i < 8; i++) {
            set("fighterType", i / 4);
            set("weaponLevel", i % 4 + 1);
            Arrays.fill(flags("bulletActive"), false);
            run("fireShots");
            int n = 0;
            for (int b = 0; b < 100; b++) n += flags("bulletActive")[b] ? 1 : 0;
            assertEquals("shots " + i, shots[i], n);
            // Slot 0 of bulletType tells the fighters apart: 1 for fighter 0 and 2 for fighter 1.
            assertEquals(i < 4 ? 1 : 2, ints("bulletType")[0]);
            Arrays.fill(flags("bulletActive"), false);
            enemy(0, 41, 100, 200, 1000);
            // One type-1 shot is on the enemy and another on the boss base, and one collideShots
            // call must remove both.
            shot(0, 1, 100, 200);
            int bossHp = ((Integer) wave(boss, "hp", null)).intValue();
            shot(1, 1, 120, 60);
            run("collideShots", g);
            assertEquals("enemy " + i, 1000 - onEnemy[i], ints("enemyHp")[0]);
            assertEquals("boss " + i, bossHp - onBoss[i], ((Integer) wave(boss, "hp", null)).intValue());
            assertFalse(flags("bulletActive")[0] || flags("bulletActive")[1]);
        }
        wave(boss, "alive", Boolean.FALSE);
        // With the boss gone, two type-0 hits land on an enemy with 2 HP. The first takes it to 0
        // but leaves it active; the second removes it and puts an item of kind 0 in slot 9.
        enemy(0, 41, 100, 200, 2);
        shot(0, 0, 100, 200);
        run("collideShots", g);
        assertTrue(ints("enemyHp")[0] == 0 && flags("enemyActive")[0]);
        shot(0, 0, 100, 200);
        run("collideShots", g);
        assertFalse(flags("enemyActive")[0]);
        assertTrue(flags("itemActive")[9]);
        assertEquals(0, ints("itemKind")[9]);
    }

    @Test
    public void enemyShotsContactAndBossCostHpUnlessInvulnerableAndKillWingmen() throws Exception {
        Object boss = clearField();
        // A type-0 enemy bullet on the player costs 1 HP, sets invulnerableTimer to 60 and is
        // removed; a second hit while the timer runs costs nothing.
        enemyShot(5, 120, 200);
        run("collideEnemyBullets");
        assertEquals(4, get("playerHp"));
        assertEquals(60, get("invulnerableTimer"));
        assertFalse(flags("enemyBulletActive")[5]);
        enemyShot(5, 120, 200);
        run("collideEnemyBullets");
        assertEquals(4, get("playerHp"));
        set("invulnerableTimer", 0);
        // Touching a type-46 enemy costs no HP, while a type-41 enemy costs one, and so does a
        // live boss below.
        enemy(0, 46, 120, 200, 600);
        run("checkCollisions");
        assertEquals(4, get("playerHp"));
        enemy(0, 41, 120, 200, 80);
        run("checkCollisions");
        assertEquals(3, get("playerHp"));
        flags("enemyActive")[0] = false;
        set("invulnerableTimer", 0);
        wave(boss, "alive", Boolean.TRUE);
        wave(boss, "baseX", 120);
        wave(boss, "baseY", 200);
        run("checkCollisions");
        assertEquals(2, get("playerHp"));
        wave(boss, "alive", Boolean.FALSE);
        // Wingmen 1 and 2 are hit by a bullet and an enemy and start dying. Wingman 3 has a delay
        // of 10 and stays alive under a bullet. Wingman 0 stays as clearField left it.
        wingman(1, 60, 250, 0);
        wingman(2, 180, 250, 0);
        wingman(3, 200, 100, 10);
        enemyShot(5, 60, 250);
        enemyShot(6, 200, 100);
        enemy(0, 41, 180, 250, 80);
        run("collideEnemyBullets");
        run("checkCollisions");
        assertEquals("[false, false, false, true]", Arrays.toString(flags("wingmanAlive")));
        assertEquals("[false, true, true, false]", Arrays.toString(flags("wingmanDying")));
        set("playerHp", 1);
        set("invulnerableTimer", 0);
        enemyShot(5, 120, 200);
        run("collideEnemyBullets");
        // Losing the last HP ends the player and also clears wingman 3.
        assertEquals(0, get("playerHp"));
        assertEquals(Boolean.FALSE, get("playerAlive"));
        assertFalse(flags("wingmanAlive")[3]);
    }

    @Test
    public void scoreLevelsGiveOneHpPerThresholdAtMostOneLevelPerCallAndResetBelowTheFirst() throws Exception {
        set("score", 0);
        set("scoreLevel", (byte) 0);
        set("playerHp", 5);
        // A score of 20000 reaches level 1 and adds 1 HP. At 120000 the level climbs one step per
        // call, to 2 and then 3, and a further call leaves it at 3. Falling to 1000 sets the level
        // back to 0, while HP stays at 8.
        int[] add = {19999, 1, 100000, 0, 0, -119000}, level = {0, 1, 2, 3, 3, 0}, hp = {5, 6, 7, 8, 8, 8};
        for (int i = 0; i < add.length; i++) {
            run("addScore", add[i]);
            assertEquals("level " + i, (byte) level[i], get("scoreLevel"));
            assertEquals("hp " + i, hp[i], get("playerHp"));
        }
        assertEquals(1000, get("score"));
    }

    @Test
    public void rankingKeepsTheTopFiveDescendingInTheRecordStore() throws Exception {
        // Starts with no ranking store and an empty in-memory ranking, so the record count below
        // depends only on these inserts.
        try {
            RecordStore.deleteRecordStore("baiChi999");
        } catch (Exception absent) {
        }
        int[] stats = (int[]) get("topScores");
        Arrays.fill(stats, 0);
        ((java.util.Vector) get("recordIds")).removeAllElements();
        // Eight scores leave a table of five in descending order but only six records, so not
        // every insert adds a record. loadScores must then rebuild the same five from the store
        // alone.
        for (int s : new int[]{30, 50, 40, 20, 10, 10, 5, 45}) {
            set("score", s);
            run("insertScore");
        }
        assertEquals("[50, 45, 40, 30, 20]", Arrays.toString(stats));
        RecordStore rs = RecordStore.openRecordStore("baiChi999", false);
        assertEquals(6, rs.getNumRecords());
        rs.closeRecordStore();
        Arrays.fill(stats, 0);
        run("loadScores");
        assertEquals("[50, 45, 40, 30, 20]", Arrays.toString(stats));
    }

    @Test
    public void savedRecordLoadsBackFlagsScoreProgressTimeAndStage() throws Exception {
        // Saving twice and loading once must give the second round's values: flags alternating
        // from false, score 12346, progress 3, time -2 and stage 4.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 6; i++) SaveData.flags[i] = (i + round) % 2 == 0;
            set("score", 12345 + round);
            set("loadProgress", 2 + round);
            set("lastActivityTime", -1L - round);
            set("startStage", 3 + round);
            run("saveRecord");
        }
        Arrays.fill(SaveData.flags, false);
        set("score", 0);
        set("loadProgress", 0);
        set("lastActivityTime", 0L);
        set("startStage", 1);
        run("loadRecord");
        assertEquals("[false, true, false, true, false, true]", Arrays.toString(SaveData.flags));
        assertEquals(12346, get("score"));
        assertEquals(3, get("loadProgress"));
        assertEquals(-2L, get("lastActivityTime"));
        assertEquals(4, get("startStage"));
    }

    /** Empty field, player at (120, 200) with 5 HP, not invulnerable, fighter 0 level 1; returns a stage-1 boss, not alive. */
    private static Object clearField() throws Exception {
        Arrays.fill(flags("bulletActive"), false);
        Arrays.fill(flags("enemyBulletActive"), false);
        Arrays.fill(flags("enemyActive"), false);
        Arrays.fill(ints("deathTimer"), 99);
        Arrays.fill(flags("itemActive"), false);
        Arrays.fill(flags("wingmanAlive"), false);
        Arrays.fill(flags("wingmanDying"), false);
        // One 20 by 20 image serves as the first frame of enemy types 40 and 41 and as every hit
        // image, so spawns and hits in these tests find an image there.
        Image img = Image.createImage(20, 20);
        ((Image[][]) get("enemyImages"))[40][0] = ((Image[][]) get("enemyImages"))[41][0] = img;
        Arrays.fill((Image[]) get("hitImages"), img);
        // AttackWave is an inner class, so its constructor takes the canvas first, then the stage
        // as a byte.
        Constructor<?> c = Class.forName("MainCanvas$AttackWave").getDeclaredConstructor(MainCanvas.class, byte.class);
        c.setAccessible(true);
        Object boss = c.newInstance(canvas, (byte) 1);
        set("currentBoss", boss);
        String[] names = {"playerX", "playerY", "invulnerableTimer", "playerHp", "fighterType", "weaponLevel", "lastItemKind", "wingmanPhase"};
        int[] values = {120, 200, 0, 5, 0, 1, 0, 1};
        for (int i = 0; i < names.length; i++) set(names[i], values[i]);
        set("playerAlive", true);
        return boss;
    }

    /**
     * Enemy bullet positions are stored at ten times the pixel value, as in shot, so (120, 200) is
     * stored as 1200 and 2000.
     */
    private static void enemyShot(int i, int x, int y) throws Exception {
        flags("enemyBulletActive")[i] = true;
        ints("enemyBulletType")[i] = 0;
        ints("enemyBulletX")[i] = x * 10;
        ints("enemyBulletY")[i] = y * 10;
    }

    private static void wingman(int i, int x, int y, int delay) throws Exception {
        flags("wingmanAlive")[i] = true;
        ints("wingmanX")[i] = x;
        ints("wingmanY")[i] = y;
        ints("wingmanDelay")[i] = delay;
    }

    /** Reads a field of the boss, or sets it when value is not null. */
    private static Object wave(Object boss, String name, Object value) throws Exception {
        Field f = field(boss.getClass(), name);
        if (value != null) f.set(boss, value);
        return f.get(boss);
    }

    /**
     * Matches on name and argument count only, taking the first such method that
     * getDeclaredMethods returns.
     */
    private static Object run(String name, Object... args) throws Exception {
        for (Method m : MainCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
