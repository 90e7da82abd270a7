import game.engine.event.GameListener;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Enemy waves, enemy movement and firing, bullets, sparks and the collision checks between them.
public class MainCanvas extends Canvas implements Runnable, GameListener {
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    private Random random;
    private Stage playerState;
    private int frameCounter;
    private final byte[] burstVx;
    private final byte[] burstVy;
    private byte[] playerHalfSize;
    private int enemyHalfWidth;
    private int enemyHalfHeight;
    private boolean[] enemyAlive;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyHp;
    private int stageMode;
    private boolean[] enemyDestroyed;
    private int playerX;
    private int playerY;
    private boolean playerAlive;
    private int hitX;
    private int hitY;
    private int weaponLevel;
    private int tick;
    private int level;
    int score;
    Image[] darkImages;
    int invincibleTimer;
    byte[][] sparkVelocityTable;
    private int[] hitCounts;
    long lastTime;
    public static final byte RESERVED_CODE = -101;

    private boolean[] enemyActive;
    private int[] enemyType;
    private int[] enemyPosX;
    private int[] enemyPosY;
    private int[] enemyPhase;
    private int[] enemyVx;
    private int[] enemyVy;
    private int[] explosionType;
    private int[] sparkType;
    private int[] deathTimer;
    private int[] enemyTimer;
    private boolean[] enemyFired;

    private Image[][] bulletImages;
    private boolean[] bulletActive;
    private int[] bulletType;
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletVx;
    private int[] bulletVy;
    private int[] bulletLife;
    private int[] aimVector;
    // per bullet type: half width and half height used for hit checks
    private byte[][] bulletRadius;

    private static Image sparkAnimFrames[][] = new Image[4][2];
    private boolean[] sparkActive;
    private int[] sparkKind;
    private int[] sparkX;
    private int[] sparkY;
    private int[] sparkVx;
    private int[] sparkVy;
    private int[] sparkLife;

