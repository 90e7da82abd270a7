import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import game.core.api.GameListener;

public class MainCanvas extends Canvas implements Runnable, GameListener {
    public int loadTotal = 4;
    public static int loadProgress = 0;
    String[] smsNumbers = new String[]{
		"106000000", "106000000",
		"106000000", "106000000",};
    String commandText = "";
    long startTime;
    static long lastActivityTime;
    long idleTimeout = 30000L;
    int messageMode; //0，不发送 1，发送中 2，发送失败
    int scrollOffset;
    String sendingMessage = "信息发送中，请稍候...\n";
    SmsSender smsSender;
    boolean messageShown;
    boolean activated;
    private final Font font = Font.getFont(64, 0, 8);
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    final int difficulty2;
    private int stageNumber;
    public boolean soundOn;
    public Player bgmPlayer;
    public Player sfxPlayer;
    boolean savedMusicOff;
    private static int score = 0;
    private static Main midlet;
    boolean playing;
    private byte state;
    private byte prevState;
    private byte phase;
    private int counter2;
    public static int difficulty = 1;
    private Image[] titleImages;
    private Image[] menuImages;
    private Image[] toggleImages;
    private Image[] backgroundImages;
    private int[] imageOffsetX;
    private int[] imageOffsetY;
    private static byte[] stageImageCounts = new byte[]{1, 1, 1, 1};
    private Image[] stageImages;
    private Image[] playerImages;
    private Image[][] shotImages;
    private Image[] numberImages;
    private int shotIndex;
    private int bonus2;
    private int bonusBase;
    private int bonus;
    private int combo;
    private int frameTick;
    private int frameStep;
    private boolean fireHeld;
    private boolean bombHeld;
    private boolean leftHeld;
    private boolean movingRight;
    private int[] bulletY3;
    private int[] bulletY2;
    private int[] bulletDamage;
    private static Image[][] bossImages2 = new Image[4][2];
    private int[] columns;
    private int[] comboTimer;
    private int baseY;
    private Image bossImage;
    private boolean bossActive;
    private int[] byteCount;
    private boolean active;
    private int counter;
    private int scrollLimit;
    private int secondCounter;
    private int topY;
    private long nowMillis;
    private long lastSecondMillis;
    int dialogIndex;
    String[] menuItems2;
    String[] labels;
    byte nextState;
    boolean busy;
    private Image[] menuButtonImages;
    private Image[] tuiImages;
    private String[] dialogTexts;
    private String[] wrappedLines;
    private Image[] popupImages;
    private int blinkCounter;
    private int lineHeight;
    Image[] images;
    int[] stageHeights;
    int scrollOffset2;
    byte[][] levelData;
    private int breakIndex;
    int frameMark;
    static final byte KEY = -66;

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
                    graphics.drawImage(this.menuButtonImages[1], screenWidth >> 1, screenHeight / 4 + i * 35, 1 | 16);
                    graphics.setColor(16777215);
                    graphics.drawString(this.menuItems2[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 1, 1 | 16);
                } else {
                    graphics.drawImage(this.menuButtonImages[0], screenWidth >> 1, screenHeight / 4 + i * 35, 1 | 16);
                    graphics.setColor(1555199);
                    graphics.drawString(this.menuItems2[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 1, 1 | 16);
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
                        this.bonus2 = this.bonusBase;
                        switchState((byte) 3);
                        return;
                    case 1:
                        if (this.combo < 4) {
                            this.combo += 2;
                        } else {
                            this.combo = 4;
                        }
                        switchState((byte) 3);
                        return;
                    case 2:
                        this.bonus += 10;
                        switchState((byte) 3);
                        return;
                }
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setClip(0, 16, screenWidth, 115);
            graphics.drawImage(this.tuiImages[0], 0, 16, 0);
            graphics.setClip(0, screenHeight - 18 - 99, screenWidth, screenHeight);
            graphics.drawImage(this.tuiImages[0], 0, screenHeight - 18, 4 | 32);
            graphics.setClip(0, 115, screenWidth, 88);
            graphics.drawImage(this.tuiImages[0], screenWidth >> 1, screenHeight >> 1, 1 | 2);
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
            out.writeInt(difficulty);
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
                difficulty = in.readInt();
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
        this.nextState = this.state;
        this.state = newState;
    }

