import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import framework.core.event.GameListener;

/**
 * 游戏主画布：继承自Canvas并实现Runnable，游戏循环运行在自己的线程中。
 */
public class MainCanvas extends Canvas implements Runnable, GameListener {
    public int sceneCount = 4;
    public static int loadProgress;
    public boolean autoRestartFlag;
    String[] smsNumbers = {"106600000", "106600000", "106600000", "106600000"};
    /**
     * 短信正文内容
     */
    String s_txt = "";
    long startTime;
    static long lastActivityTime;
    long idleTimeout = 30000L;
    int messageMode;
    int guideScrollOffset;
    /**
     * 支付流程提示文本
     */
    String sendingMessage = "信息发送中，请稍候...\n";
    SmsSender smsService;
    boolean messageShown;
    boolean isActive;
    public static final byte SMS_CONFIRM = 101;
    public static final byte SMS_CANCEL = 102;
    // 计费提示
    public String infoString = "本号终身永久享受游戏乐趣需开启本游戏正版,只需发送2条短信秘籍,每条2元(不含通信费).合计花费4元!客服电话:010-55550100，左软键 确定 右软键 退出\n& 《》呈现给玩家一款场景写实、逼真，战机生动、炫酷，特效绚丽多彩，情节紧张刺激，操作简单、方便，游戏性高的飞行射击类游戏。";
    /**
     * These are the MIDP constants for a proportional face, plain style and small size.
     */
    private final Font smallFont = Font.getFont(64, 0, 8);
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
    private int step;
    public boolean soundEnabled;
    public Player background;
    public Player bg2;
    boolean musicEnabled;
    private static final String ACCOUNT_KEY = "baiChi999";
    private Vector taskQueue;
    private int[] queueValues;
    private int queueIndex;
    private static int globalCounter = 0;
    private static Main midlet;
    GameListener listener;
    private Thread gameThread;
    private Random random;
    private AttackWave currentWave;
    private boolean waveActive;
    boolean visible;
    private int frameCount;
    private int tickCount;
    private byte state;
    private byte prevState;
    private byte subState;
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
    private final byte[] cosTable;
    private final byte[] sinTable;
    private byte[] moveSteps;
    private int animFrame;
    private int animDelay;
    public static int difficulty = 1;
    private Image[] titleImages;
    private Image[] playerImages;
    private Image[] shadowImages;
    private Image backgroundImage;
    private Image[] bulletImages;
    private int[] bulletImageWidths;
    private int[] bulletImageHeights;
    /**
     * This array is static, so all canvases share it and its changes persist across new instances.
     */
    private static byte[] weaponPowers = {1, 1, 1, 1};
    private Image[] enemyImages;
    private Image[] bossImages;
    private Image[][] explosionImages;
    private Image[] itemImages;
    private Image[] lifeImages;
    private Image panelImage;
    private int panelOffset;
    private boolean[] wingmanActive;
    private int laneSpacing;
    private int laneOffset;
    private boolean[] helperActive;
    private byte[] helperLives;
    private int[] helperX;
    private int[] helperY;
    private int[] helperFrames;
    private int helperCount;
    private int helperLevel;
    private Image helperImage;
    private Image[] helperImages;
    private boolean[] helperFiring;
    private int playerX;
    private int playerY;
    private int playerWidth;
    private int playerSpeed;
    private int playerDirection;
    private boolean playerAlive;
    private int playerFrame;
    private int invincibleTime;
    private int fireTimer;
    private int lives;
    private int playerHeight;
    private int hp;
    private int bombs;
    private boolean shieldOn;
    private int shieldTime;
    private int weaponLevel;
    private int experience;
    private int weaponType;
    private final short maxBullets;
    private boolean[] bulletActive;
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletSpeedX;
    private int[] bulletSpeedY;
    private int[] bulletType;
    private int[] bulletFrame;
    private int[] bulletPower;
    private int[] bulletAngle;
    private int bulletCount;
    private int bulletCursor;
    private int[] bulletTimer;
    private int fireCounter;
    private int fireRate;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private static Image[] smokeImages = new Image[6];
    private static Image[] sparkImages = new Image[6];
    private final int maxEnemies;
    /**
     * This is allocated once at class load and shared by every instance.
     */
    private static Image[][] enemyFrames = new Image[60][6];
    private boolean[] enemyActive;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemySpeedX;
    private int[] enemySpeedY;
    private int[] enemyType;
    private int[] enemyHp;
    private int[] enemyFrame;
    private int[] enemyTimer;
    private int[] enemyPath;
    private int[] enemyPathStep;
    private int[] enemyFireTimer;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private boolean[] enemyHit;
    private boolean[] enemyDying;
    private Image[][] enemyHitImages;
    private final int maxEnemyBullets;
    private boolean[] enemyBulletActive;
    private int[] enemyBulletX;
    private int[] enemyBulletY;
    private int[] enemyBulletSpeedX;
    private int[] enemyBulletSpeedY;
    private int[] enemyBulletType;
    private int[] enemyBulletFrame;
    private int[] screenShake;
    private final int maxItems;
    private static Image[][] itemFrames = new Image[4][2];
    private boolean[] itemActive;
    private int[] itemX;
    private int[] itemY;
    private int[] itemSpeedX;
    private int[] itemSpeedY;
    private int[] itemType;
    private int[] itemTimer;
    private int itemCount;
    private Image flashImage;
    private boolean flashing;
    private int[] flashPixels;
    private boolean paused;
    private int blinkCounter;
    private boolean gameOver;
    ChoiceDialog choiceDialog;
    private int timer;
    private int countdown;
    private int frameDelay;
    private long frameStart;
    private long frameEnd;
    int textOffset;
    int textLines;
    String[] smsItemNames;
    String[] smsItemDescriptions;
    byte smsItemIndex;
    boolean smsSending;
    private byte smsStep;
    private byte[][] smsCommands;
    private AttackWave[] attackWaves;
    private short[][] smsOffsets;
    boolean smsDone;
    private String[] pauseMenuItems;
    private Image[] pauseMenuImages;
    long lastKeyTime;
    int pauseMenuIndex;
    int pauseMenuScroll;
    long totalMemory;
    private Image[] menuImages;
    long lastRepaintTime;
    private String[] helpLines;
    private String[] aboutLines;
    private Image[] numberImages;
    private Image[] softKeyImages;
    private int helpPage;
    private int helpPageCount;
    private int aboutPage;
    private int aboutPageCount;
    private int textAreaWidth;
    private int textAreaHeight;
    private int textMargin;
    private int textTop;
    private int textWidth;
    private int textBottom;
    private int fontHeight;
    int textCenterX;
    int textLineY;
    int textScroll;
    int textLineCount;
    private boolean textDirty;
    private boolean textEnd;
    int titleOffsetX;
    int titleSpeed;
    int titleOffsetY;
    int logoOffset;
    int logoSpeed;
    byte menuSelection;
    short[][] menuAnimPath;
    Image menuBackground;
    Image[] arrowImages;
    int stageIndex;
    int stageTimer;
    int stageScroll;
    int scrollY;
    int scrollSpeed;
    int distance;
    int[][] cloudPositions;
    int[][] groundObjects;
    int[][] seaObjects;
    int[] mapOffset;
    Image[] mapImages;
    int mapIndex;
    int mapTileCount;
    int mapRow;
    int mapSpeed;
    private final short[][] bossSpawnPoints;
    int bossIndex;
    int[] starX;
    int[] starY;
    boolean[] starVisible;
    public int[] pointCoords;
    private int[] pointTimers;
    private boolean[] pointLit;
    private int pointCount;
    private int pointIndex;
    private byte rank;
    private final int[] scoreThresholds;
    private int thresholdIndex;
    short[] configValues;
    private byte[][] enemyFireRates;
    int comboCount;
    byte[][] directionOffsets;
    private int[] keyStates;
    private Image frameImage;
    private int scoreCheck;
    private int scoreKeyA;
    private int scoreKeyB;
    private int scoreKeyC;
    int loadStep;
    int loadTotal;
    int loadTimer;
    /**
     * Static initializers run in textual order, and screenWidth is declared above, so this
     * captures 240 and 320. Later writes to screenWidth or screenHeight are not reflected here.
     */
    static short canvasWidth = MainCanvas.screenWidth;
    static short canvasHeight = MainCanvas.screenHeight;
    /**
     * These negative codes cannot equal any state value from 0 to 17.
     */
    static final byte SEND_SUCCESS = -10;
    static final byte SEND_FAIL = -11;
    public boolean isLoaded;
    public boolean vibrationOn;
    public boolean musicOn;
    public boolean effectsOn;
    public int selectedLevel;
    public int unlockedLevel;
    Image splashImage;
    Image logoImage;
    Image loadingImage;
    Image[] loadingFrames;
    public static int highScore;
    public static int lastScore;
    int spawnIndex;
    int[] spawnColumns;
    int[] laneX;
    int[] laneDeltas;
    int[] laneY;
    int spawnInterval;
    public static int defaultCount = 40;
    int[][] spawnTable;
    long spawnTime;
    public static int spawnCounter = 0;
    Image pauseImage;
    Image gameOverImage;
    public boolean gameStarted;
    static Player musicPlayer;
    /**
     * These are the standard MIME types for MMAPI tone sequences, MIDI and WAV.
     */
    public static String[] mimeTypes = {"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
    static String currentMusic = "";
    static boolean musicLoaded;
    boolean musicPlaying;
    static Image loadingBar;
    static Image loadingFrame;
    /**
     * Every code in this group is negative, while the state values stateLogo to stateExit run from
     * 0 to 17, so the two sets never share a value.
     */
    static final byte SCREEN_HELP = -55;
    static final byte SCREEN_ABOUT = -66;
    static final byte SCREEN_SOUND = -77;
    static final byte SCREEN_MENU = -22;
    public boolean dialogShown;
    public int dialogResult;
    public static final byte DIALOG_LIFE = -23;
    public static final byte DIALOG_WINGMAN = -25;
    public static final byte DIALOG_ACTIVATE = -26;
    public static final byte DIALOG_WEAPON = -24;
    public static final byte STATE_INIT = -101;
    public static final byte STATE_BACK = -102;
    int lastKey;

    /**
     * Reads /sms.txt as one block, trims it and appends it to s_txt. Each call appends again, so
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
            s_txt += str.substring(0, str.length());
            System.out.println("s_txt = " + s_txt);
        } catch (IOException e) {
            // An IOException is only logged, so s_txt keeps whatever it held before the call.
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
        step = 1;
        soundEnabled = false;
        // This copies soundEnabled after it was set on the line above, so both flags start false.
        // Swapping the two lines would change that.
        musicEnabled = soundEnabled;
        taskQueue = new Vector<>();
        queueValues = new int[5];
        queueIndex = 0;
        random = new Random();
        waveActive = false;
        visible = true;
        frameCount = 0;
        tickCount = 0;
        state = 0;
        prevState = 0;
        subState = 0;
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
        cosTable = new byte[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0,
                2, 3, 6, 7, 8, 9, 10, 10};
        // This must stay the same length as cosTable and be read with the same index, so each
        // index gives one (cos, sin) pair.
        sinTable = new byte[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10,
                10, 9, 8, 7, 6, 3, 2, 0};
        moveSteps = new byte[]{8, 8};
        animFrame = 0;
        animDelay = 9;
        titleImages = new Image[3];
        playerImages = new Image[6];
        shadowImages = new Image[2];
        bulletImages = new Image[6];
        bulletImageWidths = new int[6];
        bulletImageHeights = new int[6];
        bossImages = new Image[3];
        explosionImages = new Image[7][2];
        itemImages = new Image[5];
        lifeImages = new Image[2];
        panelOffset = 0;
        wingmanActive = new boolean[]{false, false, false};
        laneSpacing = 39;
        laneOffset = 30;
        helperActive = new boolean[]{false, false, false, false};
        helperLives = new byte[]{3, 3, 3, 3};
        // There are two helpers on each half of the screen. With laneSpacing 39 and screenWidth
        // 240 the x positions are 39, 78, 159 and 198.
        helperX = new int[]{laneSpacing, laneSpacing << 1, laneSpacing + screenWidth / 2,
                (laneSpacing << 1) + screenWidth / 2};
        // 320 + 39 = 359, which is below the bottom edge, so every helper starts off screen.
        helperY = new int[]{screenHeight + laneSpacing, screenHeight + laneSpacing, screenHeight + laneSpacing,
                screenHeight + laneSpacing};
        helperFrames = new int[4];
        helperLevel = 1;
        helperImages = new Image[4];
        helperFiring = new boolean[]{false, false, false, false};
        playerSpeed = 8;
        playerDirection = 0;
        playerAlive = true;
        playerFrame = 0;
        invincibleTime = 0;
        fireTimer = 0;
        lives = 3;
        hp = 5;
        bombs = 3;
        experience = 0;
        weaponType = 1;
        maxBullets = 100;
        // maxBullets is not used to size these arrays. The literal 100 is repeated, so changing
        // the limit means changing every array below to match. The same holds for maxEnemies (20),
        // maxEnemyBullets (100) and maxItems (10).
        bulletActive = new boolean[100];
        bulletX = new int[100];
        bulletY = new int[100];
        bulletSpeedX = new int[100];
        bulletSpeedY = new int[100];
        bulletType = new int[100];
        bulletFrame = new int[100];
        bulletPower = new int[100];
        bulletAngle = new int[100];
        bulletTimer = new int[100];
        fireRate = 1;
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        maxEnemies = 20;
        enemyActive = new boolean[20];
        enemyX = new int[20];
        enemyY = new int[20];
        enemySpeedX = new int[20];
        enemySpeedY = new int[20];
        enemyType = new int[20];
        enemyHp = new int[20];
        enemyFrame = new int[20];
        enemyTimer = new int[20];
        enemyPath = new int[20];
        enemyPathStep = new int[20];
        enemyFireTimer = new int[20];
        enemyWidth = new int[20];
        enemyHeight = new int[20];
        enemyHit = new boolean[20];
        enemyDying = new boolean[20];
        enemyHitImages = new Image[5][4];
        maxEnemyBullets = 100;
        enemyBulletActive = new boolean[100];
        enemyBulletX = new int[100];
        enemyBulletY = new int[100];
        enemyBulletSpeedX = new int[100];
        enemyBulletSpeedY = new int[100];
        enemyBulletType = new int[100];
        enemyBulletFrame = new int[100];
        screenShake = new int[2];
        maxItems = 10;
        itemActive = new boolean[10];
        itemX = new int[10];
        itemY = new int[10];
        itemSpeedX = new int[10];
        itemSpeedY = new int[10];
        itemType = new int[10];
        itemTimer = new int[10];
        itemCount = 0;
        flashImage = null;
        flashing = false;
        flashPixels = null;
        paused = false;
        blinkCounter = 0;
        gameOver = false;
        frameDelay = 60;
        // Only three names exist, while there are five descriptions. Descriptions 0 to 2 pair with
        // the names. Entries 3 and 4 have no name and must not be used to index smsItemNames.
        smsItemNames = new String[]{"增加生命", "武器升级", "获得僚机"};
        smsItemDescriptions = new String[]{"战争必然会有牺牲，为了保证战斗的胜利，发送1条短信,2元/条(不含通行费),给战机加满血,继续战斗吧!",
                "弹药威力太小根本无法对敌人造成致命的伤害，发送1条短信,2元/条(不含通行费),武器升2级,跟敌人疯狂的战斗吧!",
                "没有足够的僚机，战斗会很艰苦的,发送1条短信,2元/条(不含通行费),即可获得10个僚机,让敌人见识一下我方的威力吧！",
                "血已满无需加血。谢谢使用！",
                "您的武器已经是最高等级无需升级。谢谢使用！"};
        smsSending = false;
        smsStep = 0;
        smsCommands = new byte[][]{{1}, {2}, {3}, {3, 4}};
        smsOffsets = new short[][]{{-1, -1}, {27, 27}, {27, 27}, {27, 27}};
        pauseMenuItems = new String[]{"回到游戏", "游戏帮助", "声音", "关于游戏", "回主菜单"};
        pauseMenuImages = new Image[2];
        lastKeyTime = 0L;
        pauseMenuIndex = 0;
        pauseMenuScroll = 0;
        // This is sampled once, at construction. It is not a live figure.
        totalMemory = Runtime.getRuntime().totalMemory();
        menuImages = new Image[6];
        lastRepaintTime = 0L;
        softKeyImages = new Image[2];
        helpPage = 0;
        helpPageCount = 0;
        aboutPage = 0;
        aboutPageCount = 0;
        textAreaWidth = screenWidth;
        textAreaHeight = 300;
        textMargin = 20;
        textTop = 13;
        // 240 - 20 = 220. This uses the static screenWidth value as it is at construction time.
        textWidth = screenWidth - 20;
        textBottom = 113;
        // smallFont is a field initializer, and those run before the constructor body, so it is
        // already set here.
        fontHeight = smallFont.getHeight();
        // + binds tighter than >>, so this is (220 + 40) >> 1 = 130 with the default 240-pixel
        // width.
        textCenterX = textWidth + textMargin * 2 >> 1;
        textLineY = textTop + fontHeight;
        textDirty = true;
        titleOffsetX = -40;
        titleSpeed = 30;
        logoOffset = -30;
        logoSpeed = 40;
        menuSelection = -1;
        // Each row holds five x,y pairs, and its last pair equals its first, so every menu path
        // ends where it began. The middle two pairs are opposite offsets of 4, for example (4,0)
        // then (-4,0).
        menuAnimPath = new short[][]{{-138, 0, 0, 0, 4, 0, -4, 0, -138, 0}, {52, -64, 52, 0, 0, 4, 0, -4, 52, -64},
                {176, 28, 133, 28, -4, 0, 4, 0, 176, 28}, {0, 208, 0, 37, 0, -4, 0, 4, 0, 208}};
        arrowImages = new Image[2];
        mapOffset = new int[]{0, 0};
        mapImages = new Image[1];
        mapTileCount = 13;
        mapRow = 0;
        mapSpeed = 1;
        // There is one row per level, matching levelCount 4.
        bossSpawnPoints = new short[][]{{85, 40}, {50, 50}, {100, 10}, {110, 35}};
        starX = new int[100];
        starY = new int[100];
        starVisible = new boolean[100];
        pointCoords = new int[]{112, 179, 133, 142, 129, 215, 152, 158, 103, 132, 93, 197, 164, 188, 87, 161, 139, 120, 98, 229,
                101, 95, 155, 218, 65, 109, 169, 89, 64, 195, 191, 132, 50, 243, 195, 216, 62, 64, 177, 258, 132, 61,
                80, 268, 49, 134, 144, 276, 179, 63};
        // pointCoords holds x,y pairs, so its length must stay even. 50 values give 25 timers and
        // 25 lit flags.
        pointTimers = new int[pointCoords.length >> 1];
        pointLit = new boolean[pointCoords.length >> 1];
        pointCount = 0;
        pointIndex = 0;
        rank = 0;
        // The thresholds are in ascending order.
        scoreThresholds = new int[]{20000, 80000, 100000};
        configValues = new short[]{340, 80, 50, 380, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26,
                27, 28, 600, 130, 80, 60, 33, 34, 35, 600, 0, 0, 0, 260, 380, 70, 3, 4, 5, 6, 7, 8, 9};
        enemyFireRates = new byte[][]{{3, 3}, {3, 3}, {4, 5}, {6, 6}, {9, 9}};
        directionOffsets = new byte[][]{{2, -1}, {1, -2}, {-1, -2}, {-2, -1}};
        keyStates = new int[]{0, 0, 0, 0};
        scoreKeyA = -12345;
        scoreKeyB = -54321;
        scoreKeyC = 12345;
        vibrationOn = true;
        musicOn = true;
        effectsOn = true;
        loadingImage = null;
        spawnIndex = 0;
        spawnColumns = new int[]{48, 120, 190};
        laneX = new int[]{16, 14, 5, 1, -3, -2, 2};
        laneDeltas = new int[]{16, 12, 2, -8, -12};
        laneY = new int[]{18, 15, -2, 0};
        spawnInterval = 72;
        // The rows read laneX and laneY, so those arrays must be assigned before this line.
        // defaultCount is copied into each row here, so changing the static later does not alter
        // this table. Rows 3 and 10 carry an eighth value and the rest have seven, so any read of
        // index 7 must check the row length first.
        spawnTable = new int[][]{{2, laneX[6], 0, laneX[6], 1, laneX[6], 500},
                {2, laneX[2], 0, laneX[2], 1, laneX[2], defaultCount},
                {2, laneX[1], 0, laneX[1], 1, laneX[1], defaultCount},
                {2, laneX[0], 0, laneX[0], 1, laneX[0], defaultCount, 2},
                {-1, laneY[0], -1, laneY[0], -1, laneY[0], defaultCount},
                {-1, laneY[0], 5, laneY[0], -1, laneY[0], defaultCount},
                {-1, laneY[0], 5, laneY[1], -1, laneY[0], defaultCount},
                {-1, laneY[0], 5, laneY[2], -1, laneY[0], defaultCount},
                {-1, laneY[0], 5, laneY[3], -1, laneY[0], defaultCount},
                {-1, laneY[0], 5, laneY[0], -1, laneY[0], defaultCount},
                {-1, laneY[0], 5, laneY[1], 5, laneY[0], defaultCount, 1},
                {-1, laneY[0], 5, laneY[2], 5, laneY[1], defaultCount},
                {5, laneY[0], 5, laneY[3], 5, laneY[2], defaultCount},
                {5, laneY[1], 5, laneY[0], 5, laneY[3], defaultCount},
                {5, laneY[2], 5, laneY[1], 5, laneY[0], defaultCount},
                {5, laneY[3], 5, laneY[2], 5, laneY[1], defaultCount},
                {5, laneY[0], 5, laneY[3], 5, laneY[2], defaultCount},
                {5, laneY[1], 5, laneY[0], 5, laneY[3], defaultCount},
                {5, laneY[2], 2, laneX[0], 5, laneY[0], defaultCount},
                {5, laneY[3], 2, laneX[1], 5, laneY[1], defaultCount},
                {5, laneY[0], 2, laneX[2], 5, laneY[2], defaultCount},
                {5, laneY[1], 2, laneX[3], 5, laneY[3], defaultCount},
                {5, laneY[2], 2, laneX[4], 5, laneY[0], defaultCount},
                {5, laneY[3], 2, laneX[5], 5, laneY[1], defaultCount},
                {3, laneX[0], 2, laneX[6], 5, laneY[2], defaultCount},
                {3, laneX[1], 2, laneX[6], 5, laneY[3], defaultCount},
                {3, laneX[2], 2, laneX[6], 5, laneY[0], defaultCount},
                {3, laneX[3], 2, laneX[6], 5, laneY[1], defaultCount},
                {3, laneX[4], 2, laneX[6], 5, laneY[2], defaultCount},
                {3, laneX[5], 2, laneX[6], 5, laneY[3], defaultCount},
                {4, laneX[0], 2, laneX[6], 3, laneX[6], defaultCount},
                {4, laneX[1], 2, laneX[6], 3, laneX[6], defaultCount},
                {4, laneX[2], 2, laneX[6], 3, laneX[6], defaultCount},
                {4, laneX[6], 2, laneX[6], 3, laneX[6], 1000}};
        spawnTime = 0L;
        pauseImage = null;
        gameOverImage = null;
        dialogShown = false;
        dialogResult = 0;
        lastKey = -1;
        // midlet is static, so constructing a second canvas replaces the reference seen by every
        // instance.
        MainCanvas.midlet = midlet;
        // Full-screen mode gives the game the whole display, including the area used for soft-key
        // labels.
        setFullScreenMode(true);
        emptyHook();
        // -101 is the value of STATE_INIT, passed as a literal.
        switchState((byte) -101);
        // The game thread starts here, before loadScores, loadMusic and the ChoiceDialog run, so
        // run() can execute while those are not yet done and choiceDialog is still null. Anything
        // the loop touches early has to tolerate that.
        gameThread = new Thread(this);
        gameThread.start();
        loadScores();
        loadMusic();
        choiceDialog = new ChoiceDialog();
        // This is the constructor's last write to subState. It comes after switchState and after
        // the thread start, so it overrides whatever switchState set during construction.
        subState = 2;
    }
}