    /**
     * Places the enemies of one wave type; most start above the top edge (negative y) and fall in.
     * Unknown types add nothing.
     */
    private void spawnWave(int type) {
        switch (type) {
            case 11:
                addEnemyAt(11, screenWidth / 3, -22, 1);
                addEnemyAt(11, screenWidth / 3 * 2, -66, 2);
                break;

            case 12:
                addEnemyAt(12, screenWidth >> 2, -23, 1);
                addEnemyAt(12, screenWidth >> 1, -50, 2);
                addEnemyAt(12, (screenWidth / 3 * 2), -50, 1);
                break;

            case 14:
                addEnemyWithSide(13, screenWidth / 3, -22, 14, 0);
                break;

            case 15:
                addEnemyWithSide(13, screenWidth / 2, -22, 15, (weaponLevel + 1) % 3);
                break;

            case 16:
                addEnemyWithSide(13, screenWidth / 3 * 2, -22, 16, weaponLevel);
                break;

            case 17:
                addEnemyAt(11, screenWidth / 3, -22, 1);
                addEnemyAt(12, screenWidth / 2, -80, 3);
                addEnemyAt(11, (screenWidth / 3 * 2), -66, 2);
                addEnemyAt(12, screenWidth / 3, -22, 2);
                break;

            case 18: {
                // abs(nextInt() % 3) + 1 gives 1 to 3 enemies, spaced evenly: three at width 240
                // stand at x 60, 120 and 180.
                byte count = (byte) (Math.abs(random.nextInt() % 3) + 1);
                for (int i = 1; i <= count; ++i) {
                    // nextInt() % 70 + 22 ranges from -47 to 91, so after abs the start is 0 to 91
                    // px above the top.
                    int offset = Math.abs(random.nextInt() % 70 + 22);
                    addEnemyAt(12, screenWidth / (count + 1) * i, -offset, Math.abs(random.nextInt() % 4) + 1);
                }
                break;
            }

            case 53: {
                // Gives 3 to 5 enemies.
                byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                for (int j = 1; j <= count; ++j) {
                    int offset = Math.abs(random.nextInt() % 70 + 22);
                    addEnemyAt(50, screenWidth / (count + 1) * j, -offset, Math.abs(random.nextInt() % 3) + 1);
                }
                break;
            }

            case 19: {
                byte count = (byte) (Math.abs(random.nextInt() % 3) + 1);
                for (int j = 1; j <= count; ++j) {
                    int offset = Math.abs(random.nextInt() % 70 + 22);
                    addEnemyAt(11, screenWidth / (count + 1) * j, -offset, Math.abs(random.nextInt() % 4) + 1);
                }
                break;
            }

            case 20: {
                // 1 to 4 enemies at x 30, 60, 90 and 120 for width 240; the sign of a random int
                // picks type 11 or 12 for each.
                byte count = (byte) (Math.abs(random.nextInt() % 4) + 1);
                for (int k = 1; k <= count; ++k) {
                    if (random.nextInt() < 0) {
                        addEnemyAt(12, screenWidth / 8 * k, -Math.abs(random.nextInt() % 70 + 22),
                                Math.abs(random.nextInt() % 4) + 1);
                    } else {
                        addEnemyAt(11, screenWidth / 8 * k, -Math.abs(random.nextInt() % 70 + 22),
                                Math.abs(random.nextInt() % 4) + 1);
                    }
                }
                break;
            }

            case 40:
                addEnemyAt(40, screenWidth >> 2, -20, 0);
                addEnemyAt(40, screenWidth >> 1, 0, 0);
                addEnemyAt(40, (screenWidth >> 2) * 3, -20, 0);
                break;

            case 41:
                addEnemyAt(40, screenWidth / 3, 0, 0);
                addEnemyAt(40, screenWidth / 3 * 2, 0, 0);
                break;

            case 42:
                addEnemyAt(41, -20, -20, 0);
                addEnemyAt(41, screenWidth + 20, -20, 1);
                break;

            case 43:
                // Two diagonal lines of four, one from each side; in updateEnemies phase 0 moves
                // right and phase 1 moves left.
                addEnemyAt(42, 0, 0, 0);
                addEnemyAt(42, -20, 20, 0);
                addEnemyAt(42, -40, 40, 0);
                addEnemyAt(42, -60, 60, 0);
                addEnemyAt(42, screenWidth, 0, 1);
                addEnemyAt(42, screenWidth + 20, 20, 1);
                addEnemyAt(42, screenWidth + 40, 40, 1);
                addEnemyAt(42, screenWidth + 60, 60, 1);
                break;

            case 46:
                addEnemyWithSide(46, screenWidth / 3, 0, 0, weaponLevel);
                break;

            case 47:
                addEnemyWithSide(46, screenWidth / 3 * 2, 0, 0, (weaponLevel + 1) % 3);
                break;

            case 48:
                addEnemyWithSide(46, screenWidth >> 1, 0, 0, 3);
                break;

            case 50:
                addEnemyAt(50, screenWidth >> 2, -36, 2);
                addEnemyAt(50, screenWidth >> 1, -18, 1);
                addEnemyAt(50, screenWidth / 4 * 3, -25, 2);
                break;

            case 51:
                addEnemyAt(51, screenWidth / 5, -10, 0);
                addEnemyAt(51, screenWidth / 5 * 3, -10, 0);
                addEnemyAt(51, screenWidth / 5 * 2, -80, 0);
                addEnemyAt(51, screenWidth / 5 * 4, -80, 0);

                break;

            case 52:
                addEnemyAt(52, 35, -22, 1);
                addEnemyAt(52, 85, -69, 1);
                addEnemyAt(52, 133, -40, 1);
                break;

            case 58:
                addEnemyWithSide(50, screenWidth / 3, -18, 58, 3);
                break;

            case 59:
                addEnemyWithSide(50, screenWidth / 2, -18, 59, weaponLevel);
                break;

            case 60:
                addEnemyWithSide(50, screenWidth / 3 * 2, -18, 60, (weaponLevel + 1) % 3);
                break;
        }
    }

