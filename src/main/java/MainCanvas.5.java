import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.core.events.GameListener;

/**
 * One canvas draws every screen and holds all round state, mostly as parallel arrays where one
 * index is one slot.
 */
public class MainCanvas extends Canvas implements Runnable, GameListener {

	public int loadTotal = 4;
	
	public static int loadProgress;

	public boolean autoRestart;

	int messageMode;

	String sendingMessage = "信息发送中，请稍候...\n";

	boolean messageShown;

	boolean activated;

	private final Font font = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// ===== Screen =====
	public static short screenWidth = 240;
	public static short screenHeight = 320;

	private int stageNumber;

	private int[] playerStats;

	private int score2;

	// ===== SCORE =====

	private static int score = 0;

	private Stage currentStage;

	private boolean newGameStarted;

	private int frameCounter;

	private int endDelay;

	private byte phase;

	private Image[] titleImages;

	private Image[] menuImages;

	private Image[] stageImages;

	private Image[] playerImages;

	private Image[] effectImages;

	private Image[] numberImages;

	private Image spriteImage;

	private int flashTimer;

	private boolean[] keysDown;

	private int enemyWidth;

	private int enemyHeight;

	private boolean[] enemyAlive;

	private int[] enemyX;

	private int[] enemyY;

	private int[] enemyDelay;

	private int enemyPhase;

	private int scrollSpeed;

	private Image bulletImage;

	private boolean[] enemyDying;

	private int hitFrame;

	private int playerX;

	private int playerY;

	private int moveStep;

	private boolean playerAlive;

	private int fireTimer;

	private int dropTimer;

	private int bombTimer;

	private int power;

	private int bonus2;

	private int bonus;

	private boolean hitEffectActive;

	private int effectX2;

	private int effectY2;

	private int comboCount;

	private int combo;

	private boolean[] bulletActive;

	private int[] bulletType;

	/**
	 * Stored in tenths of a pixel, as addSlot multiplies by 10.
	 */
	private int[] bulletX;

	private int[] bulletY;

	private int[] bulletVx;

	private int[] bulletVy;

	private int[] bulletHalfW;

	private int[] bulletHalfH;

	private int[] bulletFrameIndex;

	private int attackTimer;

	private int bulletCount;

	private int[] bulletTransform;

	private int frameTick;

	private boolean fireHeld;

	private boolean bombHeld;

	private boolean leftHeld;

	private boolean rightHeld;

	private static Image[] enemyBombImages = new Image[6];

	private static Image[] ballImages = new Image[6];

	private boolean[] enemyActive;

	private int[] enemyPath;

	private int[] effectFrame;

	private boolean[] effectVisible;

	private Image[][] spriteFrames;

	private boolean[] bulletActive2;

	private int[] bulletY3;

	private int[] bulletLife;

	private int[] bossPhase;

	private final int frameCounter2;

	private boolean[] checkpointHit;

	private int[] comboCount2;

	private int[] comboTimer;

	private int baseY;

	private boolean bossActive;

	private int[] byteCount;

	private boolean active;

	private int counter;

	private boolean dying;

	private Image[] tuiImages;

	private String[] stageTexts;

	private String[] wrappedLines;

	private Image[] popupImages;

	private int blinkCounter;

	private int baseX;

	private int lineHeight;

	int nextLineY;

	private boolean returning;

	byte animPhase;

	Image[] images;

	int[] stageHeights;

	Image[] overImages;

	int effectFrame2;

	int charWidth;

	int charGap;

	int scrollOffset2;

	private int shakeOffset;

	int comboScore;

	private int[] laneScore;

	public int counter3;

	long startTime2;

	static final byte KEY = -66;

