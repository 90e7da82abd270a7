import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.core.event.GameListener;

public class MainCanvas extends Canvas implements Runnable, GameListener {
	public static short screenWidth = 240;
	public static short screenHeight = 320;
	private int  stageNumber;
	private static int score = 0;
	private AttackWave currentStage;
	private int  frameCounter;
	private Image[][] shotImages;
	private Image[] effectImages;
	private int  flashTimer;
	private boolean[] keysDown;
	private int  keyState;
	private int  playerHitHeight;
	private boolean[] enemyAlive;
	private int[] enemyX;
	private int[] enemyY;
	private int[] enemyDelay;
	private int  enemyPhase;
	private Image[] bombImages;
	private int  playerX;
	private int  playerY;
	private int  attackMode;
	private int  bonus2;
	private int  bonusBase;
	private int  comboCount;
	private int  combo;
	private boolean[] bulletActive;
	private int[] bulletType;
	private int[] bulletX;
	private int[] bulletY;
	private int[] bulletVx;
	private int[] bulletVy;
	private int[] bulletHalfW;
	private int[] bulletHalfH;
	private int[] bulletFrameIndex;
	private int  attackTimer;
	private int[] bulletTransform;
	private static Image[][] enemyImages = new Image[60][6];
	private boolean[] enemyActive;
	private int[] effectType;
	private int[] effectX;
	private int[] effectY;
	private int[] effectSubType;
	private int[] enemyFrame;
	private int[] enemyAnim;
	private int[] enemyWidth;
	private int[] enemyHeight;
	private int[] enemyHp;
	private int[] effectValue;
	private int[] enemyPath;
	private int[] effectFrame;
	private int[] enemyState;
	private boolean[] effectVisible;
	private boolean[] effectActive;
	private int[] bulletDamage;
	private int[] bossPhase;
	private boolean[] checkpointHit;
	private int[] comboCount2;
	private int[] comboTimer;
	private boolean bossActive;
	private int[] byteCount;
	private boolean active;
	private int  counter;
	Image[] images;
	int scrollOffset2;
	private final short[][] hitBoxes;
	int[] hitX;
	int[] hitY;
	boolean[] hit;
	public int[] spriteCoords;
	private int[] counters;
	private boolean[] dropDone;
	private int  dropIndex;
	private byte scoreLevel;
	private final int[] scoreThresholds;
	private int  scriptPos;
	short[] enemyHpTable;
	private void spawnBullets() {
		switch(this.comboCount) {
		case 0:
			for(int i = 0; i < this.enemyAlive.length; ++i) {
				if(this.enemyAlive[i] && this.enemyDelay[i] <= 0 && this.enemyPhase == 1) {
					this.addSlot(0, 0, -80, this.enemyX[i] - 10, this.enemyY[i], 7, 12, 0, 0);
					this.addSlot(0, 0, -80, this.enemyX[i] + 10, this.enemyY[i], 7, 12, 0, 0);
					this.attackTimer = 3;
				}
			}

			if(this.attackMode == 0) {
				switch(this.combo) {
				case 1:
					this.addSlot(1, 0, -90, this.playerX, this.playerY, 8, 18, 1, 0);
					this.attackTimer = 3;
					break;
				case 2:
					this.addSlot(1, 0, -90, this.playerX, this.playerY, 17, 15, 2, 0);
					this.attackTimer = 3;
					break;
				case 3:
					this.addSlot(1, 0, -90, this.playerX - 15, this.playerY, 8, 18, 1, 0);
					this.addSlot(1, 0, -90, this.playerX + 15, this.playerY, 8, 18, 1, 0);
					this.attackTimer = 3;
					break;
				case 4:
					this.addSlot(1, 0, -90, this.playerX - 15, this.playerY, 17, 15, 2, 0);
					this.addSlot(1, 0, -90, this.playerX + 15, this.playerY, 17, 15, 2, 0);
					this.attackTimer = 3;
				}
			} else if(this.attackMode == 1) {
				switch(this.combo) {
				case 1:
					this.addSlot(2, 0, -150, this.playerX - 9, this.playerY - 0 - 10, 9, 13, 1, 0);
					this.addSlot(2, 0, -150, this.playerX + 9, this.playerY - 0 - 10 - 14, 9, 13, 1, 0);
					this.attackTimer = 3;
					break;
				case 2:
					this.addSlot(2, -30, -100, this.playerX - 15, this.playerY - 0 - 10, 9, 13, 2, 0);
					this.addSlot(2, 0, -180, this.playerX, this.playerY - 0 - 10, 9, 13, 4, 0);
					this.addSlot(2, 30, -100, this.playerX + 15, this.playerY - 0 - 10, 9, 13, 2, 2);
					this.attackTimer = 3;
					break;
				case 3:
					this.addSlot(2, -25, -100, this.playerX - 15, this.playerY - 0 - 10, 9, 13, 2, 0);
					this.addSlot(2, 25, -100, this.playerX + 15, this.playerY - 0 - 10, 9, 13, 2, 2);
					this.addSlot(2, -55, -100, this.playerX - 35, this.playerY - 0 - 10, 9, 13, 3, 0);
					this.addSlot(2, 55, -100, this.playerX + 35, this.playerY - 0 - 10, 9, 13, 3, 2);
					this.addSlot(2, 0, -180, this.playerX, this.playerY - 0 - 10, 9, 13, 4, 0);
					this.attackTimer = 3;
					break;
				case 4:
					this.addSlot(2, -45, -180, this.playerX - 15, this.playerY - 0 - 10, 9, 13, 5, 0);
					this.addSlot(2, 45, -180, this.playerX + 15, this.playerY - 0 - 10, 9, 13, 5, 2);
					this.addSlot(2, -55, -100, this.playerX - 35, this.playerY - 0 - 10, 9, 13, 3, 0);
					this.addSlot(2, 55, -100, this.playerX + 35, this.playerY - 0 - 10, 9, 13, 3, 2);
					this.addSlot(2, 0, -180, this.playerX, this.playerY - 0 - 10, 9, 13, 4, 0);
					this.attackTimer = 3;
				}
			}
			break;
		case 1:
			this.bonus2 = this.bonusBase;
			this.comboCount = 0;
		}

	}