    /**
     * Advances the 20 enemy slots one frame. Several types pass through a phase that lasts exactly
     * one update (101 for types 11 and 12, 1 for types 10 and 40, 11 for type 50, 2 for type 41);
     * fireEnemyShots fires on that phase, so each such enemy shoots once.
     */
    private void updateEnemies() {
        for (int i = 0; i < 20; i++) {
            // 屏幕之外
            if (enemyPosX[i] < -100 || enemyPosX[i] > screenWidth + 100 || enemyPosY[i] < -100
                    || enemyPosY[i] > screenHeight + 50) {
                enemyActive[i] = false;
            } else if (enemyActive[i]) {
                switch (enemyType[i]) {
                    case 40:
                        enemyVy[i] = 3;
                        switch (enemyPhase[i]) {
                            case 0:
                                // With a height of 320, 320 >> 10 is 0, so phase 0 ends as soon as
                                // y reaches 0.
                                if (enemyPosY[i] >= (screenHeight >> 10))
                                    enemyPhase[i]++;
                                break;

                            case 1:
                                enemyPhase[i]++;
                                break;
                        }
                        break;

                    case 11:
                    case 12:
                        // For types 11 and 12 a phase from 0 to 99 is a speed bonus: it is added
                        // to tick as the falling speed, then the phase moves to 100.
                        if (enemyPhase[i] < 100 && enemyPhase[i] >= 0) {
                            enemyVy[i] = tick + enemyPhase[i];
                            enemyPhase[i] = 100;
                        }
                        switch (enemyPhase[i]) {
                            case 100:
                                // screenHeight / 12 is 26 at a height of 320.
                                if (enemyType[i] == 11 && enemyPosY[i] >= screenHeight / 12)
                                    enemyPhase[i]++;
                                if (enemyType[i] == 12 && enemyPosY[i] >= screenHeight / 12)
                                    enemyPhase[i]++;
                                break;

                            case 101:
                                enemyPhase[i]++;
                                break;
                        }
                        break;
                    case 50:
                        // Type 50 likewise turns phases 0 to 9 into falling speed; phase 58 gives
                        // speed tick + 1 and becomes 59, which no case below handles.
                        if (enemyPhase[i] >= 0 && enemyPhase[i] < 10) {
                            enemyVx[i] = 0;
                            enemyVy[i] = tick + enemyPhase[i];
                            enemyPhase[i] = 10;
                        }
                        if (enemyPhase[i] == 58) {
                            enemyVx[i] = 0;
                            enemyVy[i] = tick + 1;
                            enemyPhase[i]++;
                        }
                        switch (enemyPhase[i]) {
                            case 10:
                                if (enemyPosY[i] >= screenHeight / 10)
                                    enemyPhase[i] = 11;
                                break;

                            case 11:
                                enemyPhase[i] = 12;
                                break;
                        }
                        break;
                    case 51:
                        // Type 51 descends at 4 until a third of the height (106 at 320), then
                        // counts its phase up one per frame: it fires at phase 5, and from phase
                        // 10 it climbs at 4 per frame until it leaves through the top.
                        switch (enemyPhase[i]) {
                            case 10:
                                enemyVy[i] = -4;
                                break;

                            case 0:
                                enemyVy[i] = 4;
                                if (enemyPosY[i] >= screenHeight / 3) {
                                    enemyVy[i] = 0;
                                    enemyPhase[i]++;
                                }
                                break;

                            default:
                                enemyPhase[i]++;
                                break;
                        }
                        break;

                    case 52:
                        switch (enemyPhase[i]) {
                            case 1:
                                enemyVy[i] = tick + 1;
                                enemyPhase[i]++;
                                break;

                            case 2:
                                // Ends once within one step of a third of the height, so a large
                                // speed cannot skip past the stop.
                                if (Math.abs(enemyPosY[i] - screenHeight / 3) < enemyVy[i])
                                    enemyPhase[i]++;
                                break;

                            case 3:
                                // After the stop the enemy speeds up to 4 * tick and enemyFired is
                                // set, so fireEnemyShots fires an aimed pair every frame from then
                                // on.
                                enemyVy[i] = 4 * tick;
                                enemyFired[i] = true;
                                enemyPhase[i]++;
                                break;
                        }
                        break;

                    case 13:
                        // Phases 14 to 16 come from waves 14 to 16 and set a straight fall; phases
                        // -1 and 1 also give a sideways speed of -2 or 2.
                        switch (enemyPhase[i]) {
                            case 14:
                            case 15:
                            case 16:
                                enemyVy[i] = tick + 2;
                                enemyPhase[i] = 99;
                                break;

                            case -1:
                            case 1:
                                enemyVy[i] = tick + 1;
                                enemyVx[i] = enemyPhase[i] << 1;
                                enemyPhase[i] = 0;
                                break;
                        }
                        break;

                    case 46:
                        enemyVy[i] = tick;
                        break;

                    case 41:
                    case 42:
                        // Phase 0 moves right until one sixth of the width, phase 1 moves left
                        // until five sixths; phase 3 then lowers the vertical speed by one on
                        // frames where y is a multiple of 4.
                        switch (enemyPhase[i]) {
                            case 0:
                                enemyVx[i] = 3;
                                enemyVy[i] = 5;
                                if (enemyPosX[i] >= screenWidth / 6)
                                    enemyPhase[i] = 2;
                                break;

                            case 1:
                                enemyVx[i] = -3;
                                enemyVy[i] = 5;
                                if (enemyPosX[i] <= screenWidth / 6 * 5)
                                    enemyPhase[i] = 2;
                                break;

                            case 2:
                                enemyPhase[i]++;
                                break;

                            case 3:
                                if (enemyPosY[i] % 4 == 0)
                                    enemyVy[i]--;
                                break;
                        }
                        break;

                    case 39:
                        // This reduces to stage 1 with the player alive; enemyPhase selects the
                        // row of shortGrid the enemy is pinned to.
                        if (playerState.stage == 1
                                && (playerState.stage != 1 || playerState.alive)) {
                            enemyPosX[i] = playerState.baseX + playerState.shortGrid[enemyPhase[i]][0];
                            enemyPosY[i] = playerState.baseY + playerState.shortGrid[enemyPhase[i]][1];
                        } else {
                            enemyActive[i] = false;
                        }
                        break;

                    case 10:
                        enemyVy[i] = tick + 1;
                        switch (enemyPhase[i]) {
                            case 0:
                                if (enemyPosY[i] >= screenHeight / 10)
                                    enemyPhase[i]++;
                                break;

                            case 1:
                                enemyPhase[i]++;
                                break;
                        }
                        break;
                }
                enemyPosX[i] += enemyVx[i];
                enemyPosY[i] += enemyVy[i];
            }
        }
    }

