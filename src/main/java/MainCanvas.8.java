import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import app.core.callback.GameListener;

// Main game canvas: the key-driven state machine for the menu, dialog and game screens,
// plus a few text and drawing helpers.

public class MainCanvas extends Canvas implements Runnable,GameListener {
	public int loadTotal = 4;
	String 最新Nr = "\u4fe1\u606f\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...\n";
	long startTime;
	String 此次发送号码 = "";
	boolean activated;
	private final Font font = Font.getFont(64, 0, 8);
	public static short screenWidth = 240;
	private int stageNumber;
	public boolean soundOn;

	public Player bgmPlayer;
	public Player sfxPlayer;

	boolean savedSoundOn;
	private static int score = 0; 
	private static Main midlet;
	GameListener listener;
	private boolean fromPauseMenu;
	boolean 游戏一;
	private byte state;
	private byte prevState;
	private byte phase;
	private int counter2;
	private int cursorMax;
	public static int difficulty = 1;
	private Image[] titleImages; 
	private Image[] 音乐图片;
	private boolean[] enemyAlive;
	private int enemyPhase;
	private int attackMode;
	

	private int bonus2;
	private int bonusBase;
	private int bonus; 
	private int combo;
	private int frameTick;
	 
	private boolean fireHeld;
	private boolean bombHeld;
	private boolean leftHeld;
	private boolean movingRight;

	private int[] bulletX;

	private static Image[][] bossImages2 = new Image[4][2];
	 
	private int[] columns;
	private int[] comboTimer;
	 
	private boolean bossActive;
	private boolean active;
	private int level;
	ChoiceDialog dialog;
	 
	private int scrollLimit; 
	int dialogIndex; 
	String[] menuItems2; 
	byte nextState; 
	boolean busy; 
	boolean gameOver; 
	private String[] menuItems; 
	private Image[] tuiImages;
	private String[] dialogTexts;
	private String[] wrappedLines;
	private Image[] thumbs; 
	private int blinkCounter; 
	private int marginX;
	private int baseX; 
	private int lineHeight; 
	int nextLineY;
	int charIndex;
	int scrollCount; 
	private boolean confirmed;
	private boolean returning; 
	Image backImage; 
	Image[] images; 
	int scrollOffset2;

	private int[] counters; 
	private boolean[] dropDone; 
	private int dropIndex; 
	private int breakIndex; 
	private int softRightKey; 
	private int softLeftKey; 
	private int activeKey; 
	int lastKeyCode; 
	int timeout;
	int frameMark; 
	static final byte KEY = -66;
	int chainCounter; 
	 
	// Per-step movement from (x0, y0) towards (x1, y1): the longer axis moves 4 units, scaled by speed.
	public int[] stepVector(int x0, int y0, int x1, int y1, int speed) {
		int i = 4;
		int j = 0;
		int k = 0;
		if(Math.abs(x0 - x1) > Math.abs(y0 - y1)) {
			if(x1 < x0)
				j = -i;
			else
				j = i;
			// The minor axis is scaled by integer division and truncates: (0,0) to (10,5) at speed
			// 2 gives k = 5*4/10 = 2 and returns {8, 4}, while (0,0) to (10,1) gives k = 0.
			if(y1 < y0)
				k = -(Math.abs(y0 - y1) * i / Math.abs(x0 - x1));
			else
				k = Math.abs(y0 - y1) * i / Math.abs(x0 - x1);
		} else if(Math.abs(x0 - x1) < Math.abs(y0 - y1)) {
			if(y1 < y0)
				k = -i;
			else
				k = i;
			if(x1 < x0)
				j = -(Math.abs(x0 - x1) * i / Math.abs(y0 - y1));
			else
				j = Math.abs(x0 - x1) * i / Math.abs(y0 - y1);
		} else {
			if(x1 < x0)
				j = -i;
			else
				j = i;
			if(y1 < y0)
				k = -i;
			else
				k = i;
		}
		return (new int[] {
			j * speed, k * speed
		});
	}

