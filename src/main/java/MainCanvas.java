import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import framework.core.event.GameListener;

// Main game canvas: the key-driven state machine for the menu, dialog and game screens,
// plus a few text and drawing helpers.

/**
 * 游戏主画布：继承自Canvas并实现Runnable，游戏循环运行在自己的线程中。
 */
public class MainCanvas extends Canvas implements Runnable, GameListener {
    public int loadTotal = 4;
    public static int loadProgress;
    public boolean autoRestart;
    String[] smsNumbers = {"106600000", "106600000", "106600000", "106600000"};
    /**
     * 短信正文内容
     */
    String commandText = "";
    long startTime;
    static long lastActivityTime;
    long idleTimeout = 30000L;
    int messageMode; //0，不发送 1，发送中 2，发送失败
    int scrollOffset;
    /**
     * 支付流程提示文本
     */
    String sendingMessage = "信息发送中，请稍候...\n";
    SmsSender smsSender;
    boolean messageShown;
    boolean activated;
    public static final byte SMS_CONFIRM = 101;
    public static final byte SMS_CANCEL = 102;
    // 计费提示
    public String noticeText = "本号终身永久享受游戏乐趣需开启本游戏正版,只需发送2条短信秘籍,每条2元(不含通信费).合计花费4元!客服电话:010-55550100，左软键 确定 右软键 退出\n& 《》呈现给玩家一款场景写实、逼真，战机生动、炫酷，特效绚丽多彩，情节紧张刺激，操作简单、方便，游戏性高的飞行射击类游戏。";
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final boolean debugLog = false;
    private static final boolean debug = false;
    private static final boolean debugPaint = false;
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    private final byte levelCount;
    // 按键编码
    final int keySoftLeft;
    final int keySoftRight;
    final int keyUp;
    final int keyDown;
    final int keyLeft;
    final int keyRight;
    final int keyFire;
    private final byte defaultStep;
    private int stageNumber;
    public boolean soundOn;
    public Player bgmPlayer;
    public Player sfxPlayer;
    boolean savedSoundOn;
    private static final String ACCOUNT_KEY = "baiChi999";
    private Vector recordIds;
    /**
     * Top five scores; loadScores leaves them in descending order.
     */
    private int[] topScores;
    private int bestScore;
    /**
     * Static, so the score is shared by every instance.
     */
    private static int score = 0;
    private static Main midlet;
    GameListener listener;
    private Thread gameThread;
    private Random random;
    private AttackWave currentBoss;
    private boolean fromPauseMenu;
    boolean running;
    private int frameCounter;
    private int endDelay;
    private byte state;
    private byte prevState;
    private byte phase;
    private final byte stateLogo;
    private final byte stateSplash;
    private final byte stateMenu;
    private final byte stateLoading;
    private final byte statePlaying;
    private final byte statePause;
    private final byte stateHelp;
    private final byte stateAbout;
    private final byte stateSound;
    private final byte stateGameOver;
    private final byte stateWin;
    private final byte stateSms;
    private final byte stateSmsSending;
    private final byte stateSmsResult;
    private final byte stateLevelStart;
    private final byte stateLevelClear;
    private final byte stateRanking;
    private final byte stateExit;
    // 方向表（一周32步，放大10倍）
    private final byte[] burstVx;
    private final byte[] burstVy;
    private byte[] playerHalfSize;
    private int menuCursor;
    private int cursorMax;
    public static int startStage = 1;
    private Image[] titleImages;
    private Image[] menuImages;
    private Image[] toggleImages;
    private Image backgroundImage;
    private Image[] selectImages;
    private int[] selectImageWidths;
    private int[] selectImageHeights;
    /**
     * This array is static, so all canvases share it and its changes persist across new instances.
     */
    private static byte[] stageImageCounts = {1, 1, 1, 1};
    private Image[] stageImages;
    private Image[] playerImages;
    private Image[][] shotImages;
    private Image[] hitImages;
    private Image[] digitImages;
    private Image hudImage;
    private int flashTimer;
    private boolean[] specialAttackActive;
    private int wingmanWidth;
    private int wingmanHeight;
    private boolean[] wingmanAlive;
    private byte[] helperLives;
    private int[] wingmanX;
    private int[] wingmanY;
    private int[] wingmanDelay;
    private int wingmanPhase;
    private int wingmanSpeed;
    private Image wingmanImage;
    private Image[] blastImages;
    private boolean[] wingmanDying;
    private int wingmanDeathFrame;
    private int playerX;
    private int playerY;
    private int playerWidth;
    private int moveStep;
    private int fighterType;
    private boolean playerAlive;
    private int playerDeathTimer;
    private int entryTimer;
    private int invulnerableTimer;
    private int lives;
    private int playerHp;
    private int playerMaxHp;
    private int wingmanCount;
    private boolean hitEffectShown;
    private int hitEffectX;
    private int hitEffectY;
    private int lastItemKind;
    private int weaponLevel;
    private final short maxBullets;
    private boolean[] bulletActive;
    private int[] bulletType;
    /**
     * Stored in tenths of a pixel, as addShot multiplies by 10.
     */
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletVx;
    private int[] bulletVy;
    private int[] bulletHalfW;
    private int[] bulletHalfH;
    private int[] bulletFrameIndex;
    private int shotTimer;
    private int bulletCount;
    private int[] bulletTransform;
    private int frameTick;
    private int frameStep;
    private boolean upHeld;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    private static Image[] enemyBombImages = new Image[6];
    private static Image[] ballImages = new Image[6];
    private final int maxEnemies;
    /**
     * This is allocated once at class load and shared by every instance.
     * Indexed by enemy type: 60 types with 6 images each.
     */
    private static Image[][] enemyImages = new Image[60][6];
    private boolean[] enemyActive;
    private int[] enemyType;
    private int[] enemyPosX;
    private int[] enemyPosY;
    private int[] enemyPhase;
    private int[] enemyVx;
    private int[] enemyVy;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] enemyHp;
    private int[] enemyScore;
    private int[] enemyItem;
    private int[] deathTimer;
    private int[] enemyTimer;
    private boolean[] enemyHitFlash;
    private boolean[] enemyFired;
    private Image[][] enemyBulletImages;
    private final int maxEnemyBullets;
    private boolean[] enemyBulletActive;
    private int[] enemyBulletType;
    private int[] enemyBulletX;
    private int[] enemyBulletY;
    private int[] enemyBulletVx;
    private int[] enemyBulletVy;
    private int[] enemyBulletLife;
    private int[] aimVector;
    private final int maxItems;
    private static Image[][] itemImages = new Image[4][2];
    private boolean[] itemActive;
    private int[] itemKind;
    private int[] itemX;
    private int[] itemY;
    private int[] itemVx;
    private int[] itemVy;
    private int[] itemLife;
    private int loadGauge;
    private Image splashImage;
    private boolean scriptLoaded;
    private int[] stageScript;
    private boolean bossStarted;
    private int gameOverTimer;
    private boolean flyingOut;
    ChoiceDialog choiceDialog;
    private int scrollLimit;
    private int secondCounter;
    private int topY;
    private long nowMillis;
    private long lastSecondMillis;
    int dialogIndex;
    int textLines;
    String[] menuItems2;
    String[] labels;
    byte resumeState;
    boolean interrupted;
    private byte bossIndex;
    private byte[][] stageBosses;
    private AttackWave[] bosses;
    private short[][] bossBodyHalfSize;
    boolean hintShown;
    private String[] menuItems;
    private Image[] menuButtonImages;
    long fpsTimestamp;
    int fps;
    int framesSinceFps;
    long minMemory;
    private Image[] tuiImages;
    long phaseTimer;
    private String[] dialogTexts;
    private String[] wrappedLines;
    private Image[] stageTitleImages;
    private Image[] winImages;
    private int popupOffset;
    private int pageIndex;
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int textAreaHeight;
    private int textMargin;
    private int textTop;
    private int textWidth;
    private int textBottom;
    private int lineHeight;
    int textX;
    int nextLineY;
    int firstLine;
    int scrollCount;
    private boolean confirmed;
    private boolean returning;
    int leftArmY;
    int rightArmY;
    int bgScrollTick;
    int leftArmSwing;
    int rightArmSwing;
    byte animPhase;
    short[][] tweens;
    Image hintImage;
    Image[] bossWarningImages;
    int bossWarningTimer;
    int stageTimer;
    int stageScroll;
    int scrollY;
    int scrollSpeed;
    int distance;
    int[][] layout;
    int[][] layout2;
    int[][] layout3;
    int[] stageHeights;
    Image[] gameOverImages;
    int hitEffectFrame;
    int charWidth;
    int charGap;
    int hitDamage;
    private final short[][] bossHitHalfSize;
    int sparkTimer;
    int[] sparkX;
    int[] sparkY;
    boolean[] sparkShown;
    public int[] blastPoints;
    private int[] blastFrames;
    private boolean[] blastDone;
    private int blastIndex;
    private int shakeOffset;
    private byte scoreLevel;
    private final int[] scoreThresholds;
    private int scriptPos;
    short[] enemyHpTable;
    // per bullet type: half width and half height used for hit checks
    private byte[][] bulletRadius;
    int pickupTimer;
    byte[][] itemVelocityTable;
    private int[] pickupCounts;
    private Image frameImage;
    private int breakIndex;
    private int softRightKey;
    private int softLeftKey;
    private int activeKey;
    int lastKeyCode;
    int timeout;
    int currentKey;
    /**
     * Static initializers run in textual order, and screenWidth is declared above, so this
     * captures 240 and 320. Later writes to screenWidth or screenHeight are not reflected here.
     */
    static short defaultWidth = MainCanvas.screenWidth;
    static short defaultHeight = MainCanvas.screenHeight;
    /**
     * These negative codes cannot equal any state value from 0 to 17.
     */
    static final byte SEND_SUCCESS = -10;
    static final byte SEND_FAIL = -11;
    public boolean introSoundOn;
    public boolean animating;
    public boolean logoShowing;
    public boolean askSound;
    public int introTicks;
    public int unlockedLevel;
    Image logoImage;
    Image soundAskImage;
    Image loadingImage;
    Image[] logoImages;
    public static int canvasWidth;
    public static int canvasHeight;
    int frameCount;
    int[] columnX;
    int[] laneX;
    int[] laneDeltas;
    int[] soundIds;
    int boardY;
    public static int defaultCount = 40;
    int[][] frameData;
    long spawnTime;
    public static int frameIndex = 0;
    Image soundImage1;
    Image soundImage2;
    public boolean introMode;
    static Player player;
    /**
     * These are the standard MIME types for MMAPI tone sequences, MIDI and WAV.
     */
    public static String[] mimeTypes = {"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
    static String currentMusic = "";
    static boolean musicError;
    boolean musicPlaying;
    static Image lastImage;
    static Image moreImage;
    /**
     * Every code in this group is negative, while the state values stateLogo to stateExit run from
     * 0 to 17, so the two sets never share a value.
     */
    static final byte SCREEN_MORE_GAMES = -55;
    /**
     * Used as a state value, not as a key code.
     */
    static final byte SCREEN_VISIT_SITE = -66;
    static final byte SCREEN_EXIT = -77;
    static final byte SCREEN_RETURN_MENU = -22;
    public boolean dialogShown;
    public int dialogResult;
    public static final byte DIALOG_LIFE = -23;
    public static final byte DIALOG_WINGMAN = -25;
    public static final byte DIALOG_ACTIVATE = -26;
    public static final byte DIALOG_WEAPON = -24;
    public static final byte STATE_INIT = -101;
    public static final byte STATE_BACK = -102;
    int netAction;

    /**
     * Reads /sms.txt as one block, trims it and appends it to commandText. Each call appends again, so
     * calling it twice leaves the text doubled.
     */
    public void readSmsText() {
        try {
            InputStream is = getClass().getResourceAsStream("/sms.txt");
            // The buffer is sized from available(), and a single read fills it.
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();
            String str = new String(data).trim();
            commandText += str.substring(0, str.length());
            System.out.println("s_txt = " + commandText);
        } catch (IOException e) {
            // An IOException is only logged, so commandText keeps whatever it held before the call.
            System.out.println(e + "readTxtUserAndPassword出错");
        }
    }

    /**
     * Builds all fixed tables and pools, then enters the init state and starts the game loop on
     * its own thread.
     */
    public MainCanvas(Main midlet) {
        levelCount = 4;
        // These are raw device key codes. MIDP defines no constants for soft keys, so the values
        // depend on the handset.
        keySoftLeft = -6;
        keySoftRight = -7;
        keyUp = -1;
        keyDown = -2;
        keyLeft = -3;
        keyRight = -4;
        keyFire = -5;
        defaultStep = 1;
        stageNumber = 1;
        soundOn = false;
        // This copies soundOn after it was set on the line above, so both flags start false.
        // Swapping the two lines would change that.
        savedSoundOn = soundOn;
        recordIds = new Vector<>();
        topScores = new int[5];
        bestScore = 0;
        random = new Random();
        fromPauseMenu = false;
        running = true;
        frameCounter = 0;
        endDelay = 0;
        state = 0;
        prevState = 0;
        phase = 0;
        stateLogo = 0;
        stateSplash = 1;
        stateMenu = 2;
        stateLoading = 3;
        statePlaying = 4;
        statePause = 5;
        stateHelp = 6;
        stateAbout = 7;
        stateSound = 8;
        stateGameOver = 9;
        stateWin = 10;
        stateSms = 11;
        stateSmsSending = 12;
        stateSmsResult = 13;
        stateLevelStart = 14;
        stateLevelClear = 15;
        stateRanking = 16;
        stateExit = 17;
        // This table has 33 entries, not 32. Index 32 repeats index 0, so reading at step + 1 from
        // step 31 stays in bounds. For example, index 8 gives cos 0 and sin -10. With y growing
        // downward on a Canvas, that points straight up if sin is added to y.
        burstVx = new byte[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0,
                2, 3, 6, 7, 8, 9, 10, 10};
        // This must stay the same length as burstVx and be read with the same index, so each
        // index gives one (cos, sin) pair.
        burstVy = new byte[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10,
                10, 9, 8, 7, 6, 3, 2, 0};
        playerHalfSize = new byte[]{8, 8};
        menuCursor = 0;
        cursorMax = 9;
        titleImages = new Image[3];
        menuImages = new Image[6];
        toggleImages = new Image[2];
        selectImages = new Image[6];
        selectImageWidths = new int[6];
        selectImageHeights = new int[6];
        playerImages = new Image[3];
        shotImages = new Image[7][2];
        hitImages = new Image[5];
        digitImages = new Image[2];
        flashTimer = 0;
        specialAttackActive = new boolean[]{false, false, false};
        wingmanWidth = 39;
        wingmanHeight = 30;
        wingmanAlive = new boolean[]{false, false, false, false};
        helperLives = new byte[]{3, 3, 3, 3};
        // There are two wingmen on each half of the screen. With wingmanWidth 39 and screenWidth
        // 240 the x positions are 39, 78, 159 and 198.
        wingmanX = new int[]{wingmanWidth, wingmanWidth << 1, wingmanWidth + screenWidth / 2,
                (wingmanWidth << 1) + screenWidth / 2};
        // 320 + 39 = 359, which is below the bottom edge, so every wingman starts off screen.
        wingmanY = new int[]{screenHeight + wingmanWidth, screenHeight + wingmanWidth, screenHeight + wingmanWidth,
                screenHeight + wingmanWidth};
        wingmanDelay = new int[4];
        wingmanSpeed = 1;
        blastImages = new Image[4];
        wingmanDying = new boolean[]{false, false, false, false};
        moveStep = 8;
        fighterType = 0;
        playerAlive = true;
        playerDeathTimer = 0;
        entryTimer = 0;
        invulnerableTimer = 0;
        lives = 3;
        playerMaxHp = 5;
        wingmanCount = 3;
        lastItemKind = 0;
        weaponLevel = 1;
        maxBullets = 100;
        // maxBullets is not used to size these arrays. The literal 100 is repeated, so changing
        // the limit means changing every array below to match. The same holds for maxEnemies (20),
        // maxEnemyBullets (100) and maxItems (10).
        bulletActive = new boolean[100];
        bulletType = new int[100];
        bulletX = new int[100];
        bulletY = new int[100];
        bulletVx = new int[100];
        bulletVy = new int[100];
        bulletHalfW = new int[100];
        bulletHalfH = new int[100];
        bulletFrameIndex = new int[100];
        bulletTransform = new int[100];
        frameStep = 1;
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
        maxEnemies = 20;
        enemyActive = new boolean[20];
        enemyType = new int[20];
        enemyPosX = new int[20];
        enemyPosY = new int[20];
        enemyPhase = new int[20];
        enemyVx = new int[20];
        enemyVy = new int[20];
        enemyWidth = new int[20];
        enemyHeight = new int[20];
        enemyHp = new int[20];
        enemyScore = new int[20];
        enemyItem = new int[20];
        deathTimer = new int[20];
        enemyTimer = new int[20];
        enemyHitFlash = new boolean[20];
        enemyFired = new boolean[20];
        enemyBulletImages = new Image[5][4];
        maxEnemyBullets = 100;
        enemyBulletActive = new boolean[100];
        enemyBulletType = new int[100];
        enemyBulletX = new int[100];
        enemyBulletY = new int[100];
        enemyBulletVx = new int[100];
        enemyBulletVy = new int[100];
        enemyBulletLife = new int[100];
        aimVector = new int[2];
        maxItems = 10;
        itemActive = new boolean[10];
        itemKind = new int[10];
        itemX = new int[10];
        itemY = new int[10];
        itemVx = new int[10];
        itemVy = new int[10];
        itemLife = new int[10];
        loadGauge = 0;
        splashImage = null;
        scriptLoaded = false;
        stageScript = null;
        bossStarted = false;
        gameOverTimer = 0;
        flyingOut = false;
        topY = 60;
        // Only three names exist, while there are five descriptions. Descriptions 0 to 2 pair with
        // the names. Entries 3 and 4 have no name and must not be used to index menuItems2.
        menuItems2 = new String[]{"增加生命", "武器升级", "获得僚机"};
        labels = new String[]{"战争必然会有牺牲，为了保证战斗的胜利，发送1条短信,2元/条(不含通行费),给战机加满血,继续战斗吧!",
                "弹药威力太小根本无法对敌人造成致命的伤害，发送1条短信,2元/条(不含通行费),武器升2级,跟敌人疯狂的战斗吧!",
                "没有足够的僚机，战斗会很艰苦的,发送1条短信,2元/条(不含通行费),即可获得10个僚机,让敌人见识一下我方的威力吧！",
                "血已满无需加血。谢谢使用！",
                "您的武器已经是最高等级无需升级。谢谢使用！"};
        interrupted = false;
        bossIndex = 0;
        stageBosses = new byte[][]{{1}, {2}, {3}, {3, 4}};
        bossBodyHalfSize = new short[][]{{-1, -1}, {27, 27}, {27, 27}, {27, 27}};
        menuItems = new String[]{"回到游戏", "游戏帮助", "声音", "关于游戏", "回主菜单"};
        menuButtonImages = new Image[2];
        fpsTimestamp = 0L;
        fps = 0;
        framesSinceFps = 0;
        // This is sampled once, at construction. It is not a live figure.
        minMemory = Runtime.getRuntime().totalMemory();
        tuiImages = new Image[6];
        phaseTimer = 0L;
        winImages = new Image[2];
        popupOffset = 0;
        pageIndex = 0;
        popupX = 0;
        popupY = 0;
        popupWidth = screenWidth;
        textAreaHeight = 300;
        textMargin = 20;
        textTop = 13;
        // 240 - 20 = 220. This uses the static screenWidth value as it is at construction time.
        textWidth = screenWidth - 20;
        textBottom = 113;
        // font is a field initializer, and those run before the constructor body, so it is
        // already set here.
        lineHeight = font.getHeight();
        // + binds tighter than >>, so this is (220 + 40) >> 1 = 130 with the default 240-pixel
        // width.
        textX = textWidth + textMargin * 2 >> 1;
        nextLineY = textTop + lineHeight;
        confirmed = true;
        leftArmY = -40;
        rightArmY = 30;
        leftArmSwing = -30;
        rightArmSwing = 40;
        animPhase = -1;
        // Each row holds five x,y pairs, and its last pair equals its first, so every menu path
        // ends where it began. The middle two pairs are opposite offsets of 4, for example (4,0)
        // then (-4,0).
        tweens = new short[][]{{-138, 0, 0, 0, 4, 0, -4, 0, -138, 0}, {52, -64, 52, 0, 0, 4, 0, -4, 52, -64},
                {176, 28, 133, 28, -4, 0, 4, 0, 176, 28}, {0, 208, 0, 37, 0, -4, 0, 4, 0, 208}};
        bossWarningImages = new Image[2];
        stageHeights = new int[]{0, 0};
        gameOverImages = new Image[1];
        charWidth = 13;
        charGap = 0;
        hitDamage = 1;
        // There is one row per level, matching levelCount 4.
        bossHitHalfSize = new short[][]{{85, 40}, {50, 50}, {100, 10}, {110, 35}};
        sparkX = new int[100];
        sparkY = new int[100];
        sparkShown = new boolean[100];
        blastPoints = new int[]{112, 179, 133, 142, 129, 215, 152, 158, 103, 132, 93, 197, 164, 188, 87, 161, 139, 120, 98, 229,
                101, 95, 155, 218, 65, 109, 169, 89, 64, 195, 191, 132, 50, 243, 195, 216, 62, 64, 177, 258, 132, 61,
                80, 268, 49, 134, 144, 276, 179, 63};
        // blastPoints holds x,y pairs, so its length must stay even. 50 values give 25 frame
        // counters and 25 done flags.
        blastFrames = new int[blastPoints.length >> 1];
        blastDone = new boolean[blastPoints.length >> 1];
        blastIndex = 0;
        shakeOffset = 0;
        scoreLevel = 0;
        // The thresholds are in ascending order.
        scoreThresholds = new int[]{20000, 80000, 100000};
        enemyHpTable = new short[]{340, 80, 50, 380, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26,
                27, 28, 600, 130, 80, 60, 33, 34, 35, 600, 0, 0, 0, 260, 380, 70, 3, 4, 5, 6, 7, 8, 9};
        bulletRadius = new byte[][]{{3, 3}, {3, 3}, {4, 5}, {6, 6}, {9, 9}};
        itemVelocityTable = new byte[][]{{2, -1}, {1, -2}, {-1, -2}, {-2, -1}};
        pickupCounts = new int[]{0, 0, 0, 0};
        softRightKey = -12345;
        softLeftKey = -54321;
        activeKey = 12345;
        animating = true;
        logoShowing = true;
        askSound = true;
        loadingImage = null;
        frameCount = 0;
        columnX = new int[]{48, 120, 190};
        laneX = new int[]{16, 14, 5, 1, -3, -2, 2};
        laneDeltas = new int[]{16, 12, 2, -8, -12};
        soundIds = new int[]{18, 15, -2, 0};
        boardY = 72;
        // The rows read laneX and laneY, so those arrays must be assigned before this line.
        // defaultCount is copied into each row here, so changing the static later does not alter
        // this table. Rows 3 and 10 carry an eighth value and the rest have seven, so any read of
        // index 7 must check the row length first.
        frameData = new int[][]{{2, laneX[6], 0, laneX[6], 1, laneX[6], 500},
                {2, laneX[2], 0, laneX[2], 1, laneX[2], defaultCount},
                {2, laneX[1], 0, laneX[1], 1, laneX[1], defaultCount},
                {2, laneX[0], 0, laneX[0], 1, laneX[0], defaultCount, 2},
                {-1, soundIds[0], -1, soundIds[0], -1, soundIds[0], defaultCount},
                {-1, soundIds[0], 5, soundIds[0], -1, soundIds[0], defaultCount},
                {-1, soundIds[0], 5, soundIds[1], -1, soundIds[0], defaultCount},
                {-1, soundIds[0], 5, soundIds[2], -1, soundIds[0], defaultCount},
                {-1, soundIds[0], 5, soundIds[3], -1, soundIds[0], defaultCount},
                {-1, soundIds[0], 5, soundIds[0], -1, soundIds[0], defaultCount},
                {-1, soundIds[0], 5, soundIds[1], 5, soundIds[0], defaultCount, 1},
                {-1, soundIds[0], 5, soundIds[2], 5, soundIds[1], defaultCount},
                {5, soundIds[0], 5, soundIds[3], 5, soundIds[2], defaultCount},
                {5, soundIds[1], 5, soundIds[0], 5, soundIds[3], defaultCount},
                {5, soundIds[2], 5, soundIds[1], 5, soundIds[0], defaultCount},
                {5, soundIds[3], 5, soundIds[2], 5, soundIds[1], defaultCount},
                {5, soundIds[0], 5, soundIds[3], 5, soundIds[2], defaultCount},
                {5, soundIds[1], 5, soundIds[0], 5, soundIds[3], defaultCount},
                {5, soundIds[2], 2, laneX[0], 5, soundIds[0], defaultCount},
                {5, soundIds[3], 2, laneX[1], 5, soundIds[1], defaultCount},
                {5, soundIds[0], 2, laneX[2], 5, soundIds[2], defaultCount},
                {5, soundIds[1], 2, laneX[3], 5, soundIds[3], defaultCount},
                {5, soundIds[2], 2, laneX[4], 5, soundIds[0], defaultCount},
                {5, soundIds[3], 2, laneX[5], 5, soundIds[1], defaultCount},
                {3, laneX[0], 2, laneX[6], 5, soundIds[2], defaultCount},
                {3, laneX[1], 2, laneX[6], 5, soundIds[3], defaultCount},
                {3, laneX[2], 2, laneX[6], 5, soundIds[0], defaultCount},
                {3, laneX[3], 2, laneX[6], 5, soundIds[1], defaultCount},
                {3, laneX[4], 2, laneX[6], 5, soundIds[2], defaultCount},
                {3, laneX[5], 2, laneX[6], 5, soundIds[3], defaultCount},
                {4, laneX[0], 2, laneX[6], 3, laneX[6], defaultCount},
                {4, laneX[1], 2, laneX[6], 3, laneX[6], defaultCount},
                {4, laneX[2], 2, laneX[6], 3, laneX[6], defaultCount},
                {4, laneX[6], 2, laneX[6], 3, laneX[6], 1000}};
        spawnTime = 0L;
        soundImage1 = null;
        soundImage2 = null;
        dialogShown = false;
        dialogResult = 0;
        netAction = -1;
        // midlet is static, so constructing a second canvas replaces the reference seen by every
        // instance.
        MainCanvas.midlet = midlet;
        // Full-screen mode gives the game the whole display, including the area used for soft-key
        // labels.
        setFullScreenMode(true);
        emptyHook();
        switchState(STATE_INIT);
        // The game thread starts here, before loadScores, loadMusic and the ChoiceDialog run, so
        // run() can execute while those are not yet done and choiceDialog is still null. Anything
        // the loop touches early has to tolerate that.
        gameThread = new Thread(this);
        gameThread.start();
        loadScores();
        loadMusic();
        choiceDialog = new ChoiceDialog();
        listener = this;
        // This is the constructor's last write to phase. It comes after switchState and after
        // the thread start, so it overrides whatever switchState set during construction.
        phase = 2;
    }

    public void paintMessage(Graphics graphics) { //短信发送指示屏
        if (loadProgress == loadTotal) {
            resetFlags();
            this.messageMode = 0;
            this.activated = false;
            this.messageShown = false;
            loadProgress = 0;
            lastActivityTime = -1;
            saveRecord();
            switchState((byte) 3);
            return;
        }
        graphics.setFont(this.font);
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        this.nowMillis = System.currentTimeMillis();
        if (this.nowMillis - this.lastSecondMillis >= 1000L) {
            this.lastSecondMillis = System.currentTimeMillis();
            this.secondCounter++;
        }
        graphics.setColor(65280);
        graphics.drawLine(0, this.topY + 10, screenWidth, this.topY + 10);
        this.wrappedLines = wrapText(this.noticeText, screenWidth - 50);
        graphics.setClip(0, this.topY + 10 + 2, screenWidth, screenHeight - this.font.getHeight() - 5 - (this.topY + 10) + 2);
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            if (i == this.breakIndex && i != 0) {
                graphics.setColor(16711680);
            }
            graphics.drawString(this.wrappedLines[i], screenWidth >> 1, this.topY + 13 + i * this.font.getHeight() - this.scrollLimit, 17);
        }
        graphics.setClip(0, screenHeight - this.font.getHeight() - 6, screenWidth, screenHeight);
        graphics.setColor(16711680);
        graphics.drawString("是", 2, screenHeight - this.font.getHeight() - 5, 0);
        graphics.drawString("否", screenWidth - this.font.stringWidth("否"), screenHeight - this.font.getHeight() - 5, 0);
        graphics.setColor(16776960);
        for (int i = 0; i < 5; i++) {
            graphics.drawLine((screenWidth - 16) / 2 + i, screenHeight - 5 + i, (screenWidth - 16) / 2 + 8 - i, screenHeight - 5 + i);
            graphics.drawLine((screenWidth - 16) / 2 + i, screenHeight - 10 - i, (screenWidth - 16) / 2 + 8 - i, screenHeight - 10 - i);
        }
        if (this.messageMode == 1) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight); //发送模式 清屏
            this.scrollOffset++;
            graphics.setColor(16711680);
            if (this.scrollOffset > screenWidth - 20) {
                this.scrollOffset = 0;
            }
            graphics.fillRect(5, screenHeight - 15, 5 + this.scrollOffset, 5);
            String[] ss = wrapText(this.sendingMessage, screenWidth - 40);
            graphics.setColor(16711680);
            for (int i = 0; i < ss.length; i++) {
                graphics.drawString(ss[i], screenWidth >> 1, i * this.font.getHeight() + 2, 17);
            }
        }
    }

    public void paintMenu(Graphics graphics) {
        graphics.setFont(this.font);
        if (this.phase == 0) {
            for (int i = 0; i < this.menuItems2.length; i++) {
                if (this.dialogIndex == i) {
                    graphics.drawImage(this.menuButtonImages[1], screenWidth >> 1, screenHeight / 4 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(16777215);
                    graphics.drawString(this.menuItems2[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 1, Graphics.HCENTER | Graphics.TOP);
                } else {
                    graphics.drawImage(this.menuButtonImages[0], screenWidth >> 1, screenHeight / 4 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(1555199);
                    graphics.drawString(this.menuItems2[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 1, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        if (this.phase == 1) {
            if (loadProgress == this.loadTotal) {
                this.messageMode = 0;
                this.activated = false;
                this.messageShown = false;
                loadProgress = 0;
                switch (this.dialogIndex) {
                    case 0:
                        this.playerHp = this.playerMaxHp;
                        switchState((byte) 3);
                        return;
                    case 1:
                        if (this.weaponLevel < 4) {
                            this.weaponLevel += 2;
                        } else {
                            this.weaponLevel = 4;
                        }
                        switchState((byte) 3);
                        return;
                    case 2:
                        this.wingmanCount += 10;
                        switchState((byte) 3);
                        return;
                }
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setClip(0, 16, screenWidth, 115);
            graphics.drawImage(this.tuiImages[0], 0, 16, 0);
            graphics.setClip(0, screenHeight - 18 - 99, screenWidth, screenHeight);
            graphics.drawImage(this.tuiImages[0], 0, screenHeight - 18, Graphics.LEFT | Graphics.BOTTOM);
            graphics.setClip(0, 115, screenWidth, 88);
            graphics.drawImage(this.tuiImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            this.wrappedLines = wrapText(this.labels[this.dialogIndex], screenWidth - 50);
            for (int i = 0; i < this.wrappedLines.length; i++) {
                drawOutlinedString(graphics, this.wrappedLines[i], screenWidth >> 1, 90 + i * this.lineHeight, 16777215, 0, 17);
            }
            if (this.messageMode == 1) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight); //发送模式 清屏
                this.scrollOffset++;
                graphics.setColor(16711680);
                if (this.scrollOffset > screenWidth - 20) {
                    this.scrollOffset = 0;
                }
                graphics.fillRect(5, screenHeight - 15, 5 + this.scrollOffset, 5);
                String[] ss = wrapText(this.sendingMessage, screenWidth - 40);
                graphics.setColor(16711680);
                for (int i = 0; i < ss.length; i++) {
                    graphics.drawString(ss[i], screenWidth >> 1, i * this.font.getHeight() + 2, 17);
                }
            }
        }
        if (this.messageMode != 1) {
            this.drawSoftKeys(graphics, "确定", "返回");
        }
    }

    public static void saveRecord() {
        try {
            RecordStore rs = RecordStore.openRecordStore("ldzj2009", true);
            ByteArrayOutputStream bis = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bis);
            out.writeBoolean(SaveData.flags[0]);
            out.writeBoolean(SaveData.flags[1]);
            out.writeBoolean(SaveData.flags[2]);
            out.writeBoolean(SaveData.flags[3]);
            out.writeBoolean(SaveData.flags[4]);
            out.writeBoolean(SaveData.flags[5]);
            out.writeInt(score);
            out.writeInt(MainCanvas.loadProgress);
            out.writeLong(lastActivityTime);
            out.writeInt(startStage);
            byte[] b = bis.toByteArray();
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, b, 0, b.length);
            } else {
                rs.addRecord(b, 0, b.length);
            }
            bis.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't save Role RMS");
        }
    }

    public void loadRecord() {
        try {
            RecordStore rs = RecordStore.openRecordStore("ldzj2009", true);
            if (rs.getNumRecords() > 0) {
                ByteArrayInputStream bis = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream in = new DataInputStream(bis);
                SaveData.flags[0] = in.readBoolean();
                SaveData.flags[1] = in.readBoolean();
                SaveData.flags[2] = in.readBoolean();
                SaveData.flags[3] = in.readBoolean();
                SaveData.flags[4] = in.readBoolean();
                SaveData.flags[5] = in.readBoolean();
                score = in.readInt();
                MainCanvas.loadProgress = in.readInt();
                lastActivityTime = in.readLong();
                startStage = in.readInt();
                in.close();
                bis.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't load Role RMS");
        }
    }

    public void startSending() {
        this.messageMode = 1;
        this.scrollOffset = 0;
        new Thread(new Runnable() {
            private final MainCanvas owner;

            {
                owner = MainCanvas.this;
            }


            public void run() {
                if (!owner.messageShown) {
                    owner.smsSender = SmsSender.getInstance();
                    for (int i = 0; MainCanvas.loadProgress < owner.loadTotal; i++) {
                        if (owner.state == 102) {
                            owner.smsSender.setMessage(owner.smsNumbers[owner.dialogIndex], owner.commandText);
                        } else {
                            owner.smsSender.setMessage(owner.smsNumbers[i], owner.commandText);
                        }
                        owner.messageShown = owner.smsSender.send();
                        if (!owner.messageShown) {
                            owner.messageMode = 2;
                            owner.messageShown = false;
                            owner.activated = false;
                            return;
                        }
                        owner.messageShown = false;
                        MainCanvas.loadProgress++;
                        if (owner.state == 101) {
                            MainCanvas.saveRecord();
                        }
                        if (MainCanvas.loadProgress == 0) {
                            MainCanvas.loadProgress = owner.loadTotal;
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    private void emptyHook() {
    }

    private void switchState(byte newState) {
        this.prevState = this.state;
        this.state = newState;
        this.phase = 0;
    }

    private void switchStateKeepPrev(byte newState) {
        this.resumeState = this.state;
        this.state = newState;
    }

    public void run() {
        long frameLimit = 60;
        long frameCount = 0;
        long droppedFrames = 0L;
        long lateFrames = 0L;

        while (this.running) {
            long frameStart = System.currentTimeMillis();

            Thread.yield();
            updateLogic();

            if (this.state == 3 && lastActivityTime - this.startTime >= this.idleTimeout) {
                this.noticeText = "本号终身永久享受游戏乐趣需开启本游戏正版,只需发送2条短信秘籍,每条2元(不含通信费).合计花费4元!客服电话:010-00000000，左软键 确定 右软键 退出\n& 《雷电战机2009》呈现给玩家一款场景写实、逼真，战机生动、炫酷，特效绚丽多彩，情节紧张刺激，操作简单、方便，游戏性高的飞行射击类游戏。";
                switchState((byte) 101);
            }
            repaint();
            serviceRepaints();
            updateState();
            this.currentKey = -99;

            long elapsed = System.currentTimeMillis() - frameStart;
            if (elapsed < frameLimit) {
                try {
                    Thread.sleep(frameLimit - elapsed);
                } catch (Exception e) {
                    logMessage("sleep error in run()");
                }
            }
        }
        if (!this.running) {
            try {
                midlet.destroyApp(false);
            } catch (Exception e) {
                logMessage("app.destroyApp(false) app.notifyDestroyed();");
            }
        }
    }

    private void resetFlags() {
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
    }

    public void loadMusic() {
        try {
            InputStream is = getClass().getResourceAsStream("/0.mid");
            InputStream is2 = getClass().getResourceAsStream("/1.mid");
            this.bgmPlayer = Manager.createPlayer(is, "audio/midi");
            this.sfxPlayer = Manager.createPlayer(is2, "audio/midi");

        } catch (Exception e) {
        }
    }

    public void playMusic(int n) {
        if (this.soundOn) {
            try {
                if (n == 0) {
                    if (this.bgmPlayer.getState() == Player.PREFETCHED) {
                        this.bgmPlayer.start();
                    } else {
                        this.bgmPlayer.prefetch();
                        this.bgmPlayer.setLoopCount(-1);
                        this.bgmPlayer.start();
                    }
                } else {
                    if (this.sfxPlayer.getState() == Player.PREFETCHED) {
                        this.sfxPlayer.start();
                    } else {
                        this.sfxPlayer.prefetch();
                        this.sfxPlayer.setLoopCount(-1);
                        this.sfxPlayer.start();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void stopMusic(int n) {
        try {
            if (n == 0) {
                if (this.bgmPlayer.getState() == Player.STARTED) {
                    this.bgmPlayer.stop();
                }
            } else {
                if (this.sfxPlayer.getState() == Player.STARTED) {
                    this.sfxPlayer.stop();
                }
            }
        } catch (Exception e) {
        }
    }

    private void toggleSound() {
        this.soundOn = !this.soundOn;
        if (!this.soundOn) {
            stopMusic(0);
        } else {
            playMusic(0);
        }
    }

    public void hideNotify() {
        if (!this.interrupted) {
            this.savedSoundOn = this.soundOn;
            stopMusic(0);
            stopMusic(1);
            switchStateKeepPrev((byte) 16);
            this.menuCursor = 0;
            resetFlags();
        }
        this.interrupted = true;
    }

    protected void showNotify() {
    }

    public void updateLogic() {
        switch (this.state) {
            case 3:
                if (lastActivityTime >= 0) {
                    lastActivityTime = System.currentTimeMillis();
                }
                this.frameTick += this.frameStep;
                updatePlayer();
                updateBoss();
                updateFrame();
                updateItems();
                checkCollisions();
                break;
            case 13:
                this.frameTick += this.frameStep;
                break;
        }
    }

    void setFrameStep(int stepSize) {
        this.frameStep = stepSize;
    }

    private boolean loadStep(int step, boolean is, int n) {

        switch (step) {
            case 0:
                return loadMenuImages(is, n);
            case 1:
                return loadPlayImages(is, n);
            case 2:
                return loadStageImages(is, n);
            default:
                logMessage("error in loadData(int step,boolean is)");
                logMessage(new StringBuffer().append("step = ").append(step).toString());
                return false;
        }
    }

    private boolean loadStage(boolean is, int n) {
        if (is) {
            switch (n) {
                case 0:
                    this.stageNumber = 4;
                    this.dialogTexts = new String[]{
                        "  2012的冬天，战争\n达到了顶峰。我方派\n出王牌飞行员，直插\n敌人心腹。野马战斗\n机和战斧战斗机分别\n搭载了最强的武器系\n统整装待发......"};
                    break;
                case 1:
                    this.stageNumber = 1;
                    this.dialogTexts = new String[]{" "};
                    break;
                case 2:
                    this.dialogTexts = new String[]{" "};
                    break;
                case 3:
                    this.dialogTexts = new String[]{" "};
                    break;
                case 4:
                    this.dialogTexts = new String[]{" "};
                    break;
                case 5:
                    this.dialogTexts = new String[]{
                        "  完美的空中打击，打开了2012年的全面胜利，我们的王牌空军为世界和平立下了汗马功劳，正义永远都是不可战胜的。王牌空军随时等待起飞，为了捍卫自由，永远整装待发！  "};

                    break;
                case 6:
                    //load xuanguan
                    for (int i = 0; i < this.selectImages.length; ++i) {
                        this.selectImages[i] = loadImage(this.selectImages[i], new StringBuffer().append("/xuanui_").append(i).append(".png").toString());
                        this.selectImageWidths[i] = this.selectImages[i].getWidth();
                        this.selectImageHeights[i] = this.selectImages[i].getHeight();
                    }
                    this.shotImages[0][0] = loadImage(this.shotImages[0][0], "/shot01_0.png");
                    this.shotImages[0][1] = loadImage(this.shotImages[0][1], "/shot01_1.png");
                    this.shotImages[1][0] = loadImage(this.shotImages[1][0], "/shot12_0.png");
                    this.shotImages[1][1] = loadImage(this.shotImages[1][1], "/shot12_1.png");
                    this.shotImages[2][0] = loadImage(this.shotImages[2][0], "/shot14_0.png");
                    this.shotImages[2][1] = loadImage(this.shotImages[2][1], "/shot14_1.png");
                    this.playerImages[0] = loadImage(this.playerImages[0], "/player0_1.png");
                    this.playerImages[1] = loadImage(this.playerImages[1], "/player1_1.png");
                    break;
            }
            if (n != 6) {
                this.stageTitleImages = new Image[2];
                this.stageTitleImages[0] = loadImage(this.stageTitleImages[0], "/stage_0.png");
                this.stageTitleImages[1] = loadImage(this.stageTitleImages[1], "/stage_1.png");
                this.stageImages = new Image[MainCanvas.stageImageCounts[this.stageNumber - 1]];
                for (int i = 0; i < this.stageImages.length; ++i) {
                    this.stageImages[i] = loadImage(this.stageImages[i], new StringBuffer().append("/stage").append(this.stageNumber).append("/").append(i).append(".png").toString());
                    this.stageHeights[i] = this.stageImages[i].getHeight();
                }
                this.frameTick = 0;
                if (this.stageImages.length > 1) {
                    this.setFrameStep(2);
                } else {
                    this.setFrameStep(1);
                }
            }
        } else {
            this.frameTick = 0;
            this.pageIndex = 0;
            if (this.dialogTexts != null) {
                for (int i = 0; i < this.dialogTexts.length; ++i) {
                    this.dialogTexts[i] = null;
                }
            }
            if (this.stageImages != null) {
                for (int i = 0; i < this.stageImages.length; ++i) {
                    this.stageImages[i] = null;
                }
            }
            this.stageImages = null;
            this.stageTitleImages = null;
            if (this.selectImages != null) {
                for (int i = 3; i < this.selectImages.length - 1; ++i) {
                    this.selectImages[i] = null;
                    this.selectImageWidths[i] = 0;
                    this.selectImageHeights[i] = 0;
                }
            }
            if (this.playerImages != null) {
                for (int i = 0; i < this.playerImages.length; ++i) {
                    this.playerImages[i] = null;
                }
            }
            if (this.selectImages != null) {
                for (int i = 0; i < this.selectImages.length; ++i) {
                    this.selectImages[i] = null;
                }
            }
            if (this.shotImages != null) {
                for (int i = 0; i < this.shotImages.length; ++i) {
                    this.shotImages[i][0] = null;
                    this.shotImages[i][1] = null;
                }
            }
        }
        return true;
    }

    private boolean loadMenuImages(boolean is, int n) {
        if (is) {
            for (int i = 0; i < this.titleImages.length; ++i) {
                this.titleImages[i] = loadImage(this.titleImages[i], new StringBuffer().append("/title_").append(i).append(".png").toString());
            }
            for (int i = 0; i < this.menuImages.length; ++i) {
                this.menuImages[i] = loadImage(this.menuImages[i], new StringBuffer().append("/menu_").append(i).append(".png").toString());
            }
            for (int i = 0; i < this.tuiImages.length; ++i) {
                this.tuiImages[i] = loadImage(this.tuiImages[i], new StringBuffer().append("/tui").append(i).append(".png").toString());
            }
            this.toggleImages[0] = loadImage(this.toggleImages[0], "/off.png");
            this.toggleImages[1] = loadImage(this.toggleImages[1], "/on.png");
            this.digitImages[0] = loadImage(this.digitImages[0], "/num_0.png");
            this.digitImages[1] = loadImage(this.digitImages[1], "/num_1.png");
        } else {
            for (int i = 0; i < this.titleImages.length; ++i) {
                this.titleImages[i] = null;
            }
            System.gc();
        }
        return true;
    }

	/**
	 * Loads one image group per call, chosen by gauge, so loading can be spread over frames. Only
	 * gauge 18 returns true, which marks the end. A negative gauge is logged and returns false,
	 * and load == false does nothing. The target arrays must already be allocated, since only
	 * their slots are written.
	 */
	private boolean loadPlayImages(boolean load, int gauge) {
		if (gauge < 0) {
			logMessage("error in loadData_1 guage < 0");
			return false;
		}
		if (load) {
			switch (gauge) {
			case 18:
				return true;
			case 0:
				/* player对应自机 */
				for (int j = 0; j < playerImages.length; j++)
					playerImages[j] = loadImage(playerImages[j], new StringBuffer().append("/player").append(fighterType).append("_").append(j).append(".png").toString());
				break;
			case 1:
				shotImages[0][0] = loadImage(shotImages[0][0], "/shotw_0.png");
				shotImages[0][1] = loadImage(shotImages[0][1], "/shotw_1.png");
				break;
			case 2:
				// For example, fighterType 1 gives "/shot11_0.png" and "/shot11_1.png".
				shotImages[1][0] = loadImage(shotImages[1][0], new StringBuffer().append("/shot").append(fighterType).append("1_0.png").toString());
				shotImages[1][1] = loadImage(shotImages[1][1], new StringBuffer().append("/shot").append(fighterType).append("1_1.png").toString());
				break;
			case 3:
				shotImages[2][0] = loadImage(shotImages[2][0], new StringBuffer().append("/shot").append(fighterType).append("2_0.png").toString());
				shotImages[2][1] = loadImage(shotImages[2][1], new StringBuffer().append("/shot").append(fighterType).append("2_1.png").toString());
				break;
			case 4:
				// Shot tiers 3 and up are loaded only for fighterType 1; for the other fighter those
				// slots stay as they were.
				if (fighterType == 1) {
					shotImages[3][0] = loadImage(shotImages[3][0], new StringBuffer().append("/shot").append(fighterType).append("3_0.png").toString());
					shotImages[3][1] = loadImage(shotImages[3][1], new StringBuffer().append("/shot").append(fighterType).append("3_1.png").toString());
				}
				break;
			case 5:
				if (fighterType == 1) {
					shotImages[4][0] = loadImage(shotImages[4][0], new StringBuffer().append("/shot").append(fighterType).append("4_0.png").toString());
					shotImages[4][1] = loadImage(shotImages[4][1], new StringBuffer().append("/shot").append(fighterType).append("4_1.png").toString());
					shotImages[5][0] = loadImage(shotImages[5][0], new StringBuffer().append("/shot").append(fighterType).append("5_0.png").toString());
					shotImages[5][1] = loadImage(shotImages[5][1], new StringBuffer().append("/shot").append(fighterType).append("5_1.png").toString());
					shotImages[6][0] = loadImage(shotImages[6][0], new StringBuffer().append("/shot").append(fighterType).append("6_0.png").toString());
					shotImages[6][1] = loadImage(shotImages[6][1], new StringBuffer().append("/shot").append(fighterType).append("6_1.png").toString());
				}
				break;
			case 6:
				/* 敌机爆炸效果 */
				for (int j = 0; j < enemyBombImages.length; j++) {
					// Both arrays are filled from the same files, each through its own loadImage
					// call.
					enemyBombImages[j] = loadImage(enemyBombImages[j], new StringBuffer().append("/bomb_enemy_").append(j).append(".png")
							.toString());
					ballImages[j] = loadImage(ballImages[j], new StringBuffer().append("/bomb_enemy_").append(j).append(".png")
							.toString());
				}
				break;
			case 11:
				/* 击中效果 */
				for (int j = 0; j < 5; j++)
					hitImages[j] = loadImage(hitImages[j], new StringBuffer().append("/hited_").append(j).append(".png").toString());
				break;
			case 12:
				for (int j = 0; j < enemyBulletImages.length; j++) {
					enemyBulletImages[j][0] = loadImage(enemyBulletImages[j][0], new StringBuffer().append("/eshot").append(j).append("_").append(0).append(".png").toString());
					enemyBulletImages[j][1] = loadImage(enemyBulletImages[j][1], new StringBuffer().append("/eshot").append(j).append("_").append(1).append(".png").toString());
				}
				break;
			case 13:
				/* 道具 */
				for (int i = 0; i < itemImages.length; i++) {
					itemImages[i][0] = loadImage(itemImages[i][0], new StringBuffer().append("/item_").append(i).append("_0.png").toString());
					itemImages[i][1] = loadImage(itemImages[i][1], new StringBuffer().append("/item_").append(i).append("_1.png").toString());
				}
				break;
			case 14:
				wingmanImage = loadImage(wingmanImage, "/wing.png");
				for (int i = 0; i < blastImages.length; i++)
					blastImages[i] = loadImage(blastImages[i], new StringBuffer().append("/zhadan").append(i + 1).append(".png").toString());
				break;
			case 15:
				/* 加载数字和界面图片 */
				digitImages[0] = loadImage(digitImages[0], "/num0.png");
				digitImages[1] = loadImage(digitImages[1], "/num1.png");
				hudImage = loadImage(hudImage, "/ui.png");
				break;
			case 16:
				/* 菜单的图片 */
				menuButtonImages[0] = loadImage(menuButtonImages[0], "/xit1.png");
				menuButtonImages[1] = loadImage(menuButtonImages[1], "/xit2.png");
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Stage-specific counterpart of loadPlayImages. gauge 15 returns true to mark the end. With load
	 * == false it releases stage data instead. stageNumber is 1-based (1..4) and indexes stageBosses
	 * and stageImageCounts as stageNumber - 1.
	 */
	private boolean loadStageImages(boolean load, int gauge) {
		if (gauge < 0) {
			logMessage("error in loadData_2 guage < 0");
			return false;
		}
        if (load) {
            switch (gauge) {
            case 15:
                return true;
            case 2:
                /* 加载关卡数据 */
                if (bosses == null) {
                    // One AttackWave per boss of this stage; play starts at the first boss.
                    bosses = new AttackWave[stageBosses[this.stageNumber - 1].length];
                    for (int j = 0; j < this.bosses.length; j++)
                        this.bosses[j] = new AttackWave(this.stageBosses[this.stageNumber - 1][j]);
                    this.currentBoss = this.bosses[0];
                    this.bossIndex = 0;
                }
                break;
            case 7:
                /* 加载关卡背景图片 */
                stageImages = new Image[stageImageCounts[this.stageNumber - 1]];
                for (int x = 0; x < stageImages.length; x++) {
                    stageImages[x] = loadImage(stageImages[x], new StringBuffer().append("/stage").append(this.stageNumber).append("/").append(x).append(".png")
                            .toString());
                    stageHeights[x] = stageImages[x].getHeight();
                }
                break;
            default:
                break;
            }
            // Runs on every call after the first switch, so a gauge can trigger both a shared step
            // and a stage-specific one. Stages 3 and 4 share the same enemy images.
            switch (this.stageNumber) {
            case 1:
            	switch(gauge) {
                case 11:
                    for(int i=0;i<1;i++){
                    enemyImages[40][i] = loadImage(enemyImages[40][i], new StringBuffer().append("/enemy/e40_").append(i).append(".png").toString());
                    enemyImages[41][i] = loadImage(enemyImages[11][i], new StringBuffer().append("/enemy/e11_").append(i).append(".png").toString());
                    enemyImages[42][i] = loadImage(enemyImages[12][i], new StringBuffer().append("/enemy/e12_").append(i).append(".png").toString());
                    }
                    break;
                case 10:
                	hintImage = loadImage(hintImage, "/tishi.png");
                	break;
                case 1:
                    for (int ii = 0; ii < 1; ii++) {
	            		enemyImages[46][ii] = loadImage(enemyImages[46][ii], new StringBuffer().append("/enemy/e46_").append(ii).append(".png")
	            				.toString());
                    }
                	break;
            	}
            	break;
            case 2:
            	switch(gauge) {
            	case 10:
                    for(int i=0;i<1;i++){
                    enemyImages[11][i] = loadImage(enemyImages[11][i], new StringBuffer().append("/enemy/e11_").append(i).append(".png").toString());
                    }
                    break;
            	case 11:
                    for(int i=0;i<1;i++){
                    enemyImages[12][i] = loadImage(enemyImages[12][i], new StringBuffer().append("/enemy/e12_").append(i).append(".png").toString());
                    }
                    break;
            	case 12:
                    for(int i=0;i<1;i++){
                    enemyImages[13][i] = loadImage(enemyImages[13][i], new StringBuffer().append("/enemy/e13_").append(i).append(".png").toString());
                    }
                    break;
            	}
            	break;
            case 3:
            case 4:
            	switch(gauge) {
            	case 10:
                    for(int i=0;i<1;i++){
                    enemyImages[50][i] = loadImage(enemyImages[50][i], new StringBuffer().append("/enemy/e50_").append(i).append(".png").toString());
                    }
                	break;
            	case 11:
                    enemyImages[51][0] = loadImage(enemyImages[51][0], new StringBuffer().append("/enemy/e51_").append(0).append(".png").toString());
            		break;
            	case 12:
                    for(int i=0;i<1;i++){
                    enemyImages[52][i] = loadImage(enemyImages[52][i], new StringBuffer().append("/enemy/e52_").append(i).append(".png").toString());
                    }
            		break;
            	}
            	break;
            default:
                break;
            }
        } else {
            if (bosses != null) {
                for (int x = 0; x < bosses.length; x++) {
                    if (bosses[x].frames != null) {
                        for (int j = 0; j < bosses[x].frames.length; j++)
                            bosses[x].frames[j] = null;
                        bosses[x].frames = null;
                    }
                }
                bosses = null;
                currentBoss = null;
            }
            if (stageImages != null) {
                for (int x = 0; x < stageImages.length; x++)
                    stageImages[x] = null;
                stageImages = null;
            }
            if (playerImages != null)
                for (int e = 0; e < playerImages.length; e++)
                    playerImages[e] = null;
            if (selectImages != null)
                for (int e = 0; e < selectImages.length; e++)
                    selectImages[e] = null;
            if (shotImages != null) {
                for (int j = 0; j < shotImages.length; j++) {
                    shotImages[j][0] = null;
                    shotImages[j][1] = null;
                }
            }
            // enemyImages is static, so it outlives the canvas unless cleared here.
            for (int x = 0; x < enemyImages.length; x++)
                for (int y = 0; y < enemyImages[x].length; y++)
                    enemyImages[x][y] = null;
            System.gc();
        }
        return false;
    }

    /* 已加载的图片直接返回，否则从资源创建 */
    private Image loadImage(Image src, String path) {
        if (src == null) {
            try {
                return Image.createImage(path);
            } catch (Exception e) {
                logMessage(new StringBuffer().append("create Image error").append(path).toString());
                return src;
            }
        }
        return src;
    }

    /**
     * Releases only the current boss and the background images; the bosses and enemy images stay
     * loaded.
     */
    private void releaseStage() {
		currentBoss = null;
		stageImages = null;
		System.gc();
	}

    private void updateStageState() {
		// Only a default branch exists, so this returns for every stage number.
		switch (stageNumber) {
		default:
			return;
		}
	}

    /**
     * Scans a fixed 20 enemy slots, so the enemy arrays need at least 20 entries. Overlap means
     * the centre distance is no more than the sum of half-sizes on both axes.
     */
    private void checkCollisions() {
        for (int i = 0; i < 20; i++) {
            if (enemyActive[i] && playerAlive
                    && Math.abs(enemyPosX[i] - playerX) <= enemyWidth[i] / 2 + playerHalfSize[0]
                    && Math.abs(enemyPosY[i] - playerY) <= enemyHeight[i] / 2 + playerHalfSize[1]) {
                hitEffectX = enemyPosX[i];
                hitEffectY = enemyPosY[i];
                // Contact with types 46 and 13 only records the effect position and does not call
                // hitPlayer.
                if (enemyType[i] != 46 && enemyType[i] != 13)
                    hitPlayer();
            }
            // Subtraction binds tighter than the shift, so this is (wingmanWidth - 15) >> 1. For
            // example, wingmanWidth 39 gives 12 and wingmanHeight 30 gives 10. Entries whose
            // wingmanDelay is still positive are ignored. Types 46 and 13 are never matched here.
            if (wingmanPhase != 2)
                for (int j = 0; j < wingmanAlive.length; j++)
                    if (enemyActive[i] && wingmanAlive[j] && enemyType[i] != 46
                            && enemyType[i] != 13
                            && Math.abs(enemyPosX[i] - wingmanX[j]) <= enemyWidth[i] / 2
                                    + (wingmanWidth - 15 >> 1)
                            && Math.abs(enemyPosY[i] - wingmanY[j]) <= enemyHeight[i] / 2
                                    + (wingmanHeight - 10 >> 1) && wingmanDelay[j] <= 0) {
                        wingmanAlive[j] = false;
                        wingmanDying[j] = true;
                    }
        }
        // currentBoss must be non-null whenever this runs. bossBodyHalfSize is indexed by the 1-based
        // stage minus one.
        if (playerAlive
                && currentBoss.alive
                && Math.abs(currentBoss.baseX - playerX) <= bossBodyHalfSize[currentBoss.stage - 1][0]
                        + playerHalfSize[0]
                && Math.abs(currentBoss.baseY - playerY) <= bossBodyHalfSize[currentBoss.stage - 1][1]
                        + playerHalfSize[1]) {
            hitEffectX = currentBoss.baseX;
            hitEffectY = currentBoss.baseY;
            hitPlayer();
        }
        // Skipped entirely while wingmanPhase is 2, like the per-enemy check above.
        if (wingmanPhase != 2)
            for (int i = 0; i < wingmanAlive.length; i++)
                if (currentBoss.alive
                        && wingmanAlive[i]
                        && Math.abs(currentBoss.baseX - wingmanX[i]) <= bossBodyHalfSize[currentBoss.stage - 1][0]
                                + (wingmanWidth - 15 >> 1)
                        && Math.abs(currentBoss.baseY - wingmanY[i]) <= bossBodyHalfSize[currentBoss.stage - 1][1]
                                + (wingmanHeight - 10 >> 1) && wingmanDelay[i] <= 0) {
                    wingmanAlive[i] = false;
                    wingmanDying[i] = true;
                }
    }

    /**
     * Places the player centred horizontally and 20 px below the bottom edge, for example y = 340
     * on a 320-high screen. wingmanCount grows by 3 on every call, while the static score is reset to 0.
     */
    private void respawnPlayer() {
		playerAlive = true;
		scriptLoaded = false;
		playerDeathTimer = 0;
		wingmanCount += 3;
		invulnerableTimer = 60;
		entryTimer = 20;
		// 20 >> 1 = 10 frames.
		shotTimer = entryTimer >> 1;
		bulletCount = 0;
		playerX = screenWidth / 2;
		playerY = screenHeight + 20;
		score = 0;
		bestScore = topScores[0];
		lastItemKind = 0;
		weaponLevel = 1;
	}

    /**
     * Per-frame player timers and key handling. Callers need wingmanDelay to be no longer than
     * wingmanAlive.
     */
    private void updatePlayer() {
		moveWingmenAndPlayer();
		if (entryTimer > 0)
			entryTimer--;
		else if (stageNumber == 1 && entryTimer == 0 && gameOverTimer < 1) {
			hintShown = true;
			switchState((byte) 14);
			// -5 keeps both the countdown branch and the == 0 branch from firing again.
			entryTimer = -5;
		}
		// The invulnerability countdown pauses while the hit effect shows.
		if (invulnerableTimer > 0 && !hitEffectShown)
			invulnerableTimer--;
		for (int i = 0; i < wingmanDelay.length; i++)
			if (wingmanAlive[i] && wingmanDelay[i] > 0)
				wingmanDelay[i] -= 2;
		shotTimer--;
		if (shotTimer < 0)
			fireShots();
		moveShots();
		/* 只处理第一个按下的键 */
		for (int i = 0; i < specialAttackActive.length; i++) {
			if (specialAttackActive[i]) {
				for (int i0 = 0; i0 < enemyBulletActive.length; i0++)
					enemyBulletActive[i0] = false;
				switch (i) {
				case 0:
					if (flashTimer >= 70)
						specialAttackActive[0] = false;
					break;
				case 1:
					if (flashTimer >= 89)
						specialAttackActive[1] = false;
					break;
				case 2:
					if (flashTimer >= 50) {
					}
					break;
				}
				flashTimer++;
				break;
			}
		}
	}

	/**
	 * loadScript runs on ticks 0, 50, 100 and so on. Enemies move before they fire, and collisions
	 * are checked last, against the positions from this frame.
	 */
	private void updateFrame() {
		if (frameTick % 50 == 0)
			loadScript();
		clearState();
		updateEnemies();
		fireEnemyShots();
		moveEnemyBullets();
		collideEnemyBullets();
	}

	private void updateBoss() {
		// currentBoss must be non-null while bossStarted is true.
		if (bossStarted && currentBoss.alive) {
			currentBoss.update();
			currentBoss.advancePattern();
			updateStageState();
		}
	}

	private void updateItems() {
		moveItems();
		collectItems();
	}

	/**
	 * Items are stacked 35 px apart from a quarter of the height. On a 320-high screen the rows
	 * sit at y = 80, 115 and 150, and the selected item uses the second button image in 0x17BAFF.
	 * Anchors: 17 = HCENTER | TOP, 20 = TOP | LEFT.
	 */
	private void drawPauseMenu(Graphics g) {
		g.setFont(font);
		for (int i = 0; i < menuItems.length; i++) {
			if (menuCursor == i) {
				g.drawImage(menuButtonImages[1], screenWidth >> 1, screenHeight / 4 + 35 * i, 17);
				g.setColor(1555199);
				g.drawString(menuItems[i], (screenWidth >> 1) - 35, screenHeight / 4 + 35 * i + 3, 20);
				// The extra label is drawn at (screenHeight >> 1) - 7, which is 153 on a 320-high
				// screen. This matches item 2's text line (80 + 70 + 3).
				if (menuCursor == 2)
					if (!soundOn)
						g.drawString("\u5173", (screenWidth >> 1) + 20, (screenHeight >> 1) - 7, 17);
					else
						g.drawString("\u5f00", (screenWidth >> 1) + 20, (screenHeight >> 1) - 7, 17);
			} else {
				g.drawImage(menuButtonImages[0], screenWidth >> 1, screenHeight / 4 + 35 * i, 17);
				g.setColor(0xFFFFFF);
				g.drawString(menuItems[i], (screenWidth >> 1) - 35, screenHeight / 4 + 35 * i + 3, 20);
			}
		}
		drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de");
	}

	private void drawDebugInfo(Graphics g) {	
		// fps holds the frame count of the last 3-second window, so 90 frames in that window shows
		// as 90, not as 30 per second.
		if (System.currentTimeMillis() - fpsTimestamp > 3000L) {
            this.fpsTimestamp = System.currentTimeMillis();
            this.fps = this.framesSinceFps;
            this.framesSinceFps = 0;
        }
        this.framesSinceFps++;
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xFF0000);
		// minMemory is only ever lowered here, so it keeps the smallest free memory seen.
		if (Runtime.getRuntime().freeMemory() < minMemory)
			minMemory = Runtime.getRuntime().freeMemory();
        g.drawString(new StringBuffer().append("minMemory:").append(minMemory).toString(), screenWidth - 10, 0,
                                  Graphics.RIGHT | Graphics.TOP);
        g.drawString(new StringBuffer().append("freeMemory:").append(Runtime.getRuntime().freeMemory()).toString(), screenWidth - 10, 25,
                                  Graphics.RIGHT | Graphics.TOP);
        g.drawString(new StringBuffer().append("fps:").append(this.fps).toString(), screenWidth - 10, 50, Graphics.RIGHT | Graphics.TOP);
	}

	protected void paint(Graphics g) {
        // The counter is frozen in state 16. The modulus wraps it just before Integer.MAX_VALUE,
        // so it never goes negative.
        if (state != 16)
            frameCounter = (frameCounter + 1) % 2147483646;
        render(g);
    }

    public void render(Graphics g) {
        // Resets to the default font (system face, plain, medium) every frame; states that need
        // another font set it themselves.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        switch (this.state) {
        case -102:
            if (!choiceDialog.isDone())
                choiceDialog.draw(g);
            // netAction is acted on once and then set back to -1. After that, the -1 case moves
            // to state -10.
            switch (netAction) {
            case -1:
                this.switchState((byte) -10);
                break;
            case 0:
                g.setColor(0xFFFFFF);
                // Anchor 0 is treated as TOP | LEFT; x is centred with the width measured in
                // this.font.
                g.drawString("\u672c\u6b21\u5f97\u5206\u4e0a\u4f20\u4e2d", defaultWidth / 2
                        - this.font.stringWidth("\u672c\u6b21\u5f97\u5206\u4e0a\u4f20\u4e2d") / 2, defaultHeight / 2, 0);
                this.switchState((byte) -23);
                clearScreen(g, 0);
                choiceDialog.setScore(score, false);
                choiceDialog.uploadScore(score);
                break;
            case 1:
            	phase = 1;
                this.switchState((byte) 1);
                choiceDialog.open(midlet, listener);
                break;
            case 2:
            	phase = 1;
                this.switchState((byte) 1);
                choiceDialog.openDirect(midlet);
                break;
            default:
                break;
            }
            netAction = -1;
            break;
        case STATE_INIT:
            paintNetworkPrompt(g);
            break;
        case SCREEN_EXIT:
            paintQuitScreen(g);
            break;
        case SCREEN_VISIT_SITE:
            paintVisitSite(g);
            break;
        case SCREEN_MORE_GAMES:
            paintMoreGames(g);
            break;
        case -23:
        	/* 上传结束后回到主菜单 */
        	choiceDialog.drawProgress(g, font);
			// currentKey -6 ends the upload screen. Setting it to -99 stops it from firing again,
			// and state is assigned directly without switchState.
			if (currentKey == -6) {
				this.state = 1;
				this.phase = 1;
				currentKey = -99;
			}
			break;
        case SCREEN_RETURN_MENU:
            paintReturnConfirm(g);
            break;
        case -11:
            paintIntro(g);
            break;
        case -10:
			// State -10 lasts one frame: it prepares state -11 and then switches to it.
			loadIntroImages();
			switchState((byte) -11);
			break;
        case 0:
            updateLogo(g);
            break;
        case 1:
            drawTitleScreen(g);
            break;
        case 2:
            drawAbout(g);
            break;
        case 3:
        // Play, pause, the stage-1 hint and the shop are drawn by renderGameplay; updatePlayer enters state 14.
        case 8:
        case 14:
        case 102:
            renderGameplay(g);
            break;
        case 4:
            drawHelp(g);
            break;
        case 5:
            drawStageBreak(g);
            break;
        case 6:
            drawWinScreen(g);
            break;
        case 7:
            drawLoadingBar(g);
            break;
        case 9:
            drawRanking(g);
            break;
        case 10:
            drawSoundQuestion(g);
            break;
        case 11:
            drawFighterSelect(g);
            break;
        case 12:
            drawSoundToggle(g);
            break;
        case 13:
            drawStoryText(g);
            break;
        case 15:
            drawExitConfirm(g);
            break;
        case 16:
        	drawPressAnyKey(g);
        	break;
        case 17:
            drawFinalScore(g);
            break;
        case 101:
            paintMessage(g);
            break;
        default:
            break;
        }
    }

    /**
     * Anchors: 3 = HCENTER | VCENTER, 36 = BOTTOM | LEFT. The right-hand image is kept 5 px inside
     * the edge by subtracting its width.
     */
    private void drawSoundQuestion(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(tuiImages[2], screenWidth >> 1, screenHeight / 3, 3);
        g.drawImage(toggleImages[1], 5, screenHeight - 4, 36);
        g.drawImage(toggleImages[0], screenWidth - toggleImages[0].getWidth() - 5, screenHeight - 4,
                         36);
    }

	/**
	 * Splash sequence: two logos, then the toggle and tui images are loaded and state 10 begins.
	 */
	private void updateLogo(Graphics graphics) {
		// Any exception, including one from the sleep, is dropped and the frame simply ends.
		try {
			switch (this.phase) {
				case 0:
					// phaseTimer counts frames here; each logo stays up for 20 frames.
					this.phaseTimer++;
					this.splashImage = this.loadImage(this.splashImage, "/logo1.png");
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(this.splashImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
					if(this.phaseTimer >= 20L) {
						this.phase = 1;
						this.phaseTimer = 0L;
					}
					break;
				case 1:
					this.phaseTimer++;
					// Cleared so loadImage is passed null rather than the first logo.
					this.splashImage = null;
					this.splashImage = this.loadImage(this.splashImage, "/logo2.png");
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(this.splashImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
					if(this.phaseTimer >= 20L) {
						// From here phaseTimer holds the time phase 2 began, for its one-second wait.
						this.phaseTimer = System.currentTimeMillis();
						this.phase = 2;
					}
					break;
				case 2:
					this.splashImage = null;
					// Both logos are dropped and a collection requested before the next images
					// load.
					System.gc();
					this.toggleImages[0] = this.loadImage(this.toggleImages[0], "/off1.png");
					this.toggleImages[1] = this.loadImage(this.toggleImages[1], "/on1.png");
					for(int k = 0; k < this.tuiImages.length; k++) {
						this.tuiImages[k] = this.loadImage(this.tuiImages[k], "/tui" + k + ".png");
					}
					this.switchState((byte) 10);
					if(1000L - (System.currentTimeMillis() - this.phaseTimer) > 0L) {
						Thread.sleep(1000L - (System.currentTimeMillis() - this.phaseTimer));
					}
					break;
			}
		} catch(Exception ignored) {}
	}

	private void drawTitleScreen(Graphics graphics) {
		graphics.drawImage(this.titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		if(this.phase == 0) {
			// Phase 0 blinks the prompt, two frames on and two off.
			graphics.drawImage(this.titleImages[1], screenWidth >> 1, screenHeight - this.titleImages[1].getHeight() - 25, Graphics.TOP | Graphics.HCENTER);
			if(this.frameCounter % 4 < 2) graphics.drawImage(this.titleImages[2], 116, 276, Graphics.TOP | Graphics.HCENTER);
		} else if(this.phase == 1) {
			// Rows sit at 86 + 22 * i for every index up to and including cursorMax.
			for(int i = 0; i <= this.cursorMax; i++) {
				graphics.drawImage(this.menuImages[2], screenWidth >> 1, (22 * i + 86), Graphics.TOP | Graphics.HCENTER);
			}
			graphics.drawImage(this.menuImages[0], screenWidth >> 1, 90, Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(this.menuImages[3], screenWidth >> 1, (86 + 22 * this.menuCursor), Graphics.TOP | Graphics.HCENTER);
			// The 17-pixel clip lets only the selected row's strip of the highlighted menu image
			// through, e.g. row 2 shows y 133 to 149. The full clip is restored afterwards.
			graphics.setClip(0, 89 + 22 * this.menuCursor, screenWidth, 17);
			graphics.drawImage(this.menuImages[1], screenWidth >> 1, 90, Graphics.TOP | Graphics.HCENTER);
			this.drawSoftKeys(graphics, "确定", "返回");
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	private void drawSoundToggle(Graphics graphics) {
		graphics.drawImage(this.menuImages[4], screenWidth >> 1, 141, Graphics.TOP | Graphics.HCENTER);
		if(!this.soundOn) graphics.drawImage(this.toggleImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		else graphics.drawImage(this.toggleImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
	}

	private void drawStoryText(Graphics graphics) {
		graphics.setFont(this.font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// The cell strip is shown for stages 1 to 4, and for stage 4 only when the first dialog
		// text is at most two characters.
		if(this.stageNumber > 0 && this.stageNumber <= 4 && (this.stageNumber != 4 || (this.stageNumber == 4 && this.dialogTexts[0].length() <= 2))) {
			graphics.drawImage(this.stageTitleImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
			// A 17-pixel clip shows one cell of stageTitleImages[1]. Shifting the image left by
			// (stageNumber - 1) * 17 picks the cell, so stage 3 shows columns 34 to 50.
			graphics.setClip(this.popupX + ((this.popupWidth - 17) >> 1), (screenHeight >> 1) + this.stageTitleImages[1].getHeight(), 17, 20);
			graphics.drawImage(this.stageTitleImages[1], this.popupX + ((this.popupWidth - 17) >> 1) - ((this.stageNumber - 1) * 17), (screenHeight >> 1) + this.stageTitleImages[1].getHeight(), 0);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		// Seven bands at an 8-pixel pitch shrink from 7 to 1 pixel high, mirrored from the top and
		// bottom edges. popupOffset pushes both sets toward the middle.
		for(int i = 0; i < 7; i++) {
			graphics.fillRect(this.popupX, this.popupY + 1 + i * 8 + this.popupOffset, this.popupWidth, 7 - i);
			graphics.fillRect(this.popupX, screenHeight - 7 - i * 8 - this.popupOffset, this.popupWidth, 7 - i);
		}
		if(this.prevState == 1 || this.returning || this.prevState == 6) {
			graphics.setClip(0, this.popupY, screenWidth, this.textAreaHeight);
			graphics.setColor(0xFFFFFF);
			this.nextLineY = this.textAreaHeight - this.frameTick;
			// Scrolling ends once the last line has left the top. With textAreaHeight 100, lineHeight 12
			// and five lines, that is at frameTick 220.
			if(this.frameTick >= this.textAreaHeight + this.wrappedLines.length * (this.lineHeight << 1)) {
				// Coming from state 1 or 6 loads stage data and goes to state 11. The returning
				// path loads the next stage, the menu and win images and goes to state 17.
				if(this.prevState == 1 || this.prevState == 6) {
					this.loadStage(false, 0);
					this.loadStage(true, 6);
					this.fighterType = 0;
					this.switchState((byte) 11);
				} else {
					// Doubles hitDamage only while the doubled value stays below playerMaxHp.
					// For example, 5 becomes 10 with playerMaxHp 12, and 10 then stays.
					if(this.hitDamage << 1 < this.playerMaxHp) this.hitDamage <<= 1;
					this.loadStage(false, this.stageNumber + 1);
					this.loadStep(0, true, 999);
					this.winImages[0] = loadImage(this.winImages[0], "/win0.png");
					this.winImages[1] = loadImage(this.winImages[1], "/win1.png");
					this.switchState((byte) 17);
				}
			}
			// Lines sit 2 * lineHeight apart and appear only after frameTick reaches their own
			// offset. A line scrolled above -lineHeight bumps firstLine, so later frames start
			// past it.
			for(int h = this.firstLine; h < this.wrappedLines.length; h++) {
				if(this.nextLineY + h * (this.lineHeight << 1) < -this.lineHeight) this.firstLine++;
				if(this.frameTick < h * (this.lineHeight << 1)) {
					break;
				}
				graphics.drawString(this.wrappedLines[h], this.textX, this.nextLineY + h * (this.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
			}
		} else if(this.pageIndex % 2 != 0) {
			graphics.drawImage(this.selectImages[4], this.textMargin, this.textTop + this.textBottom + 5, 0);
		}
	}

	private void drawExitConfirm(Graphics graphics) {
		graphics.setFont(this.font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("是否退出游戏？", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("否", 15, screenHeight - 23, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("是", screenWidth - 15, screenHeight - 23, Graphics.TOP | Graphics.HCENTER);
	}

	private void drawPressAnyKey(Graphics graphics) {
		graphics.setFont(this.font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("按任意键回到游戏", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
	}

	private void drawFinalScore(Graphics graphics) {
		graphics.setColor(0);
		graphics.setFont(this.font);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xffffff);
		graphics.drawString("恭喜！您本次得分为" + score + "分！", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		this.drawOutlinedText(graphics, "上传积分", 5, defaultHeight - this.font.getHeight() - 5, 0, 0xFFFFFF);
		this.drawOutlinedText(graphics, "继续游戏", defaultWidth - this.font.stringWidth("重玩本关") - 5, defaultHeight - this.font.getHeight() - 5, 0, 0xFFFFFF);
		// currentKey -6 starts the score upload, or offline moves to state -101 with -23 kept as
		// the previous state.
		if(this.currentKey == -6) {
			//联网模式下上传分数
			if(this.choiceDialog.isOnline()) {
				graphics.setColor(0xffffff);
				graphics.drawString("本次得分上传中", screenWidth / 2 - this.font.stringWidth("本次得分上传中") / 2, screenHeight / 2, 0);
				//以下用于上传分数
				this.state = -23;
				this.clearScreen(graphics, 0);
				this.choiceDialog.setScore(score, false);
				this.choiceDialog.uploadScore(score);
			} else { //单机模式
				this.netAction = 0;
				this.prevState = -23;
				this.state = STATE_INIT;
			}
		}
		// currentKey -7 returns to the menu at phase 1 and sets -99 so this runs once.
		if(this.currentKey == -7) {
			this.gameOverTimer = 0;
			this.switchState((byte) 1);
			this.phase = 1;
			this.currentKey = -99;
		}
	}

	private void drawFighterSelect(Graphics graphics) {
		this.bgScrollTick++;
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// bgScrollTick % (screenHeight + 1) runs 0 to 320. Each tile is drawn again one screen
		// higher so the gap above it stays filled.
		graphics.drawImage(this.selectImages[0], 0, 0 + this.bgScrollTick % (screenHeight + 1), 0);
		graphics.drawImage(this.selectImages[0], 0, this.selectImageHeights[0] + this.bgScrollTick % (screenHeight + 1), 0);
		graphics.drawImage(this.selectImages[0], 0, 0 + this.bgScrollTick % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(this.selectImages[0], 0, this.selectImageHeights[0] + this.bgScrollTick % (screenHeight + 1) - screenHeight, 0);
		graphics.setColor(0x005305);
		int i;
		// The green grid spans x 34 to 204 and y 0 to 131. Its horizontal lines scroll 2 pixels
		// per tick and repeat 132 pixels up so they wrap.
		for(i = 0; i < 35; i++) graphics.drawLine(34 + 5 * i, 0, 34 + 5 * i, 131);
		for(int i2 = 0; i2 < 15; i2++) {
			graphics.drawLine(33, 9 * i2 + this.bgScrollTick * 2 % 132, 207, 9 * i2 + this.bgScrollTick * 2 % 132);
			graphics.drawLine(33, 9 * i2 + this.bgScrollTick * 2 % 132 - 132, 207, 9 * i2 + this.bgScrollTick * 2 % 132 - 132);
		}
		graphics.drawImage(this.selectImages[1], this.selectImageWidths[0], 0, 0);//左_0
		graphics.drawImage(this.selectImages[2], screenWidth - this.selectImageWidths[2], 0 + this.bgScrollTick % (screenHeight + 1), 0);//右_0
		graphics.drawImage(this.selectImages[2], screenWidth - this.selectImageWidths[2], this.selectImageHeights[2] + this.bgScrollTick % (screenHeight + 1), 0);
		graphics.drawImage(this.selectImages[2], screenWidth - this.selectImageWidths[2], 0 + this.bgScrollTick % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(this.selectImages[2], screenWidth - this.selectImageWidths[2], this.selectImageHeights[2] + this.bgScrollTick % (screenHeight + 1) - screenHeight, 0);
		// Only one arm resets per frame because of the else. From 45 an arm drops 15 per frame and
		// resets once it reaches -75, eight steps later.
		if(this.leftArmY < -70) {
			this.leftArmY = 45;
			this.leftArmSwing = 40;
		} else if(this.rightArmY < -70) {
			this.rightArmY = 45;
			this.rightArmSwing = 40;
		}

		if(this.fighterType == 0) {
			graphics.drawImage(this.selectImages[3], (screenWidth >> 1) - this.selectImageWidths[3] - 1, 119, 0);
			// frameCounter % 4 / 2 gives 0, 0, 1, 1, so the shot sprite changes every two frames.
			graphics.drawImage(this.shotImages[0][this.frameCounter % 4 / 2], (screenWidth >> 1) - (this.selectImageWidths[3] >> 1) - 1 - 15, this.leftArmY + 30, Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(this.shotImages[0][this.frameCounter % 4 / 2], (screenWidth >> 1) - (this.selectImageWidths[3] >> 1) - 1 + 15, this.leftArmY + 30, Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(this.shotImages[0][this.frameCounter % 4 / 2], (screenWidth >> 1) - (this.selectImageWidths[3] >> 1) - 1 - 15, this.rightArmY + 30, Graphics.TOP | Graphics.HCENTER);
			graphics.drawImage(this.shotImages[0][this.frameCounter % 4 / 2], (screenWidth >> 1) - (this.selectImageWidths[3] >> 1) - 1 + 15, this.rightArmY + 30, Graphics.TOP | Graphics.HCENTER);
		} else {
			graphics.drawImage(this.selectImages[4], (screenWidth >> 1) + 1, 119, 0);
			graphics.drawImage(this.shotImages[1][this.frameCounter % 4 / 2], (screenWidth >> 1) - this.rightArmSwing + 55, this.rightArmY - 10, 0);
			// This copy is the left-right mirror of the one before.
			graphics.drawRegion(this.shotImages[1][this.frameCounter % 4 / 2], 0, 0, this.shotImages[1][this.frameCounter % 4 / 2].getWidth(), this.shotImages[1][this.frameCounter % 4 / 2].getHeight(), Sprite.TRANS_MIRROR, (screenWidth >> 1) + this.rightArmSwing + 12, this.rightArmY - 20, 0);
			graphics.drawImage(this.shotImages[1][this.frameCounter % 4 / 2], (screenWidth >> 1) - this.leftArmSwing + 55, this.leftArmY - 15, 0);
			graphics.drawRegion(this.shotImages[1][this.frameCounter % 4 / 2], 0, 0, this.shotImages[1][this.frameCounter % 4 / 2].getWidth(), this.shotImages[1][this.frameCounter % 4 / 2].getHeight(), Sprite.TRANS_MIRROR, (screenWidth >> 1) + this.leftArmSwing + 12, this.leftArmY - 15, 0);
			graphics.drawImage(this.shotImages[2][this.frameCounter % 4 / 2], (screenWidth >> 1) + 28, this.leftArmY - 10, 0);
			graphics.drawImage(this.shotImages[2][this.frameCounter % 4 / 2], (screenWidth >> 1) + 28, this.rightArmY - 10, 0);
		}
		graphics.drawImage(this.playerImages[0], (screenWidth >> 1) - (this.selectImageWidths[3] >> 1) - 1, 90, Graphics.TOP | Graphics.HCENTER);
		graphics.drawImage(this.playerImages[1], (screenWidth >> 1) + 25, 90, 0);
		this.leftArmY -= 15;
		this.rightArmY -= 15;
		// Swing grows 5 pixels per frame from 40, so each mirrored pair moves apart as its arm
		// rises.
		this.leftArmSwing += 5;
		this.rightArmSwing += 5;
		graphics.drawImage(this.selectImages[5], 0, screenHeight - this.selectImageHeights[5], 0);
	}

	private void drawEmpty(Graphics graphics) {
	}

	private void drawEnemies10To29(Graphics graphics) {
		for(int h = 19; h >= 0; h--) {
			// Only types 10 to 29 are handled here, last slot first. Live ones have their fired
			// and shown flags cleared every frame.
			if(this.enemyType[h] < 10 || this.enemyType[h] > 29) continue;
			if(this.enemyActive[h]) {
				switch (this.enemyType[h]) {
					case 10:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 11:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 12:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 13:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 14:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
				}
				this.enemyFired[h] = false;
				this.enemyHitFlash[h] = false;
			} else if(this.deathTimer[h] < 18) {
				this.drawEnemyExplosion(graphics, this.deathTimer[h], this.enemyPosX[h], this.enemyPosY[h]);
				if(this.deathTimer[h] < 8) {
					this.drawDigits(graphics, 1, this.enemyScore[h] + "", this.enemyPosX[h], this.enemyPosY[h] - this.deathTimer[h] * 3);
				}
				this.deathTimer[h]++;
			}
		}
	}

	private void drawEnemies30To39(Graphics graphics) {
		for(int h = 0; h < 20; h++) {
			// Types 30 to 39 draw nothing while alive; only their flags are cleared.
			if(this.enemyType[h] < 30 || this.enemyType[h] > 39) continue;
			if(this.enemyActive[h]) {
				switch (this.enemyType[h]) {
					default:
						this.enemyHitFlash[h] = this.enemyFired[h] = false;
						break;
				}
			} else if(this.deathTimer[h] < 18) {
				this.drawEnemyExplosion(graphics, this.deathTimer[h], this.enemyPosX[h], this.enemyPosY[h]);
				if(this.deathTimer[h] < 8) {
					this.drawDigits(graphics, 1, this.enemyScore[h] + "", this.enemyPosX[h], this.enemyPosY[h] - this.deathTimer[h] * 3);
				}
				this.deathTimer[h]++;
			}
		}
	}

	private void drawEnemies40Up(Graphics graphics) {
		for(int h = 19; h >= 0; h--) {
			// enemyImages has 60 rows, so types drawn here must stay below 60.
			if(this.enemyType[h] < 40) continue;
			if(this.enemyActive[h]) {
				switch (this.enemyType[h]) {
					case 40:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 41:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 42:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 46:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 50:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 51:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 52:
						switch (this.enemyPhase[h]) {
							case 1:
							case 2:
							case 3:
								graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
								break;
							case 4:
								graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], Graphics.VCENTER | Graphics.HCENTER);
								break;
						}
						break;
				}
				this.enemyFired[h] = false;
				this.enemyHitFlash[h] = false;
			} else if(this.deathTimer[h] < 18) {
				this.drawEnemyExplosion(graphics, this.deathTimer[h], this.enemyPosX[h], this.enemyPosY[h]);
				if(this.deathTimer[h] < 8) {
					this.drawDigits(graphics, 1, this.enemyScore[h] + "", this.enemyPosX[h], this.enemyPosY[h] - this.deathTimer[h] * 3);
				}
				this.deathTimer[h]++;
			}
		}
	}

	// phase 1 moves each point to its target, phase 2 moves it back to its origin
	private void updateTweens(Graphics graphics) {
		// Tweens run only on stage 3.
		if(this.stageNumber != 3) return;
		if(this.animPhase < 0) {
			this.animPhase = 127;
			// tweens rows hold the origin in 0-1, the target in 2-3, outward steps in 4-5, return
			// steps in 6-7 and the current position in 8-9. A negative phase resets current to
			// origin and idles at 127.
			for(int i = 0; i < this.tweens.length; i++) {
				this.tweens[i][8] = this.tweens[i][0];
				this.tweens[i][9] = this.tweens[i][1];
			}
			return;
		}
		switch (this.animPhase) {
			case 1:
				for(int i = 0; i < this.tweens.length; i++) {
					// Snaps to the target once the remaining distance is smaller than the step,
					// e.g. 10 toward 20 by 4 goes 14, 18, 20. The step's sign must point toward
					// the target or the point never settles.
					if(Math.abs(this.tweens[i][8] - this.tweens[i][2]) < Math.abs(this.tweens[i][4])) this.tweens[i][8] = this.tweens[i][2];
					else this.tweens[i][8] += this.tweens[i][4];
					if(Math.abs(this.tweens[i][9] - this.tweens[i][3]) < Math.abs(this.tweens[i][5])) this.tweens[i][9] = this.tweens[i][3];
					else this.tweens[i][9] += this.tweens[i][5];
				}
				// Phase 1 becomes 0 only when every point has reached its target; phase 2 likewise
				// ends at 127.
				this.animPhase = 0;
				for(int i = 0; i < this.tweens.length; i++) {
					if(this.tweens[i][8] != this.tweens[i][2] || this.tweens[i][9] != this.tweens[i][3]) {
						this.animPhase = 1;
						break;
					}
				}
				break;
			case 2:
				for(int i = 0; i < this.tweens.length; i++) {
					if(Math.abs(this.tweens[i][8] - this.tweens[i][0]) < Math.abs(this.tweens[i][6])) this.tweens[i][8] = this.tweens[i][0];
					else this.tweens[i][8] += this.tweens[i][6];
					if(Math.abs(this.tweens[i][9] - this.tweens[i][1]) < Math.abs(this.tweens[i][7])) this.tweens[i][9] = this.tweens[i][1];
					else this.tweens[i][9] += this.tweens[i][7];
				}
				this.animPhase = 127;
				for(int i = 0; i < this.tweens.length; i++) {
					if(this.tweens[i][8] != this.tweens[i][0] || this.tweens[i][9] != this.tweens[i][1]) {
						this.animPhase = 2;
						break;
					}
				}
				break;
		}
		if(this.animPhase >= 0 && this.animPhase <= 2) {
			for(int i = 0; i < this.tweens.length; i++) {
			}
			if(this.animPhase == 0 || this.frameCounter % 2 != 0) return;
		}
	}

	private void renderGameplay(Graphics graphics) {
		this.drawStageBackground(graphics);
		for(int i = 9; i >= 0; i--) {
			if(this.pickupCounts[this.itemKind[i]] == 1) {

				if(this.itemKind[i] == 0) {
					// Each rule index adds its own amount per frame to one shared timer: 1 for
					// index 0, 6 for index 1, twice the index otherwise. Index 3 therefore passes
					// 200 after 34 frames and is marked 2.
					this.pickupTimer += this.itemKind[i] + 1;
				} else if(this.itemKind[i] == 1) {
					this.pickupTimer += this.itemKind[i] * 6;
				} else this.pickupTimer += this.itemKind[i] * 2;

				if(this.pickupTimer < 201) {
					if(this.frameCounter % 8 < 4);
				} else {
					this.pickupTimer = 0;
					this.pickupCounts[this.itemKind[i]] = 2;
				}
			}
		}
		this.updateTweens(graphics);
		// The background flash shows on the even flashTimer values 2, 4, 6 and 8.
		if(this.flashTimer > 0 && this.flashTimer < 10 && this.flashTimer % 2 == 0) {
			this.drawBlastFlash(graphics);
		}
		this.drawEnemies10To29(graphics);
		this.drawEmpty(graphics);
		if(this.bossStarted) {
			// alive is cleared here, so the score is added and the 100 bullet slots emptied only
			// once per boss.
			if(this.currentBoss.hp < 0 && this.currentBoss.alive) {
				this.currentBoss.alive = false;
				this.addScore(this.currentBoss.maxHp);
				for(int i2 = 0; i2 < 100; i2++) this.enemyBulletActive[i2] = false;
			}
			if(this.currentBoss.alive) {
				this.currentBoss.drawBody(graphics);
				for(int k3 = 0; k3 < 100; k3++) {

					// sparkTimer is one counter shared by all 100 hit slots. A slot is cleared,
					// and the counter reset, when it reaches 18.
					if(this.sparkShown[k3]) {
						if(this.sparkTimer < 18) {
							this.sparkTimer++;
							this.drawSpark(graphics, this.sparkTimer, this.sparkX[k3], this.sparkY[k3]);
						} else {
							this.sparkTimer = 0;
							this.sparkShown[k3] = false;
						}
					}
				}
			} else if(this.currentBoss.drawDeath(graphics)) {
				// The next boss inherits the previous boss's base position. After the last boss
				// the player flies out after a 100-frame delay.
				if(this.bossIndex < this.bosses.length - 1) {
					this.currentBoss = this.bosses[++this.bossIndex];
					this.currentBoss.alive = true;
					this.currentBoss.baseX = this.bosses[this.bossIndex - 1].baseX;
					this.currentBoss.baseY = this.bosses[this.bossIndex - 1].baseY;
					// A boss whose stage is 4 starts the tween return phase.
					switch (this.currentBoss.stage) {
						case 4:
							this.animPhase = 2;
							break;
					}
				} else {
					this.bossStarted = false;
					this.flyingOut = true;
					this.endDelay = 100;
				}
			}
		}
		// Call order sets layering: each call paints over everything drawn before it.
		this.drawEnemies40Up(graphics);
		this.paintShots(graphics);
		this.paintPlayer(graphics);
		this.paintEnemyBullets(graphics);
		this.paintItems(graphics);
		this.drawHud(graphics);
		// The banner images are loaded while a live boss is shown and set to null otherwise. The
		// banner blinks, 4 frames on and 4 off, for the first 40 frames.
		if(this.bossStarted && this.currentBoss.alive) {
			this.bossWarningImages[0] = this.loadImage(this.bossWarningImages[0], "/bosst0.png");
			this.bossWarningImages[1] = this.loadImage(this.bossWarningImages[1], "/bosst1.png");
			if(this.bossWarningTimer < 40) {
				this.bossWarningTimer++;
				if(this.frameCounter % 8 < 4) {
					graphics.drawImage(this.bossWarningImages[0], 0, screenHeight >> 1, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawImage(this.bossWarningImages[1], screenWidth >> 1, (screenHeight >> 1) - (this.bossWarningImages[0].getHeight() / 2), Graphics.VCENTER | Graphics.HCENTER);
				}
			}
		} else {
			this.bossWarningTimer = 0;
			this.bossWarningImages[0] = this.bossWarningImages[1] = null;
		}
		graphics.setFont(this.font);
		graphics.setColor(0);
		if(playerHp > 0) graphics.drawString("菜单", 15, screenHeight - 17, Graphics.TOP | Graphics.HCENTER);
		if(this.hintShown) {
			graphics.drawImage(this.hintImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
			this.drawSoftKeys(graphics, "确定", "");
		}
		this.logMessage("" + this.state);
		this.drawGameOver(graphics);
		this.updateFlyOut(graphics);

		if(this.state == 8) this.drawPauseMenu(graphics);
		if(this.state == 102) this.paintMenu(graphics);
	}

	private void drawLoadingBar(Graphics g) {
		loadGauge++;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(this.tuiImages[0], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);
		g.drawImage(this.tuiImages[5], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);
		g.setColor(0);
		// A black mask shrinks 10 px per frame from the left of a 160 px bar starting at x = 46.
		// At loadGauge 16 the width reaches 0.
		g.fillRect(46 + (loadGauge * 10), (MainCanvas.screenHeight >> 1) + 7, 160 - loadGauge * 10, 12);
		g.setFont(this.font);
		drawOutlinedString(g, "", MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) + 50, 5078150, 0, Graphics.HCENTER | Graphics.TOP);
		g.setColor(16777215);
		for (int i = 0; i < wrappedLines.length; i++) {
			g.drawString(wrappedLines[i], 17,
					(MainCanvas.screenHeight >> 1) + 30 + (i + 1) * lineHeight + 5, 0);
		}
		// Phase 0 loads steps 0 and 2 in one go. Phases 1 and 2 advance only when loadStep returns
		// true. Each phase sets loadGauge to -1 so the next frame's increment starts it at 0.
		switch (phase) {
			case 0:
				loadStep(0, false, 999);
				loadStep(2, false, 999);
				loadGauge = -1;
				phase++;
				break;

			case 1:
				if (loadStep(1, true, loadGauge)) {
					loadGauge = -1;
					phase++;
				}
				break;

			case 2:
				if (loadStep(2, true, loadGauge)) {
					resetRound();
					loadGauge = -1;
					switchState((byte) 3);
					// Index 0 is kept because the ranking, message and about screens still draw
					// it.
					for (int k = 1; k < tuiImages.length; k++) {
						this.tuiImages[k] = null;
						
					}
				}
				break;
		}
	}

	private void resetRound() {
		stopMusic(0);
		playMusic(1);

		// Score, ranking-derived bestScore, wingmanCount, weaponLevel and wingmen reset only on stage 1. Later
		// stages carry them over.
		if (stageNumber == 1) {
			fromPauseMenu = true;
			score = 0;
			bestScore = topScores[0];
			wingmanCount = 3;
			lastItemKind = 0;
			weaponLevel = 1;
			wingmanPhase = 0;
			for (int i = 0; i < wingmanAlive.length; i++) {
				wingmanAlive[i] = false;
				wingmanY[i] = MainCanvas.screenHeight + wingmanWidth;
				pickupCounts[i] = 0;
				pickupTimer = 0;
			}
		}
		playerHp = playerMaxHp;
		resetFlags();
		playerAlive = true;
		playerDeathTimer = 0;
		invulnerableTimer = 60;
		entryTimer = 20;
		shotTimer = 20;
		bulletCount = 20;

		playerX = MainCanvas.screenWidth >> 1;
		// The player starts 20 px below the screen and rises 4 px per tick while entryTimer is
		// positive (see moveWingmenAndPlayer).
		playerY = MainCanvas.screenHeight + 20;

		scriptLoaded = false;
		frameCounter = 0;
		frameTick = 0;

		if (stageImages.length > 1) {
			setFrameStep(4);
		} else {
			setFrameStep(2);
		}
		animPhase = -1;
		bossStarted = false;
		flyingOut = false;

		for (int i = 0; i < specialAttackActive.length; i++) {
			specialAttackActive[i] = false;
		}

		// These hardcoded counts (100, 20, 100, 10) require the arrays to be at least that long.
		for (int i = 0; i < 100; i++) {
			bulletActive[i] = false;
		}

		for (int j = 0; j < 20; j++) {
			enemyActive[j] = false;
			deathTimer[j] = 99;
			enemyItem[j] = 99;
		}

		for (int k = 0; k < 100; k++) {
			enemyBulletActive[k] = false;
		}

		for (int i = 0; i < 10; i++) {
			itemActive[i] = false;
		}
	}

	private void drawSoftKeys(Graphics g, String left, String right) {
		// An empty left label clips the soft-key bar to x 168 and beyond. An empty right label
		// clips it to the first 72 px.
		if (left.equals("")) {
			g.setClip(168, screenHeight - menuImages[5].getHeight(), screenWidth, screenHeight - menuImages[5].getHeight());
			g.drawImage(this.menuImages[5], 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		} else if (right.equals("")) {
			g.setClip(0, screenHeight - menuImages[5].getHeight(), 72, screenHeight - menuImages[5].getHeight());
			g.drawImage(this.menuImages[5], 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		} else {
			g.setClip(0, screenHeight - menuImages[5].getHeight(), screenWidth, screenHeight - menuImages[5].getHeight());
			g.drawImage(this.menuImages[5], 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawFadeBar(Graphics g, int startX, int startY, int width, int height, boolean skipTop) {
		if (skipTop) {
			g.drawImage(titleImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(startX, startY, width, height);
		int rowCount = height / 10;
		int colsPerRow = width / 60;
		for (int row = 0; row < rowCount + 1; row++) {
			for (int col = 0; col < colsPerRow + 1; col++) {
				g.setClip(0,0, screenWidth, screenHeight);
			}
		}
	}

	private void drawRanking(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setClip(0, 16, screenWidth, 115);
		g.drawImage(tuiImages[0], 0, 16, 0);

		g.setClip(0, MainCanvas.screenHeight - 18 - 99, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(tuiImages[0], 0, MainCanvas.screenHeight - 18, Graphics.LEFT | Graphics.BOTTOM);

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(tuiImages[0], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);

		g.setColor(16777215);
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		drawOutlinedString(g, "排行榜", MainCanvas.screenWidth >> 1, 30, 16777215, 0, Graphics.HCENTER | Graphics.TOP);

		for (int i = 0; i < topScores.length; i++) {
			drawDigits(g, 1, new StringBuffer().append(i + 1).append("").toString(), 50, 98 + i * 20);
			drawDigits(g, 0, new StringBuffer().append(topScores[i]).append("").toString(), (MainCanvas.screenWidth >> 1) + 10, 98 + i * 20);
		}

		drawSoftKeys(g, "", "返回");
	}

	private void drawHelp(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setClip(0, 16, screenWidth, 115);
		g.drawImage(tuiImages[0], 0, 16, 0);

		g.setClip(0, MainCanvas.screenHeight - 18 - 99, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(tuiImages[0], 0, MainCanvas.screenHeight - 18, Graphics.LEFT | Graphics.BOTTOM);

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(tuiImages[0], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.setFont(font);
		for (int i = 0; i < wrappedLines.length; i++) {
			drawOutlinedString(g, wrappedLines[i], 18, i * lineHeight + 20, 16777215, 0, 0);
		}

		drawSoftKeys(g, "", "返回");
	}

	private void drawAbout(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setClip(0, 16, screenWidth, 115);
		g.drawImage(tuiImages[0], 0, 16, 0);

		g.setClip(0, MainCanvas.screenHeight - 18 - 99, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(tuiImages[0], 0, MainCanvas.screenHeight - 18, Graphics.LEFT | Graphics.BOTTOM);

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(tuiImages[0], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		drawOutlinedString(g, "关于", MainCanvas.screenWidth >> 1, 30, 16777215, 0, Graphics.HCENTER | Graphics.TOP);

		g.setFont(font);
		for (int i = 0; i < wrappedLines.length; i++) {
			drawOutlinedString(g, wrappedLines[i], 18, i * lineHeight + 90, 16777215, 0, 0);
		}

		drawSoftKeys(g, "", "返回");
	}

	private void drawStageBreak(Graphics g) {
		drawFadeBar(g, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, true);
	}

	private void drawWinScreen(Graphics g) {
		g.drawImage(titleImages[0], 0, 0, 0);

		g.drawImage(stageTitleImages[0], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
		// The prompt is visible for 5 of every 10 frames.
		if (frameCounter % 10 < 5) {
			g.drawImage(stageTitleImages[1], MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) + 5, Graphics.TOP | Graphics.HCENTER);
		}

		drawSoftKeys(g, "确定", "返回");
	}

	private void fillBlack(Graphics g) {
		g.setColor(0);
		// Overdraws by one pixel on every side.
		g.fillRect(-1, -1, MainCanvas.screenWidth + 2, MainCanvas.screenHeight + 2);
	}

	private void drawStageBackground(Graphics g) {
		// While flashTimer is 1..9, the backdrop jitters between -2 and +4 px.
		if (flashTimer > 0 && flashTimer < 10) {
			if (flashTimer % 2 == 0) {
				shakeOffset = -2;
			} else {
				shakeOffset = 4;
			}
		} else {
			shakeOffset = 0;
		}

		// Stages 3 and 4 scroll layer 0 at half speed and layer 1 at full speed.
		if (stageNumber == 4 || stageNumber == 3) {
			g.drawImage(stageImages[0], 0 + shakeOffset, (frameTick / 2) % (stageHeights[0] + 1), 0x14);
			// A second copy one image-height higher tiles the wrap. With height 320 and frameTick
			// 500, the copies sit at 179 and -141.
			g.drawImage(stageImages[0], 0 + shakeOffset, (frameTick / 2) % (stageHeights[0] + 1) - stageHeights[0], 0x14);
			if (stageImages.length > 1) {
				g.drawImage(stageImages[1], 0 + shakeOffset, frameTick % (stageHeights[1] + 1), 0x14);
				g.drawImage(stageImages[1], 0 + shakeOffset, frameTick % (stageHeights[1] + 1) - stageHeights[1], 0x14);
			}
		} else {
			g.drawImage(stageImages[0], 0 + shakeOffset, (frameTick) % (stageHeights[0] + 1), 0x14);
			g.drawImage(stageImages[0], 0 + shakeOffset, (frameTick) % (stageHeights[0] + 1) - stageHeights[0], 0x14);
		}
	}

	private void drawGameOver(Graphics g) {
		if (playerHp <= 0) {
			for (int i = 0; i < gameOverImages.length; i++) {
				gameOverImages[i] = loadImage(gameOverImages[i], new StringBuffer().append("/gameover_").append(i).append(".png").toString());
			}
			// The game-over art appears only after 18 frames.
			if (gameOverTimer >= 18) {
				g.drawImage(gameOverImages[0], MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) - 12, Graphics.VCENTER | Graphics.HCENTER);

				drawSoftKeys(g, "", "返回");

				if (messageMode == 1) {
					String[] lines = wrapText(sendingMessage, MainCanvas.screenWidth - 40);
					g.setColor(0xff0000);
					for (int i = 0; i < lines.length; i++) {
						g.drawString(lines[i], MainCanvas.screenWidth >> 1, i * font.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
					}
				}
			}
			gameOverTimer++;
		}
	}

	private void updateFlyOut(Graphics g) {
		// The fly-out waits while the game is paused.
		if (flyingOut && state == 3) {
			if (endDelay > 0) {
				endDelay--;
			}
			// Below endDelay 70 the player climbs faster each tick: 1 px at endDelay 60, 7 px at
			// 0. The exit ends at endDelay 0 or once playerY drops below -10.
			if (endDelay < 70 && playerY + 10 > 0) {
				playerY -= (70 - endDelay) / 10;
			}
			if (endDelay <= 0 || playerY + 10 < 0) {
				// Stages before 4 go to state 5. The last stage records the score, reloads stage
				// assets and shows the stage text in state 13.
				if (stageNumber < 4) {
					switchState((byte) 5);
				} else {
					insertScore();
					loadStage(false, 5);
					loadStep(2, false, 999);
					fromPauseMenu = false;
					returning = true;
					stopMusic(1);
					playMusic(0);
					loadStage(true, stageNumber + 1);
					nextLineY = textTop + lineHeight;
					wrappedLines = wrapText(dialogTexts[pageIndex], 100);
					switchState((byte) 13);
				}
			}
		}
	}

    public void paintPlayer(Graphics g) {
		if (playerAlive) {
			for (int i = 0; i < wingmanAlive.length; i++) {
				if (wingmanAlive[i]) {
					g.drawImage(wingmanImage, wingmanX[i], wingmanY[i], 3);
				} else {
					if (wingmanDying[i]) {
						// All dying wingmen share the single wingmanDeathFrame counter. The loop stops after
						// the first one finishes.
						if (wingmanDeathFrame >= 6) {
							wingmanDying[i] = false;
							wingmanDeathFrame = 0;
							break;
						} else {
							wingmanDeathFrame++;
							drawExplosion(g, 6, wingmanX[i], wingmanY[i]);
						}
					}
				}
			}
			
			if (invulnerableTimer > 0) {
				// While invulnerableTimer is positive, the player is drawn only when invulnerableTimer is a
				// multiple of 3, which makes it blink.
				if (invulnerableTimer % 3 == 0) {
					if (leftHeld) {
						g.drawImage(playerImages[0], playerX, playerY, 3);
					} else if (rightHeld) {
						g.drawImage(playerImages[2], playerX, playerY, 3);
					} else {
						g.drawImage(playerImages[1], playerX, playerY, 3);
					}
				}
			} else if (invulnerableTimer <= 0) {
				if (leftHeld) {
					g.drawImage(playerImages[0], playerX, playerY, 3);
				} else if (rightHeld) {
					g.drawImage(playerImages[2], playerX, playerY, 3);
				} else {
					g.drawImage(playerImages[1], playerX, playerY, 3);
				}
			}
			
			if (hitEffectShown) {
				if (hitEffectFrame < 15) {
					// Fifteen ticks at three per image need at least five hitImages.
					g.drawImage(hitImages[hitEffectFrame / 3], hitEffectX, hitEffectY, Graphics.VCENTER | Graphics.HCENTER);
					hitEffectFrame++;
				} else {
					hitEffectShown = false;
					hitEffectFrame = 0;
				}
			}
        } else {
            
            if(loadProgress == loadTotal){
            	messageMode = 0;
            	messageShown = false;
            	activated = false;
            	loadProgress = 0;
            	playerHp = playerMaxHp;
            }
            
            // On death playerDeathTimer counts the fall. For the first 6 ticks the explosion plays and
            // the player drifts up and right. Then it falls playerDeathTimer - 1 px per tick, for example
            // 5 px at tick 6 and 38 px at tick 39. After tick 40 the player respawns if hp
            // remains.
            if (playerDeathTimer < 40) {
                g.drawImage(this.playerImages[1], this.playerX, this.playerY, 3);
                if (playerDeathTimer < 6) {
                    drawExplosion(g, playerDeathTimer, this.playerX, this.playerY);
                    this.playerY -= 2;
                    this.playerX++;
                } else {
                    this.playerY += playerDeathTimer - 1;
                }
                playerDeathTimer++;
            } else if (playerHp > 0) {
                respawnPlayer();
            }
        }
    }

	private void moveWingmenAndPlayer() {
		for (int i = 0; i < wingmanDelay.length; i++) {
			if (wingmanAlive[i]) {
				if (wingmanPhase == 1) {
					if (wingmanDelay[i] > 0) {
						wingmanY[i] = wingmanY[i] - 6;
					}
				} else {
					// Outside phase 1, wingmen climb 10 px per tick toward the vertical centre.
					// Wingmen 0 and 1 drift right and the others drift left. On arrival the wingman
					// sets invulnerableTimer to 50, starts its death animation and queues a type 3 slot at
					// screen centre.
					if (wingmanY[i] > (MainCanvas.screenHeight - wingmanHeight) >> 1) {
						wingmanY[i] -= 10;
						if (i > 1) {
							wingmanX[i]--;
						} else {
							wingmanX[i]++;
						}
					} else {
						wingmanAlive[i] = false;
						invulnerableTimer = 50;
						flashTimer = 0;
						wingmanDying[i] = true;
						specialAttackActive[0] = true;
						wingmanPhase = 0;
						addShot(3, 0, 0, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 0, 0, 0, 0);
					}
				}
			}
		}
		if (leftHeld) {
			// Wingmen 0 and 3 are the group's edges. All four shift together so their spacing is
			// kept.
			if (wingmanX[0] <= (wingmanWidth >> 1)) {
				wingmanX[0] = wingmanWidth >> 1;
			} else {
				wingmanX[0] -= wingmanSpeed;
				wingmanX[1] -= wingmanSpeed;
				wingmanX[2] -= wingmanSpeed;
				wingmanX[3] -= wingmanSpeed;
			}
		}
		if (rightHeld) {
			if (wingmanX[3] >= MainCanvas.screenWidth - (wingmanWidth >> 1)) {
				wingmanX[3] = MainCanvas.screenWidth - (wingmanWidth >> 1);
			} else {
				wingmanX[0] += wingmanSpeed;
				wingmanX[1] += wingmanSpeed;
				wingmanX[2] += wingmanSpeed;
				wingmanX[3] += wingmanSpeed;
			}
		}
		if (entryTimer > 0) {
			playerY -= 4;
		} else {
			if (playerAlive) {
				if (entryTimer <= 0) {
					if (upHeld) {
						// The player is held within y 35 to screenHeight - 18 and x 19 to
						// screenWidth - 19.
						if (playerY <= 35) {
							playerY = 35;
						} else {
							playerY -= moveStep;
						}
					}
					if (downHeld) {
						if (playerY >= MainCanvas.screenHeight - 18) {
							playerY = MainCanvas.screenHeight - 18;
						} else {
							playerY += moveStep;
						}
					}
					if (leftHeld) {
						if (playerX <= 19) {
							playerX = 19;
						} else {
							playerX -= moveStep;
						}
					}
					if (rightHeld) {
						if (playerX >= MainCanvas.screenWidth - 19) {
							playerX = MainCanvas.screenWidth - 19;
						} else {
							playerX += moveStep;
						}
					}
				}
			}
		}
	}

	private void drawDigits(Graphics g, int mode, String text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			// The hash of a one-character string is that character's code. After subtracting 32
			// and then 16, digits map to 0..9; for example '5' is 53, which becomes 5, so the
			// strip shifts left 5 * 9 = 45 px in mode 0.
			int c = text.substring(i, i + 1).hashCode();
			// Uses the glyph width left from the previous character or call, since the mode
			// branches below set it only afterwards.
			int drawX = i * (this.charWidth + this.charGap) + x;
			c -= 32;
			if (mode == 0) {
				this.charWidth = 9;
				g.setClip(drawX,y,this.charWidth ,digitImages[0].getHeight());
				g.drawImage(digitImages[0], drawX-(c-16)*this.charWidth, y, Graphics.TOP|Graphics.LEFT);
			}
			if (mode == 1) {
				this.charWidth = 12;
				g.setClip(drawX-4,y-4,this.charWidth,digitImages[1].getHeight());
				g.drawImage(digitImages[1], drawX-(c-16)*this.charWidth-4, y-4, Graphics.TOP|Graphics.LEFT);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawHud(Graphics g) {
		g.drawImage(hudImage, 0, 0, 0);
		g.setColor(6750464);
		// The bar grows left from x = 80 by 15 px for each point of hp below playerMaxHp. For
		// example, playerHp = playerMaxHp - 2 fills x 50..80, and full hp gives zero width.
		g.fillRect(80 + (playerHp - playerMaxHp) * 15, 3, -(playerHp - playerMaxHp) * 15, 7);
		drawDigits(g, 0, new StringBuffer().append(score).append("").toString(), 100, 3);
		drawDigits(g, 1, new StringBuffer().append(wingmanCount).append("").toString(), 216, 8);
	}

	private void drawExplosion(Graphics g, int frame, int x, int y) {
		// Seven images, three ticks each, repeating every 21 ticks. Order is bomb 0, ball 0, ball
		// 1, then bomb 1 to bomb 4.
		if (frame % 21 < 3) {
			g.drawImage(enemyBombImages[0], x, y, 3);
		} else if (frame % 21 < 6) {
			g.drawImage(ballImages[0], x, y, 3);
		} else if (frame % 21 < 9) {
			g.drawImage(ballImages[1], x, y, 3);
		} else if (frame % 21 < 12) {
			g.drawImage(enemyBombImages[1], x, y, 3);
		} else if (frame % 21 < 15) {
			g.drawImage(enemyBombImages[2], x, y, 3);
		} else if (frame % 21 < 18) {
			g.drawImage(enemyBombImages[3], x, y, 3);
		} else if (frame % 21 < 21) {
			g.drawImage(enemyBombImages[4], x, y, 3);
		}
	}

	/** Draws one of six animation frames, three ticks per frame. */
	private void drawEnemyExplosion(Graphics g, int frame, int drawX, int drawY) {
		if (frame >= 0 && frame < 18) {
			g.drawImage(enemyBombImages[frame / 3], drawX, drawY, 3);
		}
	}

    private void drawSpark(Graphics g, int frame, int x, int y) {
		if (stageNumber == 3) {
			// On stage 3, a ball within 40 px horizontally of the boss's baseX is drawn 65 px
			// lower.
			if (Math.abs(x - currentBoss.baseX) < 40) {
				y += 65;
			}
		}
		if (frame >= 0 && frame < 18) {
			g.drawImage(ballImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private void applyItem(int type) {
		if (type < 3) {
			// A repeat of the same type raises weaponLevel until it reaches 4. After that, each
			// further repeat adds 1000 to score. A different type only switches lastItemKind and
			// keeps weaponLevel.
			if (lastItemKind == type) {
				if (weaponLevel >= 4) {
					score += 1000;
				} else {
					weaponLevel++;
				}
			} else {
				lastItemKind = type;
			}
		} else {
			if (type == 3) {
				wingmanCount++;
			}
		}
	}

	private void drawBlastFlash(Graphics g) {
		// Any lastItemKind outside 0..2 keeps whatever colour is already set.
		switch (lastItemKind) {
			case 0:
				g.setColor(205,243,250);
				break;

			case 1:
				g.setColor(207,255,172);
				break;

			case 2:
				g.setColor(252,241,143);
				break;
		}
		
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.setColor(16777215);
	}

	private void callWingmen() {
		if (wingmanCount > 0) {
			if (playerAlive) {
				if (!specialAttackActive[1] && !specialAttackActive[2]) {
					switch (lastItemKind) {
						case 0:
							if (wingmanPhase == 1) {
								for (int i = 0; i < wingmanAlive.length; i++) {
									wingmanAlive[i] = true;
									wingmanY[i] = MainCanvas.screenHeight + wingmanWidth;
								}
								// The outer wingmen wait 5 less than the inner ones.
								wingmanDelay[0] = wingmanHeight - 5;
								wingmanDelay[1] = wingmanHeight;
								wingmanDelay[2] = wingmanHeight;
								wingmanDelay[3] = wingmanHeight - 5;
								// With wingmanWidth 39 and width 240, the wingmen start at x 39, 78,
								// 159 and 198.
								wingmanX[0] = wingmanWidth;
								wingmanX[1] = wingmanWidth << 1;
								wingmanX[2] = wingmanWidth + (MainCanvas.screenWidth / 2);
								wingmanX[3] = (wingmanWidth << 1) + (MainCanvas.screenWidth / 2);
								// Each call here takes one from wingmanCount, so none are called once
								// it reaches 0.
								wingmanCount--;
							} else {
								if (wingmanPhase == 2) {
									
								}
							}
							break;
					}
				}
			}
		}
	}

	private void hitPlayer() {
		if (invulnerableTimer <= 0) {
			if (playerHp > 1) {
				// Above one point of hp, a hit costs hitDamage hp and one weapon level,
				// then re-arms the 60-tick invulnerableTimer. At one point or less, the hit ends the
				// round.
				playerHp -= hitDamage;
				if (weaponLevel > 1) {
					weaponLevel--;
				}
				invulnerableTimer = 60;
				hitEffectShown = true;
			} else {
				playerHp--;
				playerAlive = false;
				for (int i = 0; i < wingmanAlive.length; i++) {
					wingmanAlive[i] = false;
				}
				// With autoRestart, hp is refilled at once. Otherwise the message text is
				// prepared, and the dead branch of paintPlayer refills hp when loadProgress
				// reaches loadTotal.
				if (autoRestart) {
					playerHp = playerMaxHp;
				} else {
					loadProgress = 0;
					noticeText = "只需发送1条，2元/条(不含通信费)，便可立刻满血复活，并赠送三个僚机！客服电话:010-00000000";
					wrappedLines = wrapText(noticeText, MainCanvas.screenWidth - 50);
				}
			}
		}
	}

	private void addShot(int type, int vx, int vy, int x, int y, int halfW, int halfH, int frameIndex, int transform) {
		if (playerAlive) {
			// The request is dropped silently when the player is dead or all 100 slots are busy.
			for (int i = 0; i < 100; i++) {
				if (!bulletActive[i]) {
					bulletActive[i] = true;
					bulletType[i] = type;
					bulletVx[i] = vx;
					bulletVy[i] = vy;
					bulletX[i] = x * 10;
					bulletY[i] = y * 10;
					bulletHalfW[i] = halfW;
					bulletHalfH[i] = halfH;
					bulletFrameIndex[i] = frameIndex;
					bulletTransform[i] = transform;
					break;
				}
			}
		}
	}

	private void fireShots() {
		switch(this.lastItemKind) {
		case 0:
			for(int i = 0; i < this.wingmanAlive.length; ++i) {
				if(this.wingmanAlive[i] && this.wingmanDelay[i] <= 0 && this.wingmanPhase == 1) {
					this.addShot(0, 0, -80, this.wingmanX[i] - 10, this.wingmanY[i], 7, 12, 0, 0);
					this.addShot(0, 0, -80, this.wingmanX[i] + 10, this.wingmanY[i], 7, 12, 0, 0);
					this.shotTimer = 3;
				}
			}

			if(this.fighterType == 0) {
				switch(this.weaponLevel) {
				case 1:
					this.addShot(1, 0, -90, this.playerX, this.playerY, 8, 18, 1, 0);
					this.shotTimer = 3;
					break;
				case 2:
					this.addShot(1, 0, -90, this.playerX, this.playerY, 17, 15, 2, 0);
					this.shotTimer = 3;
					break;
				case 3:
					this.addShot(1, 0, -90, this.playerX - 15, this.playerY, 8, 18, 1, 0);
					this.addShot(1, 0, -90, this.playerX + 15, this.playerY, 8, 18, 1, 0);
					this.shotTimer = 3;
					break;
				case 4:
					this.addShot(1, 0, -90, this.playerX - 15, this.playerY, 17, 15, 2, 0);
					this.addShot(1, 0, -90, this.playerX + 15, this.playerY, 17, 15, 2, 0);
					this.shotTimer = 3;
				}
			} else if(this.fighterType == 1) {
				switch(this.weaponLevel) {
				case 1:
					this.addShot(2, 0, -150, this.playerX - 9, this.playerY - 0 - 10, 9, 13, 1, 0);
					this.addShot(2, 0, -150, this.playerX + 9, this.playerY - 0 - 10 - 14, 9, 13, 1, 0);
					this.shotTimer = 3;
					break;
				case 2:
					this.addShot(2, -30, -100, this.playerX - 15, this.playerY - 0 - 10, 9, 13, 2, 0);
					this.addShot(2, 0, -180, this.playerX, this.playerY - 0 - 10, 9, 13, 4, 0);
					this.addShot(2, 30, -100, this.playerX + 15, this.playerY - 0 - 10, 9, 13, 2, 2);
					this.shotTimer = 3;
					break;
				case 3:
					this.addShot(2, -25, -100, this.playerX - 15, this.playerY - 0 - 10, 9, 13, 2, 0);
					this.addShot(2, 25, -100, this.playerX + 15, this.playerY - 0 - 10, 9, 13, 2, 2);
					this.addShot(2, -55, -100, this.playerX - 35, this.playerY - 0 - 10, 9, 13, 3, 0);
					this.addShot(2, 55, -100, this.playerX + 35, this.playerY - 0 - 10, 9, 13, 3, 2);
					this.addShot(2, 0, -180, this.playerX, this.playerY - 0 - 10, 9, 13, 4, 0);
					this.shotTimer = 3;
					break;
				case 4:
					this.addShot(2, -45, -180, this.playerX - 15, this.playerY - 0 - 10, 9, 13, 5, 0);
					this.addShot(2, 45, -180, this.playerX + 15, this.playerY - 0 - 10, 9, 13, 5, 2);
					this.addShot(2, -55, -100, this.playerX - 35, this.playerY - 0 - 10, 9, 13, 3, 0);
					this.addShot(2, 55, -100, this.playerX + 35, this.playerY - 0 - 10, 9, 13, 3, 2);
					this.addShot(2, 0, -180, this.playerX, this.playerY - 0 - 10, 9, 13, 4, 0);
					this.shotTimer = 3;
				}
			}
			break;
		case 1:
			this.playerHp = this.playerMaxHp;
			this.lastItemKind = 0;
		}

	}

	private void moveShots() {
		// There are always 100 bullet slots, 0 to 99.
		for(int i = 99; i >= 0; --i) {
			if(this.bulletActive[i]) {
				// Types 10-12 gain 2 units of upward speed each frame.
				if(this.bulletType[i] == 10 || this.bulletType[i] == 11 || this.bulletType[i] == 12) {
					this.bulletVy[i] -= 2;
				}

				if(this.bulletType[i] == 5) {
					// Acceleration depends on the slot. For example, slot 7 gains 2 per frame,
					// while slots 10 and 15 gain 1, since 0 is replaced by 1.
					this.bulletVy[i] -= i % 5 == 0?1:i % 5;
				}

				this.bulletX[i] += this.bulletVx[i];
				this.bulletY[i] += this.bulletVy[i];
			}
		}

	}

	private void collideShots(Graphics g) {
		// Cleared every pass, so specialAttackActive[2] stays true only while some type 5 shot is
		// still active.
		this.specialAttackActive[2] = false;

		for(int i = 0; i < 100; ++i) {
			if(this.bulletActive[i]) {
				int k;
				switch(this.bulletType[i]) {
				case 0:
				case 1:
				case 2:
				case 10:
				case 11:
				case 12:
					// Bullet positions are kept at ten times pixel scale, so /10 gives pixels. A
					// bullet more than 10 px above the top, or left or right of the screen, skips
					// this block and is cleared below.
					if(this.bulletY[i] / 10 >= -10 && this.bulletX[i] / 10 >= 0 && this.bulletX[i] / 10 <= screenWidth) {
						for(k = 0; k < 20; ++k) {
							if(this.enemyActive[k] && Math.abs(this.bulletX[i] / 10 - this.enemyPosX[k]) <= (this.enemyWidth[k] >> 1) + this.bulletHalfW[i] && Math.abs(this.bulletY[i] / 10 - this.enemyPosY[k]) <= (this.enemyHeight[k] >> 1) + this.bulletHalfH[i]) {
								// The hit sprite follows frameCounter % 10: 9 draws image 4, 7-8
								// image 3, 5-6 image 2, 3-4 image 1, 0-2 image 0.
								if(this.frameCounter % 10 > 8) {
									g.drawImage(this.hitImages[4], this.enemyPosX[k], this.enemyPosY[k], Graphics.HCENTER | Graphics.BOTTOM);
								} else if(this.frameCounter % 10 > 6) {
									g.drawImage(this.hitImages[3], this.enemyPosX[k], this.enemyPosY[k], Graphics.HCENTER | Graphics.BOTTOM);
								} else if(this.frameCounter % 10 > 4) {
									g.drawImage(this.hitImages[2], this.enemyPosX[k], this.enemyPosY[k], Graphics.HCENTER | Graphics.BOTTOM);
								} else if(this.frameCounter % 10 > 2) {
									g.drawImage(this.hitImages[1], this.enemyPosX[k], this.enemyPosY[k], Graphics.HCENTER | Graphics.BOTTOM);
								} else {
									g.drawImage(this.hitImages[0], this.enemyPosX[k], this.enemyPosY[k], Graphics.HCENTER | Graphics.BOTTOM);
								}

								// An enemy already at zero or less is removed on the next hit, not
								// when the damage is dealt.
								if(this.enemyHp[k] <= 0) {
									this.removeEnemy(k);
								} else {
									this.enemyHitFlash[k] = true;
									// Type 0 always deals 2. Other types deal damage by fighterType
									// and weaponLevel, and a level outside 1-4 deals nothing.
									if(this.bulletType[i] == 0) {
										this.enemyHp[k] -= 2;
									} else if(this.fighterType == 1) {
										switch(this.weaponLevel) {
										case 1:
											this.enemyHp[k] -= 20;
											break;
										case 2:
											this.enemyHp[k] -= 25;
											break;
										case 3:
											this.enemyHp[k] -= 30;
											break;
										case 4:
											this.enemyHp[k] -= 35;
											break;
										default:
											break;
										}
									} else {
										switch(this.weaponLevel) {
										case 1:
											this.enemyHp[k] -= 60;
											break;
										case 2:
											this.enemyHp[k] -= 65;
											break;
										case 3:
											this.enemyHp[k] -= 70;
											break;
										case 4:
											this.enemyHp[k] -= 75;
											break;
										default:
											break;
										}
									}
								}

								// The k loop goes on after this, so one bullet can damage every
								// enemy it overlaps in the same frame. The boss check below still
								// runs for it too.
								this.bulletActive[i] = false;
							}
						}

						// bossHitHalfSize holds half extents per stage, indexed by stage - 1, so stage
						// must be at least 1.
						if(this.currentBoss.alive && Math.abs(this.bulletX[i] / 10 - this.currentBoss.baseX) <= this.bossHitHalfSize[this.currentBoss.stage - 1][0] + this.bulletHalfW[i] && Math.abs(this.bulletY[i] / 10 - this.currentBoss.baseY) <= this.bossHitHalfSize[this.currentBoss.stage - 1][1] + this.bulletHalfH[i]) {
							this.sparkShown[i] = true;
							this.sparkX[i] = this.bulletX[i] / 10;
							this.sparkY[i] = this.bulletY[i] / 10;
							if(this.bulletType[i] == 0) {
								this.currentBoss.takeDamage(2);
							} else if(this.fighterType == 1) {
								switch(this.weaponLevel) {
								case 1:
									this.currentBoss.takeDamage(20);
									break;
								case 2:
									this.currentBoss.takeDamage(25);
									break;
								case 3:
									this.currentBoss.takeDamage(30);
									break;
								case 4:
									this.currentBoss.takeDamage(35);
									break;
								default:
									break;
								}
							} else {
								switch(this.weaponLevel) {
								case 1:
									this.currentBoss.takeDamage(60);
									break;
								case 2:
									this.currentBoss.takeDamage(65);
									break;
								case 3:
									this.currentBoss.takeDamage(40);
									break;
								case 4:
									this.currentBoss.takeDamage(45);
									break;
								default:
									break;
								}
							}

							this.bulletActive[i] = false;
						}
						// Leaving here skips the off-screen clear below, so an on-screen bullet
						// stays alive unless something hit it.
						break;
					}

					// off screen
					this.bulletActive[i] = false;
					break;
				case 3:
				case 4:
					// Types 3 and 4 last only while specialAttackActive[0] or specialAttackActive[1] stays set. The same
					// frame they are cleared, they deal no damage.
					if(!this.specialAttackActive[this.bulletType[i] - 3]) {
						this.bulletActive[i] = false;
						break;
					}

					// screen-wide attack: every active enemy takes damage
					for(k = 0; k < 20; ++k) {
						if(this.enemyActive[k]) {
							if(this.enemyHp[k] <= 0) {
								this.removeEnemy(k);
							} else {
								this.enemyHitFlash[k] = true;
								this.enemyHp[k] -= 3;
							}
						}
					}

					// The boss hit area is widened by half the screen in each direction, so a
					// boss near the bullet almost always takes the 50.
					if(this.currentBoss.alive && Math.abs(this.bulletX[i] / 10 - this.currentBoss.baseX) <= this.bossHitHalfSize[this.currentBoss.stage - 1][0] + (screenWidth >> 1) && Math.abs(this.bulletY[i] / 10 - this.currentBoss.baseY) <= this.bossHitHalfSize[this.currentBoss.stage - 1][1] + (screenHeight >> 1)) {
						this.currentBoss.takeDamage(50);
					}
					break;
				case 5:
					this.specialAttackActive[2] = true;
					// The beam reaches 66 px from its y, so it is cleared only once all of it is
					// above the top of the screen.
					if(this.bulletY[i] / 10 + 66 < 0) {
						this.bulletActive[i] = false;
						break;
					}

					for(k = 0; k < 20; ++k) {
						if(this.enemyActive[k] && Math.abs(this.bulletX[i] / 10 - this.enemyPosX[k]) <= (this.enemyWidth[k] >> 1) + 8 && Math.abs(this.bulletY[i] / 10 - this.enemyPosY[k]) <= (this.enemyHeight[k] >> 1) + 66) {
							if(this.enemyHp[k] <= 0) {
								this.removeEnemy(k);
							} else {
								this.enemyHitFlash[k] = true;
								this.enemyHp[k] -= 3;
							}
						}
					}

					if(this.currentBoss.alive && Math.abs(this.bulletX[i] / 10 - this.currentBoss.baseX) <= this.bossHitHalfSize[this.currentBoss.stage - 1][0] + 8 && Math.abs(this.bulletY[i] / 10 - this.currentBoss.baseY) <= this.bossHitHalfSize[this.currentBoss.stage - 1][1] + 66) {
						this.currentBoss.takeDamage(18);
					}
				}
			}
		}

	}

	private void paintShots(Graphics g) {
		// Collision runs before drawing, so a bullet cleared this frame is not drawn. It runs in
		// play only, so nothing is hit while the pause menu is shown.
		if(this.state == 3) this.collideShots(g);

		for(int i = 0; i < 100; ++i) {
			if(this.bulletActive[i]) {
				int width = 0;
				int height = 0;
				switch(this.bulletType[i]) {
				case 0:
				case 1:
				case 2:
					width = this.shotImages[this.bulletFrameIndex[i]][0].getWidth();
					height = this.shotImages[this.bulletFrameIndex[i]][0].getHeight();
					// frameCounter % 4 / 2 gives 0,0,1,1, so the two shot frames swap every two
					// frames. The image is centred on the point.
					g.drawRegion(this.shotImages[this.bulletFrameIndex[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletTransform[i], this.bulletX[i] / 10, this.bulletY[i] / 10, Graphics.VCENTER | Graphics.HCENTER);
					break;
				case 3:
					// each explosion starts the next one once it reaches its third frame
					for(int k = 0; k < this.blastDone.length; ++k) {
						if(!this.blastDone[k]) {
							g.drawImage(this.blastImages[this.blastFrames[k]], this.blastPoints[k << 1], this.blastPoints[(k << 1) + 1], 3);
							// Frames advance every other frame. Each explosion shows frames 0-3
							// and then is done. It starts the next one when it reaches frame 2,
							// four frames after it began.
							if((this.frameCounter & 1) == 0) {
								this.blastFrames[k]++;
								if(this.blastFrames[k] > 3) {
									this.blastDone[k] = true;
								} else if(this.blastFrames[k] == 2) {
									++this.blastIndex;
									if(this.blastIndex < this.blastFrames.length) {
										this.blastDone[this.blastIndex] = false;
										this.blastFrames[this.blastIndex] = 0;
									}
								}
							}
						}
					}

					// The flash starts only once the chain has passed the last explosion and that
					// last one has finished.
					if(this.blastIndex > this.blastDone.length - 1 && this.blastDone[this.blastDone.length - 1]) {
						this.flashTimer = 70;
					}
					break;
				default:
					break;
				}
			}
		}

	}

	private void addScore(int points) {
		score += points;
		// A score falling below the first threshold drops the level back to 0.
		if(score < this.scoreThresholds[0] && this.scoreLevel != 0) {
			this.scoreLevel = 0;
		}

		// At most one level is gained per call, so a gain that crosses two thresholds raises the
		// second level on a later call. scoreThresholds must not be empty.
		if(this.scoreLevel < this.scoreThresholds.length && score >= this.scoreThresholds[this.scoreLevel]) {
			++this.scoreLevel;
			++this.playerHp;
		}

	}

    private void clearState()
    {
    }

    void drawOutlinedString(Graphics g, String s, int x, int y, int fillColor, int outColor, int anchor) {
        g.setColor(outColor);
        // The nine offset copies, the centre included, form a 1-pixel outline. The fill is drawn
        // last so it stays on top.
        for (byte dx = -1; dx <= 1; dx++)
            for (byte dy = -1; dy <= 1; dy++)
                g.drawString(s, x + dx, y + dy, anchor);

        g.setColor(fillColor);
        g.drawString(s, x, y, anchor);
	}

	public void loadScript() {
		// The first call only picks the script and resets scriptPos. Spawning starts on the next
		// call. A stageNumber outside 1-4 keeps whatever stageScript already held.
		if(!this.scriptLoaded) {
			switch(this.stageNumber) {
			case 1:
				this.stageScript = new int[]{42, 40, 42, 41, 46, 41, 42, 42, 48, 40, 42, 41, 42, 47, 42, 41, 42, 42, 40, 42, 41, 46, 43, 41, 42, 42, 41, 43, 42, 47, 43, 41, 42, 42, 42, 41, 42, 42, 43, 41, 42, 41, 43, 42, 47, 42, 46, 40, 42, 42, 42, 43, 42, 40, 42, 10, 47, 42, 41, 48, 42, 41, 43, 46, 42, 40, 43, 41, 40, 42, 10, 42, 46, 42, 40, 43, 42, 41, 42, 47, 42, 43, 40, 42, 42, 42, 43, 10, 48, 40, 41, 42, 46, 43, 40, 43, 42, 41, 43, 42, 40, 46, 10, 43, 47, 42, 40, 42, 43, 42, 42, 48, 43};
				break;
			case 2:
				this.stageScript = new int[]{19, 11, 16, 11, 12, 12, 18, 18, 11, 16, 19, 11, 11, 12, 12, 18, 11, 15, 18, 19, 11, 20, 15, 12, 18, 12, 14, 18, 13, 19, 11, 13, 14, 16, 11, 19, 15, 11, 12, 11, 19, 20, 11, 12, 13, 12, 11, 20, 19, 12, 16, 11, 12, 13, 14, 15, 11, 18, 20, 13, 11, 18, 16, 11, 12, 18, 12, 11, 18, 12, 12, 16, 13, 11, 20, 12, 18, 15, 12, 11, 18, 11, 13, 12, 12, 13, 19, 16, 20, 12, 15, 13, 11, 12, 11, 13, 14, 11, 19, 11, 18, 12, 16, 12, 11, 13, 15, 12, 12, 12, 20, 11, 16, 12, 14, 15, 18, 11, 12};
				break;
			case 3:
				this.stageScript = new int[]{51, 50, 52, 0, 53, 52, 59, 0, 51, 0, 52, 50, 58, 50, 52, 0, 51, 0, 60, 0, 53, 51, 51, 53, 52, 0, 58, 0, 52, 52, 0, 50, 60, 0, 53, 50, 0, 59, 0, 53, 0, 51, 52, 50, 51, 60, 0, 53, 52, 53, 0, 60, 0, 52, 51, 0, 52, 53, 0, 59, 50, 0, 51, 0, 53, 0, 51, 60, 52, 0, 53, 58, 0, 51, 0, 53, 59, 52, 0, 53, 0, 51, 0, 52, 0, 51, 0, 50, 60, 0, 52, 59, 0, 51, 53, 52, 53, 52, 51, 0, 52, 53, 0, 52, 0, 51, 60, 0, 50, 59, 0, 53, 0, 52, 51, 60, 52, 53, 58, 50};
				break;
			case 4:
				this.stageScript = new int[]{58, 0, 59, 0, 60, 0, 58, 0, 58, 59, 0, 60, 0, 51, 58, 0, 58, 0, 50, 60, 0, 53, 50, 0, 59, 0, 58, 58, 53};
			}

			this.scriptLoaded = true;
			this.scriptPos = 0;
		} else {
			// Each call spawns one script entry.
			if(this.scriptPos < this.stageScript.length) {
				this.spawnWave(this.stageScript[this.scriptPos++]);
			} else if(this.scriptPos++ == this.stageScript.length) {
				// script finished
				this.bossStarted = true;
				this.currentBoss.alive = true;
			}

		}
	}

	private void spawnFormation(byte formation) {
		switch(formation) {
		case 1:
			// Formation 1 places a type 39 enemy at each gunOffsets offset from the boss's base. Its
			// grid index is used as the subType.
			for(int i = 0; i < this.currentBoss.gunOffsets.length; ++i) {
				this.addEnemyAt(39, this.currentBoss.gunOffsets[i][0] + this.currentBoss.baseX, this.currentBoss.gunOffsets[i][1] + this.currentBoss.baseY, i);
			}
			break;
		default:
			break;
		}
	}

	private void addEnemy(int type, int x, int y, int subType, int item) {
        int slot = 19;
        // Slots are searched from 19 down. A slot is free only if it is inactive and its
        // deathTimer is at least 18. If none is free, nothing is added.
        for(; slot >= 0; slot--)
        {
            if(enemyActive[slot] || deathTimer[slot] < 18)
                continue;
            // For these types the free slot found only gates the spawn. The new enemy always goes
            // into slot 19.
            if(type == 46 || type == 13)
            {
                // these types always take the last slot; the others move down by one
                for(int k = 0; k <= 18; k++)
                {
                    // Shifting drops whatever was in slot 0, even an active enemy. Only the arrays
                    // listed here move, and the other per-slot arrays stay where they were.
                    enemyActive[k] = enemyActive[k + 1];
                    deathTimer[k] = deathTimer[k + 1];
                    enemyTimer[k] = enemyTimer[k + 1];
                    enemyHitFlash[k] = enemyHitFlash[k + 1];
                    enemyFired[k] = enemyFired[k + 1];
                    enemyType[k] = enemyType[k + 1];
                    enemyPosX[k] = enemyPosX[k + 1];
                    enemyPosY[k] = enemyPosY[k + 1];
                    enemyPhase[k] = enemyPhase[k + 1];
                    enemyItem[k] = enemyItem[k + 1];
                    enemyVy[k] = enemyVy[k + 1];
                    enemyVx[k] = enemyVx[k + 1];
                    enemyWidth[k] = enemyWidth[k + 1];
                    enemyHeight[k] = enemyHeight[k + 1];
                    enemyHp[k] = enemyHp[k + 1];
                    enemyScore[k] = enemyScore[k + 1];
                }

                int index = 19;
                enemyActive[index] = true;
                // Setting 99 keeps this slot above the deathTimer reuse limit of 18.
                deathTimer[index] = 99;
                enemyTimer[index] = 0;
                enemyHitFlash[index] = false;
                enemyFired[index] = false;
                enemyType[index] = type;
                enemyPosX[index] = x;
                enemyPosY[index] = y;
                enemyPhase[index] = subType;
                enemyItem[index] = item;
                enemyVx[index] = enemyVy[index] = 0;
                enemyWidth[index] = enemyImages[type][0].getWidth();
                enemyHeight[index] = enemyImages[type][0].getHeight();
                // enemyHpTable is indexed from type 10, so type must be at least 10. enemyScore
                // keeps the starting hp.
                enemyHp[index] = enemyHpTable[type - 10];
                enemyScore[index] = enemyHp[index];
            } else
            {
                enemyActive[slot] = true;
                deathTimer[slot] = 99;
                enemyTimer[slot] = 0;
                enemyHitFlash[slot] = false;
                enemyFired[slot] = false;
                enemyType[slot] = type;
                enemyPosX[slot] = x;
                enemyPosY[slot] = y;
                enemyPhase[slot] = subType;
                enemyItem[slot] = item;
                enemyVx[slot] = enemyVy[slot] = 0;
                enemyWidth[slot] = enemyImages[type][0].getWidth();
                enemyHeight[slot] = enemyImages[type][0].getHeight();
                enemyHp[slot] = enemyHpTable[type - 10];
                enemyScore[slot] = enemyHp[slot];
            }
            break;
        }

	}

	private void addEnemyAt(int type, int x, int y, int subType) {
		// Item 99 (none) is what addEnemyAt always passes to addEnemy.
		this.addEnemy(type, x, y, subType, 99);
	}

	private void addEnemyWithItem(int type, int x, int y, int subType, int item) {
		this.addEnemy(type, x, y, subType, item);
	}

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
                addEnemyWithItem(13, screenWidth / 3, -22, 14, 0);
                break;

            case 15:
                addEnemyWithItem(13, screenWidth / 2, -22, 15, (lastItemKind + 1) % 3);
                break;

            case 16:
                addEnemyWithItem(13, screenWidth / 3 * 2, -22, 16, lastItemKind);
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
                addEnemyWithItem(46, screenWidth / 3, 0, 0, lastItemKind);
                break;

            case 47:
                addEnemyWithItem(46, screenWidth / 3 * 2, 0, 0, (lastItemKind + 1) % 3);
                break;

            case 48:
                addEnemyWithItem(46, screenWidth >> 1, 0, 0, 3);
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
                addEnemyWithItem(50, screenWidth / 3, -18, 58, 3);
                break;

            case 59:
                addEnemyWithItem(50, screenWidth / 2, -18, 59, lastItemKind);
                break;

            case 60:
                addEnemyWithItem(50, screenWidth / 3 * 2, -18, 60, (lastItemKind + 1) % 3);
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
                            enemyVy[i] = weaponLevel + enemyPhase[i];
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
                        // Type 50 likewise turns phases 0 to 9 into falling speed; phases 58 to 60
                        // (waves 58 to 60) give speed weaponLevel + 1 and become 61, which no case below
                        // handles.
                        if (enemyPhase[i] >= 0 && enemyPhase[i] < 10) {
                            enemyVx[i] = 0;
                            enemyVy[i] = weaponLevel + enemyPhase[i];
                            enemyPhase[i] = 10;
                        }
                        if (enemyPhase[i] >= 58 && enemyPhase[i] <= 60) {
                            enemyVx[i] = 0;
                            enemyVy[i] = weaponLevel + 1;
                            enemyPhase[i] = 61;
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
                                enemyVy[i] = weaponLevel + 1;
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
                                enemyVy[i] = 4 * weaponLevel;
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
                                enemyVy[i] = weaponLevel + 2;
                                enemyPhase[i] = 99;
                                break;

                            case -1:
                            case 1:
                                enemyVy[i] = weaponLevel + 1;
                                enemyVx[i] = enemyPhase[i] << 1;
                                enemyPhase[i] = 0;
                                break;
                        }
                        break;

                    case 46:
                        enemyVy[i] = weaponLevel;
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
                        // row of gunOffsets the enemy is pinned to.
                        if (currentBoss.stage == 1
                                && (currentBoss.stage != 1 || currentBoss.alive)) {
                            enemyPosX[i] = currentBoss.baseX + currentBoss.gunOffsets[enemyPhase[i]][0];
                            enemyPosY[i] = currentBoss.baseY + currentBoss.gunOffsets[enemyPhase[i]][1];
                        } else {
                            enemyActive[i] = false;
                        }
                        break;

                    case 10:
                        enemyVy[i] = weaponLevel + 1;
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
                addEnemyBullet(2, x, y, -15, 85, enemy);
                addEnemyBullet(2, x, y, -5, 85, enemy);
                addEnemyBullet(2, x, y, 5, 85, enemy);
                addEnemyBullet(2, x, y, 15, 85, enemy);
                break;

            case 2:
                aimVector = stepVector(x, y, playerX, playerY, 4);
                addEnemyBullet(0, x, y, aimVector[0] * 4, aimVector[1] * 4, enemy);
                aimVector = stepVector(x, y, playerX + 10, playerY, 4);
                addEnemyBullet(0, x, y, aimVector[0] * 4, aimVector[1] * 4, enemy);
                break;

            case 1:
                addEnemyBullet(1, x, y, -8, 15, enemy);
                addEnemyBullet(1, x, y, 0, 25, enemy);
                addEnemyBullet(1, x, y, 8, 15, enemy);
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
                    if (currentBoss.stage == 1 && currentBoss.mode == 1) {
                        enemyTimer[i]++;
                        // The timer cycles from 0 to 119 and the pattern repeats every 120 frames,
                        // but it runs only while the boss's stage and mode are both 1.
                        enemyTimer[i] = enemyTimer[i] % 120;
                        switch (enemyPhase[i]) {
                            case 0:
                                if (enemyTimer[i] == 1)
                                    fireVolley(0, enemyPosX[i], enemyPosY[i], i);
                                // Three streams start 8 frames apart, and each fires on every 4th
                                // frame for 13 frames.
                                if (enemyTimer[i] >= 20 && enemyTimer[i] <= 32
                                        && enemyTimer[i] % 4 == 0)
                                    addEnemyBullet(2, enemyPosX[i] + 40, enemyPosY[i], 30, 40, i);
                                if (enemyTimer[i] >= 28 && enemyTimer[i] <= 40
                                        && enemyTimer[i] % 4 == 0)
                                    addEnemyBullet(2, enemyPosX[i] + 20, enemyPosY[i], 30, 40, i);
                                if (enemyTimer[i] >= 36 && enemyTimer[i] <= 48
                                        && enemyTimer[i] % 4 == 0)
                                    addEnemyBullet(2, enemyPosX[i], enemyPosY[i], 30, 40, i);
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
                                    addEnemyBullet(2, enemyPosX[i] - 40, enemyPosY[i], -30, 40, i);
                                if (enemyTimer[i] >= 32 && enemyTimer[i] <= 44
                                        && enemyTimer[i] % 4 == 0)
                                    addEnemyBullet(2, enemyPosX[i] - 20, enemyPosY[i], -30, 40, i);
                                if (enemyTimer[i] >= 40 && enemyTimer[i] <= 52
                                        && enemyTimer[i] % 4 == 0)
                                    addEnemyBullet(2, enemyPosX[i], enemyPosY[i], -30, 40, i);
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
        // Same 0 to 3 limit as itemImages: other item kinds drop nothing.
        if (enemyItem[n] < 4)
            dropItem(enemyItem[n], enemyPosX[n], enemyPosY[n]);
        addScore(enemyScore[n]);
        enemyActive[n] = false;
        deathTimer[n] = 0;
    }

    private void addEnemyBullet(int kind, int spawnX, int spawnY, int spawnVx, int spawnVy, int parentEnemy) {
        int j;
        // Takes the highest free slot of the 100; when all are in use the bullet is silently
        // dropped.
        for (j = 99; j >= 0 && enemyBulletActive[j]; j--)
            ;
        if (j >= 0) {
            enemyBulletActive[j] = true;
            enemyBulletType[j] = kind;
            // Bullet positions are kept in tenths of a pixel and velocities in tenths per frame,
            // so a vy of 85 moves 8.5 px each frame; every draw and hit test divides by 10.
            enemyBulletX[j] = 10 * spawnX;
            enemyBulletY[j] = 10 * spawnY;
            enemyBulletVx[j] = spawnVx;
            enemyBulletVy[j] = spawnVy;
            if (kind == 3)
                enemyBulletLife[j] = 10;
            else
                enemyBulletLife[j] = 0;
            // 999 marks a bullet with no owning enemy, such as burst fragments; any other value
            // must be a valid enemy index, and that enemy's enemyFired flag is set.
            if (parentEnemy != 999)
                enemyFired[parentEnemy] = true;
        }
    }

    public void paintEnemyBullets(Graphics canvasGraphics) {
        for (int i = 99; i >= 0; i--) {
            if (enemyBulletActive[i]) {
                switch (enemyBulletType[i]) {
                    case 0:
                        // frameCounter % 4 / 2 alternates the two frames every 2 frames; the image
                        // is centred on the bullet.
                        canvasGraphics.drawImage(enemyBulletImages[enemyBulletType[i]][frameCounter % 4 / 2], enemyBulletX[i] / 10,
                                enemyBulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;

                    case 1:
                        canvasGraphics.drawImage(enemyBulletImages[enemyBulletType[i]][frameCounter % 4 / 2], enemyBulletX[i] / 10,
                                enemyBulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;

                    case 2:
                        canvasGraphics.drawImage(enemyBulletImages[enemyBulletType[i]][frameCounter % 4 / 2], enemyBulletX[i] / 10,
                                enemyBulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;

                    case 3:
                        canvasGraphics.drawImage(enemyBulletImages[enemyBulletType[i]][frameCounter % 4 / 2], enemyBulletX[i] / 10,
                                enemyBulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;

                    case 4:
                        canvasGraphics.drawImage(enemyBulletImages[enemyBulletType[i]][frameCounter % 4 / 2], enemyBulletX[i] / 10,
                                enemyBulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                }
            }
        }
    }

    private void moveEnemyBullets() {
        for (int i = 99; i >= 0; i--) {
            if (enemyBulletActive[i]) {
                // Type 4 bullets start with life 0 and lose one per collision pass, so they stay
                // pinned to the player base for about 26 frames before moving by their own
                // velocity.
                if (enemyBulletType[i] == 4 && enemyBulletLife[i] > -26) {
                    enemyBulletX[i] = currentBoss.baseX * 10;
                    enemyBulletY[i] = (currentBoss.baseY + currentBoss.emitters[7][1] + currentBoss.offsets[0] + 84) * 10;
                } else {
                    enemyBulletX[i] += enemyBulletVx[i];
                    enemyBulletY[i] += enemyBulletVy[i];
                }
            }
        }
    }

    private void collideEnemyBullets() {
        for (int i = 99; i >= 0; i--) {
            if (!enemyBulletActive[i])
                continue;
            enemyBulletLife[i]--;
            // A type 3 bullet starts with life 10 and loses one per pass, so it bursts on the 11th
            // pass, when life reaches -1. Only the even indices of the burst tables are used, each
            // doubled. Fragments take the highest free slot, so a fragment placed below i is also
            // processed later in this same pass.
            if (enemyBulletType[i] == 3 && enemyBulletLife[i] < 0) {
                enemyBulletActive[i] = false;
                int burstX = enemyBulletX[i] / 10;
                int burstY = enemyBulletY[i] / 10;
                for (int d = 0; d < burstVx.length; d += 2)
                    addEnemyBullet(0, burstX, burstY, burstVx[d] * 2, burstVy[d] * 2, 999);

            }
            if (enemyBulletX[i] / 10 < 0 || enemyBulletX[i] / 10 > screenWidth || enemyBulletY[i] / 10 < 0
                    || enemyBulletY[i] / 10 > screenHeight)
                enemyBulletActive[i] = false;
            // The player is hit when the boxes overlap: player half size plus bullet half size on
            // each axis. sparkX and sparkY keep the point in whole pixels before hitPlayer runs.
            if (playerAlive
                    && Math.abs(enemyBulletX[i] / 10 - playerX) <= playerHalfSize[0] + bulletRadius[enemyBulletType[i]][0]
                    && Math.abs(enemyBulletY[i] / 10 - playerY) <= playerHalfSize[1] + bulletRadius[enemyBulletType[i]][1]) {
                // Type 4 bullets are not used up on contact and keep hitting on every frame they
                // overlap.
                if (enemyBulletType[i] != 4)
                    enemyBulletActive[i] = false;
                hitEffectX = enemyBulletX[i] / 10;
                hitEffectY = enemyBulletY[i] / 10;
                hitPlayer();
            }
            // In wingmanPhase 2 bullets are tested only against the player.
            if (wingmanPhase == 2)
                continue;
            for (int k = 0; k < wingmanAlive.length; k++)
                if (wingmanAlive[k]
                        && Math.abs(enemyBulletX[i] / 10 - wingmanX[k]) <= (wingmanWidth - 15 >> 1) + bulletRadius[enemyBulletType[i]][0]
                        && Math.abs(enemyBulletY[i] / 10 - wingmanY[k]) <= (wingmanHeight - 10 >> 1)
                        + bulletRadius[enemyBulletType[i]][1]) {
                    if (enemyBulletType[i] != 4) {
                        enemyBulletActive[i] = false;
                    }
                    // Hp is not lowered here; a hit only marks the enemy destroyed when its hp is
                    // already zero or below.
                    if (wingmanDelay[k] <= 0) {
                        wingmanAlive[k] = false;
                        wingmanDying[k] = true;
                    }
                }

        }

    }

    public void paintItems(Graphics canvasGraphics) {
        for (int i = 9; i >= 0; i--) {
            // Only kinds 0 to 3 have frames in itemImages; higher kinds are never drawn.
            if (!itemActive[i] || itemKind[i] > 3)
                continue;
            // frameCounter % 10 / 5 switches between the two frames every 5 frames.
            canvasGraphics.drawImage(itemImages[itemKind[i]][frameCounter % 10 / 5], itemX[i], itemY[i], Graphics.HCENTER | Graphics.VCENTER);

        }
    }

    private void dropItem(int kind, int x, int y) {
        int n;
        for (n = 9; n >= 0 && itemActive[n]; n--)
            ;
        if (n >= 0) {
            itemActive[n] = true;
            itemKind[n] = kind;
            itemLife[n] = 500;
            itemX[n] = x;
            itemY[n] = y;
            byte direction;
            // nextInt() % 8 keeps the sign of the dividend, so abs yields 0 to 7. Directions 0 to
            // 3 read a table row directly and 4 to 7 negate row direction - 4, so four rows give
            // eight directions.
            if ((direction = (byte) Math.abs(random.nextInt() % 8)) < 4) {
                itemVx[n] = itemVelocityTable[direction][0];
                itemVy[n] = itemVelocityTable[direction][1];
            } else {
                itemVx[n] = -itemVelocityTable[direction - 4][0];
                itemVy[n] = -itemVelocityTable[direction - 4][1];
            }
        }
    }

    private void moveItems() {
        for (int i = 9; i >= 0; i--)
            if (itemActive[i]) {
                // For 500 frames an item bounces inside a 10 px margin; after that it drifts
                // freely and is freed once more than 10 px off screen.
                if (--itemLife[i] > 0) {
                    if (itemX[i] < 10 || itemX[i] > screenWidth - 10) {
                        if (itemX[i] < 10)
                            itemX[i] = 10;
                        if (itemX[i] > screenWidth - 10)
                            itemX[i] = screenWidth - 10;
                        itemVx[i] *= -1;
                    }
                    if (itemY[i] < 10 || itemY[i] > screenHeight - 10) {
                        if (itemY[i] < 10)
                            itemY[i] = 10;
                        if (itemY[i] > screenHeight - 10)
                            itemY[i] = screenHeight - 10;
                        itemVy[i] *= -1;
                    }
                } else if (itemX[i] < -10 || itemX[i] > screenWidth + 10 || itemY[i] < -10
                        || itemY[i] > screenHeight + 10)
                    itemActive[i] = false;
                itemX[i] += itemVx[i];
                itemY[i] += itemVy[i];
            }

    }

    private void collectItems() {
        for (int i = 9; i >= 0; i--)
            if (itemActive[i] && playerAlive && Math.abs(playerX - itemX[i]) <= (42 >> 1)
                    && Math.abs(playerY - itemY[i]) <= (24 >> 1)) {
                // While pickupTimer is non-zero, touching an item leaves it active and sets
                // the timer back to 200.
                if (pickupTimer == 0) {
                    // Kind 2 is counted as kind 0, both for applyItem and for pickupCounts.
                    if (itemKind[i] == 2)
                        itemKind[i] = 0;
                    applyItem(itemKind[i]);
                    itemActive[i] = false;
                    // Each kind's count stops at 2.
                    if (pickupCounts[itemKind[i]] < 2)
                        pickupCounts[itemKind[i]]++;
                } else {
                    pickupTimer = 200;
                }
            }

    }

	// Per-step movement from (x0, y0) towards (x1, y1): the longer axis moves 4 units, scaled by speed.
	public int[] stepVector(int x0, int y0, int x1, int y1, int speed) {
		int unit = 4;
		int dx = 0;
		int dy = 0;
		if(Math.abs(x0 - x1) > Math.abs(y0 - y1)) {
			if(x1 < x0)
				dx = -unit;
			else
				dx = unit;
			// The minor axis is scaled by integer division and truncates: (0,0) to (10,5) at speed
			// 2 gives dy = 5*4/10 = 2 and returns {8, 4}, while (0,0) to (10,1) gives dy = 0.
			if(y1 < y0)
				dy = -(Math.abs(y0 - y1) * unit / Math.abs(x0 - x1));
			else
				dy = Math.abs(y0 - y1) * unit / Math.abs(x0 - x1);
		} else if(Math.abs(x0 - x1) < Math.abs(y0 - y1)) {
			if(y1 < y0)
				dy = -unit;
			else
				dy = unit;
			if(x1 < x0)
				dx = -(Math.abs(x0 - x1) * unit / Math.abs(y0 - y1));
			else
				dx = Math.abs(x0 - x1) * unit / Math.abs(y0 - y1);
		} else {
			if(x1 < x0)
				dx = -unit;
			else
				dx = unit;
			if(y1 < y0)
				dy = -unit;
			else
				dy = unit;
		}
		return (new int[] {
			dx * speed, dy * speed
		});
	}

	// Splits text into lines no wider than maxWidth; '\n' and '&' force a break, '&' also records its line index.
	private String[] wrapText(String s, int maxWidth) {
		int lineStart = 0;
		int lineWidth = 0;
		int lineCount = 0;
		Vector vector = new Vector();
		// The trailing '\n' forces the final segment to be flushed; empty input therefore yields
		// one empty line.
		String inputString=s + '\n';
		for(int pos = 0; pos < inputString.length(); pos++) {
			lineWidth += this.font.charWidth(inputString.charAt(pos));
			// Width is checked after adding the current char, so the char that reaches maxWidth is
			// excluded from this line and starts the next one.
			if(lineWidth >= maxWidth || inputString.charAt(pos) == '&' || inputString.charAt(pos) == '\n') {
				vector.addElement(inputString.substring(lineStart, pos));
				lineStart = pos;
				// Skipping the break char keeps '\n' and '&' out of the output lines.
				if(inputString.charAt(pos) == '\n')
					lineStart++;
				if(inputString.charAt(pos) == '&') {
					lineStart++;
					// Only the last '&' is kept in breakIndex, as the index of the line it ended.
					breakIndex = lineCount;
				}
				lineCount++;
				lineWidth = 0;
			}
		}

		String[] lines = new String[vector.size()];
		for(int i = 0; i < vector.size(); i++)
			lines[i] = (String)vector.elementAt(i);
		return lines;
	}

	/**
	 * The four one-pixel black copies must be drawn before the white one so the white text sits on
	 * top of its outline.
	 */
	public static void drawOutlinedText(String s, int x, int y, int anchor, Graphics g) {
		g.setColor(0);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.setColor(0xffffff);
		g.drawString(s, x, y, anchor);
	}

	public static void logMessage(String message) {
		System.out.println(message);
	}

	protected void keyPressed(int keyCode) {
		switch(keyCode) {
		case -7:
			activeKey = softLeftKey;
			lastKeyCode = keyCode;
			break;

		case -6:
			activeKey = softRightKey;
			lastKeyCode = keyCode;
			break; 
		}

		// Key presses are only recorded here; updateState consumes currentKey and resets it to -99,
		// which marks that no key is pending.
		currentKey = keyCode;
		System.out.println(currentKey);
	}

	void updateState() { 
		String s;
		String s1;
		switch(state) {
		 
		case 1:
			// The first real key in phase 0 only loads the tui images and switches to phase 1; it
			// is consumed and does not move the cursor.
			if(phase == 0 && currentKey != -99) {
				for(int i = 0; i < tuiImages.length; i++)
					tuiImages[i] = loadImage(tuiImages[i], (new StringBuffer("/tui")).append(i).append(".png").toString());

				phase = 1;
				currentKey = -99;
				return;
			}
			if(phase == 1) {
				switch(currentKey) {
				case -2: // -2 down
				case KEY_NUM8: // down
					menuCursor++;
					// The cursor wraps over 0..cursorMax inclusive.
					if(menuCursor > cursorMax) 
						menuCursor = 0; 
					return;

				case -1: //-1 up
				case KEY_NUM2: // up
					menuCursor--;
					if(menuCursor < 0) 
						menuCursor = cursorMax;
					return; 

				default:
					if(currentKey == -6 || currentKey == -5) {
						timeout = 200;
						switch(menuCursor) {
						case 0:
							for(int w = 0; w < titleImages.length; w++)
								titleImages[w] = null;
							returning = false;
							hitDamage = 1;
							firstLine = 0;
							scrollCount = 0;
							loadStage(true, 0);
							wrappedLines = wrapText(dialogTexts[0], screenWidth);
							switchState((byte)13);
							startStage = 1;
							break;

						case 1:
							loadRecord(); 

							for(int l = 0; l < titleImages.length; l++)
								titleImages[l] = null;
							for(int i1 = 0; i1 < tuiImages.length; i1++)
								tuiImages[i1] = loadImage(tuiImages[i1], (new StringBuffer("/tui")).append(i1).append(".png").toString());

							returning = false; 
							hitDamage = 1;
							firstLine = 0;
							scrollCount = 0; 
							loadStage(true, 0);
							wrappedLines = wrapText(dialogTexts[0], screenWidth);
							switchState((byte)13);
							score = 0; 
							break;

						case 2:
							if(choiceDialog.isOnline()) { 
								choiceDialog.open(midlet, this.listener);
								break;
							} 
							 
							// Without a ready dialog, state is set directly rather than through
							// switchState, so prevState is left as it was.
							netAction = 1;
							state = STATE_INIT;
							break;

						case 3:
							if(choiceDialog.isOnline()) {
								choiceDialog.openDirect(midlet);
								stopMusic(0);
								stopMusic(1);
								break;
							}
							netAction = 2;
							state = STATE_INIT;
							stopMusic(0);
							stopMusic(1);
							break;

						case 4:
							state = SCREEN_MORE_GAMES; 
							prevState = 0;
							break; 

						case 5:
							switchState((byte)9);
							break;

						case 6:
							s = "\u6218\u673a\u79fb\u52a8\uff1a\u5bfc\u822a\u952e\u4e0e2\u30014\u30016\u30018\u952e\n\u7cfb\u7edf\u83dc\u5355\uff1a\u5de6\u8f6f\u952e\n\u547c\u53eb\u50da\u673a\uff1a\u6570\u5b57\u952e5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n\u50da\u673a\u81ea\u7206\uff1a\u53cc\u51fb5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n \u8fd4\u56de\uff1a\u53f3\u8f6f\u952e\n\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6\u3002\n ";
							dialogTexts = new String[1];
							dialogTexts[0] = s;
							wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
							switchState((byte)4);
							break; 

						case 7: // 关于
							s1 = "  \u5173\u4e8e\n \u6e38\u620f\u540d\u79f0\uff1a\u672b\u65e5\u673a\u62182012\n \u53d1\u884c\u5546\uff1a\u793a\u4f8b\u516c\u53f8\n \u63d0\u4f9b\u5546\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4\n \u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n \u5ba2\u670d\u4fe1\u7bb1\uff1a\n support@mail.example\n \u516c\u53f8\u7f51\u7ad9\uff1awww.game.example\n";
							dialogTexts = new String[1];
							dialogTexts[0] = s1;
							wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
							switchState((byte)2);
							break;

						case 8:
							switchState((byte)12);
							break;
						 
						case 9:
							resetFlags();
							state = SCREEN_EXIT;
							break; 
						}
					} 

					if(currentKey == -7 || currentKey == -22) {
						phase = 0;
						return;
					}
					break;
				}
			}
			break;
			 
		case 4:
		case 2:
		case 9:
			switch(currentKey) {
			case -7:
				if(fromPauseMenu)
					switchState((byte)8);
				else {
					switchState((byte)1);
					phase = 1;
				}
				break;
			} 
			break;
			
		case 102:
			if(phase == 0) 
				switch(currentKey) {
				case 56: 
				case -2: 
					dialogIndex++;
					// dialogIndex cycles over 0..2; 3 and 4 are only reached through the confirm
					// rules below.
					if(dialogIndex > 2)
						dialogIndex = 0; 
					break;

				case 50: 
				case -1: 
					dialogIndex--;
					if(dialogIndex < 0)
						dialogIndex = 2; 
					break;

				case -7:
					resetFlags();
					switchState((byte)3);
					break;

				case -6: 
					// Index 0 becomes 3 when playerHp equals playerMaxHp, and 1 becomes 4 when
					// weaponLevel is 4; indexes 3 and above return to the game without sending.
					if(dialogIndex == 0 && playerHp == playerMaxHp)
						dialogIndex=3;
					if(dialogIndex == 1 && weaponLevel == 4)
						dialogIndex=4;
					phase = 1;
					return; 

				}

			if(phase == 1)
				switch(currentKey) {
				case -7:
					resetFlags();
					switchState((byte)3);
					break;

				case -6: 
					 
					if(dialogIndex>=3){
						resetFlags();
						switchState((byte)3);
					} else {
						// activated lets sending start only once.
						if(activated == false) { 
							commandText = "YOUR_SMS_CODE";
							readSmsText();
							loadTotal = 1;
							activated = true;
							startSending();
						} 
					}
					break;  
				}
			break;

		case 11:
			switch(currentKey) {
			case -6:
			case -5:
			case KEY_NUM5:
				firstLine = 0;
				scrollCount = 0;
				loadStage(false, 6);
				loadStage(true, 1);
				nextLineY = textTop + lineHeight;
				dialogTexts = new String[1];
				dialogTexts[0] = " ";
				// dialogTexts holds a single element here, so this needs pageIndex to be 0.
				wrappedLines = wrapText(dialogTexts[pageIndex], 100); 
				switchState((byte)13);
				stageNumber = startStage;
				break;

			case -4:
			case KEY_NUM6:
				if(fighterType == 0)
					fighterType++;
				else
					fighterType = 0;
				break;

			case -3:
			case KEY_NUM4:
				if(fighterType > 0)
					fighterType--;
				else
					fighterType = 1;
				break;
			}
			break;

		case 8:
			switch(currentKey) {
			case -2:
			case KEY_NUM8:
				menuCursor++;
				// Modulo keeps the cursor within menuItems; up wraps to the last item separately
				// because a negative remainder stays negative.
				menuCursor %= menuItems.length;
				return;

			case -1:
			case KEY_NUM2:
				menuCursor--;
				if(menuCursor < 0)
					menuCursor = menuItems.length - 1;
				return; 
			 
			default:
				// Up and down return above, so the selection switch below sees only -6 or -5.
				if(currentKey != -6 && currentKey != -5)
					if(currentKey == -7) {
						stopMusic(0);
						playMusic(1);
						resetFlags();
						switchState((byte)3);
					}
				break;
			}

			if(currentKey == -6 || currentKey == -5)
				switch(menuCursor) {
				case 0:
					stopMusic(0);
					playMusic(1);
					resetFlags();
					switchState((byte)3);
					break;

				case 4:
					state = SCREEN_RETURN_MENU;
					break; 

				case 2: // 音乐
					toggleSound();
					break; 

				case 3:
					String s2 = "  \u5173\u4e8e\n \u6e38\u620f\u540d\u79f0\uff1a\u672b\u65e5\u673a\u62182012\n \u53d1\u884c\u5546\uff1a\u793a\u4f8b\u516c\u53f8\n \u63d0\u4f9b\u5546\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4\n \u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n \u5ba2\u670d\u4fe1\u7bb1\uff1a\n support@mail.example\n \u516c\u53f8\u7f51\u7ad9\uff1awww.game.example\n";
					dialogTexts = new String[1];
					dialogTexts[0] = s2;
					wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
					switchState((byte)2);
					fromPauseMenu = true;
					break; 

				case 1:
					s = "\u6218\u673a\u79fb\u52a8\uff1a\u5bfc\u822a\u952e\u4e0e2\u30014\u30016\u30018\u952e\n\u7cfb\u7edf\u83dc\u5355\uff1a\u5de6\u8f6f\u952e\n\u547c\u53eb\u50da\u673a\uff1a\u6570\u5b57\u952e5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n\u50da\u673a\u81ea\u7206\uff1a\u53cc\u51fb5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n \u8fd4\u56de\uff1a\u53f3\u8f6f\u952e\n\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6\u3002\n ";
						dialogTexts = new String[1];
						dialogTexts[0] = s;
						wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
						switchState((byte)4);
						fromPauseMenu = true;
					break;
				}
			break; 

		case 3:
			if(currentKey == KEY_NUM5 || currentKey == -5) {
		 
				 
				// wingmanAlive must hold at least four entries. enemyPhase resets only when all four
				// are dead, and then advances by at most one step, to a maximum of 2.
				if(!wingmanAlive[0] && !wingmanAlive[1] && !wingmanAlive[2] && !wingmanAlive[3]) {
					wingmanPhase = 0;
				}
				if(wingmanPhase < 2&&wingmanCount>=0) {
					wingmanPhase++;
				}
				// blastFrames and blastDone must be the same length. Clearing every slot and then
				// opening only slot 0 makes the drop restart from the first entry.
				for(int k2 = 0; k2 < blastFrames.length; k2++) {
					blastFrames[k2] = 0;
					blastDone[k2] = true;
				}
				blastDone[0] = false;
				blastIndex = 0;
				callWingmen();
				 
				return;
			} 

			switch(currentKey) {
			case -4:
			case KEY_NUM6:
				// Presses and releases (keyReleased) are matched by the same raw key codes.
				rightHeld = true;
				return;

			case -3:
			case KEY_NUM4:
				leftHeld = true; 
				return;

			case -2:
			case KEY_NUM8:
				downHeld = true;
				return;

			case -1:
			case KEY_NUM2:
				upHeld = true;
				return;

			default:
				// playerHp decides what the two keys do: with playerHp above zero -6 pauses, and at
				// zero or below -7 leaves for state 17 and records the score.
				if(currentKey == -6 && playerHp > 0) {
					logMessage((new StringBuffer()).append("aa").append(playerHp).toString());

					stopMusic(1);
					switchState((byte)8);
					menuCursor = 0;
					resetFlags();
					currentKey = -99;
				}
				if(currentKey == -7 && playerHp <= 0) {
					gameOverTimer = 0;
					switchState((byte)17);
					phase = 1;
					stopMusic(1);
					playMusic(0);
					menuCursor = 0;
					fromPauseMenu = false;
					loadStep(2, false, 999);
					loadStep(0, true, 999);
					insertScore();
				}
				break;
			} 

			break;

		case 5:
			// This case does not check currentKey, so every call advances to the next stage.
			stopMusic(1);
			playMusic(0);
			 
			// The stage is incremented before saveRecord, so the saved startStage is the new
			// stage.
			stageNumber++;
			startStage = stageNumber;
			saveRecord();
			loadStage(true, stageNumber);
			nextLineY = textTop + lineHeight;
			wrappedLines = wrapText(dialogTexts[pageIndex], 100);
			switchState((byte)13);
			break; 

		case 6:
			if(currentKey == -7) {
				hitDamage = 1;
				winImages[0] = null;
				winImages[1] = null;
				loadStep(0, true, 999);
				switchState((byte)1);
				menuCursor = 0;
				phase = 1;
				break;
			}
			if(currentKey == -6) {
				stopMusic(1);
				playMusic(0);
				returning = false;
				firstLine = 0;
				scrollCount = 0;
				loadStage(true, 0);
				wrappedLines = wrapText(dialogTexts[0], screenWidth);
				switchState((byte)13);
			}
			break;

		case 12:
			switch(currentKey) {
			case -7:
			case -6:
			case -5:
			case KEY_NUM5:
				switchState((byte)1);
				phase = 1;
				break;

			case -4:
			case -3:
			case KEY_NUM4:
			case KEY_NUM6:
				toggleSound();
				break;
			}
			break;

		case 10: // 音乐
			if(currentKey == -6 || currentKey == -21) {
				soundOn = true;
				toggleImages[0] = null;
				toggleImages[1] = null;
				loadStep(0, true, 999);
				menuCursor = 0;
				switchState((byte)1);
			}
			if(currentKey == -7 || currentKey == -22) {
				soundOn = false;
				toggleImages[0] = null;
				toggleImages[1] = null;
				loadStep(0, true, 999);
				menuCursor = 0;
				switchState((byte)1);
			}
			// These calls run on every update in this state, whether or not a key was pressed.
			stopMusic(1);
			playMusic(0);
			break;
			
		case 13:
			if(currentKey != -99) {
				// For the normal story flow the first key only sets confirmed, and each later key
				// turns the page. After prevState 1 or 6, or while returning, a key only
				// recomputes frameTick.
				if(prevState != 1 && !returning && prevState != 6) {
					if(!confirmed) {
						confirmed = true;
						break;
					} else {
						firstLine = 0;
						scrollCount = 0;
						// After the last page the game help text is shown in state 7 and startTime
						// marks when it appeared.
						if(pageIndex >= dialogTexts.length - 1) {
							stopMusic(0);
							loadStage(false, 0);
							for(int l2 = 0; l2 < tuiImages.length; l2++)
								tuiImages[l2] = loadImage(tuiImages[l2], (new StringBuffer("/tui")).append(l2).append(".png").toString());
							dialogTexts = new String[1] ;
							dialogTexts[0] = "\u547c\u53eb\u50da\u673a\uff1a \u6570\u5b57\u952e5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n\u50da\u673a\u81ea\u7206\uff1a\u53cc\u51fb5\u952e\u6216\u5bfc\u822a\u4e2d\u952e";
							wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
							switchState((byte)7);//游戏-帮助
							startTime = System.currentTimeMillis();
							break;
						}
						pageIndex++;
						wrappedLines = wrapText(dialogTexts[pageIndex], 100);
						break;
					}
				} 
				// Two line heights per wrapped line: textAreaHeight 10, 5 lines and lineHeight 12 give 10
				// + 5*24 = 130.
				frameTick = textAreaHeight + wrappedLines.length *  (lineHeight << 1);
				 
			}
			break;
			
		case 14:
			if(currentKey == -6) {
				if(hintShown) {
					hintShown=false;
					hintImage=null;
				}
				resetFlags();

				switchState((byte)3);
			}
			break;
			
		case 15:
			if(currentKey == -7) {
				if(!soundOn)
					stopMusic(0);
				bgmPlayer.close();
				sfxPlayer.close();
				running = false;
			}
			if(currentKey == -6) {
				resetFlags();
				switchState((byte)1);
				phase = 1;
			}
			break;
			
		case 16:
			System.out.println(phase);
			if(currentKey != -99) {
				interrupted = false;
				// The sound setting saved before this screen is restored before the previous state
				// is resumed.
				soundOn = savedSoundOn;
				if(resumeState != 8)
					playMusic(0);
				resetFlags();
				switchStateKeepPrev(resumeState);
			}
			break;
			
		case 101: // 'e'
			switch(currentKey) {
			case 56: // '8' // down
			case -2: // -2 //down
				// Each key scrolls by one font line height, in either direction.
				scrollLimit += font.getHeight();
				break;

			case 50: // '2' // up
			case -1: // -1 //up
				scrollLimit -= font.getHeight();
				break;

			case -7: // -7 
				if(!soundOn)
					stopMusic(0);
				bgmPlayer.close();
				sfxPlayer.close();
				running = false;
				break;

			case -6: // -6 
				if(activated == false) {
					commandText = "YOUR_SMS_CODE";
					readSmsText();
					loadTotal = 2;
					activated = true;
					startSending();
				}
				break; 
			}
			break; 
		}

		currentKey = -99;
	}

	protected void keyReleased(int keyCode) {
		// 9999 and -99 clear the held key and the pending key on every release, so a press handled
		// after its release is dropped.
		activeKey = 9999;
		currentKey = -99;

		 

		switch(state) {
		default:
			break;

		 
		case 3:
		switch(keyCode) {
		case -4:
		case KEY_NUM6:
			rightHeld = false;
			break;

		case -3:
		case KEY_NUM4:
			leftHeld = false;
			break;

		case -2:
		case KEY_NUM8:
			downHeld = false;
			break;

		case -1:
		case KEY_NUM2:
			upHeld = false;
			break;
		}
		 
		break; 
		}
	}

    /**
     * Reads every record id into recordIds in enumeration order and keeps the five highest
     * records in topScores, descending. On a RecordStoreException,
     * whatever was read before it is kept, and the store is closed either way.
     */
    private void loadScores()
    {
      RecordStore rs = null;
      int i = 0;
      int j = 0;
      try
      {
        // Cleared first so that loading again does not append duplicate ids.
        if (recordIds.size() > 0) {
          recordIds.removeAllElements();
        }
        rs = RecordStore.openRecordStore("baiChi999", true);
        RecordEnumeration records = rs.enumerateRecords(null, null, true);

        while (records.hasNextElement()) {
          int id = records.nextRecordId();
          byte[] rec = rs.getRecord(id);
          String recordStr = new String(rec);

          // topScores keeps the five highest of all records: a value takes the first slot it
          // beats and pushes the lower ones down, the lowest dropping out.
          int v = Integer.parseInt(recordStr);
          for (j = 0; j < 5; j++)
          {
            if (v > this.topScores[j]) { int tmp = this.topScores[j]; this.topScores[j] = v; v = tmp; }
          }

          this.recordIds.addElement(new Integer(id));
        }
      }
      catch (RecordStoreException e)
      {
      }
      finally {
        if (rs != null) {
          try {
            rs.closeRecordStore();
          } catch (RecordStoreException e) {
          }
        }
      }
      // Bubble sort, largest first, e.g. {30, 90, 10, 0, 0} becomes {90, 30, 10, 0, 0}.
      for (i = 0; i < 5 - 1; i++)
        for (j = 0; j < 5 - 1 - i; j++)
          if (this.topScores[j] < this.topScores[(j + 1)])
          {
            int tmp = this.topScores[j];
            this.topScores[j] = this.topScores[(j + 1)];
            this.topScores[(j + 1)] = tmp;
          }
    }

    // index < 0 appends a new record; otherwise the record is updated, or deleted when s is empty
    private boolean saveRecord(int index, String s)
    {
      RecordStore rs = null;
      try
      {
        rs = RecordStore.openRecordStore("baiChi999", true);

        if (index >= 0) {
          int rid = ((Integer)this.recordIds.elementAt(index)).intValue();
          if (s.length() > 0) {
            byte[] bytes = s.getBytes();
            rs.setRecord(rid, bytes, 0, bytes.length);
          }
          else {
            rs.deleteRecord(rid);
          }

          return true;
        }
        // An append that does not fit in the remaining store space is refused, returning false
        // without writing.
        int num = rs.getSizeAvailable();

        byte[] rec = s.getBytes();

        if (num < rec.length) {
          return false;
        }
        int id = rs.addRecord(rec, 0, rec.length);

        this.recordIds.addElement(new Integer(id));
        return true;
      }
      catch (RecordStoreException e)
      {
        return false;
      }
      finally
      {
        if (rs != null) {
          try {
            rs.closeRecordStore();
          }
          catch (RecordStoreException e) {
          
          } 
        
        }
      }
    }

    /**
     * Puts score at the first slot it strictly beats, shifts lower entries down and drops the
     * fifth; a tie or a lower score changes nothing. E.g. {90, 70, 50, 30, 10} with 60 becomes
     * {90, 70, 60, 50, 30}. A qualifying score is stored as a new record, not written over an old
     * one.
     */
    private void insertScore() { int i = 0;
      while (i <= 5 - 1) {
        if (this.score > this.topScores[i]) {
          for (int t = 5 - 1; t > i; t--) {
            this.topScores[t] = this.topScores[(t - 1)];
          }
          this.topScores[i] = this.score;
          saveRecord(-1, this.score + "");
          break;
        }

        i++;
      }
    }

    /**
     * Row 0 of each layout is a header whose third cell receives the tallest image height among
     * rows 1 and up. Only type 1 builds the tables, and the height loops need them non-null.
     */
    private void setupLayout(int layoutType)
    {
        layout = null;
        layout2 = null;
        layout3 = null;
        // Old tables are dropped and collected before the new ones are allocated, keeping peak
        // heap lower.
        System.gc();
        switch (layoutType)
        {
        case 1:
          layout = new int[][] { { 0, 0, 999 }, 
            { 0, 60, 0 } };
          layout2 = new int[][] { { 0, 0, 999 }, 
            { 2, 76, 26 } };
          layout3 = new int[][] { { 0, 0, 999 },
            { 2, 76, 26 } };
        }


        // Rows whose image index is 0 are skipped, so layout's header stays 0 here: its only row
        // {0, 60, 0} names image 0.
        int maxHeight = 0;
        for (int i = 1; i < layout.length; i++) {
          if ((layout[i][0] != 0) && (stageImages[layout[i][0]].getHeight() > maxHeight)) {
            maxHeight = stageImages[layout[i][0]].getHeight();
          }
        }
        layout[0][2] = maxHeight;

        maxHeight = 0;
        for (int j = 1; j < layout2.length; j++) {
          if ((layout2[j][0] != 0) && (stageImages[layout2[j][0]].getHeight() > maxHeight)) {
            maxHeight = stageImages[layout2[j][0]].getHeight();
          }
        }
        layout2[0][2] = maxHeight;

        maxHeight = 0;
        // Unlike the loops above, index 0 is not skipped; the height comes from frame 0 of the
        // enemy image, e.g. enemyImages[2][0] for row {2, 76, 26}.
        for (int j = 1; j < layout3.length; j++) {
          if (enemyImages[layout3[j][0]][0].getHeight() > maxHeight) {
            maxHeight = enemyImages[layout3[j][0]][0].getHeight();
          }
        }
        layout3[0][2] = maxHeight;
    }

    /**
     * Called once per paint; introTicks counts paints, so every threshold below is in frames, not
     * time.
     */
    public void paintIntro(Graphics g)
    {
         // Short intro for 128-pixel-wide screens: paints 1 to 20 show the logo on black, 21 to 40
         // and 41 to 70 show two logos on white. After 70 the images are released, menu music
         // starts and state becomes 1.
         if (this.introMode) {
           this.introTicks += 1;
           g.setClip(0, 0, canvasWidth, canvasHeight);
           System.out.println("sound_index= " + this.introTicks);
           if (this.introTicks > 70)
           {
             logoImage = null;
             logoImages[4] = null;
             logoImages[2] = null;
             loadStep(0, true,999);
             playMusic(0);
             this.state = 1;
             MainCanvas.frameIndex = 0;
           } else if (this.introTicks > 40) {
             g.setColor(16777215);
             g.fillRect(0, 0, canvasWidth, canvasHeight);
             g.drawImage(logoImages[4], canvasWidth / 2, canvasHeight / 2 - 10, 3);
           }
           else if (this.introTicks > 20) {
             g.setColor(16777215);
             g.fillRect(0, 0, canvasWidth, canvasHeight);
             g.drawImage(logoImages[2], canvasWidth / 2, canvasHeight / 2 - 10, 3);
           }
           else if (this.introTicks > 0) {
             g.setColor(0);
             g.fillRect(0, 0, canvasWidth, canvasHeight);
             g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);
           }
           return;
         }
         g.setClip(0, 0, canvasWidth, canvasHeight);
         // Shows the logo for 20 paints, then clears the flag so later paints go on to the next
         // step.
         if (this.logoShowing) {
           g.setColor(0);
           g.fillRect(0, 0, canvasWidth, canvasHeight);
           g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);

           if (this.logoShowing) {
             this.introTicks += 1;
             if (this.introTicks > 20) {
               this.logoShowing = false;
               this.introTicks = 0;
             }
           }
           return;
         }
         if (this.askSound) {
           g.setColor(0);
           g.fillRect(0, 0, canvasWidth, canvasHeight);
           g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);
           this.introTicks += 1;
           g.setColor(16711680);
           g.drawImage(soundAskImage, 0, canvasHeight, 36);

           // -6 or -21 turns sound on and plays the intro clip; -7 or -22 leaves sound off. Either
           // way the board animation starts.
           if ((this.currentKey == -6) || (this.currentKey == -21)) {
             this.soundOn = true;
             this.introSoundOn = true;
             this.animating = true;
             this.askSound = false;
             startMusic("sound1", false, 1);
           } else if ((this.currentKey == -7) || (this.currentKey == -22)) {
             this.soundOn = false;
             this.introSoundOn = false;
             this.animating = true;
             this.askSound = false;
           }
         } else {
           if (this.animating) {
             this.frameCount += 1;
             // frameIndex advances every second paint; the animation stops once it reaches the
             // last row of frameData.
             if (this.frameCount % 2 == 0)
               frameIndex += 1;
             if (frameIndex >= this.frameData.length - 1) {
               this.animating = false;
               this.introTicks = 0;
             }
             paintBoard(g);
             return;
           }
           g.setColor(0);
           g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
           paintBoard(g);
           this.introTicks += 1;
           // After 20 more paints the menu starts. With sound on and a player present, it waits
           // until the player leaves state 400 (STARTED) when the clip ends (MIDP returns it to 300,
           // MicroEmulator closes it to 0), so the intro clip is not cut off.
           if (this.introTicks > 20) {
             if (this.introSoundOn) {
               if (this.player != null) {
                 if (this.player.getState() != Player.STARTED) {
                   loadStep(0, true,999);
                   playMusic(0);
                   this.state = 1;

                   // Intro images are not drawn once state is 1; dropping them lets them be
                   // collected.
                   this.logoImage = null;
                   this.soundAskImage = null;
                   this.loadingImage = null;
                   this.logoImages = null;
                   this.soundImage1 = null;
                   this.soundImage2 = null;
                   MainCanvas.frameIndex = 0;
                 }
               } else {
                 loadStep(0, true,999);
                 playMusic(0);
                 this.state = 1;

                 this.logoImage = null;
                 this.soundAskImage = null;
                 this.loadingImage = null;
                 this.logoImages = null;
                 this.soundImage1 = null;
                 this.soundImage2 = null;
                 MainCanvas.frameIndex = 0;
               }
             }
             else {
               loadStep(0, true,999);
               playMusic(0);
               this.state = 1;

               this.logoImage = null;
               this.soundAskImage = null;
               this.loadingImage = null;
               this.logoImages = null;
               this.soundImage1 = null;
               this.soundImage2 = null;
               MainCanvas.frameIndex = 0;
             }
           }
         }
     }

    /**
     * Each frameData row holds three (image, y) pairs, one per column, and image -1 leaves a
     * column empty. Image 3 is always drawn in the left column and 4 in the right, whichever
     * column lists it.
     */
    public void paintBoard(Graphics g) {
      g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
      g.setColor(0);
      g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
      g.drawImage(this.loadingImage, canvasWidth / 2, canvasHeight / 2, 3);
      for (int j = 0; j < 3; j++) {
        if (this.frameData[MainCanvas.frameIndex][(j * 2)] != -1) {
          int tx = this.columnX[j];
          if (this.frameData[MainCanvas.frameIndex][(j * 2)] == 3)
            tx = this.columnX[0];
          else if (this.frameData[MainCanvas.frameIndex][(j * 2)] == 4)
            tx = this.columnX[2];
          // For image 5 the second value is matched against soundIds to pick the picture, instead
          // of giving a y offset.
          if (this.frameData[MainCanvas.frameIndex][(j * 2)] == 5) {
            int[] x = { 0, -1, -1 };
            if (this.frameData[MainCanvas.frameIndex][(j * 2 + 1)] == this.soundIds[0]) {
              g.drawImage(this.soundImage1, tx + x[j], this.boardY + 55, 17);
            }
            else if (this.frameData[MainCanvas.frameIndex][(j * 2 + 1)] == this.soundIds[1]) {
              g.drawImage(this.logoImages[this.frameData[MainCanvas.frameIndex][(j * 2)]], tx, this.boardY + 28 + 55, 3);
            }
            else if (this.frameData[MainCanvas.frameIndex][(j * 2 + 1)] == this.soundIds[2]) {
              g.drawImage(this.soundImage2, tx + x[j], this.boardY + 55, 17);
            }
          }
          else {
            int num = this.frameData[MainCanvas.frameIndex][(j * 2)];
            g.drawImage(this.logoImages[num], tx, this.frameData[MainCanvas.frameIndex][(j * 2 + 1)] + this.boardY + 28 + 55, 3);
          }
        }
      }
    }

    /**
     * Needs columnX to hold at least three entries. Load failures are swallowed, leaving the
     * affected images null.
     */
    public void loadIntroImages() {
      canvasWidth = defaultWidth;
      canvasHeight = defaultHeight;

      // 128-pixel-wide screens load only the three intro images and return before the column
      // positions are set.
      if (canvasWidth == 128) {
        this.introMode = true;
        try {
          this.logoImages = new Image[6];
          this.logoImage = Image.createImage("/logo/gameLogo.png");
          this.logoImages[2] = Image.createImage("/logo/logo2.png");
          this.logoImages[4] = Image.createImage("/logo/logo4.png");
        } catch (Exception e) {
        }
        return;
      }
      try {
        this.logoImage = Image.createImage("/logo/gameLogo.png");
        if (canvasWidth == 240) {
          this.loadingImage = Image.createImage("/logo/d_bg.png");
          this.soundAskImage = Image.createImage("/logo/d_soundAsk.png");
        }
        else {
          this.loadingImage = Image.createImage("/logo/z_bg.png");
          this.soundAskImage = Image.createImage("/logo/z_soundAsk.png");
        }
        this.logoImages = new Image[6];
        for (int i = 0; i < 6; i++)
        {
          this.logoImages[i] = Image.createImage(new StringBuffer().append("/logo/logo").append(i).append(".png").toString());
        }
        this.soundImage1 = Image.createImage("/logo/logo51.png");
        this.soundImage2 = Image.createImage("/logo/logo52.png");
      } catch (Exception e) {
        System.out.println("there is a error when init");
      }

      // E.g. width 240 and height 320 give columnX = {48, 120, 190} and boardY = 80.
      int separation = 53;
      if (canvasWidth == 240) {
        separation = 70;
      }
      this.columnX[0] = (canvasWidth / 2 - (separation + 2));
      this.columnX[1] = (canvasWidth / 2);
      this.columnX[2] = (canvasWidth / 2 + separation);
      this.boardY = (canvasHeight / 2 - 80);
    }

    public void startMusic(String name, boolean loop, int type)
    {
      playMusic(name, loop, type);
    }

    public void loadMusic(String name, boolean loop, int type)
    {
      try {
        // The resource is always "/" + name + ".mid"; type only picks the MIME type from
        // mimeTypes.
        InputStream istr = getClass().getResourceAsStream(new StringBuffer().append("/").append(name).append(".mid").toString());
        if (istr != null)
        {
          player = Manager.createPlayer(istr, mimeTypes[type]);
          player.realize();
          if (loop) {
            // -1 repeats without end.
            player.setLoopCount(-1);
          }
        }
        System.gc();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * A request for the track already playing is ignored, so replaying the same track needs
     * stopMusic first. currentMusic is set only after start succeeds.
     */
    public void playMusic(String name, boolean loop, int type)
    {
      if (this.currentMusic.equals(name)) {
        return;
      }
      stopMusic();
      loadMusic(name, loop, type);
      try {
        if (player != null) {
          player.realize();
          player.prefetch();
          player.start();
          currentMusic = name;
        }
      } catch (Exception e) {
        musicError = true;
        e.printStackTrace();
      }
    }

    public static boolean isMusicPlaying()
    {
      if ((player != null) && (player.getState() == Player.STARTED)) {
        return true;
      }
      return false;
    }

    public static void stopMusic()
    {
      try
      {
        // Stopped, deallocated, then closed, and currentMusic is reset so the same name can play
        // again. If any step throws, the player reference is kept.
        if (player != null) {
          player.stop();
          player.deallocate();
          player.close();
          player = null;
          currentMusic = "";
          System.gc();
        }
      }
      catch (Exception e)
      {
      }
    }

	private void paintQuitScreen(Graphics g) {
		try {
			// Both images are static and loaded once, shared with the help and exit screens.
			if (lastImage == null)
				lastImage = Image.createImage("/last.png");
			if (moreImage == null)
				moreImage = Image.createImage("/more.png");
		} catch (Exception e) {
		}
		g.setClip(0, 0, defaultWidth, defaultHeight);
		g.setColor(0x00000000);
		g.fillRect(0, 0, defaultWidth, defaultHeight);

		g.drawImage(lastImage, defaultWidth / 2
				- (lastImage.getWidth() / 2), defaultHeight / 2
				- (lastImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
		// moreImage is a sheet: each clip window shows only the part under it, chosen by the
		// negative draw offset. Here the 80×48 window shows the sheet area starting at (54, 36).
		g.setClip(defaultWidth / 2 - 40, defaultHeight / 2, 80, 48);
		g.drawImage(moreImage, defaultWidth / 2 - 40 - 6 * 9, defaultHeight / 2
				- 4 * 9, Graphics.TOP | Graphics.LEFT);

		g.setClip(0, defaultHeight - 14, 24, 12);
		g.drawImage(moreImage, 0, defaultHeight - 14 - 10 * 9, Graphics.TOP | Graphics.LEFT);
		g.setClip(defaultWidth - 24, defaultHeight - 14, 24, 12);
		g.drawImage(moreImage, defaultWidth - 24 - 4 * 12, defaultHeight - 14
				- 10 * 9, Graphics.TOP | Graphics.LEFT);

		// -6 or -5 opens the web page and then quits; -7 quits without it.
		if (currentKey == -6 || currentKey == -5) {
			openWebsite();
			quitApp();
			currentKey = -99;
		} else {

			if (currentKey == -7) {
				quitApp();
				currentKey = -99;
			}
		}
	}

    private void paintReturnConfirm(Graphics g) {
      clearScreen(g, 0);
      drawOutlinedText(g, "返回主菜单？", defaultWidth / 2 - this.font.stringWidth("返回主菜单？") / 2, defaultHeight / 2, 16777215, 0);

      drawOutlinedText(g, "确定", 2, defaultHeight - this.font.getHeight() - 2, 16777215, 0);

      drawOutlinedText(g, "取消", defaultWidth - this.font.stringWidth("取消") - 8, defaultHeight - this.font.getHeight() - 2, 16777215, 0);

      // Confirming resets the game state and records the score before swapping game music for menu
      // music; -7 returns to state 8.
      if ((this.currentKey == -6) || (this.currentKey == -5)) {
        this.phase = 1;
        switchState(this.phase);
        resetFlags();
        this.menuCursor = 0;
        this.fromPauseMenu = false;
        loadStep(2, false,999);
        loadStep(0, true,999);
        insertScore();
        stopMusic(1);
        playMusic(0);
        this.currentKey = -99;
      } else if (this.currentKey == -7) {
        this.state = 8;
        this.currentKey = -99;
      }
    }

	private void paintMoreGames(Graphics g) {
		try {
			if (lastImage == null)
				lastImage = Image.createImage("/last.png");
			if (moreImage == null)
				moreImage = Image.createImage("/more.png");
		} catch (Exception e) {
		}
		g.setClip(0, 0, defaultWidth, defaultHeight);
		g.setColor(0x00000000);
		g.fillRect(0, 0, defaultWidth, defaultHeight);

		g.drawImage(lastImage, defaultWidth / 2
				- (lastImage.getWidth() / 2), defaultHeight / 2
				- (lastImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
		g.setClip(defaultWidth / 2 - 40, defaultHeight / 2, 80, 12);
		g.drawImage(moreImage, defaultWidth / 2 - 40 - 6 * 9, defaultHeight / 2
				- 2 * 9, Graphics.TOP | Graphics.LEFT);

		g.setClip(0, defaultHeight - 14, 12, 12);
		g.drawImage(moreImage, -12 * 6, defaultHeight - 14 - 10 * 9,
				Graphics.TOP | Graphics.LEFT);
		g.setClip(defaultWidth - 12, defaultHeight - 14, 12, 12);
		g.drawImage(moreImage, defaultWidth - 12 - 7 * 12, defaultHeight - 14
				- 10 * 9, Graphics.TOP | Graphics.LEFT);

		if (currentKey == -6 || currentKey == -5) {
			// Confirm moves to state SCREEN_VISIT_SITE; -7 returns to phase 1.
			state = SCREEN_VISIT_SITE;
			currentKey = -99;
		} else {

			if (currentKey == -7) {
				phase = 1;
				switchState(phase);

				currentKey = -99;
			}
		}
	}

	public void paintVisitSite(Graphics g) {
		try {
			if (lastImage == null)
				lastImage = Image.createImage("/last.png");
			if (moreImage == null)
				moreImage = Image.createImage("/more.png");
		} catch (Exception e) {
		}

		g.setClip(0, 0, defaultWidth, defaultHeight);
		g.setColor(0x00000000);
		g.fillRect(0, 0, defaultWidth, defaultHeight);

		g.drawImage(lastImage, defaultWidth / 2
				- (lastImage.getWidth() / 2), defaultHeight / 2
				- (lastImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
		g.setClip((defaultWidth / 2) - 60, (defaultHeight / 2), 120, 12);
		g.drawImage(moreImage, (defaultWidth / 2) - 60, defaultHeight / 2,
				Graphics.TOP | Graphics.LEFT);

		g.setClip((defaultWidth / 2) - 40, (defaultHeight / 2) + 20, 120, 12);
		g.drawImage(moreImage, (defaultWidth / 2) - 40 - 10 * 12,
				defaultHeight / 2 + 20, Graphics.TOP | Graphics.LEFT);

		g.setClip(0, defaultHeight - 14, 24, 12);
		g.drawImage(moreImage, 0, defaultHeight - 14 - 10 * 9, Graphics.TOP | Graphics.LEFT);
		g.setClip(defaultWidth - 24, defaultHeight - 14, 24, 12);
		g.drawImage(moreImage, defaultWidth - 24 - 2 * 12, defaultHeight - 14
				- 10 * 9, Graphics.TOP | Graphics.LEFT);

		if (currentKey == -6 || currentKey == -5) {
			openWebsite();
			quitApp();
			currentKey = -99;
		} else {
			if (currentKey == -7) {
				phase = 1;
				switchState(phase);
				currentKey = -99;
			}
		}
	}

    private void openWebsite()
    {
      String url = "http://portal.example/gamecms/go/jpgd";
      try {
        // Asks the platform to open the page; a ConnectionNotFoundException is only printed.
        midlet.platformRequest(url);
      } catch (ConnectionNotFoundException e) {
        e.printStackTrace();
      }
    }

    public void paintNetworkPrompt(Graphics g)
    {
      fillBlack(g);
      TextPager.drawAllLines(g, "需要联网才能使用互动功能，是否立即联网？", 16777215, 20, defaultHeight / 3, defaultWidth - 40, 100);

      g.setColor(16777215);

      g.drawString("是", 3, defaultHeight - this.font.getHeight() - 3, 0);

      g.drawString("否", defaultWidth - this.font.stringWidth("否") - 3, defaultHeight - this.font.getHeight() - 3, 0);

      // Confirm switches to state -102 and draws the connecting message in this same paint.
      if (this.currentKey == -6) {
        this.state = -102;
        clearScreen(g, 0);
        g.setColor(16777215);

        g.drawString("联网中，请稍后", defaultWidth / 2 - this.font.stringWidth("联网中，请稍后") / 2, defaultHeight / 2, 0);

        currentKey = -99;
      }

      // Cancel picks the return state from netAction, then resets netAction to -1.
      if (this.currentKey == -7) {
        switch (this.netAction) {
        case -1:
          switchState((byte)-10);
          break;
        case 0:
          this.state = 1;
          this.phase = 1;
          currentKey = -99;
          break;
        case 1:
        case 2:
          this.state = 1;

          currentKey = -99;
        }

        this.netAction = -1;
      }
      // Any key is consumed here, whether or not it was handled.
      currentKey = -99;
    }

    public void quitApp() {
      midlet.destroyApp(true);
    }

    public static void clearScreen(Graphics g, int color) {
      // Covers screenWidth by screenHeight, not canvasWidth and canvasHeight.
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(color);
      g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Four copies shifted one pixel left, right, up and down in borderColor, with the text drawn
     * on top in fillColor, give a one-pixel outline.
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int borderColor, int fillColor)
    {
      g.setColor(borderColor);

      g.drawString(text, x - 1, y, 0);
      g.drawString(text, x + 1, y, 0);
      g.drawString(text, x, y - 1, 0);
      g.drawString(text, x, y + 1, 0);

      g.setColor(fillColor);
      g.drawString(text, x, y, 0);
    }

    public static void clearDisplay() {
      Display.getDisplay(midlet).setCurrent(null);
    }

    public void resetGame(String name)
    {
      loadStage(false, 0);
      loadStage(true, 6);
      loadStep(2, true,999);
      this.fighterType = 0;
      switchState((byte)11);
      this.playerAlive = true;
    }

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
        // each entry: {x offset, y offset, direction, fired flag}
        int[][] emitters;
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
                    this.emitters = new int[][]{{-4, 40, 0, -1}, {-23, -15, -1, -1}, {17, -15, 1, -1}, {-38, 5, -1, -1}, {32, 5, 1, -1}};
                    this.attackPatterns = new int[][]{{-20}, {0, 0}, {-20}, {1, 1, 2}, {-20}, {4, 1, 2}, {-30}, {7, 0}, {-50}, {2, 3, 4}, {-20}, {2, 1, 2}, {-10}, {2, 0}, {-15}, {5, 1, 2}, {1, 3, 4}, {-30}, {8, 0}, {-10}, {1, 3, 4}, {-50}};
                    this.gunOffsets = new short[][]{{-35, 35}, {-15, 40}, {16, 40}, {36, 35}};
                    return;
                }
                case 2: {
                    this.movePaths = new short[][][]{new short[0][], {{83, 23, 4}, {-999, 20}, {88, 66, 1}, {-999, 40}, {62, 30, 5}, {-999, 30}, {114, 75, 4}, {-999, 30}, {62, 87, 8}, {115, 33, 8}, {-999, 60}, {88, 66, 2}, {-999, 60}}};
                    this.emitters = new int[][]{{0, 23, 0, -1}, {-16, -20, -1, -1}, {-28, -20, -1, -1}, {28, -20, 1, -1}, {16, -20, 1, -1}, {-28, -20, -1, -1}, {28, -20, 1, -1}, {0, 15, 0, -1}};
                    this.attackPatterns = new int[][]{{8, 0}, {-10}, {12, 0}, {-20}, {5, 5, 6}, {-10}, {1, 3, 5}, {1, 4, 6}, {-30}, {9, 5, 6}, {-50}, {99, 7}, {-20}, {10, 5, 6}, {-30}, {14, 0}, {-50}};
                    return;
                }
                case 3: {
                    this.movePaths = new short[][][]{new short[0][], {{-999, 40}, {87, 18, 7}, {87, 72, 4}, {-999, 20}, {139, 26, 4}, {-999, 40}, {36, 81, 4}, {-999, 40}, {134, 66, 4}, {-999, 30}, {39, 29, 2}, {-999, 10}, {89, 73, 3}, {-999, 50}, {138, 89, 12}, {140, 27, 12}, {38, 114, 12}, {33, 30, 12}, {87, 61, 3}, {-999, 60}}};
                    this.emitters = new int[][]{{43, 13, 0, -1}, {-26, 13, -1, -1}, {27, 13, 1, -1}, {44, 13, -1, -1}};
                    this.attackPatterns = new int[][]{{-40}, {7, 0}, {-20}, {0, 0}, {1, 0}, {-10}, {5, 0}, {5, 1, 2}, {-20}, {8, 0}, {-20}, {14, 3}, {-30}, {14, 0}, {-50}};
                    return;
                }
                case 4: {
                    this.movePaths = new short[][][]{new short[0][], {{-999, 30}, {88, -31, 10}, {88, 66, 8}, {-999, 30}, {136, 104, 5}, {-999, 20}, {33, 55, 4}, {-999, 20}, {40, 88, 2}, {-999, 30}, {122, 59, 3}, {-999, 10}, {89, 70, 2}, {-999, 30}, {130, 138, 10}, {44, 103, 10}, {136, 83, 10}, {40, 57, 10}, {87, 73, 2}, {-999, 50}}};
                    this.emitters = new int[][]{{0, 22, 0, -1}, {44, 18, -1, -1}, {-43, 18, 1, -1}, {44, 18, -1, -1}, {-43, 18, 1, -1}, {0, 22, -1, -1}};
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
                    // parts below use corner anchors, with a mirrored copy drawn by Sprite.TRANS_MIRROR.
                    g.drawImage(this.frames[0], this.baseX, this.baseY, 3);
                    // The side parts are drawn only on even frames, so they flicker.
                    if (MainCanvas.this.frameCounter % 2 == 0) {
                        g.drawImage(this.frames[1], this.baseX - 35, this.baseY + 56, 24);
                        g.drawRegion(this.frames[1], 0, 0, this.frames[1].getWidth(), this.frames[1].getHeight(), Sprite.TRANS_MIRROR, this.baseX + 29, this.baseY + 56, 20);
                        g.drawImage(this.frames[2], this.baseX - 34, this.baseY - 49, 40);
                        g.drawRegion(this.frames[2], 0, 0, this.frames[2].getWidth(), this.frames[2].getHeight(), Sprite.TRANS_MIRROR, this.baseX + 28, this.baseY - 49, 36);
                    }
                    // The stage 1 counter runs only while emitters 1 and 2 both have a negative
                    // fired flag. Otherwise the counter is reset to 0.
                    if (this.emitters[1][3] < 0 && this.emitters[2][3] < 0) {
                        ++this.offsets[0];
                        // The counter stays in 0..24, so the byte never overflows.
                        this.offsets[0] %= 25;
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
                    ++this.offsets[0];
                    // The counter cycles through 0..29, and /5 gives 0..5. The vertical offsets
                    // -1, -2, -3, -2, -1, 0 make a 30-frame bob.
                    this.offsets[0] %= 30;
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
            // flash emitters that fired since the last frame
            for (int i = 0; i < this.emitters.length; ++i) {
                // An emitter that fired flashes as a white 8 px dot on even frames only. The flag
                // is cleared either way, so a flash due on an odd frame never shows.
                if (this.emitters[i][3] > 0) {
                    switch (this.stage) {
                        case 1: {
                            if (MainCanvas.this.frameCounter % 2 == 0) {
                                g.setColor(16777215);
                                g.fillArc(this.baseX + this.emitters[i][0] - 4, this.baseY + this.emitters[i][1] - 4, 8, 8, 0, 360);
                                break;
                            }
                            break;
                        }
                        case 2: {
                            // Stage 2 never flashes emitter 7.
                            if (MainCanvas.this.frameCounter % 2 == 0 && i != 7) {
                                g.setColor(16777215);
                                g.fillArc(this.baseX + this.emitters[i][0] - 4, this.baseY + this.emitters[i][1] - 4, 8, 8, 0, 360);
                                break;
                            }
                            break;
                        }
                        case 3: {
                            if (MainCanvas.this.frameCounter % 2 == 0) {
                                g.setColor(16777215);
                                g.fillArc(this.baseX + this.emitters[i][0] - 4, this.baseY + this.emitters[i][1] - 4, 8, 8, 0, 360);
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (MainCanvas.this.frameCounter % 2 == 0) {
                                g.setColor(16777215);
                                g.fillArc(this.baseX + this.emitters[i][0] - 4, this.baseY + this.emitters[i][1] - 4, 8, 8, 0, 360);
                                break;
                            }
                            break;
                        }
                    }
                    this.emitters[i][3] = -1;
                }
            }
        }

        private void drawOverlay(final Graphics g) {
            if (this.alive && MainCanvas.this.bossStarted) {
            }
        }

        /**
         * Boss death effect. Ticks 1 to 19 show the body with three balls, and ticks 20 to 39
         * flash the whole screen with hit bursts.
         */
        private boolean drawDeath(final Graphics g) {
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
                MainCanvas.this.drawSpark(g, this.frameTick, this.baseX - 20, this.baseY - 20);
                MainCanvas.this.drawSpark(g, this.frameTick, this.baseX + 20, this.baseY - 20);
                MainCanvas.this.drawSpark(g, this.frameTick, this.baseX, this.baseY);
            } else if (this.frameTick < 40) {
                // The flash colour follows currentBoss's frameTick, not this object's, and changes
                // every 2 ticks of that counter.
                if (MainCanvas.this.currentBoss.frameTick % 4 < 2) {
                    g.setColor(16711680);
                } else {
                    g.setColor(16777215);
                }
                g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                // n runs from 0 to 19, and the eight bursts spread 2 px per tick. At frameTick 30,
                // n is 10, so each burst sits 20 px from the centre.
                final int n = this.frameTick - 20;
                MainCanvas.this.drawExplosion(g, n, this.baseX - n * 2, this.baseY - n * 2);
                MainCanvas.this.drawExplosion(g, n, this.baseX, this.baseY - n * 2);
                MainCanvas.this.drawExplosion(g, n, this.baseX + n * 2, this.baseY - n * 2);
                MainCanvas.this.drawExplosion(g, n, this.baseX - n * 2, this.baseY);
                MainCanvas.this.drawExplosion(g, n, this.baseX + n * 2, this.baseY);
                MainCanvas.this.drawExplosion(g, n, this.baseX - n * 2, this.baseY + n * 2);
                MainCanvas.this.drawExplosion(g, n, this.baseX, this.baseY + n * 2);
                MainCanvas.this.drawExplosion(g, n, this.baseX + n * 2, this.baseY + n * 2);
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
                    MainCanvas.this.aimVector = MainCanvas.this.stepVector(this.baseX, this.baseY, array[0], array[1], array[2]);
                    this.baseX += MainCanvas.this.aimVector[0] / 4;
                    this.baseY += MainCanvas.this.aimVector[1] / 4;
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
                        // enemy type 39 and is active. Returning here also skips the switch for
                        // this tick.
                        for (int i = 0; i < 20; ++i) {
                            if (MainCanvas.this.enemyType[i] == 39 && MainCanvas.this.enemyActive[i]) {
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

        private void advancePattern() {
            // stepIndex starts at -1, so the first call for each pattern passes 0. When runPattern
            // returns true, the next pattern starts and the list wraps to the start.
            ++this.stepIndex;
            if (runPattern(this.attackPatterns[this.phase], this.stepIndex)) {
                this.stepIndex = -1;
                ++this.phase;
                if (this.phase >= this.attackPatterns.length) {
                    this.phase = 0;
                }
            }
        }
    
    /**
     * Each emitters row holds an emitter's x and y offset from baseX/baseY. Entry [2] is a sign that
     * picks the sweep direction, and entry [3] is a flag that runPattern sets.
     */
        /**
         * A boss that is not alive is left unchanged. The same amount is taken from hp and
         * passed to addScore; hp has no lower bound here.
         */
        private void takeDamage(int i) {
            if (alive) {
                hp -= i;
                dirty = true;
                addScore(i);
            }
        }

        /**
         * Fires the bullets of pattern ai[0] for frame i from every emitter listed in ai[1..].
         * A negative pattern only waits until frame -ai[0]. Returns true once the pattern is done.
         */
        private boolean runPattern(int ai[], int i) {
            // The cast keeps the low eight bits, so pattern numbers must lie in -128..127; 99
            // fits.
            byte type = (byte) ai[0];
            if (type < 0) {
                // For example, ai[0] = -20 returns false on frames before 20 and true on frame 20,
                // firing nothing.
                if (i == -type) {
                    return true;
                }
                return false;
            }
            // With only ai[0] present the loop never runs, so a non-negative pattern returns false
            // on every frame.
            for (int l = 1; l < ai.length; l++) {
                byte k = (byte) ai[l];
                // Only the upper bound of an emitter index is checked, so indices must be
                // non-negative. Emitters past the end of emitters are skipped. If the last listed
                // emitter is out of range, a non-negative pattern never reports completion.
                if (k < emitters.length) {
                    // Each in-range emitter is marked on every call, even on frames where it fires
                    // nothing. Rows of emitters need at least four entries.
                    emitters[k][3] = 1;
                    switch (type) {
                        case 0: {
                            if (i == 0) {
                                // Frame 0 fires five bullets in an arc: the outer ones start 5
                                // above the emitter and the centre one 1 above. Frame 10 fills the
                                // four gaps between them.
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 5, -16, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 3, -8, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 1, 0, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 3, 8, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 5, 16, 30, 999);
                            } else if (i == 10) {
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 4, -12, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 2, -4, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 2, 4, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], (baseY + emitters[k][1]) - 4, 12, 30, 999);
                                // Completion is reported only while the last listed emitter is
                                // handled. Every earlier emitter has therefore already fired its
                                // final volley on this frame.
                                if (l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 1: {
                            if (i == 0) {
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -8, 15, 999);
                                addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 0, 18, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 8, 15, 999);
                            } else if (i == 15) {
                                addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -30, 20, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 0, 23, 999);
                                addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 30, 20, 999);
                                if (l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 2: {
                            if (i >= 0 && i <= 5) {
                                int j1 = i - 0;
                                // The sign of emitters[k][2] picks the sweep. Negative runs x
                                // velocity from 40 down to 5, and positive from -40 up to -5. Zero
                                // fires a mirrored pair spreading from 7 to 42 on each side. In
                                // all three, y rises from 30 to 45 over frames 0..5.
                                if (emitters[k][2] < 0) {
                                    addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 - 7 * j1, 30 + 3 * j1, 999);
                                } else if (emitters[k][2] > 0) {
                                    addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 + 7 * j1, 30 + 3 * j1, 999);
                                } else {
                                    addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 7 + 7 * j1, 30 + 3 * j1, 999);
                                    addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -7 + -7 * j1, 30 + 3 * j1, 999);
                                }
                                if (i == 5 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 3: {
                            if (i % 5 == 0) {
                                // One bullet goes out every five frames, walking the tables; the
                                // positive and zero branches walk them backwards. The zero branch
                                // runs ten steps ahead, since (i + 50) / 5 = i / 5 + 10.
                                int k1 = (i / 5) % burstVx.length;
                                if (emitters[k][2] < 0) {
                                    addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[k1] * 5, burstVy[k1] * 5, 999);
                                } else if (emitters[k][2] > 0) {
                                    addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[(burstVx.length - 1) - k1] * 5, burstVy[(burstVy.length - 1) - k1] * 5, 999);
                                } else {
                                    k1 = ((i + 50) / 5) % burstVx.length;
                                    addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[(burstVx.length - 1) - k1] * 5, burstVy[(burstVy.length - 1) - k1] * 5, 999);
                                }
                                // The first frame meeting this is 5 * burstVx.length. k1 has
                                // wrapped to 0 there, so one extra bullet at the starting angle
                                // goes out with the completion.
                                if (i / 5 >= burstVx.length && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 4: {
                            if (i % 10 == 0) {
                                // Java's remainder keeps the sign of the dividend, so the x jitter
                                // is -2..2. Frames 0, 10, ..., 50 give six volleys.
                                addEnemyBullet(2, baseX + emitters[k][0] + random.nextInt() % 3, baseY + emitters[k][1], 0, 30, 999);
                                if (i == 50 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 5: {
                            if (i == 0) {
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 0, 30, 999);
                                // The side bullets start 10 to each side; frame 10 adds a pair at
                                // 5 to each side.
                                addEnemyBullet(2, (baseX + emitters[k][0]) - 10, baseY + emitters[k][1], -10, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0] + 10, baseY + emitters[k][1], 10, 30, 999);
                            } else if (i == 10) {
                                addEnemyBullet(2, (baseX + emitters[k][0]) - 5, baseY + emitters[k][1], -10, 30, 999);
                                addEnemyBullet(2, baseX + emitters[k][0] + 5, baseY + emitters[k][1], 10, 30, 999);
                                if (l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 6: {
                            if (i >= 0 && i <= 16) {
                                // Frames 0..16 read entries 16..32, so both tables need at least
                                // 33 entries; the second call mirrors x.
                                addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[i + 16] * 2, burstVy[i + 16] * 2, 999);
                                addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -burstVx[i + 16] * 2, burstVy[i + 16] * 2, 999);
                                if (i == 16 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 7: {
                            if (i % 6 == 0 && i <= 30) {
                                // Each volley has six bullets from entries 18, 20, ..., 28, at
                                // frames 0, 6, ..., 30.
                                for (int l1 = 2; l1 <= 12; l1 += 2) {
                                    addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[l1 + 16] * 2, burstVy[l1 + 16] * 2, 999);
                                }

                                if (i == 30 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 8: {
                            // burstVy is read with the same index, so it must be at least as long
                            // as burstVx.
                            if (i >= 0 && i < burstVx.length) {
                                addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[i] * 4, burstVy[i] * 4, 999);
                                addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -burstVx[i] * 4, burstVy[i] * 4, 999);
                                if (i == burstVx.length - 1 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 9: {
                            if (i >= 0 && i < 40) {
                                // The nine frame residues pick among five fixed three-bullet fans,
                                // so the spread swings from side to side and repeats every nine
                                // frames.
                                switch (i % 9) {
                                    case 6:
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 60, 35, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 40, 40, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 20, 45, 999);
                                        break;

                                    case 5:
                                    case 7:
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 40, 40, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 20, 45, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 0, 50, 999);
                                        break;

                                    case 1:
                                    case 3:
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -40, 40, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -20, 45, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 0, 50, 999);
                                        break;

                                    case 4:
                                    case 8:
                                    case 0:
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -20, 45, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 0, 50, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], 20, 45, 999);
                                        break;

                                    case 2:
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -60, 35, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -40, 40, 999);
                                        addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], -20, 45, 999);
                                        break;
                                }

                                if (i == 39 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 10: {
                            // Volleys go out at frames 0, 20, 40 and 60. Each has nine bullets
                            // from entries 16, 18, ..., 32 with x negated.
                            if (i % 20 == 0 && i <= 60) {
                                for (int i2 = 0; i2 < 9; i2++) {
                                    addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -burstVx[i2 * 2 + 16] * 3, burstVy[i2 * 2 + 16] * 3, 999);
                                }

                                if (i == 60 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 11: {
                            // Three six-frame bursts of eight bullets fire at frames 0..5, 10..15
                            // and 20..25. The middle burst swaps the signs of the sweeping terms
                            // and turns the other way.
                            if (i >= 0 && i < 6) {
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 7 * i, -40, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -7 * i, 40, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40, 7 * i, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40, -7 * i, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 + 5 * i, -40 + 5 * i, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 - 5 * i, 40 + 5 * i, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 + 5 * i, -40 - 5 * i, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 - 5 * i, 40 - 5 * i, 999);
                            } else if (i >= 10 && i < 16) {
                                int step = i - 10;
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -7 * step, -40, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 7 * step, 40, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40, 7 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40, -7 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 - 5 * step, -40 + 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 + 5 * step, 40 + 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 - 5 * step, -40 - 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 + 5 * step, 40 - 5 * step, 999);
                            } else if (i >= 20 && i < 26) {
                                int step = i - 20;
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 7 * step, -40, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -7 * step, 40, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40, 7 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40, -7 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 + 5 * step, -40 + 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 - 5 * step, 40 + 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 + 5 * step, -40 - 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 - 5 * step, 40 - 5 * step, 999);
                            } else if (i >= 30 && stepIndex < 36) {
                                int step = i - 30;
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -7 * step, -40, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 7 * step, 40, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40, 7 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40, -7 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 - 5 * step, -40 + 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -40 + 5 * step, 40 + 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 - 5 * step, -40 - 5 * step, 999);
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], 40 + 5 * step, 40 - 5 * step, 999);
                                if (i == 35 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 12: {
                            if (i >= 0 && i <= 7) {
                                // Entries 16, 18, ..., 30 are fired with x negated. The second
                                // sweep, at frames 10..17, reuses them unmirrored, leaving frames
                                // 8 and 9 silent.
                                int idx = i * 2 + 16;
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], -burstVx[idx] * 3, burstVy[idx] * 3, 999);
                            } else if (i >= 10 && i <= 17) {
                                int j2 = (i - 10) * 2 + 16;
                                addEnemyBullet(2, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[j2] * 3, burstVy[j2] * 3, 999);
                                if (i == 17 && l == ai.length - 1) {
                                    return true;
                                }
                            }

                            break;
                        }
                        case 13: {
                            if (i >= 0 && i < 30) {
                                if (i % 2 == 0) {
                                    // Math.abs runs after the remainder, so its argument lies in
                                    // -15..15 and the index stays in 16..31. Even frames 0..28
                                    // each fire three bullets, 45 in all.
                                    byte byte0 = (byte) ((Math.abs(random.nextInt() % 16)) + 16);
                                    addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[byte0] * 3, burstVy[byte0] * 3, 999);
                                    byte0 = (byte) ((Math.abs(random.nextInt() % 16)) + 16);
                                    addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[byte0] * 3, burstVy[byte0] * 3, 999);
                                    byte0 = (byte) ((Math.abs(random.nextInt() % 16)) + 16);
                                    addEnemyBullet(0, baseX + emitters[k][0], baseY + emitters[k][1], burstVx[byte0] * 3, burstVy[byte0] * 3, 999);
                                }
                                if (i == 29 && l == ai.length - 1) {
                                    return true;
                                }
                            }

                            break;
                        }
                        case 14: {
                            if (i == 0) {
                                // The aim is taken from the boss's base point, not the emitter's
                                // offset. The result is kept in the outer aimVector field.
                                aimVector = stepVector(baseX, baseY, playerX, playerY, 10);
                                addEnemyBullet(3, baseX + emitters[k][0], baseY + emitters[k][1], aimVector[0], aimVector[1], 999);
                            } else if (i == 10) {
                                // Frames 10..40 fire fixed directions whatever the player's
                                // position.
                                addEnemyBullet(3, baseX + emitters[k][0], baseY + emitters[k][1], -8, 30, 999);
                            } else if (i == 20) {
                                addEnemyBullet(3, baseX + emitters[k][0], baseY + emitters[k][1], 8, -30, 999);
                            } else if (i == 30) {
                                addEnemyBullet(3, baseX + emitters[k][0], baseY + emitters[k][1], 8, 30, 999);
                            } else if (i == 40) {
                                addEnemyBullet(3, baseX + emitters[k][0], baseY + emitters[k][1], -8, -30, 999);
                                if (l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 99: {
                            // Any other stage or emitter ends the pattern at once, before later
                            // emitters in the list are handled.
                            if (stage == 2 && k == 7) {
                                if (i == 0) {
                                    // Frame 0 reads offsets[0], which is zero only if an earlier
                                    // run reached the reset at frame 35.
                                    addEnemyBullet(4, baseX, baseY + emitters[k][1] + 84 + offsets[0], 0, 30, 999);
                                }
                                // Frames 16..35 add 3 to offsets[0] twenty times, reaching 60,
                                // which fits in a byte. wobbles[0] climbs by 30 over frames 16..25
                                // and falls back by 30 over 26..35.
                                if (i >= 16) {
                                    offsets[0] += 3;
                                    if (i < 26) {
                                        wobbles[0] += 3;
                                    } else if (i < 36) {
                                        wobbles[0] -= 3;
                                    }
                                }
                                if (i == 35 && l == ai.length - 1) {
                                    // The reset happens only on the completing pass over the last
                                    // emitter.
                                    wobbles[0] = offsets[0] = 0;
                                    return true;
                                }
                                break;
                            }
                            return true;
                        }
                        // Unknown pattern numbers fire nothing and never report completion.
                        default:
                            break;
                    }
                }
            }
            return false;
        }

    }
}