    /**
     * vx picks a pattern, not a speed: 0 is four type 2 shots fanned downward, 1 is three type 1
     * shots, and 2 is two shots aimed at the player and 10 px to its right. Other values fire
     * nothing.
     */
    private void fireVolley(int vx, int x, int y, int enemy) {
        switch (vx) {
            case 0:
                addBullet(2, x, y, -15, 85, enemy);
                addBullet(2, x, y, -5, 85, enemy);
                addBullet(2, x, y, 5, 85, enemy);
                addBullet(2, x, y, 15, 85, enemy);
                break;

            case 2:
                aimVector = stepVector(x, y, playerX, playerY, 4);
                addBullet(0, x, y, aimVector[0] * 4, aimVector[1] * 4, enemy);
                aimVector = stepVector(x, y, playerX + 10, playerY, 4);
                addBullet(0, x, y, aimVector[0] * 4, aimVector[1] * 4, enemy);
                break;

            case 1:
                addBullet(1, x, y, -8, 15, enemy);
                addBullet(1, x, y, 0, 25, enemy);
                addBullet(1, x, y, 8, 15, enemy);
                break;
        }
    }

    private void fireEnemyShots() {
        for (int i = 0; i < 20; i++) {
            if (!enemyActive[i])
                continue;
            switch (enemyType[i]) {
                case 46:
                    // Fires only when the counter hits exactly 30, so once per enemy while the
                    // timer only counts up.
                    if (++enemyTimer[i] == 30) {
                        switch (enemyPhase[i]) {
                            case 0:
                                fireVolley(0, enemyPosX[i], enemyPosY[i], i);
                                break;
                        }
                    }
                    break;

                case 11:
                case 12:
                    switch (enemyPhase[i]) {
                        case 101:
                            if (random.nextInt() < 0)
                                fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                            else
                                fireVolley(2, enemyPosX[i], enemyPosY[i], i);
                            break;
                    }
                    break;

                case 10:
                    switch (enemyPhase[i]) {
                        case 1:
                            if (random.nextInt() < 0)
                                fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                            else
                                fireVolley(2, enemyPosX[i], enemyPosY[i], i);
                            break;
                    }
                    break;

                case 51:
                    switch (enemyPhase[i]) {
                        case 5:
                            if (random.nextInt() < 0)
                                fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                            else
                                fireVolley(2, enemyPosX[i], enemyPosY[i], i);
                            break;
                    }
                    break;

                case 13:
                    if (++enemyTimer[i] == 30) {
                        switch (enemyPhase[i]) {
                            case 0:
                                fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                                break;
                        }
                    }
                    break;

                case 50:
                    switch (enemyPhase[i]) {
                        case 11:
                            if (random.nextInt() < 0)
                                fireVolley(2, enemyPosX[i], enemyPosY[i], i);
                            else
                                fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                            break;
                    }
                    break;

                case 52:
                    if (enemyFired[i]) {
                        fireVolley(2, enemyPosX[i], enemyPosY[i], i);
                    }
                    break;

                case 41:
                    switch (enemyPhase[i]) {
                        case 2:
                            fireVolley(2, enemyPosX[i], enemyPosY[i], i);
                            break;
                    }
                    break;

                case 40:
                    switch (enemyPhase[i]) {
                        case 1:
                            fireVolley(2, enemyPosX[i], enemyPosY[i], i);
                            break;
                    }
                    break;

                case 39:
                    if (playerState.stage == 1 && playerState.mode == 1) {
                        enemyTimer[i]++;
                        // The timer cycles from 0 to 119 and the pattern repeats every 120 frames,
                        // but it runs only while stage and mode are both 1.
                        enemyTimer[i] = enemyTimer[i] % 120;
                        switch (enemyPhase[i]) {
                            case 0:
                                if (enemyTimer[i] == 1)
                                    fireVolley(0, enemyPosX[i], enemyPosY[i], i);
                                // Three streams start 8 frames apart, and each fires on every 4th
                                // frame for 13 frames.
                                if (enemyTimer[i] >= 20 && enemyTimer[i] <= 32
                                        && enemyTimer[i] % 4 == 0)
                                    addBullet(2, enemyPosX[i] + 40, enemyPosY[i], 30, 40, i);
                                if (enemyTimer[i] >= 28 && enemyTimer[i] <= 40
                                        && enemyTimer[i] % 4 == 0)
                                    addBullet(2, enemyPosX[i] + 20, enemyPosY[i], 30, 40, i);
                                if (enemyTimer[i] >= 36 && enemyTimer[i] <= 48
                                        && enemyTimer[i] % 4 == 0)
                                    addBullet(2, enemyPosX[i], enemyPosY[i], 30, 40, i);
                                if (enemyTimer[i] == 52 || enemyTimer[i] == 84)
                                    fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                                break;

                            case 1:
                                if (enemyTimer[i] == 5)
                                    fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                                if (enemyTimer[i] == 60 || enemyTimer[i] == 90)
                                    fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                                break;

                            case 2:
                                if (enemyTimer[i] == 5)
                                    fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                                if (enemyTimer[i] == 68 || enemyTimer[i] == 98)
                                    fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                                break;

                            case 3:
                                // Mirrors phase 0 toward the left, with each stream starting 4
                                // frames later.
                                if (enemyTimer[i] == 1)
                                    fireVolley(0, enemyPosX[i], enemyPosY[i], i);
                                if (enemyTimer[i] >= 24 && enemyTimer[i] <= 36
                                        && enemyTimer[i] % 4 == 0)
                                    addBullet(2, enemyPosX[i] - 40, enemyPosY[i], -30, 40, i);
                                if (enemyTimer[i] >= 32 && enemyTimer[i] <= 44
                                        && enemyTimer[i] % 4 == 0)
                                    addBullet(2, enemyPosX[i] - 20, enemyPosY[i], -30, 40, i);
                                if (enemyTimer[i] >= 40 && enemyTimer[i] <= 52
                                        && enemyTimer[i] % 4 == 0)
                                    addBullet(2, enemyPosX[i], enemyPosY[i], -30, 40, i);
                                if (enemyTimer[i] == 76 || enemyTimer[i] == 106)
                                    fireVolley(1, enemyPosX[i], enemyPosY[i], i);
                                break;
                        }
                    }
                    break;

                case 20:
                    enemyTimer[i]++;
                    break;
            }
        }
    }