	// Splits text into lines no wider than maxWidth; '\n' and '&' force a break, '&' also records its line index.
	private String[] wrapText(String s, int maxWidth) {
		int i = 0;
		int j = 0;
		int k = 0;
		int l = 0;
		Vector vector = new Vector();
		// The trailing '\n' forces the final segment to be flushed; empty input therefore yields
		// one empty line.
		String inputString=s + '\n';
		for(int j1 = 0; j1 < inputString.length(); j1++) {
			k += this.font.charWidth(inputString.charAt(j1));
			// Width is checked after adding the current char, so the char that reaches maxWidth is
			// excluded from this line and starts the next one.
			if(k >= maxWidth || inputString.charAt(j1) == '&' || inputString.charAt(j1) == '\n') {
				vector.addElement(new String(inputString.substring(i, j1)));
				i = j1;
				// Skipping the break char keeps '\n' and '&' out of the output lines.
				if(inputString.charAt(j1) == '\n')
					i++;
				if(inputString.charAt(j1) == '&') {
					i++;
					// Only the last '&' is kept in breakIndex, as the index of the line it ended.
					breakIndex = l;
				}
				l++;
				k = 0;
			}
		}

		String as[] = new String[vector.size()];
		for(int k1 = 0; k1 < vector.size(); k1++)
			as[k1] = (String)vector.elementAt(k1);
		return as;
	}

	/**
	 * The four one-pixel black copies must be drawn before the white one so the white text sits on
	 * top of its outline.
	 */
	public static void drawOutlinedText(String s, int x, int y, int anchor, Graphics g) {
		// Font.getFont(64, 0, 8) is proportional face, plain style, small size.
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

		// Key presses are only recorded here; updateState consumes frameMark and resets it to -99,
		// which marks that no key is pending.
		frameMark = keyCode;
		System.out.println(frameMark);
	}

