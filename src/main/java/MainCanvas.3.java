import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sdk.net.api.GameListener;

/**
 * Single canvas that holds all game state; render() picks what to draw from the state byte, and
 * the loaders fill image slots one step at a time.
 */
public class MainCanvas extends Canvas implements Runnable, GameListener {

    String sendingMessage = "\u4fe1\u606f\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...\n";
    /**
     * MIDP constants: proportional face (64), plain style (0), small size (8).
     */
    private final Font font = Font.getFont(64, 0, 8);
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    final int difficulty2;
    private int stageNumber;
    public boolean soundOn;
    private int[] playerStats;
    private int score2;
    private static int score = 0;
    private static Main midlet;
    GameListener listener;
    private AttackWave currentStage;
    private int frameCounter;
    private byte state;
    private byte phase;
    private byte[] hitBox;
    private int counter2;
    private Image[] toggleImages;
    private Image[] backgroundImages;
    private static byte[] stageImageCounts = { 1, 1, 1, 1 };
    private Image[] stageImages;
    private Image[] playerImages;
    private Image[][] shotImages;
    private Image[] effectImages;
    private Image[] numberImages;
    private Image spriteImage;
    private int flashTimer;
    private boolean[] keysDown;
    private int keyState;
    private int playerHitHeight;
    private boolean[] enemyAlive;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyDelay;
    private int enemyPhase;
    private Image bulletImage;
    private Image[] bombImages;
    private boolean[] enemyDying;
    private int playerX;
    private int playerY;
    private int attackMode;
    private boolean playerActive;
    private int fireTimer;
    private int dropTimer;
    private int bombTimer;
    private int bonus;
    private boolean flashing;
    private int effectX2;
    private int effectY2;
    private int comboCount;
    private int combo;
    private int attackTimer;
    private int bulletCount;
    private int frameTick;
    private static Image[] enemyBombImages = new Image[6];
    private static Image[] bombFlashImages = new Image[6];
    private static Image[][] enemyImages = new Image[60][6];
    private boolean[] enemyActive;
    private int[] enemyType;
    private int[] enemyPosX;
    private int[] enemyPosY;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private boolean[] enemyFired;
    private Image[][] bossImages;
    private boolean[] bulletActive2;
    private int[] bulletX2;
    private int[] bulletY2;
    private int[] bulletDamage;
    private int[] bulletLife;
    private int[] bossPhase2;
    private int[] bulletFrame;
    private final int frameCounter2;
    private static Image[][] bossImages2 = new Image[4][2];
    private boolean[] checkpointHit;
    private int[] comboCount2;
    private int[] columns;
    private int[] comboTimer;
    private int[] baseX2;
    private int[] bossTimers;
    private int enemyIdCounter;
    private Image overlayImage;
    private boolean bossActive2;
    private boolean active;
    private int level;
    ChoiceDialog choiceDialog;
    int dialogIndex;
    String[] labels;
    private byte stageFlag;
    private byte[][] stageData;
    private AttackWave[] stages;
    private short[][] hitBoxes2;
    boolean gameOver;
    private String[] menuItems;
    private Image[] menuButtonImages;
    long fpsTimestamp;
    int fps;
    int framesSinceFps;
    long minMemory;
    private Image[] tuiImages;
    int stageHeight;
    Image backImage;
    Image[] images;
    int[] stageHeights;
    int dialogState;
    int depth;
    byte[][] levelData;
    int frameMark;
    /**
     * Static initialisers run in order, so this copies 240 at class load; later changes to
     * screenWidth do not reach it.
     */
    static short defaultWidth = MainCanvas.screenWidth;
    static short defaultHeight = MainCanvas.screenHeight;
    public int counter3;
    long startTime2;
    /**
     * Matches the -101 case in render().
     */
    public static final byte SPECIAL_STATE = -101;
    int chainCounter;

