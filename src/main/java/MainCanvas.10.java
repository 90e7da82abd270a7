import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.engine.core.GameListener;

public class MainCanvas extends Canvas implements Runnable, GameListener {

    /**
     * The byte cast stores 155 as -101.
     */
    public static final byte STATE_EXIT = (byte) 155;
    static final byte KEY = (byte) 190;
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    final int difficulty2;
    public boolean soundOn;
    private final int frameCounter2;
    private static Image[][] bossImages2;
    private int[] comboPhase2;
    private int[] comboTimer;
    private int[] comboCount2;
    long startTime2;
    String[] menuItems2;
    private Image bossImage;
    private boolean bossActive;
    private int bossTimer;

    static {
        MainCanvas.bossImages2 = new Image[4][2];
    }

    private int[] columns;
    private int[] byteCount;
    private boolean active;
    private int counter;

    private AttackWave playerState;
    private int[] spawnOffset;
    private boolean[] checkpointHit;
    private int[] baseX2;
    String[] labels;
    int dialogState;
    Image[] images;
    int charGap;
    int frameMark;
    private class AttackWave {

        int baseX;
        int baseY;
        int speedX;
        int speedY;

        int hp;
        int maxHp;
        int width;
        int height;
        int halfWidth;
        int halfHeight;
        int phase;
        int[][] attackPatterns;
        // each entry: {x offset, y offset, direction, hit flag}
        int[][] weakPoints;
        short[][] gunOffsets;
        // two paths; an entry {-999, n} waits n steps, otherwise {x, y, speed}
        short[][][] movePaths;
        byte pathStep;
        byte waitTicks;
        boolean alive;
        boolean pathSwitched;
        boolean dirty;
        Image[] frames;
        int frameTick;
        byte mode;
        byte stage;
        byte[] offsets;
        byte[] wobbles;
        int stepIndex;
        private int tickCount;

        /**
         * stage must be 1 to 4. Any other value leaves frames null, and loadFrames then fails.
         * Stage 4 never creates offsets or wobbles, so its drawing must not touch them.
         */
        AttackWave(byte stage) {
            this.phase = 0;
            this.pathStep = 0;
            this.waitTicks = 0;
            this.alive = false;
            this.pathSwitched = false;
            this.dirty = false;
            this.frameTick = 0;
            this.mode = 0;
            this.stepIndex = -1;
            this.tickCount = 0;
            this.stage = stage;
            switch (this.stage) {
                case 1: {
                    this.maxHp = 16000;
                    this.frames = new Image[3];
                    this.offsets = new byte[1];
                    this.wobbles = new byte[1];
                    this.offsets[0] = 0;
                    this.wobbles[0] = 0;
                    break;
                }
                case 2: {
                    this.maxHp = 20000;
                    this.frames = new Image[1];
                    this.offsets = new byte[1];
                    this.wobbles = new byte[1];
                    this.offsets[0] = 0;
                    this.wobbles[0] = 0;
                    break;
                }
                case 3: {
                    this.maxHp = 23000;
                    this.frames = new Image[1];
                    this.offsets = new byte[1];
                    this.wobbles = new byte[1];
                    this.offsets[0] = 0;
                    this.wobbles[0] = 0;
                    break;
                }
                case 4: {
                    this.maxHp = 28000;
                    this.frames = new Image[1];
                    break;
                }
            }
            this.loadFrames();
        }