    public void run() {
        long frameLimit = 60;
        long frameCount = 0;
        long droppedFrames = 0L;
        long lateFrames = 0L;

        while (this.playing) {
            long frameStart = System.currentTimeMillis();

            Thread.yield();
            updateGame2();

            if (this.state == 3 && lastActivityTime - this.startTime >= this.idleTimeout) {
                this.noticeText = "本号终身永久享受游戏乐趣需开启本游戏正版,只需发送2条短信秘籍,每条2元(不含通信费).合计花费4元!客服电话:010-00000000，左软键 确定 右软键 退出\n& 《雷电战机2009》呈现给玩家一款场景写实、逼真，战机生动、炫酷，特效绚丽多彩，情节紧张刺激，操作简单、方便，游戏性高的飞行射击类游戏。";
            }
            repaint();
            serviceRepaints();
            updateState();
            this.frameMark = -99;

            long elapsed = System.currentTimeMillis() - frameStart;
            if (elapsed < frameLimit) {
                try {
                    Thread.sleep(frameLimit - elapsed);
                } catch (Exception e) {
                    logMessage("sleep error in run()");
                }
            }
        }
        if (!this.playing) {
            try {
                midlet.destroyApp(false);
            } catch (Exception e) {
                logMessage("app.destroyApp(false) app.notifyDestroyed();");
            }
        }
    }

    private void resetFlags() {
        this.fireHeld = false;
        this.bombHeld = false;
        this.leftHeld = false;
        this.movingRight = false;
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
                    int p = this.bgmPlayer.getState();
                    Player c = this.bgmPlayer;
                    if (p == 300) {
                        this.bgmPlayer.start();
                    } else {
                        this.bgmPlayer.prefetch();
                        this.bgmPlayer.setLoopCount(-1);
                        this.bgmPlayer.start();
                    }
                } else {
                    int p = this.sfxPlayer.getState();
                    Player c = this.sfxPlayer;
                    if (p == 300) {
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
                int p = this.bgmPlayer.getState();
                Player c = this.bgmPlayer;
                if (p == 400) {
                    this.bgmPlayer.stop();
                }
            } else {
                int p = this.sfxPlayer.getState();
                Player c = this.sfxPlayer;
                if (p == 400) {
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
        if (!this.busy) {
            this.savedMusicOff = this.soundOn;
            stopMusic(0);
            stopMusic(1);
            switchStateKeepPrev((byte) 16);
            this.counter2 = 0;
            resetFlags();
        }
        this.busy = true;
    }

    protected void showNotify() {
    }

    public void updateGame2() {
        switch (this.state) {
            case 3:
                if (lastActivityTime >= 0) {
                    lastActivityTime = System.currentTimeMillis();
                }
                this.frameTick += this.frameStep;
                updateGame();
                updateStage();
                updateFrame();
                updateTimers();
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
                return loadImages(is, n);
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
                    for (int i = 0; i < this.backgroundImages.length; ++i) {
                        this.backgroundImages[i] = loadImage(this.backgroundImages[i], new StringBuffer().append("/xuanui_").append(i).append(".png").toString());
                        this.imageOffsetX[i] = this.backgroundImages[i].getWidth();
                        this.imageOffsetY[i] = this.backgroundImages[i].getHeight();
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
                this.popupImages = new Image[2];
                this.popupImages[0] = loadImage(this.popupImages[0], "/stage_0.png");
                this.popupImages[1] = loadImage(this.popupImages[1], "/stage_1.png");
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
            this.blinkCounter = 0;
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
            this.popupImages = null;
            if (this.backgroundImages != null) {
                for (int i = 3; i < this.backgroundImages.length - 1; ++i) {
                    this.backgroundImages[i] = null;
                    this.imageOffsetX[i] = 0;
                    this.imageOffsetY[i] = 0;
                }
            }
            if (this.playerImages != null) {
                for (int i = 0; i < this.playerImages.length; ++i) {
                    this.playerImages[i] = null;
                }
            }
            if (this.backgroundImages != null) {
                for (int i = 0; i < this.backgroundImages.length; ++i) {
                    this.backgroundImages[i] = null;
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
            this.numberImages[0] = loadImage(this.numberImages[0], "/num_0.png");
            this.numberImages[1] = loadImage(this.numberImages[1], "/num_1.png");
        } else {
            for (int i = 0; i < this.titleImages.length; ++i) {
                this.titleImages[i] = null;
            }
            System.gc();
        }
        return true;
    }
}
