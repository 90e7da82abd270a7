import game.sdk.api.GameListener;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Canvas for the logo intro, sound prompt, menus and score storage. Most paint methods both draw
 * and react to currentkey, then set it to -99 once a key is handled, so one press acts only once.
 */
public class MainCanvas extends Canvas
  implements Runnable, GameListener {
    String sendingText = "\u4fe1\u606f\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...\n";
    private Vector recordIds;
    /**
     * Top five scores; loadScores leaves them in descending order.
     */
    private int[] playerStats;
    private static int score = 0;
    private static Main midlet;
    private boolean gameActive;
	private byte state;
	private byte phase;
	private int counter2;
    private Image[] stageImages;
    private int attackMode;
    private boolean resetDone;
    private boolean[] bulletActive;
    private int[] bulletY2;
    private int[] bulletLife;
    private int[] bulletFrame;
    private final int cellSize;
    private int[] columns;
    private int[] rows;
    private boolean stageReady;
    int stageIndex;
    Image[] images;
    int[][] layout;
    int[][] layout2;
    int[][] layout3;
    int selectedIndex;
    int currentkey;
    private int scrollOffset2; 
    public static short screenWidth = 240;
	public static short screenHeight = 320;
    private static Image[][] enemyImages = new Image[60][6];

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			     Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static short defaultWidth = screenWidth;
	static short defaultHeight = screenHeight;
    public boolean soundOn;
    public boolean soundOn2;
    public boolean animating;
    public boolean introDone;
    public boolean askSound;
    public int counter3;
    Image logoImage;
    Image soundAskImage;
    Image backgroundImage;
    Image[] logoImages;
     public static int canvasWidth;
    public static int canvasHeight;
    int frameCount;
    int[] columnX;
    int[] soundIds;
    int boardY;
    int[][] frameData;
    long lastTime;
    public static int frameIndex = 0;
    Image soundImage1;
    Image soundImage2;
    public boolean introMode;
    static Player player;

    public static String[] mimeTypes = new String[] {
      "audio/x-tone-seq", "audio/midi", "audio/x-wav" };

    static String currentMusic = "";
    static boolean musicError;
    static Image lastImage;
    static Image moreImage;
    /**
     * Used as a state value, not as a key code.
     */
    static final byte KEY = -66;
    public static final byte STATE_EXIT = -101;
    int netState;

    private class AttackWave {
        int baseX;
        int baseY;
        int sizeX;
        int sizeY;
        int row;
        int column;
        int delta;
        int count;
        int mode;
        int timer;
        int frame;
        int[][] intGrid;
        int[][] counts;
        short[][] shortGrid;
        short[][][] shortCube;
        byte rowCount;
        byte columnCount;
        boolean alive;
        boolean done;
    }

    /**
     * Reads every record id into recordIds in enumeration order, parses only the first five
     * records into playerStats, then sorts those five descending. On a RecordStoreException,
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

          // playerStats has five slots; ids of later records are still kept.
          if (i <=(5 - 1))
          {
            this.playerStats[(i++)] = Integer.parseInt(recordStr);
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
          if (this.playerStats[j] < this.playerStats[(j + 1)])
          {
            int tmp = this.playerStats[j];
            this.playerStats[j] = this.playerStats[(j + 1)];
            this.playerStats[(j + 1)] = tmp;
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
        return true;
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
        if (this.score > this.playerStats[i]) {
          for (int t = 5 - 1; t > i; t--) {
            this.playerStats[t] = this.playerStats[(t - 1)];
          }
          this.playerStats[i] = this.score;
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
     * Called once per paint; counter3 counts paints, so every threshold below is in frames, not
     * time.
     */
    public void paintIntro(Graphics g)
    {
         // Short intro for 128-pixel-wide screens: paints 1 to 20 show the logo on black, 21 to 40
         // and 41 to 70 show two logos on white. After 70 the images are released, menu music
         // starts and state becomes 1.
         if (this.introMode) {
           this.counter3 += 1;
           g.setClip(0, 0, canvasWidth, canvasHeight);
           System.out.println("sound_index= " + this.counter3);
           if (this.counter3 > 70)
           {
             logoImage = null;
             logoImages[4] = null;
             logoImages[2] = null;
             loadStep(0, true,999);
             playMusicTrack(0);
             this.state = 1;
             MainCanvas.frameIndex = 0;
           } else if (this.counter3 > 40) {
             g.setColor(16777215);
             g.fillRect(0, 0, canvasWidth, canvasHeight);
             g.drawImage(logoImages[4], canvasWidth / 2, canvasHeight / 2 - 10, 3);
           }
           else if (this.counter3 > 20) {
             g.setColor(16777215);
             g.fillRect(0, 0, canvasWidth, canvasHeight);
             g.drawImage(logoImages[2], canvasWidth / 2, canvasHeight / 2 - 10, 3);
           }
           else if (this.counter3 > 0) {
             g.setColor(0);
             g.fillRect(0, 0, canvasWidth, canvasHeight);
             g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);
           }
           return;
         }
         g.setClip(0, 0, canvasWidth, canvasHeight);
         // Shows the logo for 20 paints, then clears the flag so later paints go on to the next
         // step.
         if (this.introDone) {
           g.setColor(0);
           g.fillRect(0, 0, canvasWidth, canvasHeight);
           g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);

           if (this.introDone) {
             this.counter3 += 1;
             if (this.counter3 > 20) {
               this.introDone = false;
               this.counter3 = 0;
             }
           }
           return;
         }
         if (this.askSound) {
           g.setColor(0);
           g.fillRect(0, 0, canvasWidth, canvasHeight);
           g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);
           this.counter3 += 1;
           g.setColor(16711680);
           g.drawImage(soundAskImage, 0, canvasHeight, 36);

           // -6 or -21 turns sound on and plays the intro clip; -7 or -22 leaves sound off. Either
           // way the board animation starts.
           if ((this.currentkey == -6) || (this.currentkey == -21)) {
             this.soundOn = true;
             this.soundOn2 = true;
             this.animating = true;
             this.askSound = false;
             startMusic("sound1", false, 1);
           } else if ((this.currentkey == -7) || (this.currentkey == -22)) {
             this.soundOn = false;
             this.soundOn2 = false;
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
               this.counter3 = 0;
             }
             paintBoard(g);
             return;
           }
           g.setColor(0);
           g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
           paintBoard(g);
           this.counter3 += 1;
           // After 20 more paints the menu starts. With sound on and a player present, it waits
           // for player state 300 (PREFETCHED), which the player returns to when the clip ends, so
           // the intro clip is not cut off.
           if (this.counter3 > 20) {
             if (this.soundOn2) {
               if (this.player != null) {
                 int tstatus = this.player.getState();
                 Player activePlayer = this.player;
                 if (tstatus == 300) {
                   loadStep(0, true,999);
                   playMusicTrack(0);
                   this.state = 1;

                   // Intro images are not drawn once state is 1; dropping them lets them be
                   // collected.
                   this.logoImage = null;
                   this.soundAskImage = null;
                   this.backgroundImage = null;
                   this.logoImages = null;
                   this.soundImage1 = null;
                   this.soundImage2 = null;
                   MainCanvas.frameIndex = 0;
                 }
               } else {
                 loadStep(0, true,999);
                 playMusicTrack(0);
                 this.state = 1;

                 this.logoImage = null;
                 this.soundAskImage = null;
                 this.backgroundImage = null;
                 this.logoImages = null;
                 this.soundImage1 = null;
                 this.soundImage2 = null;
                 MainCanvas.frameIndex = 0;
               }
             }
             else {
               loadStep(0, true,999);
               playMusicTrack(0);
               this.state = 1;

               this.logoImage = null;
               this.soundAskImage = null;
               this.backgroundImage = null;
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
      g.drawImage(this.backgroundImage, canvasWidth / 2, canvasHeight / 2, 3);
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
    public void loadImages() {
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
          this.backgroundImage = Image.createImage("/logo/d_bg.png");
          this.soundAskImage = Image.createImage("/logo/d_soundAsk.png");
        }
        else {
          this.backgroundImage = Image.createImage("/logo/z_bg.png");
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
      // 400 is Player.STARTED.
      if ((player != null) && (player.getState() == 400)) {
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

	private void paintPauseMenu(Graphics g) {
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
				- (lastImage.getHeight() / 2), g.TOP | g.LEFT);
		// moreImage is a sheet: each clip window shows only the part under it, chosen by the
		// negative draw offset. Here the 80×48 window shows the sheet area starting at (54, 36).
		g.setClip(defaultWidth / 2 - 40, defaultHeight / 2, 80, 48);
		g.drawImage(moreImage, defaultWidth / 2 - 40 - 6 * 9, defaultHeight / 2
				- 4 * 9, g.TOP | g.LEFT);

		g.setClip(0, defaultHeight - 14, 24, 12);
		g.drawImage(moreImage, 0, defaultHeight - 14 - 10 * 9, g.TOP | g.LEFT);
		g.setClip(defaultWidth - 24, defaultHeight - 14, 24, 12);
		g.drawImage(moreImage, defaultWidth - 24 - 4 * 12, defaultHeight - 14
				- 10 * 9, g.TOP | g.LEFT);

		// -6 or -5 opens the web page and then quits; -7 quits without it.
		if (currentkey == -6 || currentkey == -5) {
			openWebsite();
			quitApp();
			currentkey = -99;
		} else {

			if (currentkey == -7) {
				quitApp();
				currentkey = -99;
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
      if ((this.currentkey == -6) || (this.currentkey == -5)) {
        this.phase = 1;
        switchState(this.phase);
        resetFlags();
        this.counter2 = 0;
        this.gameActive = false;
        loadStep(2, false,999);
        loadStep(0, true,999);
        insertScore();
        stopMusicTrack(1);
        playMusicTrack(0);
        this.currentkey = -99;
      } else if (this.currentkey == -7) {
        this.state = 8;
        this.currentkey = -99;
      }
    }

	private void paintHelpScreen(Graphics g) {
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
				- (lastImage.getHeight() / 2), g.TOP | g.LEFT);
		g.setClip(defaultWidth / 2 - 40, defaultHeight / 2, 80, 12);
		g.drawImage(moreImage, defaultWidth / 2 - 40 - 6 * 9, defaultHeight / 2
				- 2 * 9, g.TOP | g.LEFT);

		g.setClip(0, defaultHeight - 14, 12, 12);
		g.drawImage(moreImage, -12 * 6, defaultHeight - 14 - 10 * 9,
				g.TOP | g.LEFT);
		g.setClip(defaultWidth - 12, defaultHeight - 14, 12, 12);
		g.drawImage(moreImage, defaultWidth - 12 - 7 * 12, defaultHeight - 14
				- 10 * 9, g.TOP | g.LEFT);

		if (currentkey == -6 || currentkey == -5) {
			// Confirm moves to state KEY; -7 returns to phase 1.
			state = KEY;
			currentkey = -99;
		} else {

			if (currentkey == -7) {
				phase = 1;
				switchState(phase);

				currentkey = -99;
			}
		}
	}

	public void paintExitScreen(Graphics g) {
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
				- (lastImage.getHeight() / 2), g.TOP | g.LEFT);
		g.setClip((defaultWidth / 2) - 60, (defaultHeight / 2), 120, 12);
		g.drawImage(moreImage, (defaultWidth / 2) - 60, defaultHeight / 2,
				g.TOP | g.LEFT);

		g.setClip((defaultWidth / 2) - 40, (defaultHeight / 2) + 20, 120, 12);
		g.drawImage(moreImage, (defaultWidth / 2) - 40 - 10 * 12,
				defaultHeight / 2 + 20, g.TOP | g.LEFT);

		g.setClip(0, defaultHeight - 14, 24, 12);
		g.drawImage(moreImage, 0, defaultHeight - 14 - 10 * 9, g.TOP | g.LEFT);
		g.setClip(defaultWidth - 24, defaultHeight - 14, 24, 12);
		g.drawImage(moreImage, defaultWidth - 24 - 2 * 12, defaultHeight - 14
				- 10 * 9, g.TOP | g.LEFT);

		if (currentkey == -6 || currentkey == -5) {
			openWebsite();
			quitApp();
			currentkey = -99;
		} else {
			if (currentkey == -7) {
				phase = 1;
				switchState(phase);
				currentkey = -99;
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
      TextPager.drawOutlinedString(g, "需要联网才能使用互动功能，是否立即联网？", 16777215, 20, defaultHeight / 3, defaultWidth - 40, 100);

      g.setColor(16777215);

      g.drawString("是", 3, defaultHeight - this.font.getHeight() - 3, 0);

      g.drawString("否", defaultWidth - this.font.stringWidth("否") - 3, defaultHeight - this.font.getHeight() - 3, 0);

      // Confirm switches to state -102 and draws the connecting message in this same paint.
      if (this.currentkey == -6) {
        this.state = -102;
        clearScreen(g, 0);
        g.setColor(16777215);

        g.drawString("联网中，请稍后", defaultWidth / 2 - this.font.stringWidth("联网中，请稍后") / 2, defaultHeight / 2, 0);

        currentkey = -99;
      }

      // Cancel picks the return state from netState, then resets netState to -1.
      if (this.currentkey == -7) {
        switch (this.netState) {
        case -1:
          switchState((byte)-10);
          break;
        case 0:
          this.state = 1;
          this.phase = 1;
          currentkey = -99;
          break;
        case 1:
        case 2:
          this.state = 1;

          currentkey = -99;
        }

        this.netState = -1;
      }
      // Any key is consumed here, whether or not it was handled.
      currentkey = -99;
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
      this.attackMode = 0;
      switchState((byte)11);
      this.resetDone = true;
    }
}