    private void removeEnemy(int n) {
        // Same 0 to 3 limit as sparkAnimFrames: other spark types drop nothing.
        if (sparkType[n] < 4)
            addSpark(sparkType[n], enemyPosX[n], enemyPosY[n]);
        // explosionType is cast to byte, so values above 127 wrap to negative.
        addScore((byte) explosionType[n]);
        enemyActive[n] = false;
        deathTimer[n] = 0;
    }

    private void addBullet(int kind, int spawnX, int spawnY, int spawnVx, int spawnVy, int parentEnemy) {
        int j;
        // Takes the highest free slot of the 100; when all are in use the bullet is silently
        // dropped.
        for (j = 99; j >= 0 && bulletActive[j]; j--)
            ;
        if (j >= 0) {
            bulletActive[j] = true;
            bulletType[j] = kind;
            // Bullet positions are kept in tenths of a pixel and velocities in tenths per frame,
            // so a vy of 85 moves 8.5 px each frame; every draw and hit test divides by 10.
            bulletX[j] = 10 * spawnX;
            bulletY[j] = 10 * spawnY;
            bulletVx[j] = spawnVx;
            bulletVy[j] = spawnVy;
            if (kind == 3)
                bulletLife[j] = 10;
            else
                bulletLife[j] = 0;
            // 999 marks a bullet with no owning enemy, such as burst fragments; any other value
            // must be a valid enemy index, and that enemy's enemyFired flag is set.
            if (parentEnemy != 999)
                enemyFired[parentEnemy] = true;
        }
    }