        private void loadFrames() {
            for (int i = 0; i < this.frames.length; ++i) {
                this.frames[i] = loadImage(this.frames[i],
                        "/boss" + this.stage + "/boss_" + i + ".png");
            }
            // Size and half-size come from frame 0 only. Extra frames in stage 1 do not affect the
            // hit box or centring.
            this.width = this.frames[0].getWidth();
            this.height = this.frames[0].getHeight();
            this.hp = this.maxHp;
            this.halfWidth = this.width >> 1;
            this.halfHeight = this.height >> 1;
            // Starts centred horizontally and fully above the screen: baseY is minus half the
            // height, and images are drawn centred on it. With the default width of 240, x = 120,
            // which matches stage 1's path x values.
            this.baseX = MainCanvas.screenWidth >> 1;
            this.baseY = -this.halfHeight;
            this.speedY = 0;
            this.speedX = 0;
            switch (this.stage) {
                case 1: {
                    this.movePaths = new short[][][]{{{120, 50, 1}, {120, 74, 1}}, {{-999, 20}, {120, 7, 8}, {120, 84, 8}, {120, 53, 2}, {-999, 40}, {120, 79, 2}, {-999, 30}, {120, 152, 4}, {-999, 30}, {120, 58, 3}, {-999, 30}, {120, 161, 2}, {-999, 50}}};
                    this.weakPoints = new int[][]{{-4, 40, 0, -1}, {-23, -15, -1, -1}, {17, -15, 1, -1}, {-38, 5, -1, -1}, {32, 5, 1, -1}};
                    this.attackPatterns = new int[][]{{-20}, {0, 0}, {-20}, {1, 1, 2}, {-20}, {4, 1, 2}, {-30}, {7, 0}, {-50}, {2, 3, 4}, {-20}, {2, 1, 2}, {-10}, {2, 0}, {-15}, {5, 1, 2}, {1, 3, 4}, {-30}, {8, 0}, {-10}, {1, 3, 4}, {-50}};
                    this.gunOffsets = new short[][]{{-35, 35}, {-15, 40}, {16, 40}, {36, 35}};
                    return;
                }
                case 2: {
                    this.movePaths = new short[][][]{new short[0][], {{83, 23, 4}, {-999, 20}, {88, 66, 1}, {-999, 40}, {62, 30, 5}, {-999, 30}, {114, 75, 4}, {-999, 30}, {62, 87, 8}, {115, 33, 8}, {-999, 60}, {88, 66, 2}, {-999, 60}}};
                    this.weakPoints = new int[][]{{0, 23, 0, -1}, {-16, -20, -1, -1}, {-28, -20, -1, -1}, {28, -20, 1, -1}, {16, -20, 1, -1}, {-28, -20, -1, -1}, {28, -20, 1, -1}, {0, 15, 0, -1}};
                    this.attackPatterns = new int[][]{{8, 0}, {-10}, {12, 0}, {-20}, {5, 5, 6}, {-10}, {1, 3, 5}, {1, 4, 6}, {-30}, {9, 5, 6}, {-50}, {99, 7}, {-20}, {10, 5, 6}, {-30}, {14, 0}, {-50}};
                    return;
                }
                case 3: {
                    this.movePaths = new short[][][]{new short[0][], {{-999, 40}, {87, 18, 7}, {87, 72, 4}, {-999, 20}, {139, 26, 4}, {-999, 40}, {36, 81, 4}, {-999, 40}, {134, 66, 4}, {-999, 30}, {39, 29, 2}, {-999, 10}, {89, 73, 3}, {-999, 50}, {138, 89, 12}, {140, 27, 12}, {38, 114, 12}, {33, 30, 12}, {87, 61, 3}, {-999, 60}}};
                    this.weakPoints = new int[][]{{43, 13, 0, -1}, {-26, 13, -1, -1}, {27, 13, 1, -1}, {44, 13, -1, -1}};
                    this.attackPatterns = new int[][]{{-40}, {7, 0}, {-20}, {0, 0}, {1, 0}, {-10}, {5, 0}, {5, 1, 2}, {-20}, {8, 0}, {-20}, {14, 3}, {-30}, {14, 0}, {-50}};
                    return;
                }
                case 4: {
                    this.movePaths = new short[][][]{new short[0][], {{-999, 30}, {88, -31, 10}, {88, 66, 8}, {-999, 30}, {136, 104, 5}, {-999, 20}, {33, 55, 4}, {-999, 20}, {40, 88, 2}, {-999, 30}, {122, 59, 3}, {-999, 10}, {89, 70, 2}, {-999, 30}, {130, 138, 10}, {44, 103, 10}, {136, 83, 10}, {40, 57, 10}, {87, 73, 2}, {-999, 50}}};
                    this.weakPoints = new int[][]{{0, 22, 0, -1}, {44, 18, -1, -1}, {-43, 18, 1, -1}, {44, 18, -1, -1}, {-43, 18, 1, -1}, {0, 22, -1, -1}};
                    this.attackPatterns = new int[][]{{-30}, {7, 3, 4}, {-20}, {12, 0}, {13, 0}, {-5}, {14, 0}, {-10}, {14, 1}, {-10}, {14, 3}, {-10}, {14, 4}, {-30}, {9, 0}, {-10}, {8, 0}, {4, 1, 2, 3, 4}, {-20}, {2, 3, 4}, {-10}, {2, 0}, {-30}, {1, 3, 4}, {-30}, {10, 3, 4}, {7, 5}, {-30}, {3, 5}, {9, 5}, {-50}, {11, 5}, {-50}, {8, 0}, {-30}};
                    return;
                }
                default: {
                    return;
                }
            }
        }