	void updateState() { 
		String s;
		String s1;
		switch(state) {
		 
		case 1: // '\001'
			// The first real key in phase 0 only loads the tui images and switches to phase 1; it
			// is consumed and does not move the cursor.
			if(phase == 0 && frameMark != -99) {
				for(int i = 0; i < tuiImages.length; i++)
					tuiImages[i] = loadImage(tuiImages[i], (new StringBuffer("/tui")).append(i).append(".png").toString());

				phase = 1;
				frameMark = -99;
				return;
			}
			if(phase == 1) {
				switch(frameMark) {
				case -2: // -2 down
				case 56: // 8 down
					counter2++;
					// The cursor wraps over 0..cursorMax inclusive.
					if(counter2 > cursorMax) 
						counter2 = 0; 
					return;

				case -1: //-1 up
				case 50: //2 up
					counter2--;
					if(counter2 < 0) 
						counter2 = cursorMax;
					return; 

				default:
					if(frameMark == -6 || frameMark == -5) {
						timeout = 200;
						switch(counter2) {
						case 0: // '\0'
							for(int w = 0; w < titleImages.length; w++)
								titleImages[w] = null;
							returning = false;
							charIndex = 0;
							scrollCount = 0;
							loadStage(true, 0);
							wrappedLines = wrapText(dialogTexts[0], screenWidth);
							switchState((byte)13);
							difficulty = 1;
							break;

						case 1: // '\001'
							loadRecord(); 

							for(int l = 0; l < titleImages.length; l++)
								titleImages[l] = null;
							for(int i1 = 0; i1 < tuiImages.length; i1++)
								tuiImages[i1] = loadImage(tuiImages[i1], (new StringBuffer("/tui")).append(i1).append(".png").toString());

							returning = false; 
							charIndex = 0;
							scrollCount = 0; 
							loadStage(true, 0);
							wrappedLines = wrapText(dialogTexts[0], screenWidth);
							switchState((byte)13);
							score = 0; 
							break;

						case 2: // '\002'
							if(dialog.isReady() == true) { 
								dialog.open(midlet, this.listener);
								break;
							} 
							 
							// Without a ready dialog, state is set directly rather than through
							// switchState, so prevState is left as it was.
							chainCounter = 1;
							state = -101;
							break;

						case 3: // '\003'
							if(dialog.isReady() == true) {
								dialog.openDirect(midlet);
								stopMusic(0);
								stopMusic(1);
								break;
							}
							chainCounter = 2;
							state = -101;
							stopMusic(0);
							stopMusic(1);
							break;

						case 4: // '\004'
							state = -55; 
							prevState = 0;
							break; 

						case 5: // '\005'
							switchState((byte)9);
							break;

						case 6: // '\006'
							s = "\u6218\u673a\u79fb\u52a8\uff1a\u5bfc\u822a\u952e\u4e0e2\u30014\u30016\u30018\u952e\n\u7cfb\u7edf\u83dc\u5355\uff1a\u5de6\u8f6f\u952e\n\u547c\u53eb\u50da\u673a\uff1a\u6570\u5b57\u952e5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n\u50da\u673a\u81ea\u7206\uff1a\u53cc\u51fb5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n \u8fd4\u56de\uff1a\u53f3\u8f6f\u952e\n\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6\u3002\n ";
							dialogTexts = new String[1];
							dialogTexts[0] = s;
							wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
							switchState((byte)4);
							break; 

						case 7: // '\007' 关于
							s1 = "  \u5173\u4e8e\n \u6e38\u620f\u540d\u79f0\uff1a\u672b\u65e5\u673a\u62182012\n \u53d1\u884c\u5546\uff1a\u793a\u4f8b\u516c\u53f8\n \u63d0\u4f9b\u5546\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4\n \u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n \u5ba2\u670d\u4fe1\u7bb1\uff1a\n support@mail.example\n \u516c\u53f8\u7f51\u7ad9\uff1awww.game.example\n";
							dialogTexts = new String[1];
							dialogTexts[0] = s1;
							wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
							switchState((byte)2);
							break;

						case 8: // '\b'
							switchState((byte)12);
							break;
						 
						case 9: // '\t'
							resetFlags();
							state = -77;
							break; 
						}
					} 

					if(frameMark == -7 || frameMark == -22) {
						phase = 0;
						return;
					}
					break;
				}
			}
			break;
			 
		case 4: // '\004'
		case 2: // '\002'
		case 9: // '\t'
			switch(frameMark) {
			case -7: // '\uFFF9'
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
				switch(frameMark) {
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

				case -7: // '\uFFF9'
					resetFlags();
					switchState((byte)3);
					break;

				case -6: 
					// Index 0 becomes 3 when bonus2 equals bonusBase, and 1 becomes 4 when combo
					// is 4; indexes 3 and above return to the game without sending.
					if(dialogIndex == 0 && bonus2 == bonusBase)
						dialogIndex=3;
					if(dialogIndex == 1 && combo == 4)
						dialogIndex=4;
					phase = 1;
					return; 

				}

			if(phase == 1)
				switch(frameMark) {
				case -7: // '\uFFF9'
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
							此次发送号码 = "YOUR_SMS_CODE";
							readSmsText();
							loadTotal = 1;
							activated = true;
							startSending();
						} 
					}
					break;  
				}
			break;

		case 11: // '\013'
			switch(frameMark) {
			case -6: // '\uFFFA'
			case -5: // '\uFFFB'
			case 53: // '5'
				charIndex = 0;
				scrollCount = 0;
				loadStage(false, 6);
				loadStage(true, 1);
				nextLineY = baseX + lineHeight;
				dialogTexts = new String[1];
				dialogTexts[0] = " ";
				// dialogTexts holds a single element here, so this needs blinkCounter to be 0.
				wrappedLines = wrapText(dialogTexts[blinkCounter], 100); 
				switchState((byte)13);
				stageNumber = difficulty;
				break;

			case -4: // '\uFFFC'
			case 54: // '6'
				if(attackMode == 0)
					attackMode++;
				else
					attackMode = 0;
				break;

			case -3: // '\uFFFD'
			case 52: // '4'
				if(attackMode > 0)
					attackMode--;
				else
					attackMode = 1;
				break;
			}
			break;

		case 8: // '\b'
			switch(frameMark) {
			case -2: // '\uFFFE'
			case 56: // '8'
				counter2++;
				// Modulo keeps the cursor within menuItems; up wraps to the last item separately
				// because a negative remainder stays negative.
				counter2 %= menuItems.length;
				return;

			case -1: // '\uFFFF'
			case 50: // '2'
				counter2--;
				if(counter2 < 0)
					counter2 = menuItems.length - 1;
				return; 
			 
			default:
				// Up and down return above, so the selection switch below sees only -6 or -5.
				if(frameMark != -6 && frameMark != -5)
					if(frameMark == -7) {
						stopMusic(0);
						playMusic(1);
						resetFlags();
						switchState((byte)3);
					}
				break;
			}

			if(frameMark == -6 || frameMark == -5)
				switch(counter2) {
				case 0: // '\0'
					stopMusic(0);
					playMusic(1);
					resetFlags();
					switchState((byte)3);
					break;

				case 4: // '\004'
					state = -22;
					break; 

				case 2: // '\002' //音乐
					toggleSound();
					break; 

				case 3: // '\003'
					String s2 = "  \u5173\u4e8e\n \u6e38\u620f\u540d\u79f0\uff1a\u672b\u65e5\u673a\u62182012\n \u53d1\u884c\u5546\uff1a\u793a\u4f8b\u516c\u53f8\n \u63d0\u4f9b\u5546\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4\n \u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n \u5ba2\u670d\u4fe1\u7bb1\uff1a\n support@mail.example\n \u516c\u53f8\u7f51\u7ad9\uff1awww.game.example\n";
					dialogTexts = new String[1];
					dialogTexts[0] = s2;
					wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
					switchState((byte)2);
					fromPauseMenu = true;
					break; 

				case 1: // '\001'
					s = "\u6218\u673a\u79fb\u52a8\uff1a\u5bfc\u822a\u952e\u4e0e2\u30014\u30016\u30018\u952e\n\u7cfb\u7edf\u83dc\u5355\uff1a\u5de6\u8f6f\u952e\n\u547c\u53eb\u50da\u673a\uff1a\u6570\u5b57\u952e5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n\u50da\u673a\u81ea\u7206\uff1a\u53cc\u51fb5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n \u8fd4\u56de\uff1a\u53f3\u8f6f\u952e\n\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6\u3002\n ";
						dialogTexts = new String[1];
						dialogTexts[0] = s;
						wrappedLines = wrapText(dialogTexts[0], screenWidth - font.stringWidth("\u5e2e\u52a9"));
						switchState((byte)4);
						fromPauseMenu = true;
					break;
				}
			break; 

		case 3: // '\003'
			if(frameMark == 53 || frameMark == -5) {
		 
				 
				// enemyAlive must hold at least four entries. enemyPhase resets only when all four
				// are dead, and then advances by at most one step, to a maximum of 2.
				if(enemyAlive[0] == false&&enemyAlive[1] == false&&enemyAlive[2] == false&&enemyAlive[3] == false) {
					enemyPhase = 0;
				}
				if(enemyPhase < 2&&bonus>=0) {
					enemyPhase++;
				}
				// counters and dropDone must be the same length. Clearing every slot and then
				// opening only slot 0 makes the drop restart from the first entry.
				for(int k2 = 0; k2 < counters.length; k2++) {
					counters[k2] = 0;
					dropDone[k2] = true;
				}
				dropDone[0] = false;
				dropIndex = 0;
				spawnWave();
				 
				return;
			} 

			switch(frameMark) {
			case -4: // '\uFFFC'
			case 54: // '6'
				// Presses are matched by raw key code, while keyReleased clears the same flags by
				// game action (RIGHT 5, LEFT 2, DOWN 6, UP 1).
				movingRight = true;
				return;

			case -3: // '\uFFFD'
			case 52: // '4'
				leftHeld = true; 
				return;

			case -2: // '\uFFFE' 
			case 56: // '8' 
				bombHeld = true;
				return;

			case -1: // '\uFFFF' 
			case 50: // '2' 
				fireHeld = true;
				return;

			default:
				// bonus2 decides what the two keys do: with bonus2 above zero -6 pauses, and at
				// zero or below -7 leaves for state 17 and records the score.
				if(frameMark == -6 && bonus2 > 0) {
					logMessage((new StringBuffer()).append("aa").append(bonus2).toString());

					stopMusic(1);
					switchState((byte)8);
					counter2 = 0;
					resetFlags();
					frameMark = -99;
				}
				if(frameMark == -7 && bonus2 <= 0) {
					level = 0;
					switchState((byte)17);
					phase = 1;
					stopMusic(1);
					playMusic(0);
					counter2 = 0;
					fromPauseMenu = false;
					loadStep(2, false, 999);
					loadStep(0, true, 999);
					insertScore();
				}
				break;
			} 

			break;

		case 5: // '\005'
			// This case does not check frameMark, so every call advances to the next stage.
			stopMusic(1);
			playMusic(0);
			 
			// The stage is incremented before saveRecord, so the saved difficulty is the new
			// stage.
			stageNumber++;
			difficulty = stageNumber;
			saveRecord();
			loadStage(true, stageNumber);
			nextLineY = baseX + lineHeight;
			wrappedLines = wrapText(dialogTexts[blinkCounter], 100);
			switchState((byte)13);
			break; 

		case 6: // '\006'
			if(frameMark == -7) {
				scrollOffset2 = 1;
				thumbs[0] = null;
				thumbs[1] = null;
				loadStep(0, true, 999);
				switchState((byte)1);
				counter2 = 0;
				phase = 1;
				break;
			}
			if(frameMark == -6) {
				stopMusic(1);
				playMusic(0);
				returning = false;
				charIndex = 0;
				scrollCount = 0;
				loadStage(true, 0);
				wrappedLines = wrapText(dialogTexts[0], screenWidth);
				switchState((byte)13);
			}
			break;

		case 12: // '\f'
			switch(frameMark) {
			case -7:
			case -6:
			case -5:
			case 53:
				switchState((byte)1);
				phase = 1;
				break;

			case -4:
			case -3:
			case 52:
			case 54:
				toggleSound();
				break;
			}
			break;

		case 10: // '\n' 音乐
			if(frameMark == -6 || frameMark == -21) {
				soundOn = true;
				音乐图片[0] = null;
				音乐图片[1] = null;
				loadStep(0, true, 999);
				counter2 = 0;
				switchState((byte)1);
			}
			if(frameMark == -7 || frameMark == -22) {
				soundOn = false;
				音乐图片[0] = null;
				音乐图片[1] = null;
				loadStep(0, true, 999);
				counter2 = 0;
				switchState((byte)1);
			}
			// These calls run on every update in this state, whether or not a key was pressed.
			stopMusic(1);
			playMusic(0);
			break;
			
		case 13: // '\r'
			if(frameMark != -99) {
				// For the normal story flow the first key only sets confirmed, and each later key
				// turns the page. After prevState 1 or 6, or while returning, a key only
				// recomputes frameTick.
				if(prevState != 1 && !returning && prevState != 6) {
					if(!confirmed) {
						confirmed = true;
						break;
					} else {
						charIndex = 0;
						scrollCount = 0;
						// After the last page the game help text is shown in state 7 and startTime
						// marks when it appeared.
						if(blinkCounter >= dialogTexts.length - 1) {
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
						blinkCounter++;
						wrappedLines = wrapText(dialogTexts[blinkCounter], 100);
						break;
					}
				} 
				// Two line heights per wrapped line: marginX 10, 5 lines and lineHeight 12 give 10
				// + 5*24 = 130.
				frameTick = marginX + wrappedLines.length *  (lineHeight << 1);
				 
			}
			break;
			
		case 14: // '\016'
			if(frameMark == -6) {
				if(gameOver==true) {
					gameOver=false;
					backImage=null;
				}
				resetFlags();

				switchState((byte)3);
			}
			break;
			
		case 15:
			if(frameMark == -7) {
				if(!soundOn)
					stopMusic(0);
				bgmPlayer.close();
				sfxPlayer.close();
				游戏一 = false;
			}
			if(frameMark == -6) {
				resetFlags();
				switchState((byte)1);
				phase = 1;
			}
			break;
			
		case 16: // '\020'
			System.out.println(phase);
			if(frameMark != -99) {
				busy = false;
				// The sound setting saved before this screen is restored before the previous state
				// is resumed.
				soundOn = savedSoundOn;
				if(state != 8)
					playMusic(0);
				resetFlags();
				switchStateKeepPrev(nextState);
			}
			break;
			
		case 101: // 'e'
			switch(frameMark) {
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
				游戏一 = false;
				break;

			case -6: // -6 
				if(activated == false) {
					此次发送号码 = "YOUR_SMS_CODE";
					readSmsText();
					loadTotal = 2;
					activated = true;
					startSending();
				}
				break; 
			}
			break; 
		}

		frameMark = -99;
	}

	 
	protected void keyReleased(int keyCode) {
		// 9999 and -99 clear the held key and the pending key on every release, so a press handled
		// after its release is dropped.
		activeKey = 9999;
		frameMark = -99;

		 

		switch(state) {
		default:
			break;

		 
		case 3: // '\003'
		switch(getGameAction(keyCode)) {
		case 5: // '\005'
			movingRight = false;
			break;

		case 2: // '\002'
			leftHeld = false;
			break;

		case 6: // '\006'
			bombHeld = false;
			break;

		case 1: // '\001'
			fireHeld = false;
			break;
		}
		 
		break; 
		}
	}

}