    public void paintBullets(Graphics canvasGraphics) {
        for (int i = 99; i >= 0; i--) {
            if (bulletActive[i]) {
                switch (bulletType[i]) {
                    case 0:
                        // frameCounter % 4 / 2 alternates the two frames every 2 frames; anchor 1
                        // | 2 is HCENTER | VCENTER, so the image is centred on the bullet.
                        canvasGraphics.drawImage(bulletImages[bulletType[i]][frameCounter % 4 / 2], bulletX[i] / 10,
                                bulletY[i] / 10, 1 | 2);
                        break;

                    case 1:
                        canvasGraphics.drawImage(bulletImages[bulletType[i]][frameCounter % 4 / 2], bulletX[i] / 10,
                                bulletY[i] / 10, 1 | 2);
                        break;

                    case 2:
                        canvasGraphics.drawImage(bulletImages[bulletType[i]][frameCounter % 4 / 2], bulletX[i] / 10,
                                bulletY[i] / 10, 1 | 2);
                        break;

                    case 3:
                        canvasGraphics.drawImage(bulletImages[bulletType[i]][frameCounter % 4 / 2], bulletX[i] / 10,
                                bulletY[i] / 10, 1 | 2);
                        break;

                    case 4:
                        canvasGraphics.drawImage(bulletImages[bulletType[i]][frameCounter % 4 / 2], bulletX[i] / 10,
                                bulletY[i] / 10, 1 | 2);
                        break;
                }
            }
        }
    }