	/**
	 * Loads one image group per call, chosen by guage, so loading can be spread over frames. Only
	 * guage 18 returns true, which marks the end. A negative guage is logged and returns false,
	 * and load == false does nothing. The target arrays must already be allocated, since only
	 * their slots are written.
	 */
	private boolean loadImages(boolean load, int guage) {
		if (guage < 0) {
			logMessage("error in loadData_1 guage < 0");
			return false;
		}
		if (load) {
			switch (guage) {
			case 18:
				return true;
			case 0:
				/* player对应自机 */
				for (int j = 0; j < playerImages.length; j++)
					playerImages[j] = loadImage(playerImages[j], new StringBuffer().append("/player").append(attackMode).append("_").append(j).append(".png").toString());
				break;
			case 1:
				shotImages[0][0] = loadImage(shotImages[0][0], "/shotw_0.png");
				shotImages[0][1] = loadImage(shotImages[0][1], "/shotw_1.png");
				break;
			case 2:
				// For example, attackMode 1 gives "/shot11_0.png" and "/shot11_1.png".
				shotImages[1][0] = loadImage(shotImages[1][0], new StringBuffer().append("/shot").append(attackMode).append("1_0.png").toString());
				shotImages[1][1] = loadImage(shotImages[1][1], new StringBuffer().append("/shot").append(attackMode).append("1_1.png").toString());
				break;
			case 3:
				shotImages[2][0] = loadImage(shotImages[2][0], new StringBuffer().append("/shot").append(attackMode).append("2_0.png").toString());
				shotImages[2][1] = loadImage(shotImages[2][1], new StringBuffer().append("/shot").append(attackMode).append("2_1.png").toString());
				break;
			case 4:
				// Shot tiers 3 and up are loaded only for attackMode 1; for other modes those
				// slots stay as they were.
				if (attackMode == 1) {
					shotImages[3][0] = loadImage(shotImages[3][0], new StringBuffer().append("/shot").append(attackMode).append("3_0.png").toString());
					shotImages[3][1] = loadImage(shotImages[3][1], new StringBuffer().append("/shot").append(attackMode).append("3_1.png").toString());
				}
				break;
			case 5:
				if (attackMode == 1) {
					shotImages[4][0] = loadImage(shotImages[4][0], new StringBuffer().append("/shot").append(attackMode).append("4_0.png").toString());
					shotImages[4][1] = loadImage(shotImages[4][1], new StringBuffer().append("/shot").append(attackMode).append("4_1.png").toString());
					shotImages[5][0] = loadImage(shotImages[5][0], new StringBuffer().append("/shot").append(attackMode).append("5_0.png").toString());
					shotImages[5][1] = loadImage(shotImages[5][1], new StringBuffer().append("/shot").append(attackMode).append("5_1.png").toString());
					shotImages[6][0] = loadImage(shotImages[6][0], new StringBuffer().append("/shot").append(attackMode).append("6_0.png").toString());
					shotImages[6][1] = loadImage(shotImages[6][1], new StringBuffer().append("/shot").append(attackMode).append("6_1.png").toString());
				}
				break;
			case 6:
				/* 敌机爆炸效果 */
				for (int j = 0; j < enemyBombImages.length; j++) {
					// Both arrays are filled from the same files, each through its own loadImage
					// call.
					enemyBombImages[j] = loadImage(enemyBombImages[j], new StringBuffer().append("/bomb_enemy_").append(j).append(".png")
							.toString());
					bombFlashImages[j] = loadImage(bombFlashImages[j], new StringBuffer().append("/bomb_enemy_").append(j).append(".png")
							.toString());
				}
				break;
			case 11:
				/* 击中效果 */
				for (int j = 0; j < 5; j++)
					effectImages[j] = loadImage(effectImages[j], new StringBuffer().append("/hited_").append(j).append(".png").toString());
				break;
			case 12:
				for (int j = 0; j < bossImages.length; j++) {
					bossImages[j][0] = loadImage(bossImages[j][0], new StringBuffer().append("/eshot").append(j).append("_").append(0).append(".png").toString());
					bossImages[j][1] = loadImage(bossImages[j][1], new StringBuffer().append("/eshot").append(j).append("_").append(1).append(".png").toString());
				}
				break;
			case 13:
				/* 道具 */
				for (int i = 0; i < bossImages2.length; i++) {
					bossImages2[i][0] = loadImage(bossImages2[i][0], new StringBuffer().append("/item_").append(i).append("_0.png").toString());
					bossImages2[i][1] = loadImage(bossImages2[i][1], new StringBuffer().append("/item_").append(i).append("_1.png").toString());
				}
				break;
			case 14:
				bulletImage = loadImage(bulletImage, "/wing.png");
				for (int i = 0; i < bombImages.length; i++)
					bombImages[i] = loadImage(bombImages[i], new StringBuffer().append("/zhadan").append(i + 1).append(".png").toString());
				break;
			case 15:
				/* 加载数字和界面图片 */
				numberImages[0] = loadImage(numberImages[0], "/num0.png");
				numberImages[1] = loadImage(numberImages[1], "/num1.png");
				spriteImage = loadImage(spriteImage, "/ui.png");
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
	 * Stage-specific counterpart of loadImages. guage 15 returns true to mark the end. With load
	 * == false it releases stage data instead. stageNumber is 1-based (1..4) and indexes stageData
	 * and stageImageCounts as stageNumber - 1.
	 */
	private boolean loadStageImages(boolean load, int guage) {
		if (guage < 0) {
			logMessage("error in loadData_2 guage < 0");
			return false;
		}
        if (load) {
            switch (guage) {
            case 15:
                return true;
            case 2:
                /* 加载关卡数据 */
                if (stages == null) {
                    // One AttackWave per row of this stage's data; play starts at the first wave.
                    stages = new AttackWave[stageData[this.stageNumber - 1].length];
                    for (int j = 0; j < this.stages.length; j++)
                        this.stages[j] = new AttackWave(this.stageData[this.stageNumber - 1][j]);
                    this.currentStage = this.stages[0];
                    this.stageFlag = 0;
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
            // Runs on every call after the first switch, so a guage can trigger both a shared step
            // and a stage-specific one. Stages 3 and 4 share the same enemy images.
            switch (this.stageNumber) {
            case 1:
            	switch(guage) {
                case 11:
                    for(int i=0;i<1;i++){
                    enemyImages[40][i] = loadImage(enemyImages[40][i], new StringBuffer().append("/enemy/e40_").append(i).append(".png").toString());
                    enemyImages[41][i] = loadImage(enemyImages[11][i], new StringBuffer().append("/enemy/e11_").append(i).append(".png").toString());
                    enemyImages[42][i] = loadImage(enemyImages[12][i], new StringBuffer().append("/enemy/e12_").append(i).append(".png").toString());
                    }
                    break;
                case 10:
                	backImage = loadImage(backImage, "/tishi.png");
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
            	switch(guage) {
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
            	switch(guage) {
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
            if (stages != null) {
                for (int x = 0; x < stages.length; x++) {
                    if (stages[x].frames != null) {
                        for (int j = 0; j < stages[x].frames.length; j++)
                            stages[x].frames[j] = null;
                        stages[x].frames = null;
                    }
                }
                stages = null;
                currentStage = null;
            }
            if (stageImages != null) {
                for (int x = 0; x < stageImages.length; x++)
                    stageImages[x] = null;
                stageImages = null;
            }
            if (playerImages != null)
                for (int e = 0; e < playerImages.length; e++)
                    playerImages[e] = null;
            if (backgroundImages != null)
                for (int e = 0; e < backgroundImages.length; e++)
                    backgroundImages[e] = null;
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
     * Releases only the current wave and the background images; stages and enemy images stay
     * loaded.
     */
    private void releaseStage() {
		currentStage = null;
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
            if (enemyActive[i] && playerActive
                    && Math.abs(enemyPosX[i] - playerX) <= enemyWidth[i] / 2 + hitBox[0]
                    && Math.abs(enemyPosY[i] - playerY) <= enemyHeight[i] / 2 + hitBox[1]) {
                effectX2 = enemyPosX[i];
                effectY2 = enemyPosY[i];
                // Contact with types 46 and 13 only records the effect position and does not call
                // updateRound.
                if (enemyType[i] != 46 && enemyType[i] != 13)
                    updateRound();
            }
            // Subtraction binds tighter than the shift, so this is (keyState - 15) >> 1. For
            // example, keyState 31 gives 8 and playerHitHeight 30 gives 10. Entries whose
            // enemyDelay is still positive are ignored. Types 46 and 13 are never matched here.
            if (enemyPhase != 2)
                for (int j = 0; j < enemyAlive.length; j++)
                    if (enemyActive[i] && enemyAlive[j] && enemyType[i] != 46
                            && enemyType[i] != 13
                            && Math.abs(enemyPosX[i] - enemyX[j]) <= enemyWidth[i] / 2
                                    + (keyState - 15 >> 1)
                            && Math.abs(enemyPosY[i] - enemyY[j]) <= enemyHeight[i] / 2
                                    + (playerHitHeight - 10 >> 1) && enemyDelay[j] <= 0) {
                        enemyAlive[j] = false;
                        enemyDying[j] = true;
                    }
        }
        // currentStage must be non-null whenever this runs. hitBoxes2 is indexed by the 1-based
        // stage minus one.
        if (playerActive
                && currentStage.alive
                && Math.abs(currentStage.baseX - playerX) <= hitBoxes2[currentStage.stage - 1][0]
                        + hitBox[0]
                && Math.abs(currentStage.baseY - playerY) <= hitBoxes2[currentStage.stage - 1][1]
                        + hitBox[1]) {
            effectX2 = currentStage.baseX;
            effectY2 = currentStage.baseY;
            updateRound();
        }
        // Skipped entirely while enemyPhase is 2, like the per-enemy check above.
        if (enemyPhase != 2)
            for (int i = 0; i < enemyAlive.length; i++)
                if (currentStage.alive
                        && enemyAlive[i]
                        && Math.abs(currentStage.baseX - enemyX[i]) <= hitBoxes2[currentStage.stage - 1][0]
                                + (keyState - 15 >> 1)
                        && Math.abs(currentStage.baseY - enemyY[i]) <= hitBoxes2[currentStage.stage - 1][1]
                                + (playerHitHeight - 10 >> 1) && enemyDelay[i] <= 0) {
                    enemyAlive[i] = false;
                    enemyDying[i] = true;
                }
    }
    
    /**
     * Places the player centred horizontally and 20 px below the bottom edge, for example y = 340
     * on a 320-high screen. bonus grows by 3 on every call, while the static score is reset to 0.
     */
    private void resetPlayer() {
		playerActive = true;
		bossActive2 = false;
		fireTimer = 0;
		bonus += 3;
		bombTimer = 60;
		dropTimer = 20;
		// 20 >> 1 = 10 frames.
		attackTimer = dropTimer >> 1;
		bulletCount = 0;
		playerX = screenWidth / 2;
		playerY = screenHeight + 20;
		score = 0;
		score2 = playerStats[0];
		comboCount = 0;
		combo = 1;
	}

    /**
     * Per-frame player timers and key handling. Callers need enemyDelay to be no longer than
     * enemyAlive.
     */
    private void updateGame() {
		updateLanes();
		if (dropTimer > 0)
			dropTimer--;
		else if (stageNumber == 1 && dropTimer == 0 && level < 1) {
			gameOver = true;
			switchState((byte) 14);
			// -5 keeps both the countdown branch and the == 0 branch from firing again.
			dropTimer = -5;
		}
		// The bomb countdown pauses while flashing.
		if (bombTimer > 0 && !flashing)
			bombTimer--;
		for (int i = 0; i < enemyDelay.length; i++)
			if (enemyAlive[i] && enemyDelay[i] > 0)
				enemyDelay[i] -= 2;
		attackTimer--;
		if (attackTimer < 0)
			spawnBullets();
		moveBullets();
		/* 只处理第一个按下的键 */
		for (int i = 0; i < keysDown.length; i++) {
			if (keysDown[i]) {
				for (int i0 = 0; i0 < bulletActive2.length; i0++)
					bulletActive2[i0] = false;
				switch (i) {
				case 0:
					if (flashTimer >= 70)
						keysDown[0] = false;
					break;
				case 1:
					if (flashTimer >= 89)
						keysDown[1] = false;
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
		moveBullets2();
		checkBulletCollisions();
	}

	private void updateStage() {
		// currentStage must be non-null while active is true.
		if (active && currentStage.alive) {
			currentStage.runStep();
			currentStage.clear();
			updateStageState();
		}
	}

	private void updateTimers() {
		updateSparks();
		collectSparks();
	}


	/**
	 * Items are stacked 35 px apart from a quarter of the height. On a 320-high screen the rows
	 * sit at y = 80, 115 and 150, and the selected item uses the second button image in 0x17BAFF.
	 * Anchors: 17 = HCENTER | TOP, 20 = TOP | LEFT.
	 */
	private void drawMenu(Graphics g) {
		g.setFont(font);
		for (int i = 0; i < menuItems.length; i++) {
			if (counter2 == i) {
				g.drawImage(menuButtonImages[1], screenWidth >> 1, screenHeight / 4 + 35 * i, 17);
				g.setColor(1555199);
				g.drawString(menuItems[i], (screenWidth >> 1) - 35, screenHeight / 4 + 35 * i + 3, 20);
				// The extra label is drawn at (screenHeight >> 1) - 7, which is 153 on a 320-high
				// screen. This matches item 2's text line (80 + 70 + 3).
				if (counter2 == 2)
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
        g.setFont(Font.getFont(0, 0, 0));
        switch (this.state) {
        case -102:
            if (!choiceDialog.isDone())
                choiceDialog.draw(g);
            // chainCounter is acted on once and then set back to -1. After that, the -1 case moves
            // to state -10.
            switch (chainCounter) {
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
                choiceDialog.show(midlet, listener);
                break;
            case 2:
            	phase = 1;
                this.switchState((byte) 1);
                choiceDialog.showMenu(midlet);
                break;
            default:
                break;
            }
            chainCounter = -1;
            break;
        case -101:
            drawStateNeg101(g);
            break;
        case -77:
            drawStateNeg77(g);
            break;
        case -66:
            drawStateNeg66(g);
            break;
        case -55:
            drawStateNeg55(g);
            break;
        case -23:
        	/* 上传结束后回到主菜单 */
        	choiceDialog.drawProgress(g, font);
			// frameMark -6 ends the upload screen. Setting it to -99 stops it from firing again,
			// and state is assigned directly without switchState.
			if (frameMark == -6) {
				this.state = 1;
				this.phase = 1;
				frameMark = -99;
			}
			break;
        case -22:
            drawStateNeg22(g);
            break;
        case -11:
            drawStateNeg11(g);
            break;
        case -10:
			// State -10 lasts one frame: it prepares state -11 and then switches to it.
			prepareStateNeg11();
			switchState((byte) -11);
			break;
        case 0:
            drawState0(g);
            break;
        case 1:
            drawState1(g);
            break;
        case 2:
            drawState2(g);
            break;
        case 3:
        // All of these states share the game-over screen; updateGame enters state 14.
        case 8:
        case 14:
        case 102:
            drawGameOver(g);
            break;
        case 4:
            drawState4(g);
            break;
        case 5:
            drawState5(g);
            break;
        case 6:
            drawState6(g);
            break;
        case 7:
            drawState7(g);
            break;
        case 9:
            drawState9(g);
            break;
        case 10:
            drawLoading(g);
            break;
        case 11:
            drawState11(g);
            break;
        case 12:
            drawState12(g);
            break;
        case 13:
            drawState13(g);
            break;
        case 15:
            drawState15(g);
            break;
        case 16:
        	drawState16(g);
        	break;
        case 17:
            drawState17(g);
            break;
        case 101:
            drawState101(g);
            break;
        default:
            break;
        }
    }

    /**
     * Anchors: 3 = HCENTER | VCENTER, 36 = BOTTOM | LEFT. The right-hand image is kept 5 px inside
     * the edge by subtracting its width.
     */
    private void drawLoading(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(tuiImages[2], screenWidth >> 1, screenHeight / 3, 3);
        g.drawImage(toggleImages[1], 5, screenHeight - 4, 36);
        g.drawImage(toggleImages[0], screenWidth - toggleImages[0].getWidth() - 5, screenHeight - 4,
                         36);
    }
}
