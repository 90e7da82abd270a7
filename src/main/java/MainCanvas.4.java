import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import sdk.api.listener.GameListener;

/**
 * Game canvas: each draw method below renders one screen, picked by state and phase, and several
 * of them also move those fields on.
 */
public class MainCanvas extends Canvas implements Runnable, GameListener {
	/**
	 * Proportional face, plain style, small size.
	 */
	private final Font font = Font.getFont(64, 0, 8);
	public static short screenWidth = 240;
	public static short screenHeight = 320;
	final int startMode;
	private int stageNumber;
	public boolean soundOn;
	/**
	 * Static, so the score is shared by every instance.
	 */
	private static int score = 0;
	private AttackWave playerState;
	private int frameCounter;
	private int endDelay;
	private byte state;
	private byte prevState;
	private byte phase;
	private int counter2;
	private int cursorMax;
	private Image[] titleImages;
	private Image[] menuImages;
	private Image[] toggleImages;
	private Image[] backgroundImages;
	private int[] imageOffsetX;
	private int[] imageOffsetY;
	private Image[] playerImages;
	private Image[][] shotImages;
	private int flashTimer;
	private int attackMode;
	private int bonus2;
	private int bonusBase;
	private int frameTick;
	/**
	 * Indexed by enemy type: 60 types with 6 images each.
	 */
	private static Image[][] enemyImages = new Image[60][6];
	private boolean[] enemyAlive;
	private int[] enemyType;
	private int[] enemyPosX;
	private int[] enemyPosY;
	private int[] enemyPhase;
	private int[] explosionType;
	private int[] deathTimer;
	private boolean[] enemyShown;
	private boolean[] enemyFired;
	private Image[][] bossImages;
	private final int itemCount;
	private boolean[] bulletActive2;
	private int[] bulletType;
	private int[] bulletX;
	private int[] bulletVx;
	private int[] bulletVy;
	private int[] spawnOffset;
	private static Image[][] bossImages2 = new Image[4][2];
	private int[] ruleOrder;
	private int[] comboCount2;
	private int[] comboTimer;
	private Image bossImage;
	private boolean active;
	private int counter;
	private boolean dying;
	ChoiceDialog choiceDialog;
	int dialogIndex;
	private byte stageFlag;
	private AttackWave[] stages;
	boolean gameOver;
	private Image[] tuiImages;
	long phaseTimer;
	private String[] dialogTexts;
	private String[] wrappedLines;
	private Image[] popupImages;
	private Image[] thumbs;
	private int popupOffset;
	private int blinkCounter;
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int marginX;
	private int iconX;
	private int baseX;
	private int iconHeight;
	private int lineHeight;
	int textX;
	int nextLineY;
	int charIndex;
	private boolean returning;
	int leftArmY;
	int rightArmY;
	int bgScrollTick;
	int leftArmSwing;
	int dialogState;
	byte animPhase;
	short[][] tweens;
	Image backImage;
	Image[] images;
	int bossEffectTimer;
	int charGap;
	int scrollOffset2;
	int sparkTimer;
	int[] hitX;
	int[] hitY;
	boolean[] hit;
	int invincibleTimer;
	private int[] hitCounts;
	int frameMark;
	/**
	 * Copied once at class load; later changes to screenWidth or screenHeight do not reach these.
	 */
	static short defaultWidth = MainCanvas.screenWidth;
	static short defaultHeight = MainCanvas.screenHeight;
	long startTime2;
	int chainCounter;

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
					this.bossImage = this.loadImage(this.bossImage, "/logo1.png");
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(this.bossImage, screenWidth >> 1, screenHeight >> 1, 0x2 | 0x1);
					if(this.phaseTimer >= 20L) {
						this.phase = 1;
						this.phaseTimer = 0L;
					}
					break;
				case 1:
					this.phaseTimer++;
					// Cleared so loadImage is passed null rather than the first logo.
					this.bossImage = null;
					this.bossImage = this.loadImage(this.bossImage, "/logo2.png");
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(this.bossImage, screenWidth >> 1, screenHeight >> 1, 0x2 | 0x1);
					if(this.phaseTimer >= 20L) {
						this.phaseTimer = 0L;
						this.phase = 2;
					}
					break;
				case 2:
					this.bossImage = null;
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
		graphics.drawImage(this.titleImages[0], 0, 0, 0x10 | 0x04);
		if(this.phase == 0) {
			// Phase 0 blinks the prompt, two frames on and two off.
			graphics.drawImage(this.titleImages[1], screenWidth >> 1, screenHeight - this.titleImages[1].getHeight() - 25, 0x10 | 0x1);
			if(this.frameCounter % 4 < 2) graphics.drawImage(this.titleImages[2], 116, 276, 0x10 | 0x1);
		} else if(this.phase == 1) {
			// Rows sit at 86 + 22 * i for every index up to and including cursorMax.
			for(int i = 0; i <= this.cursorMax; i++) {
				graphics.drawImage(this.menuImages[2], screenWidth >> 1, (22 * i + 86), 0x10 | 0x1);
			}
			graphics.drawImage(this.menuImages[0], screenWidth >> 1, 90, 0x10 | 0x1);
			graphics.drawImage(this.menuImages[3], screenWidth >> 1, (86 + 22 * this.counter2), 0x10 | 0x1);
			// The 17-pixel clip lets only the selected row's strip of the highlighted menu image
			// through, e.g. row 2 shows y 133 to 149. The full clip is restored afterwards.
			graphics.setClip(0, 89 + 22 * this.counter2, screenWidth, 17);
			graphics.drawImage(this.menuImages[1], screenWidth >> 1, 90, 0x10 | 0x1);
			this.drawSoftKeys(graphics, "确定", "返回");
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	private void drawSoundToggle(Graphics graphics) {
		graphics.drawImage(this.menuImages[4], screenWidth >> 1, 141, 0x10 | 0x1);
		if(!this.soundOn) graphics.drawImage(this.toggleImages[0], screenWidth >> 1, screenHeight >> 1, 0x10 | 0x1);
		else graphics.drawImage(this.toggleImages[1], screenWidth >> 1, screenHeight >> 1, 0x10 | 0x1);
	}

	private void drawMessageBox(Graphics graphics) {
		graphics.setFont(this.font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// The cell strip is shown for stages 1 to 4, and for stage 4 only when the first dialog
		// text is at most two characters.
		if(this.stageNumber > 0 && this.stageNumber <= 4 && (this.stageNumber != 4 || (this.stageNumber == 4 && this.dialogTexts[0].length() <= 2))) {
			graphics.drawImage(this.popupImages[0], screenWidth >> 1, screenHeight >> 1, 0x2 | 0x1);
			// A 17-pixel clip shows one cell of popupImages[1]. Shifting the image left by
			// (stageNumber - 1) * 17 picks the cell, so stage 3 shows columns 34 to 50.
			graphics.setClip(this.popupX + ((this.popupWidth - 17) >> 1), (screenHeight >> 1) + this.popupImages[1].getHeight(), 17, 20);
			graphics.drawImage(this.popupImages[1], this.popupX + ((this.popupWidth - 17) >> 1) - ((this.stageNumber - 1) * 17), (screenHeight >> 1) + this.popupImages[1].getHeight(), 0);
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
			graphics.setClip(0, this.popupY, screenWidth, this.marginX);
			graphics.setColor(0xFFFFFF);
			this.nextLineY = this.marginX - this.frameTick;
			// Scrolling ends once the last line has left the top. With marginX 100, lineHeight 12
			// and five lines, that is at frameTick 220.
			if(this.frameTick >= this.marginX + this.wrappedLines.length * (this.lineHeight << 1)) {
				// Coming from state 1 or 6 loads stage data and goes to state 11. The returning
				// path loads the next stage and the win images and goes to state 17.
				if(this.prevState == 1 || this.prevState == 6) {
					this.loadStage(false, 0);
					this.loadStage(true, 6);
					this.attackMode = 0;
					this.switchState((byte) 11);
				} else {
					// Doubles scrollOffset2 only while the doubled value stays below bonusBase.
					// For example, 5 becomes 10 with bonusBase 12, and 10 then stays.
					if(this.scrollOffset2 << 1 < this.bonusBase) this.scrollOffset2 <<= 1;
					this.loadStage(false, this.stageNumber + 1);
					this.titleImages[0] = this.loadImage(this.titleImages[0], "/title_0.png");
					this.thumbs[0] = loadImage(this.thumbs[0], "/win0.png");
					this.thumbs[1] = loadImage(this.thumbs[1], "/win1.png");
					this.switchState((byte) 17);
				}
			}
			// Lines sit 2 * lineHeight apart and appear only after frameTick reaches their own
			// offset. A line scrolled above -lineHeight bumps charIndex, so later frames start
			// past it.
			for(int h = this.charIndex; h < this.wrappedLines.length; h++) {
				if(this.nextLineY + h * (this.lineHeight << 1) < -this.lineHeight) this.charIndex++;
				if(this.frameTick < h * (this.lineHeight << 1)) {
					break;
				}
				graphics.drawString(this.wrappedLines[h], this.textX, this.nextLineY + h * (this.lineHeight << 1), 0x10 | 0x1);
			}
		} else if(this.blinkCounter % 2 != 0) {
			graphics.drawImage(this.backgroundImages[4], this.iconX, this.baseX + this.iconHeight + 5, 0);
		}
	}

	private void drawExitConfirm(Graphics graphics) {
		graphics.setFont(this.font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("是否退出游戏？", screenWidth >> 1, screenHeight >> 1, 0x10 | 0x1);
		graphics.drawString("否", 15, screenHeight - 23, 0x10 | 0x1);
		graphics.drawString("是", screenWidth - 15, screenHeight - 23, 0x10 | 0x1);
	}

	private void drawPressAnyKey(Graphics graphics) {
		graphics.setFont(this.font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("按任意键回到游戏", screenWidth >> 1, screenHeight >> 1, 0x10 | 0x1);
	}

	private void drawGameOver2(Graphics graphics) {
		graphics.setColor(0);
		graphics.setFont(this.font);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xffffff);
		graphics.drawString("恭喜！您本次得分为" + score + "分！", screenWidth >> 1, screenHeight >> 1, 0x10 | 0x1);
		this.drawOutlinedText(graphics, "上传积分", 5, defaultHeight - this.font.getHeight() - 5, 0, 0xFFFFFF);
		this.drawOutlinedText(graphics, "继续游戏", defaultWidth - this.font.stringWidth("重玩本关") - 5, defaultHeight - this.font.getHeight() - 5, 0, 0xFFFFFF);
		// frameMark -6 starts the score upload, or offline moves to state -101 with -23 kept as
		// the previous state.
		if(this.frameMark == -6) {
			//联网模式下上传分数
			if(this.choiceDialog.isOnline()) {
				graphics.setColor(0xffffff);
				graphics.drawString("本次得分上传中", screenWidth / 2 - this.font.stringWidth("本次得分上传中") / 2, screenHeight / 2, 0);
				//以下用于上传分数
				this.state = -23;
				this.clearScreen(graphics, 0);
				this.choiceDialog.submit(score, false);
				this.choiceDialog.submit(score);
			} else { //单机模式
				this.chainCounter = 0;
				this.prevState = -23;
				this.state = -101;
			}
		}
		// frameMark -7 returns to the menu at phase 1 and sets -99 so this runs once.
		if(this.frameMark == -7) {
			this.counter = 0;
			this.switchState((byte) 1);
			this.phase = 1;
			this.frameMark = -99;
		}
	}

	private void drawStageBackground(Graphics graphics) {
		this.bgScrollTick++;
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// bgScrollTick % (screenHeight + 1) runs 0 to 320. Each tile is drawn again one screen
		// higher so the gap above it stays filled.
		graphics.drawImage(this.backgroundImages[0], 0, 0 + this.bgScrollTick % (screenHeight + 1), 0);
		graphics.drawImage(this.backgroundImages[0], 0, this.imageOffsetY[0] + this.bgScrollTick % (screenHeight + 1), 0);
		graphics.drawImage(this.backgroundImages[0], 0, 0 + this.bgScrollTick % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(this.backgroundImages[0], 0, this.imageOffsetY[0] + this.bgScrollTick % (screenHeight + 1) - screenHeight, 0);
		graphics.setColor(0x005305);
		int i;
		// The green grid spans x 34 to 204 and y 0 to 131. Its horizontal lines scroll 2 pixels
		// per tick and repeat 132 pixels up so they wrap.
		for(i = 0; i < 35; i++) graphics.drawLine(34 + 5 * i, 0, 34 + 5 * i, 131);
		for(int i2 = 0; i2 < 15; i2++) {
			graphics.drawLine(33, 9 * i2 + this.bgScrollTick * 2 % 132, 207, 9 * i2 + this.bgScrollTick * 2 % 132);
			graphics.drawLine(33, 9 * i2 + this.bgScrollTick * 2 % 132 - 132, 207, 9 * i2 + this.bgScrollTick * 2 % 132 - 132);
		}
		graphics.drawImage(this.backgroundImages[1], this.imageOffsetX[0], 0, 0);//左_0
		graphics.drawImage(this.backgroundImages[2], screenWidth - this.imageOffsetX[2], 0 + this.bgScrollTick % (screenHeight + 1), 0);//右_0
		graphics.drawImage(this.backgroundImages[2], screenWidth - this.imageOffsetX[2], this.imageOffsetY[2] + this.bgScrollTick % (screenHeight + 1), 0);
		graphics.drawImage(this.backgroundImages[2], screenWidth - this.imageOffsetX[2], 0 + this.bgScrollTick % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(this.backgroundImages[2], screenWidth - this.imageOffsetX[2], this.imageOffsetY[2] + this.bgScrollTick % (screenHeight + 1) - screenHeight, 0);
		// Only one arm resets per frame because of the else. From 45 an arm drops 15 per frame and
		// resets once it reaches -75, eight steps later.
		if(this.leftArmY < -70) {
			this.leftArmY = 45;
			this.leftArmSwing = 40;
		} else if(this.rightArmY < -70) {
			this.rightArmY = 45;
			this.dialogState = 40;
		}

		if(this.attackMode == 0) {
			graphics.drawImage(this.backgroundImages[3], (screenWidth >> 1) - this.imageOffsetX[3] - 1, 119, 0);
			// frameCounter % 4 / 2 gives 0, 0, 1, 1, so the shot sprite changes every two frames.
			graphics.drawImage(this.shotImages[0][this.frameCounter % 4 / 2], (screenWidth >> 1) - (this.imageOffsetX[3] >> 1) - 1 - 15, this.leftArmY + 30, 0x10 | 0x1);
			graphics.drawImage(this.shotImages[0][this.frameCounter % 4 / 2], (screenWidth >> 1) - (this.imageOffsetX[3] >> 1) - 1 + 15, this.leftArmY + 30, 0x10 | 0x1);
			graphics.drawImage(this.shotImages[0][this.frameCounter % 4 / 2], (screenWidth >> 1) - (this.imageOffsetX[3] >> 1) - 1 - 15, this.rightArmY + 30, 0x10 | 0x1);
			graphics.drawImage(this.shotImages[0][this.frameCounter % 4 / 2], (screenWidth >> 1) - (this.imageOffsetX[3] >> 1) - 1 + 15, this.rightArmY + 30, 0x10 | 0x1);
		} else {
			graphics.drawImage(this.backgroundImages[4], (screenWidth >> 1) + 1, 119, 0);
			graphics.drawImage(this.shotImages[1][this.frameCounter % 4 / 2], (screenWidth >> 1) - this.dialogState + 55, this.rightArmY - 10, 0);
			// Transform 2 is Sprite.TRANS_MIRROR, so this copy is the left-right mirror of the one
			// before.
			graphics.drawRegion(this.shotImages[1][this.frameCounter % 4 / 2], 0, 0, this.shotImages[1][this.frameCounter % 4 / 2].getWidth(), this.shotImages[1][this.frameCounter % 4 / 2].getHeight(), 2, (screenWidth >> 1) + this.dialogState + 12, this.rightArmY - 20, 0);
			graphics.drawImage(this.shotImages[1][this.frameCounter % 4 / 2], (screenWidth >> 1) - this.leftArmSwing + 55, this.leftArmY - 15, 0);
			graphics.drawRegion(this.shotImages[1][this.frameCounter % 4 / 2], 0, 0, this.shotImages[1][this.frameCounter % 4 / 2].getWidth(), this.shotImages[1][this.frameCounter % 4 / 2].getHeight(), 2, (screenWidth >> 1) + this.leftArmSwing + 12, this.leftArmY - 15, 0);
			graphics.drawImage(this.shotImages[2][this.frameCounter % 4 / 2], (screenWidth >> 1) + 28, this.leftArmY - 10, 0);
			graphics.drawImage(this.shotImages[2][this.frameCounter % 4 / 2], (screenWidth >> 1) + 28, this.rightArmY - 10, 0);
		}
		graphics.drawImage(this.playerImages[0], (screenWidth >> 1) - (this.imageOffsetX[3] >> 1) - 1, 90, 0x10 | 0x1);
		graphics.drawImage(this.playerImages[1], (screenWidth >> 1) + 25, 90, 0);
		this.leftArmY -= 15;
		this.rightArmY -= 15;
		// Swing grows 5 pixels per frame from 40, so each mirrored pair moves apart as its arm
		// rises.
		this.leftArmSwing += 5;
		this.dialogState += 5;
		graphics.drawImage(this.backgroundImages[5], 0, screenHeight - this.imageOffsetY[5], 0);
	}

	private void drawEmpty(Graphics graphics) {
	}

	private void drawHitEffects(Graphics graphics) {
		for(int h = 19; h >= 0; h--) {
			// Only types 10 to 29 are handled here, last slot first. Live ones have their fired
			// and shown flags cleared every frame.
			if(this.enemyType[h] < 10 || this.enemyType[h] > 29) continue;
			if(this.enemyAlive[h]) {
				switch (this.enemyType[h]) {
					case 10:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 11:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 12:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 13:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 14:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
				}
				this.enemyFired[h] = false;
				this.enemyShown[h] = false;
			} else if(this.deathTimer[h] < 18) {
				this.drawCar(graphics, this.deathTimer[h], this.enemyPosX[h], this.enemyPosY[h]);
				if(this.deathTimer[h] < 8) {
					this.drawText(graphics, 1, this.explosionType[h] + "", this.enemyPosX[h], this.enemyPosY[h] - this.deathTimer[h] * 3);
				}
				this.deathTimer[h]++;
			}
		}
	}

	private void drawSpecialEffects(Graphics graphics) {
		for(int h = 0; h < 20; h++) {
			// Types 30 to 39 draw nothing while alive; only their flags are cleared.
			if(this.enemyType[h] < 30 || this.enemyType[h] > 39) continue;
			if(this.enemyAlive[h]) {
				switch (this.enemyType[h]) {
					default:
						this.enemyShown[h] = this.enemyFired[h] = false;
						break;
				}
			} else if(this.deathTimer[h] < 18) {
				this.drawCar(graphics, this.deathTimer[h], this.enemyPosX[h], this.enemyPosY[h]);
				if(this.deathTimer[h] < 8) {
					this.drawText(graphics, 1, this.explosionType[h] + "", this.enemyPosX[h], this.enemyPosY[h] - this.deathTimer[h] * 3);
				}
				this.deathTimer[h]++;
			}
		}
	}

	private void drawBurstEffects(Graphics graphics) {
		for(int h = 19; h >= 0; h--) {
			// enemyImages has 60 rows, so types drawn here must stay below 60.
			if(this.enemyType[h] < 40) continue;
			if(this.enemyAlive[h]) {
				switch (this.enemyType[h]) {
					case 40:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 41:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 42:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 46:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 50:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 51:
						graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
						break;
					case 52:
						switch (this.enemyPhase[h]) {
							case 1:
							case 2:
							case 3:
								graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
								break;
							case 4:
								graphics.drawImage(enemyImages[this.enemyType[h]][0], this.enemyPosX[h], this.enemyPosY[h], 0x2 | 0x1);
								break;
						}
						break;
				}
				this.enemyFired[h] = false;
				this.enemyShown[h] = false;
			} else if(this.deathTimer[h] < 18) {
				this.drawCar(graphics, this.deathTimer[h], this.enemyPosX[h], this.enemyPosY[h]);
				if(this.deathTimer[h] < 8) {
					this.drawText(graphics, 1, this.explosionType[h] + "", this.enemyPosX[h], this.enemyPosY[h] - this.deathTimer[h] * 3);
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
		this.drawPlayer(graphics);
		for(int i = 9; i >= 0; i--) {
			if(this.hitCounts[this.ruleOrder[i]] == 1) {

				if(this.ruleOrder[i] == 0) {
					// Each rule index adds its own amount per frame to one shared timer: 1 for
					// index 0, 6 for index 1, twice the index otherwise. Index 3 therefore passes
					// 200 after 34 frames and is marked 2.
					this.invincibleTimer += this.ruleOrder[i] + 1;
				} else if(this.ruleOrder[i] == 1) {
					this.invincibleTimer += this.ruleOrder[i] * 6;
				} else this.invincibleTimer += this.ruleOrder[i] * 2;

				if(this.invincibleTimer < 201) {
					if(this.frameCounter % 8 < 4);
				} else {
					this.invincibleTimer = 0;
					this.hitCounts[this.ruleOrder[i]] = 2;
				}
			}
		}
		this.updateTweens(graphics);
		// The background flash shows on the even flashTimer values 2, 4, 6 and 8.
		if(this.flashTimer > 0 && this.flashTimer < 10 && this.flashTimer % 2 == 0) {
			this.drawBackground(graphics);
		}
		this.drawHitEffects(graphics);
		this.drawEmpty(graphics);
		if(this.active) {
			// alive is cleared here, so the score is added and the 100 bullet slots emptied only
			// once per wave.
			if(this.playerState.indexI < 0 && this.playerState.alive) {
				this.playerState.alive = false;
				this.addScore(this.playerState.indexJ);
				for(int i2 = 0; i2 < 100; i2++) this.bulletActive2[i2] = false;
			}
			if(this.playerState.alive) {
				this.playerState.draw(graphics);
				for(int k3 = 0; k3 < 100; k3++) {

					// sparkTimer is one counter shared by all 100 hit slots. A slot is cleared,
					// and the counter reset, when it reaches 18.
					if(this.hit[k3]) {
						if(this.sparkTimer < 18) {
							this.sparkTimer++;
							this.drawBall(graphics, this.sparkTimer, this.hitX[k3], this.hitY[k3]);
						} else {
							this.sparkTimer = 0;
							this.hit[k3] = false;
						}
					}
				}
			} else if(this.playerState.advance(graphics)) {
				// The next wave inherits the previous wave's base position. After the last wave
				// the game enters its dying phase with a 100-frame delay.
				if(this.stageFlag < this.stages.length - 1) {
					this.playerState = this.stages[++this.stageFlag];
					this.playerState.alive = true;
					this.playerState.baseX = this.stages[this.stageFlag - 1].baseX;
					this.playerState.baseY = this.stages[this.stageFlag - 1].baseY;
					// A wave whose stage is 4 starts the tween return phase.
					switch (this.playerState.stage) {
						case 4:
							this.animPhase = 2;
							break;
					}
				} else {
					this.active = false;
					this.dying = true;
					this.endDelay = 100;
				}
			}
		}
		// Call order sets layering: each call paints over everything drawn before it.
		this.drawBurstEffects(graphics);
		this.paintBullets2(graphics);
		this.paintGame(graphics);
		this.paintBullets(graphics);
		this.paintSparks(graphics);
		this.drawHud(graphics);
		// The banner images are loaded while a live wave is shown and set to null otherwise. The
		// banner blinks, 4 frames on and 4 off, for the first 40 frames.
		if(this.active && this.playerState.alive) {
			this.images[0] = this.loadImage(this.images[0], "/bosst0.png");
			this.images[1] = this.loadImage(this.images[1], "/bosst1.png");
			if(this.bossEffectTimer < 40) {
				this.bossEffectTimer++;
				if(this.frameCounter % 8 < 4) {
					graphics.drawImage(this.images[0], 0, screenHeight >> 1, 0x20 | 0x04);
					graphics.drawImage(this.images[1], screenWidth >> 1, (screenHeight >> 1) - (this.images[0].getHeight() / 2), 0x2 | 0x1);
				}
			}
		} else {
			this.bossEffectTimer = 0;
			this.images[0] = this.images[1] = null;
		}
		graphics.setFont(this.font);
		graphics.setColor(0);
		if(bonus2 > 0) graphics.drawString("菜单", 15, screenHeight - 17, 0x10 | 0x1);
		if(this.gameOver) {
			graphics.drawImage(this.backImage, screenWidth >> 1, screenHeight >> 1, 0x2 | 0x1);
			this.drawSoftKeys(graphics, "确定", "");
		}
		this.logMessage("" + this.state);
		this.drawGameOver(graphics);
		this.updateExit(graphics);

		if(this.state == 8) this.drawMenu(graphics);
		if(this.state == 102) this.paintMenu(graphics);
	}

}