    private void moveBullets2() {
        for (int i = 99; i >= 0; i--) {
            if (bulletActive[i]) {
                // Type 4 bullets start with life 0 and lose one per collision pass, so they stay
                // pinned to the player base for about 26 frames before moving by their own
                // velocity.
                if (bulletType[i] == 4 && bulletLife[i] > -26) {
                    bulletX[i] = playerState.baseX * 10;
                    bulletY[i] = (playerState.baseY + playerState.countN[7][1] + playerState.offsets[0] + 84) * 10;
                } else {
                    bulletX[i] += bulletVx[i];
                    bulletY[i] += bulletVy[i];
                }
            }
        }
    }

    private void checkBulletCollisions() {
        for (int i = 99; i >= 0; i--) {
            if (!bulletActive[i])
                continue;
            bulletLife[i]--;
            // A type 3 bullet starts with life 10 and loses one per pass, so it bursts on the 11th
            // pass, when life reaches -1. Only the even indices of the burst tables are used, each
            // doubled. Fragments take the highest free slot, so a fragment placed below i is also
            // processed later in this same pass.
            if (bulletType[i] == 3 && bulletLife[i] < 0) {
                bulletActive[i] = false;
                int burstX = bulletX[i] / 10;
                int burstY = bulletY[i] / 10;
                for (int d = 0; d < burstVx.length; d += 2)
                    addBullet(0, burstX, burstY, burstVx[d] * 2, burstVy[d] * 2, 999);

            }
            if (bulletX[i] / 10 < 0 || bulletX[i] / 10 > screenWidth || bulletY[i] / 10 < 0
                    || bulletY[i] / 10 > screenHeight)
                bulletActive[i] = false;
            // The player is hit when the boxes overlap: player half size plus bullet half size on
            // each axis. hitX and hitY keep the point in whole pixels before updateRound runs.
            if (playerAlive
                    && Math.abs(bulletX[i] / 10 - playerX) <= playerHalfSize[0] + bulletRadius[bulletType[i]][0]
                    && Math.abs(bulletY[i] / 10 - playerY) <= playerHalfSize[1] + bulletRadius[bulletType[i]][1]) {
                // Type 4 bullets are not used up on contact and keep hitting on every frame they
                // overlap.
                if (bulletType[i] != 4)
                    bulletActive[i] = false;
                hitX = bulletX[i] / 10;
                hitY = bulletY[i] / 10;
                updateRound();
            }
            // In stageMode 2 bullets are tested only against the player.
            if (stageMode == 2)
                continue;
            for (int k = 0; k < enemyAlive.length; k++)
                if (enemyAlive[k]
                        && Math.abs(bulletX[i] / 10 - enemyX[k]) <= (enemyHalfWidth - 15 >> 1) + bulletRadius[bulletType[i]][0]
                        && Math.abs(bulletY[i] / 10 - enemyY[k]) <= (enemyHalfHeight - 10 >> 1)
                        + bulletRadius[bulletType[i]][1]) {
                    if (bulletType[i] != 4) {
                        bulletActive[i] = false;
                    }
                    // Hp is not lowered here; a hit only marks the enemy destroyed when its hp is
                    // already zero or below.
                    if (enemyHp[k] <= 0) {
                        enemyAlive[k] = false;
                        enemyDestroyed[k] = true;
                    }
                }

        }

    }