	private void moveBullets() {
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

	private void collideBullets(Graphics g) {
		// Cleared every pass, so keysDown[2] stays true only while some type 5 bullet is still
		// active.
		this.keysDown[2] = false;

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
							if(this.enemyActive[k] && Math.abs(this.bulletX[i] / 10 - this.effectX[k]) <= (this.enemyWidth[k] >> 1) + this.bulletHalfW[i] && Math.abs(this.bulletY[i] / 10 - this.effectY[k]) <= (this.enemyHeight[k] >> 1) + this.bulletHalfH[i]) {
								// The hit sprite follows frameCounter % 10: 9 draws image 4, 7-8
								// image 3, 5-6 image 2, 3-4 image 1, 0-2 image 0.
								if(this.frameCounter % 10 > 8) {
									g.drawImage(this.effectImages[4], this.effectX[k], this.effectY[k], 1 | 32);
								} else if(this.frameCounter % 10 > 6) {
									g.drawImage(this.effectImages[3], this.effectX[k], this.effectY[k], 1 | 32);
								} else if(this.frameCounter % 10 > 4) {
									g.drawImage(this.effectImages[2], this.effectX[k], this.effectY[k], 1 | 32);
								} else if(this.frameCounter % 10 > 2) {
									g.drawImage(this.effectImages[1], this.effectX[k], this.effectY[k], 1 | 32);
								} else {
									g.drawImage(this.effectImages[0], this.effectX[k], this.effectY[k], 1 | 32);
								}

								// An enemy already at zero or less is removed on the next hit, not
								// when the damage is dealt.
								if(this.enemyHp[k] <= 0) {
									this.removeEnemy(k);
								} else {
									this.effectVisible[k] = true;
									// Type 0 always deals 2. Other types deal damage by attackMode
									// and combo, and a combo outside 1-4 deals nothing.
									if(this.bulletType[i] == 0) {
										this.enemyHp[k] -= 2;
									} else if(this.attackMode == 1) {
										switch(this.combo) {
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
										switch(this.combo) {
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
								// enemy it overlaps in the same frame. The stage check below still
								// runs for it too.
								this.bulletActive[i] = false;
							}
						}

						// hitBoxes holds half extents per stage, indexed by stage - 1, so stage
						// must be at least 1.
						if(this.currentStage.active && Math.abs(this.bulletX[i] / 10 - this.currentStage.baseX) <= this.hitBoxes[this.currentStage.stage - 1][0] + this.bulletHalfW[i] && Math.abs(this.bulletY[i] / 10 - this.currentStage.baseY) <= this.hitBoxes[this.currentStage.stage - 1][1] + this.bulletHalfH[i]) {
							this.hit[i] = true;
							this.hitX[i] = this.bulletX[i] / 10;
							this.hitY[i] = this.bulletY[i] / 10;
							if(this.bulletType[i] == 0) {
								this.currentStage.tick(2);
							} else if(this.attackMode == 1) {
								switch(this.combo) {
								case 1:
									this.currentStage.tick(20);
									break;
								case 2:
									this.currentStage.tick(25);
									break;
								case 3:
									this.currentStage.tick(30);
									break;
								case 4:
									this.currentStage.tick(35);
									break;
								default:
									break;
								}
							} else {
								switch(this.combo) {
								case 1:
									this.currentStage.tick(60);
									break;
								case 2:
									this.currentStage.tick(65);
									break;
								case 3:
									this.currentStage.tick(40);
									break;
								case 4:
									this.currentStage.tick(45);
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
					// Types 3 and 4 last only while keysDown[0] or keysDown[1] stays set. The same
					// frame they are cleared, they deal no damage.
					if(!this.keysDown[this.bulletType[i] - 3]) {
						this.bulletActive[i] = false;
						break;
					}

					// screen-wide attack: every active enemy takes damage
					for(k = 0; k < 20; ++k) {
						if(this.enemyActive[k]) {
							if(this.enemyHp[k] <= 0) {
								this.removeEnemy(k);
							} else {
								this.effectVisible[k] = true;
								this.enemyHp[k] -= 3;
							}
						}
					}

					// The stage hit area is widened by half the screen in each direction, so a
					// boss near the bullet almost always takes the 50.
					if(this.currentStage.active && Math.abs(this.bulletX[i] / 10 - this.currentStage.baseX) <= this.hitBoxes[this.currentStage.stage - 1][0] + (screenWidth >> 1) && Math.abs(this.bulletY[i] / 10 - this.currentStage.baseY) <= this.hitBoxes[this.currentStage.stage - 1][1] + (screenHeight >> 1)) {
						this.currentStage.tick(50);
					}
					break;
				case 5:
					this.keysDown[2] = true;
					// The beam reaches 66 px from its y, so it is cleared only once all of it is
					// above the top of the screen.
					if(this.bulletY[i] / 10 + 66 < 0) {
						this.bulletActive[i] = false;
						break;
					}

					for(k = 0; k < 20; ++k) {
						if(this.enemyActive[k] && Math.abs(this.bulletX[i] / 10 - this.effectX[k]) <= (this.enemyWidth[k] >> 1) + 8 && Math.abs(this.bulletY[i] / 10 - this.effectY[k]) <= (this.enemyHeight[k] >> 1) + 66) {
							if(this.enemyHp[k] <= 0) {
								this.removeEnemy(k);
							} else {
								this.effectVisible[k] = true;
								this.enemyHp[k] -= 3;
							}
						}
					}

					if(this.currentStage.active && Math.abs(this.bulletX[i] / 10 - this.currentStage.baseX) <= this.hitBoxes[this.currentStage.stage - 1][0] + 8 && Math.abs(this.bulletY[i] / 10 - this.currentStage.baseY) <= this.hitBoxes[this.currentStage.stage - 1][1] + 66) {
						this.currentStage.tick(18);
					}
				}
			}
		}

	}

	private void paintBullets2(Graphics g) {
		// Collision runs before drawing, so a bullet cleared this frame is not drawn.
		this.collideBullets(g);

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
					// frames. Anchor 2|1 centres the image on the point.
					g.drawRegion(this.shotImages[this.bulletFrameIndex[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletTransform[i], this.bulletX[i] / 10, this.bulletY[i] / 10, 2 | 1);
					break;
				case 3:
					// each explosion starts the next one once it reaches its third frame
					for(int k = 0; k < this.dropDone.length; ++k) {
						if(!this.dropDone[k]) {
							g.drawImage(this.bombImages[this.counters[k]], this.spriteCoords[k << 1], this.spriteCoords[(k << 1) + 1], 3);
							// Frames advance every other frame. Each explosion shows frames 0-3
							// and then is done. It starts the next one when it reaches frame 2,
							// four frames after it began.
							if((this.frameCounter & 1) == 0) {
								this.counters[k]++;
								if(this.counters[k] > 3) {
									this.dropDone[k] = true;
								} else if(this.counters[k] == 2) {
									++this.dropIndex;
									if(this.dropIndex < this.counters.length) {
										this.dropDone[this.dropIndex] = false;
										this.counters[this.dropIndex] = 0;
									}
								}
							}
						}
					}

					// The flash starts only once the chain has passed the last explosion and that
					// last one has finished.
					if(this.dropIndex > this.dropDone.length - 1 && this.dropDone[this.dropDone.length - 1]) {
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
			++this.bonus2;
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
		// call. A stageNumber outside 1-4 keeps whatever byteCount already held.
		if(!this.bossActive) {
			switch(this.stageNumber) {
			case 1:
				this.byteCount = new int[]{42, 40, 42, 41, 46, 41, 42, 42, 48, 40, 42, 41, 42, 47, 42, 41, 42, 42, 40, 42, 41, 46, 43, 41, 42, 42, 41, 43, 42, 47, 43, 41, 42, 42, 42, 41, 42, 42, 43, 41, 42, 41, 43, 42, 47, 42, 46, 40, 42, 42, 42, 43, 42, 40, 42, 10, 47, 42, 41, 48, 42, 41, 43, 46, 42, 40, 43, 41, 40, 42, 10, 42, 46, 42, 40, 43, 42, 41, 42, 47, 42, 43, 40, 42, 42, 42, 43, 10, 48, 40, 41, 42, 46, 43, 40, 43, 42, 41, 43, 42, 40, 46, 10, 43, 47, 42, 40, 42, 43, 42, 42, 48, 43};
				break;
			case 2:
				this.byteCount = new int[]{19, 11, 16, 11, 12, 12, 18, 18, 11, 16, 19, 11, 11, 12, 12, 18, 11, 15, 18, 19, 11, 20, 15, 12, 18, 12, 14, 18, 13, 19, 11, 13, 14, 16, 11, 19, 15, 11, 12, 11, 19, 20, 11, 12, 13, 12, 11, 20, 19, 12, 16, 11, 12, 13, 14, 15, 11, 18, 20, 13, 11, 18, 16, 11, 12, 18, 12, 11, 18, 12, 12, 16, 13, 11, 20, 12, 18, 15, 12, 11, 18, 11, 13, 12, 12, 13, 19, 16, 20, 12, 15, 13, 11, 12, 11, 13, 14, 11, 19, 11, 18, 12, 16, 12, 11, 13, 15, 12, 12, 12, 20, 11, 16, 12, 14, 15, 18, 11, 12};
				break;
			case 3:
				this.byteCount = new int[]{51, 50, 52, 0, 53, 52, 59, 0, 51, 0, 52, 50, 58, 50, 52, 0, 51, 0, 60, 0, 53, 51, 51, 53, 52, 0, 58, 0, 52, 52, 0, 50, 60, 0, 53, 50, 0, 59, 0, 53, 0, 51, 52, 50, 51, 60, 0, 53, 52, 53, 0, 60, 0, 52, 51, 0, 52, 53, 0, 59, 50, 0, 51, 0, 53, 0, 51, 60, 52, 0, 53, 58, 0, 51, 0, 53, 59, 52, 0, 53, 0, 51, 0, 52, 0, 51, 0, 50, 60, 0, 52, 59, 0, 51, 53, 52, 53, 52, 51, 0, 52, 53, 0, 52, 0, 51, 60, 0, 50, 59, 0, 53, 0, 52, 51, 60, 52, 53, 58, 50};
				break;
			case 4:
				this.byteCount = new int[]{58, 0, 59, 0, 60, 0, 58, 0, 58, 59, 0, 60, 0, 51, 58, 0, 58, 0, 50, 60, 0, 53, 50, 0, 59, 0, 58, 58, 53};
			}

			this.bossActive = true;
			this.scriptPos = 0;
		} else {
			// Each call spawns one script entry.
			if(this.scriptPos < this.byteCount.length) {
				this.spawnWave(this.byteCount[this.scriptPos++]);
			} else if(this.scriptPos++ == this.byteCount.length) {
				// script finished
				this.active = true;
				this.currentStage.active = true;
			}

		}
	}

	private void spawnFormation(byte formation) {
		switch(formation) {
		case 1:
			// Formation 1 places a type 39 enemy at each shortGrid offset from the stage base. Its
			// grid index is used as the subType.
			for(int i = 0; i < this.currentStage.shortGrid.length; ++i) {
				this.addEnemyAt(39, this.currentStage.shortGrid[i][0] + this.currentStage.baseX, this.currentStage.shortGrid[i][1] + this.currentStage.baseY, i);
			}
			break;
		default:
			break;
		}
	}

	private void addEnemy(int type, int x, int y, int subType, int path) {
        int slot = 19;
        // Slots are searched from 19 down. A slot is free only if it is inactive and its
        // effectFrame is at least 18. If none is free, nothing is added.
        for(; slot >= 0; slot--)
        {
            if(enemyActive[slot] || effectFrame[slot] < 18)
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
                    effectFrame[k] = effectFrame[k + 1];
                    enemyState[k] = enemyState[k + 1];
                    effectVisible[k] = effectVisible[k + 1];
                    effectActive[k] = effectActive[k + 1];
                    effectType[k] = effectType[k + 1];
                    effectX[k] = effectX[k + 1];
                    effectY[k] = effectY[k + 1];
                    effectSubType[k] = effectSubType[k + 1];
                    enemyPath[k] = enemyPath[k + 1];
                    enemyAnim[k] = enemyAnim[k + 1];
                    enemyFrame[k] = enemyFrame[k + 1];
                    enemyWidth[k] = enemyWidth[k + 1];
                    enemyHeight[k] = enemyHeight[k + 1];
                    enemyHp[k] = enemyHp[k + 1];
                    effectValue[k] = effectValue[k + 1];
                }

                int index = 19;
                enemyActive[index] = true;
                // Setting 99 keeps this slot above the effectFrame reuse limit of 18.
                effectFrame[index] = 99;
                enemyState[index] = 0;
                effectVisible[index] = false;
                effectActive[index] = false;
                effectType[index] = type;
                effectX[index] = x;
                effectY[index] = y;
                effectSubType[index] = subType;
                enemyPath[index] = path;
                enemyFrame[index] = enemyAnim[index] = 0;
                enemyWidth[index] = enemyImages[type][0].getWidth();
                enemyHeight[index] = enemyImages[type][0].getHeight();
                // enemyHpTable is indexed from type 10, so type must be at least 10. effectValue
                // keeps the starting hp.
                enemyHp[index] = enemyHpTable[type - 10];
                effectValue[index] = enemyHp[index];
            } else
            {
                enemyActive[slot] = true;
                effectFrame[slot] = 99;
                enemyState[slot] = 0;
                effectVisible[slot] = false;
                effectActive[slot] = false;
                effectType[slot] = type;
                effectX[slot] = x;
                effectY[slot] = y;
                effectSubType[slot] = subType;
                enemyPath[slot] = path;
                enemyFrame[slot] = enemyAnim[slot] = 0;
                enemyWidth[slot] = enemyImages[type][0].getWidth();
                enemyHeight[slot] = enemyImages[type][0].getHeight();
                enemyHp[slot] = enemyHpTable[type - 10];
                effectValue[slot] = enemyHp[slot];
            }
            break;
        }

	}

	private void addEnemyAt(int type, int x, int y, int subType) {
		// Path 99 is what addEnemyAt always passes to addEnemy.
		this.addEnemy(type, x, y, subType, 99);
	}

	private void addEnemyWithSide(int type, int x, int y, int subType, int path) {
		this.addEnemy(type, x, y, subType, path);
	}

}