        private void drawBody(final Graphics g) {
            switch (this.stage) {
                case 1: {
                    // Anchor 3 (HCENTER | VCENTER) centres the body on baseX/baseY. The attached
                    // parts below use corner anchors, with a mirrored copy drawn by transform 2.
                    g.drawImage(this.frames[0], this.baseX, this.baseY, 3);
                    // The side parts are drawn only on even frames, so they flicker.
                    if (MainCanvas.this.frameCounter % 2 == 0) {
                        g.drawImage(this.frames[1], this.baseX - 35, this.baseY + 56, 24);
                        g.drawRegion(this.frames[1], 0, 0, this.frames[1].getWidth(), this.frames[1].getHeight(), 2, this.baseX + 29, this.baseY + 56, 20);
                        g.drawImage(this.frames[2], this.baseX - 34, this.baseY - 49, 40);
                        g.drawRegion(this.frames[2], 0, 0, this.frames[2].getWidth(), this.frames[2].getHeight(), 2, this.baseX + 28, this.baseY - 49, 36);
                    }
                    // The stage 1 counter runs only while weak points 1 and 2 both have a negative
                    // hit flag. Otherwise the counter is reset to 0.
                    if (this.weakPoints[1][3] < 0 && this.weakPoints[2][3] < 0) {
                        final byte[] offsets = this.offsets;
                        final int n = 0;
                        ++offsets[n];
                        final byte[] array = this.offsets;
                        final int n2 = 0;
                        // The counter stays in 0..24, so the byte never overflows.
                        array[n2] %= 25;
                        switch (this.offsets[0] / 5) {
                            case 0: {
                                this.wobbles[0] = 0;
                                break;
                            }
                            case 2:
                            case 3: {
                                this.wobbles[0] = 2;
                                break;
                            }
                            case 1:
                            case 4: {
                                this.wobbles[0] = 1;
                                break;
                            }
                        }
                    } else {
                        this.offsets[0] = 0;
                        this.wobbles[0] = 0;
                    }
                    // This overwrites the result of the switch above. After it, the wobble is -1
                    // for counter values 10 to 14 and 0 for all others.
                    switch (this.offsets[0] / 5) {
                        case 2: {
                            this.wobbles[0] = -1;
                            break;
                        }
                        default: {
                            this.wobbles[0] = 0;
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    g.drawImage(this.frames[0], this.baseX, this.baseY, 3);
                    break;
                }
                case 3: {
                    final byte[] offsets2 = this.offsets;
                    final int n3 = 0;
                    ++offsets2[n3];
                    final byte[] array2 = this.offsets;
                    final int n4 = 0;
                    // The counter cycles through 0..29, and /5 gives 0..5. The vertical offsets
                    // -1, -2, -3, -2, -1, 0 make a 30-frame bob.
                    array2[n4] %= 30;
                    switch (this.offsets[0] / 5) {
                        case 1:
                        case 3: {
                            this.wobbles[0] = -2;
                            break;
                        }
                        case 2: {
                            this.wobbles[0] = -3;
                            break;
                        }
                        case 0:
                        case 4: {
                            this.wobbles[0] = -1;
                            break;
                        }
                        case 5: {
                            this.wobbles[0] = 0;
                            break;
                        }
                    }
                    g.drawImage(this.frames[0], this.baseX, this.baseY + this.wobbles[0], 3);
                    break;
                }
                case 4: {
                    g.drawImage(this.frames[0], this.baseX, this.baseY, 3);
                    break;
                }
            }
            this.dirty = false;
            // flash weak points that were hit since the last frame
            for (int i = 0; i < this.weakPoints.length; ++i) {
                // A hit point flashes as a white 8 px dot on even frames only. The flag is cleared
                // either way, so a hit drawn on an odd frame never shows.
                if (this.weakPoints[i][3] > 0) {
                    switch (this.stage) {
                        case 1: {
                            if (MainCanvas.this.frameCounter % 2 == 0) {
                                g.setColor(16777215);
                                g.fillArc(this.baseX + this.weakPoints[i][0] - 4, this.baseY + this.weakPoints[i][1] - 4, 8, 8, 0, 360);
                                break;
                            }
                            break;
                        }
                        case 2: {
                            // Stage 2 never flashes weak point 7.
                            if (MainCanvas.this.frameCounter % 2 == 0 && i != 7) {
                                g.setColor(16777215);
                                g.fillArc(this.baseX + this.weakPoints[i][0] - 4, this.baseY + this.weakPoints[i][1] - 4, 8, 8, 0, 360);
                                break;
                            }
                            break;
                        }
                        case 3: {
                            if (MainCanvas.this.frameCounter % 2 == 0) {
                                g.setColor(16777215);
                                g.fillArc(this.baseX + this.weakPoints[i][0] - 4, this.baseY + this.weakPoints[i][1] - 4, 8, 8, 0, 360);
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (MainCanvas.this.frameCounter % 2 == 0) {
                                g.setColor(16777215);
                                g.fillArc(this.baseX + this.weakPoints[i][0] - 4, this.baseY + this.weakPoints[i][1] - 4, 8, 8, 0, 360);
                                break;
                            }
                            break;
                        }
                    }
                    this.weakPoints[i][3] = -1;
                }
            }
        }

        private void drawOverlay(final Graphics g) {
            if (this.alive && MainCanvas.this.active) {
            }
        }

        /**
         * Boss entry effect. Ticks 1 to 19 show the body with three balls, and ticks 20 to 39
         * flash the whole screen with hit bursts.
         */
        private boolean drawIntro(final Graphics g) {
            ++this.frameTick;
            if (this.frameTick < 20) {
                switch (this.stage) {
                    case 1: {
                        g.drawImage(this.frames[0], this.baseX, this.baseY, 3);
                        break;
                    }
                    case 2: {
                        g.drawImage(this.frames[0], this.baseX, this.baseY, 3);
                        break;
                    }
                    case 3: {
                        g.drawImage(this.frames[0], this.baseX, this.baseY, 3);
                        break;
                    }
                    case 4: {
                        g.drawImage(this.frames[0], this.baseX, this.baseY, 3);
                        break;
                    }
                }
                MainCanvas.this.drawBall(g, this.frameTick, this.baseX - 20, this.baseY - 20);
                MainCanvas.this.drawBall(g, this.frameTick, this.baseX + 20, this.baseY - 20);
                MainCanvas.this.drawBall(g, this.frameTick, this.baseX, this.baseY);
            } else if (this.frameTick < 40) {
                // The flash colour follows playerState's frameTick, not this object's, and changes
                // every 2 ticks of that counter.
                if (MainCanvas.this.playerState.frameTick % 4 < 2) {
                    g.setColor(16711680);
                } else {
                    g.setColor(16777215);
                }
                g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                // n runs from 0 to 19, and the eight bursts spread 2 px per tick. At frameTick 30,
                // n is 10, so each burst sits 20 px from the centre.
                final int n = this.frameTick - 20;
                MainCanvas.this.drawHitAnim(g, n, this.baseX - n * 2, this.baseY - n * 2);
                MainCanvas.this.drawHitAnim(g, n, this.baseX, this.baseY - n * 2);
                MainCanvas.this.drawHitAnim(g, n, this.baseX + n * 2, this.baseY - n * 2);
                MainCanvas.this.drawHitAnim(g, n, this.baseX - n * 2, this.baseY);
                MainCanvas.this.drawHitAnim(g, n, this.baseX + n * 2, this.baseY);
                MainCanvas.this.drawHitAnim(g, n, this.baseX - n * 2, this.baseY + n * 2);
                MainCanvas.this.drawHitAnim(g, n, this.baseX, this.baseY + n * 2);
                MainCanvas.this.drawHitAnim(g, n, this.baseX + n * 2, this.baseY + n * 2);
                // Returns true exactly once. Later calls, at frameTick 40 and up, draw nothing and
                // return false.
                if (this.frameTick == 39) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Moves toward one path entry, or counts down a wait entry. Returns true when the entry is
         * finished, so the caller can advance pathStep.
         */
        private boolean moveTo(final short[] array) {
            if (array[0] == -999) {
                // waitTicks is a byte, so a wait count above 127 would wrap before it matched. The
                // counts used here go up to 60.
                ++this.waitTicks;
                if (this.waitTicks == array[1]) {
                    this.waitTicks = 0;
                    return true;
                }
                return false;
            } else {
                // Moves only every third tick, by a quarter of the vector that stepVector returns.
                // This slows the motion without changing the path data.
                if (this.tickCount % 3 == 0) {
                    MainCanvas.this.spawnOffset = MainCanvas.this.stepVector(this.baseX, this.baseY, array[0], array[1], array[2]);
                    final int baseX = this.baseX;
                    final int n = MainCanvas.this.spawnOffset[0] / 4;
                    this.baseX = baseX + n;
                    this.baseY += MainCanvas.this.spawnOffset[1] / 4;
                }
                // Arrival allows 4 px of slack on each axis. Without it, quarter steps could
                // overshoot the exact target and the entry would never finish.
                if (Math.abs(this.baseX - array[0]) <= 4 && Math.abs(this.baseY - array[1]) <= 4) {
                    return true;
                }
                return false;
            }
        }

        private void update() {
            ++this.tickCount;
            switch (this.mode) {
                case 0: {
                    // Descends 1 px per tick until the top edge reaches y = 10. With height 80,
                    // baseY starts at -40 and mode 1 begins once baseY reaches 50, after 90 ticks.
                    ++this.baseY;
                    if (this.baseY - (this.height >> 1) >= 10) {
                        this.mode = 1;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.moveTo(this.movePaths[0][this.pathStep])) {
                        // pathStep is a byte, so each path must have fewer than 128 entries. The
                        // modulo makes each path repeat forever.
                        this.pathStep = (byte) ((this.pathStep + 1) % this.movePaths[0].length);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.moveTo(this.movePaths[1][this.pathStep])) {
                        this.pathStep = (byte) ((this.pathStep + 1) % this.movePaths[1].length);
                        break;
                    }
                    break;
                }
            }
            // For stages 2 to 4 this runs on the same tick that mode becomes 1, so their empty
            // first path is never indexed. Any delay before the switch would make mode 1 index an
            // empty array.
            if (!this.pathSwitched && this.mode > 0) {
                switch (this.stage) {
                    case 1: {
                        // Stage 1 keeps looping its first path while any of the first 20 slots has
                        // effect type 39 and is active. Returning here also skips the switch for
                        // this tick.
                        for (int i = 0; i < 20; ++i) {
                            if (MainCanvas.this.effectType[i] == 39 && MainCanvas.this.enemyActive[i]) {
                                return;
                            }
                        }
                        this.pathSwitched = true;
                        this.pathStep = 0;
                        this.mode = 2;
                        MainCanvas.this.setFrameStep(4);
                        break;
                    }
                    case 2: {
                        this.pathSwitched = true;
                        this.pathStep = 0;
                        this.mode = 2;
                        MainCanvas.this.setFrameStep(4);
                        break;
                    }
                    case 3: {
                        this.pathSwitched = true;
                        this.pathStep = 0;
                        this.mode = 2;
                        MainCanvas.this.setFrameStep(4);
                        MainCanvas.this.animPhase = 1;
                        break;
                    }
                    case 4: {
                        this.pathSwitched = true;
                        this.pathStep = 0;
                        this.mode = 2;
                        MainCanvas.this.setFrameStep(4);
                        break;
                    }
                }
            }
        }

        private void advanceGrid() {
            // stepIndex starts at -1, so the first call for each pattern passes 0. When runPattern
            // returns true, the next pattern starts and the list wraps to the start.
            ++this.stepIndex;
            if (MainCanvas.this.runPattern(this.attackPatterns[this.phase], this.stepIndex)) {
                this.stepIndex = -1;
                ++this.phase;
                if (this.phase >= this.attackPatterns.length) {
                    this.phase = 0;
                }
            }
        }
    }
}