    public void paintSparks(Graphics canvasGraphics) {
        for (int i = 9; i >= 0; i--) {
            // Only kinds 0 to 3 have frames in sparkAnimFrames; higher kinds are never drawn.
            if (!sparkActive[i] || sparkKind[i] > 3)
                continue;
            // frameCounter % 10 / 5 switches between the two frames every 5 frames.
            canvasGraphics.drawImage(sparkAnimFrames[sparkKind[i]][frameCounter % 10 / 5], sparkX[i], sparkY[i], 1 | 2);

        }
    }

    private void addSpark(int kind, int x, int y) {
        int n;
        for (n = 9; n >= 0 && sparkActive[n]; n--)
            ;
        if (n >= 0) {
            sparkActive[n] = true;
            sparkKind[n] = kind;
            sparkLife[n] = 500;
            sparkX[n] = x;
            sparkY[n] = y;
            byte direction;
            // nextInt() % 8 keeps the sign of the dividend, so abs yields 0 to 7. Directions 0 to
            // 3 read a table row directly and 4 to 7 negate row direction - 4, so four rows give
            // eight directions.
            if ((direction = (byte) Math.abs(random.nextInt() % 8)) < 4) {
                sparkVx[n] = sparkVelocityTable[direction][0];
                sparkVy[n] = sparkVelocityTable[direction][1];
            } else {
                sparkVx[n] = -sparkVelocityTable[direction - 4][0];
                sparkVy[n] = -sparkVelocityTable[direction - 4][1];
            }
        }
    }

    private void updateSparks() {
        for (int i = 9; i >= 0; i--)
            if (sparkActive[i]) {
                // For 500 frames a spark bounces inside a 10 px margin; after that it drifts
                // freely and is freed once more than 10 px off screen.
                if (--sparkLife[i] > 0) {
                    if (sparkX[i] < 10 || sparkX[i] > screenWidth - 10) {
                        if (sparkX[i] < 10)
                            sparkX[i] = 10;
                        if (sparkX[i] > screenWidth - 10)
                            sparkX[i] = screenWidth - 10;
                        sparkVx[i] *= -1;
                    }
                    if (sparkY[i] < 10 || sparkY[i] > screenHeight - 10) {
                        if (sparkY[i] < 10)
                            sparkY[i] = 10;
                        if (sparkY[i] > screenHeight - 10)
                            sparkY[i] = screenHeight - 10;
                        sparkVy[i] *= -1;
                    }
                } else if (sparkX[i] < -10 || sparkX[i] > screenWidth + 10 || sparkY[i] < -10
                        || sparkY[i] > screenHeight + 10)
                    sparkActive[i] = false;
                sparkX[i] += sparkVx[i];
                sparkY[i] += sparkVy[i];
            }

    }

    private void collectSparks() {
        for (int i = 9; i >= 0; i--)
            if (sparkActive[i] && playerAlive && Math.abs(playerX - sparkX[i]) <= (42 >> 1)
                    && Math.abs(playerY - sparkY[i]) <= (24 >> 1)) {
                // While invincibleTimer is non-zero, touching a spark leaves it active and sets
                // the timer back to 200.
                if (invincibleTimer == 0) {
                    // Kind 2 is counted as kind 0, both for registerHit and for hitCounts.
                    if (sparkKind[i] == 2)
                        sparkKind[i] = 0;
                    registerHit(sparkKind[i]);
                    sparkActive[i] = false;
                    // Each kind's count stops at 2.
                    if (hitCounts[sparkKind[i]] < 2)
                        hitCounts[sparkKind[i]]++;
                } else {
                    invincibleTimer = 200;
                }
            }

    }

}