	private void drawCountdown(Graphics g) {
		baseY++;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(this.tuiImages[0], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);
		g.drawImage(this.tuiImages[5], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);
		g.setColor(0);
		// A black mask shrinks 10 px per frame from the left of a 160 px bar starting at x = 46.
		// At baseY 16 the width reaches 0.
		g.fillRect(46 + (baseY * 10), (MainCanvas.screenHeight >> 1) + 7, 160 - baseY * 10, 12);
		g.setFont(this.font);
		drawOutlinedString(g, "", MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) + 50, 5078150, 0, Graphics.HCENTER | Graphics.TOP);
		g.setColor(16777215);
		for (int i = 0; i < wrappedLines.length; i++) {
			g.drawString(wrappedLines[i], 17,
					(MainCanvas.screenHeight >> 1) + 30 + (i + 1) * lineHeight + 5, 0);
		}
		// Phase 0 loads steps 0 and 2 in one go. Phases 1 and 2 advance only when loadStep returns
		// true. Each phase sets baseY to -1 so the next frame's increment starts it at 0.
		switch (phase) {
			case 0:
				loadStep(0, false, 999);
				loadStep(2, false, 999);
				baseY = -1;
				phase++;
				break;

			case 1:
				if (loadStep(1, true, baseY)) {
					baseY = -1;
					phase++;
				}
				break;

			case 2:
				if (loadStep(2, true, baseY)) {
					resetRound();
					baseY = -1;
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

		// Score, ranking-derived score2, bonus, combo and lanes reset only on stage 1. Later
		// stages carry them over.
		if (stageNumber == 1) {
			newGameStarted = true;
			score = 0;
			score2 = playerStats[0];
			bonus = 3;
			comboCount = 0;
			combo = 1;
			enemyPhase = 0;
			for (int i = 0; i < enemyAlive.length; i++) {
				enemyAlive[i] = false;
				enemyY[i] = MainCanvas.screenHeight + enemyWidth;
				laneScore[i] = 0;
				comboScore = 0;
			}
		}
		power = bonus2;
		resetFlags();
		playerAlive = true;
		fireTimer = 0; // fire timer
		bombTimer = 60; // bomb timer
		dropTimer = 20; // drop timer
		attackTimer = 20; // attack timer
		bulletCount = 20; // bullet count

		playerX = MainCanvas.screenWidth >> 1;
		// The player starts 20 px below the screen and rises 4 px per tick while dropTimer is
		// positive (see updateLanes).
		playerY = MainCanvas.screenHeight + 20;

		bossActive = false;
		frameCounter = 0;
		frameTick = 0;

		if (stageImages.length > 1) {
			setFrameStep(4);
		} else {
			setFrameStep(2);
		}
		animPhase = -1;
		active = false;
		dying = false;

		for (int i = 0; i < keysDown.length; i++) {
			keysDown[i] = false;
		}

		// These hardcoded counts (100, 20, 100, 10) require the arrays to be at least that long.
		for (int i = 0; i < 100; i++) {
			bulletActive[i] = false;
		}

		for (int j = 0; j < 20; j++) {
			enemyActive[j] = false;
			effectFrame[j] = 99;
			enemyPath[j] = 99;
		}

		for (int k = 0; k < 100; k++) {
			bulletActive2[k] = false;
		}

		for (int i = 0; i < 10; i++) {
			checkpointHit[i] = false;
		}
	}

	private void drawSoftKeys(Graphics g, String left, String right) {
		// An empty left label clips the soft-key bar to x 168 and beyond. An empty right label
		// clips it to the first 72 px.
		if (left.equals("")) {
			g.setClip(168, screenHeight - menuImages[5].getHeight(), screenWidth, screenHeight - menuImages[5].getHeight());
			g.drawImage(this.menuImages[5], 0, screenHeight, 4 | 32);
		} else if (right.equals("")) {
			g.setClip(0, screenHeight - menuImages[5].getHeight(), 72, screenHeight - menuImages[5].getHeight());
			g.drawImage(this.menuImages[5], 0, screenHeight, 4 | 32);
		} else {
			g.setClip(0, screenHeight - menuImages[5].getHeight(), screenWidth, screenHeight - menuImages[5].getHeight());
			g.drawImage(this.menuImages[5], 0, screenHeight, 4 | 32);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawFadeBar(Graphics g, int startX, int startY, int width, int height, boolean skipTop) {
		if (skipTop) {
			g.drawImage(titleImages[0], 0, 0, 4 | 16);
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
		g.drawImage(tuiImages[0], 0, MainCanvas.screenHeight - 18, 4 | 32);

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(tuiImages[0], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);

		g.setColor(16777215);
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		drawOutlinedString(g, "排行榜", MainCanvas.screenWidth >> 1, 30, 16777215, 0, Graphics.HCENTER | Graphics.TOP);

		for (int i = 0; i < playerStats.length; i++) {
			drawText(g, 1, new StringBuffer().append(i + 1).append("").toString(), 50, 98 + i * 20);
			drawText(g, 0, new StringBuffer().append(playerStats[i]).append("").toString(), (MainCanvas.screenWidth >> 1) + 10, 98 + i * 20);
		}

		drawSoftKeys(g, "", "返回");
	}
	
	private void drawMessage(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setClip(0, 16, screenWidth, 115);
		g.drawImage(tuiImages[0], 0, 16, 0);

		g.setClip(0, MainCanvas.screenHeight - 18 - 99, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(tuiImages[0], 0, MainCanvas.screenHeight - 18, 4 | 32);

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
		g.drawImage(tuiImages[0], 0, MainCanvas.screenHeight - 18, 4 | 32);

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

	private void drawBackdrop(Graphics g) {
		drawFadeBar(g, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, true);
	}

	private void drawConfirm(Graphics g) {
		g.drawImage(titleImages[0], 0, 0, 0);

		g.drawImage(popupImages[0], MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
		// The prompt is visible for 5 of every 10 frames.
		if (frameCounter % 10 < 5) {
			g.drawImage(popupImages[1], MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) + 5, Graphics.TOP | Graphics.HCENTER);
		}

		drawSoftKeys(g, "确定", "返回");
	}

	private void fillBlack(Graphics g) {
		g.setColor(0);
		// Overdraws by one pixel on every side.
		g.fillRect(-1, -1, MainCanvas.screenWidth + 2, MainCanvas.screenHeight + 2);
	}

	private void drawPlayer(Graphics g) {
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
		if (power <= 0) {
			for (int i = 0; i < overImages.length; i++) {
				overImages[i] = loadImage(overImages[i], new StringBuffer().append("/gameover_").append(i).append(".png").toString());
			}
			// The game-over art appears only after 18 frames.
			if (counter >= 18) {
				g.drawImage(overImages[0], MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) - 12, Graphics.VCENTER | Graphics.HCENTER);

				drawSoftKeys(g, "", "返回");

				if (messageMode == 1) {
					String[] lines = wrapText(sendingMessage, MainCanvas.screenWidth - 40);
					g.setColor(0xff0000);
					for (int i = 0; i < lines.length; i++) {
						g.drawString(lines[i], MainCanvas.screenWidth >> 1, i * font.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
					}
				}
			}
			counter++;
		}
	}

	private void updateExit(Graphics g) {
		if (dying) {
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
					newGameStarted = false;
					returning = true;
					stopMusic(1);
					playMusic(0);
					loadStage(true, stageNumber + 1);
					nextLineY = baseX + lineHeight;
					wrappedLines = wrapText(stageTexts[blinkCounter], 100);
					switchState((byte) 13);
				}
			}
		}
	}

    public void paintGame(Graphics g) {
		if (playerAlive) {
			for (int i = 0; i < enemyAlive.length; i++) {
				if (enemyAlive[i]) {
					g.drawImage(bulletImage, enemyX[i], enemyY[i], 3);
				} else {
					if (enemyDying[i]) {
						// All dying lanes share the single hitFrame counter. The loop stops after
						// the first one finishes.
						if (hitFrame >= 6) {
							enemyDying[i] = false;
							hitFrame = 0;
							break;
						} else {
							hitFrame++;
							drawHitAnim(g, 6, enemyX[i], enemyY[i]);
						}
					}
				}
			}
			
			if (bombTimer > 0) {
				// While bombTimer is positive, the player is drawn only when bombTimer is a
				// multiple of 3, which makes it blink.
				if (bombTimer % 3 == 0) {
					if (leftHeld) {
						g.drawImage(playerImages[0], playerX, playerY, 3);
					} else if (rightHeld) {
						g.drawImage(playerImages[2], playerX, playerY, 3);
					} else {
						g.drawImage(playerImages[1], playerX, playerY, 3);
					}
				}
			} else if (bombTimer <= 0) {
				if (leftHeld) {
					g.drawImage(playerImages[0], playerX, playerY, 3);
				} else if (rightHeld) {
					g.drawImage(playerImages[2], playerX, playerY, 3);
				} else {
					g.drawImage(playerImages[1], playerX, playerY, 3);
				}
			}
			
			if (hitEffectActive) {
				if (effectFrame2 < 15) {
					// Fifteen ticks at three per image need at least five effectImages.
					g.drawImage(effectImages[effectFrame2 / 3], effectX2, effectY2, Graphics.VCENTER | Graphics.HCENTER);
					effectFrame2++;
				} else {
					hitEffectActive = false;
					effectFrame2 = 0;
				}
			}
        } else {
            
            if(loadProgress == loadTotal){
            	messageMode = 0;
            	messageShown = false;
            	activated = false;
            	loadProgress = 0;
            	power = bonus2;
            }
            
            // On death fireTimer counts the fall. For the first 6 ticks the explosion plays and
            // the player drifts up and right. Then it falls fireTimer - 1 px per tick, for example
            // 5 px at tick 6 and 38 px at tick 39. After tick 40 the player respawns if power
            // remains.
            if (fireTimer < 40) {
                g.drawImage(this.playerImages[1], this.playerX, this.playerY, 3);
                if (fireTimer < 6) {
                    drawHitAnim(g, fireTimer, this.playerX, this.playerY);
                    this.playerY -= 2;
                    this.playerX++;
                } else {
                    this.playerY += fireTimer - 1;
                }
                fireTimer++;
            } else if (power > 0) {
                resetPlayer();
            }
        }
    }

	private void updateLanes() {
		for (int i = 0; i < enemyDelay.length; i++) {
			if (enemyAlive[i]) {
				if (enemyPhase == 1) {
					if (enemyDelay[i] > 0) {
						enemyY[i] = enemyY[i] - 6;
					}
				} else {
					// Outside phase 1, lanes climb 10 px per tick toward the vertical centre.
					// Lanes 0 and 1 drift right and the others drift left. On arrival the lane
					// sets bombTimer to 50, starts its death animation and queues a type 3 slot at
					// screen centre.
					if (enemyY[i] > (MainCanvas.screenHeight - enemyHeight) >> 1) {
						enemyY[i] -= 10;
						if (i > 1) {
							enemyX[i]--;
						} else {
							enemyX[i]++;
						}
					} else {
						enemyAlive[i] = false;
						bombTimer = 0x32;
						flashTimer = 0;
						enemyDying[i] = true;
						keysDown[0] = true;
						enemyPhase = 0;
						addSlot(3, 0, 0, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 0, 0, 0, 0);
					}
				}
			}
		}
		if (leftHeld) {
			// Lanes 0 and 3 are the group's edges. All four shift together so their spacing is
			// kept.
			if (enemyX[0] <= (enemyWidth >> 1)) {
				enemyX[0] = enemyWidth >> 1;
			} else {
				enemyX[0] -= scrollSpeed;
				enemyX[1] -= scrollSpeed;
				enemyX[2] -= scrollSpeed;
				enemyX[3] -= scrollSpeed;
			}
		}
		if (rightHeld) {
			if (enemyX[3] >= MainCanvas.screenWidth - (enemyWidth >> 1)) {
				enemyX[3] = MainCanvas.screenWidth - (enemyWidth >> 1);
			} else {
				enemyX[0] += scrollSpeed;
				enemyX[1] += scrollSpeed;
				enemyX[2] += scrollSpeed;
				enemyX[3] += scrollSpeed;
			}
		}
		if (dropTimer > 0) {
			playerY -= 4;
		} else {
			if (playerAlive) {
				if (dropTimer <= 0) {
					if (fireHeld) {
						// The player is held within y 35 to screenHeight - 18 and x 19 to
						// screenWidth - 19.
						if (playerY <= 35) {
							playerY = 35;
						} else {
							playerY -= moveStep;
						}
					}
					if (bombHeld) {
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

	private void drawText(Graphics g, int mode, String text, int x, int y) {
		Object img = null;
		int charWidth = 0;
		int srcX = 0;
		int srcY = 0;
		int imgHeight = 0;
		for (int i = 0; i < text.length(); i++) {
			// The hash of a one-character string is that character's code. After subtracting 32
			// and then 16, digits map to 0..9; for example '5' is 53, which becomes 5, so the
			// strip shifts left 5 * 9 = 45 px in mode 0.
			int c = text.substring(i, i + 1).hashCode();
			// Uses the glyph width left from the previous character or call, since the mode
			// branches below set it only afterwards.
			int drawX = i * (this.charWidth + this.charGap) + x;
			int drawY = y;
			c -= 32;
			if (mode == 0) {
				this.charWidth = 9;
				g.setClip(drawX,drawY,this.charWidth ,numberImages[0].getHeight());
				g.drawImage(numberImages[0], drawX-(c-16)*this.charWidth, drawY, Graphics.TOP|Graphics.LEFT);
			}
			if (mode == 1) {
				this.charWidth = 12;
				g.setClip(drawX-4,drawY-4,this.charWidth,numberImages[1].getHeight());
				g.drawImage(numberImages[1], drawX-(c-16)*this.charWidth-4, drawY-4, Graphics.TOP|Graphics.LEFT);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawHud(Graphics g) {
		g.drawImage(spriteImage, 0, 0, 0);
		g.setColor(6750464);
		// The bar grows left from x = 80 by 15 px for each point of power below bonus2. For
		// example, power = bonus2 - 2 fills x 50..80, and full power gives zero width.
		g.fillRect(80 + (power - bonus2) * 15, 3, -(power - bonus2) * 15, 7);
		drawText(g, 0, new StringBuffer().append(score).append("").toString(), 100, 3);
		drawText(g, 1, new StringBuffer().append(bonus).append("").toString(), 216, 8);
	}

	private void drawHitAnim(Graphics g, int frame, int x, int y) {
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
	private void drawCar(Graphics g, int state, int drawX, int drawY) {
		if (state >= 0 && state < 18) {
			g.drawImage(enemyBombImages[state / 3], drawX, drawY, 3);
		}
	}

    private void drawBall(Graphics g, int state, int i, int x4) {
		if (stageNumber == 3) {
			// On stage 3, a ball within 40 px horizontally of the stage's baseX is drawn 65 px
			// lower.
			if (Math.abs(i - currentStage.baseX) < 40) {
				x4 += 65;
			}
		}
		if (state >= 0 && state < 18) {
			g.drawImage(ballImages[state / 3], i, x4, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private void registerHit(int type) {
		if (type < 3) {
			// A repeat of the same type raises combo until it reaches 4. After that, each further
			// repeat adds 1000 to score. A different type only switches comboCount and keeps
			// combo.
			if (comboCount == type) {
				if (combo >= 4) {
					score += 1000;
				} else {
					combo++;
				}
			} else {
				comboCount = type;
			}
		} else {
			if (type == 3) {
				bonus++;
			}
		}
	}

	private void drawBackground(Graphics g) {
		// Any comboCount outside 0..2 keeps whatever colour is already set.
		switch (comboCount) {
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

	private void spawnWave() {
		if (bonus > 0) {
			if (playerAlive) {
				if (!keysDown[1] && !keysDown[2]) {
					switch (comboCount) {
						case 0:
							if (enemyPhase == 1) {
								for (int i = 0; i < enemyAlive.length; i++) {
									enemyAlive[i] = true;
									enemyY[i] = MainCanvas.screenHeight + enemyWidth;
								}
								// The outer lanes wait 5 less than the inner ones.
								enemyDelay[0] = enemyHeight - 5;
								enemyDelay[1] = enemyHeight;
								enemyDelay[2] = enemyHeight;
								enemyDelay[3] = enemyHeight - 5;
								// With enemyWidth 30 and width 240, the lanes start at x 30, 60,
								// 150 and 180.
								enemyX[0] = enemyWidth;
								enemyX[1] = enemyWidth << 1;
								enemyX[2] = enemyWidth + (MainCanvas.screenWidth / 2);
								enemyX[3] = (enemyWidth << 1) + (MainCanvas.screenWidth / 2);
								// Each wave spent here consumes one bonus, so no waves spawn once
								// bonus reaches 0.
								bonus--;
							} else {
								if (enemyPhase == 2) {
									
								}
							}
							break;
					}
				}
			}
		}
	}

	private void updateRound() {
		if (bombTimer <= 0) {
			if (power > 1) {
				// Above one point of power, a hit costs scrollOffset2 power and one combo level,
				// then re-arms the 60-tick bombTimer. At one point or less, the hit ends the
				// round.
				power -= scrollOffset2;
				if (combo > 1) {
					combo--;
				}
				bombTimer = 60;
				hitEffectActive = true;
			} else {
				power--;
				playerAlive = false;
				for (int i = 0; i < enemyAlive.length; i++) {
					enemyAlive[i] = false;
				}
				// With autoRestart, power is refilled at once. Otherwise the message text is
				// prepared, and the dead branch of paintGame refills power when loadProgress
				// reaches loadTotal.
				if (autoRestart) {
					power = bonus2;
				} else {
					loadProgress = 0;
					tipMessage = "只需发送1条，2元/条(不含通信费)，便可立刻满血复活，并赠送三个僚机！客服电话:010-00000000";
					wrappedLines = wrapText(tipMessage, MainCanvas.screenWidth - 50);
				}
			}
		}
	}

	private void addSlot(int type, int vx, int vy, int x, int y, int halfW, int halfH, int frameIndex, int transform) {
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
}
