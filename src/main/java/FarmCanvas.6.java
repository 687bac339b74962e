import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FarmCanvas extends FullCanvas implements Runnable {
    byte fontH;

    int gameMode;

    int eMode = 0;
    byte []seedKind;
    cbFarm game;
    Random rnd = null;
    int key;
    int scW, scH;
    long timerC;
    long timerE;
    long timerI = 0;
    byte soundVol;

    int tMode = -1;

    Image tFarmer;
    short []oldFarm;

    Image imgFace;
    Image imgEv[];
    Image imgTile;
    Image imgInfo[];
    public Sound sP;
    public Sound[] player;
    int playerH;
    int playerM;
    int playerSaleMoney;
    int texMoney;
    int playerC;
    int playerP;
    int playerF;

    // time
    int timeY;
    int timeM;
    int timeD;
    int timeT;

    // farm
    int farmNum;
    int greenNum;
    int inveSel;
    int inveSelPrev;
    byte inveTool[];
    short farm[][];
    short inveSeed[];
    short [][]newPrice;
    short [][]specialPrice;
    short []stor;
    byte storLev;

    int itemSel;
    int itemSelPrev;
    String script[];

    boolean bKeyLock;
    int i;
    int j;
    int k;
    String s1;
    int eventType;
    byte []event;

    boolean bDebug = false;
    String error = "";
    String error2 = "";
    String error3 = "";
    boolean bPlaySound = false;
    int fType;

    void newDrawBox(Graphics g, int x, int y, int w, int h) {
        int i, j;

        g.setClip(0, 0, 176, scH);
        // w and h count tiles, each 74x14 pixels.
        for (i = 0; i < w; i++) {
            for (j = 0; j < h; j++) {
                g.drawImage(imgEv[0], x + 1 + i * 74, y + 1 + j * 14, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setColor(0xB54900);

        g.drawLine(x + 3, y, x + w * 74 - 2, y);
        g.drawLine(x + 3, y + 1 + h * 14, x + w * 74 - 2, y + 1 + h * 14);
        g.drawLine(x, y + 3, x, y + h * 14 - 2);
        g.drawLine(x + w * 74 + 1, y + 3, x + w * 74 + 1, y + h * 14 - 2);

        // Each corner is a 3x3 cell of imgEv[1]. The x offsets 0, -6, -3 and -9 pick the top-left,
        // bottom-left, top-right and bottom-right cells.
        g.setClip(x, y, 3, 3);
        g.drawImage(imgEv[1], x, y, Graphics.TOP | Graphics.LEFT);

        g.setClip(x, y + 2 + h * 14 - 3, 3, 3);
        g.drawImage(imgEv[1], x - 6, y + 2 + h * 14 - 3, Graphics.TOP | Graphics.LEFT);

        int r = 3;

        // clip the right corners at the screen edge
        if (x + 2 + w * 74 - 3 + 3 >= 176) {
            r = 176 - (x + 2 + w * 74 - 3);
        }

        g.setClip(x + 2 + w * 74 - 3, y, r, 3);
        g.drawImage(imgEv[1], x + 2 + w * 74 - 3 - 3, y, Graphics.TOP | Graphics.LEFT);

        g.setClip(x + 2 + w * 74 - 3, y + 2 + h * 14 - 3, r, 3);
        g.drawImage(imgEv[1], x + 2 + w * 74 - 3 - 9, y + 2 + h * 14 - 3, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, scW, scH);
    }

    public void DrawDBox(Graphics g, int x, int y, int w, int h) {
        g.setClip(0, 0, scW, scH);

        g.setColor(0xdbff55); g.fillRect(x, y, w, 2);
        g.setColor(0xb6ff00); g.fillRect(x, y + 2, w, h - 4);
        g.setColor(0x92db00); g.drawLine(x, y + h - 2, x + w - 1, y + h - 2);
        g.setColor(0x49b600); g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.setColor(0x009200);
        g.drawRoundRect(x - 1, y - 1, w + 1, h + 1, 2, 2);
    }

    public void DrawTime(Graphics g, boolean bFlush) {
        g.setClip(0, 0, scW, scH);

        g.drawImage(imgInfo[1], 0, 132, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        // The white bar starts at the point reached by timeT within a day of 60000 + farmNum*20000
        // ms. For example, with farmNum 1 and timeT 40000, x is 3+85=88 and the width is 85.
        g.fillRect(3 + ((timeT * 170) / (60000 + farmNum * 20000)), 135, (170 - (timeT * 170) / (60000 + farmNum * 20000)), 3);
    }

    // draws num right-aligned at x, one 5x7 digit cell per dltW pixels
    public void drawNum(Graphics g, Image img, int dltW, int x, int y, int num) {
        int i = num, w = 0, div = 1, d;

        // A do-while loop draws at least one digit, so 0 shows as "0". Digit d is the 5-pixel cell
        // at offset d*5 in the strip image.
        do {
            w++;
            div *= 10;
            d = i % 10;
            i /= 10;

            g.setClip(x - (w) * dltW, y, 5, 7);
            g.drawImage(img, x - (w) * dltW - d * 5, y, Graphics.TOP | Graphics.LEFT);
        } while (div <= num);
        g.setClip(0, 0, scW, scH);
    }

    public void TimerStart(long interval) {
        timerC = System.currentTimeMillis();
        timerE = 0;
        timerI = interval;
    }

    // return true if TIMER is ELAPSED
    public boolean TimerElapsed() {
        if (timerI == 0) { // not expecting TIMER
            return false;
        } else {
            long now;
            now = timerC;
            timerC = System.currentTimeMillis();
            // Elapsed time builds up across calls and only the remainder past the interval is
            // kept, so a late call does not lose time.
            timerE += timerC - now;
            if (timerE >= timerI) {
                timerE %= timerI;
                return true;
            } else {
                return false;
            }
        }
    }

    // return a random number from (min, max) inclusive
    public int Rand(int min, int max) {
        // The unsigned shift clears the sign bit so the remainder is never negative. Both ends are
        // included, so Rand(0, 100) yields one of 101 values.
        return min + ((rnd.nextInt()>>>1) % (max-min+1));
    }

    // -------------------

    protected void keyPressed(int k) {
        if (bKeyLock) {
            return;
        }

        if (k == KEY_NUM1) {
            this.key = 1;
        } else if (k == KEY_NUM2) {
            this.key = 2;
        } else if (k == KEY_NUM3) {
            this.key = 3;
        } else if (k == KEY_NUM4) {
            this.key = 4;
        } else if (k == KEY_NUM5) {
            this.key = 5;
        } else if (k == KEY_NUM6) {
            this.key = 6;
        } else if (k == KEY_NUM7) {
            this.key = 7;
        } else if (k == KEY_NUM8) {
            this.key = 8;
        } else if (k == KEY_NUM9) {
            this.key = 9;
        } else if (k == KEY_NUM0) {
            this.key = 10;
        } else if (k == KEY_STAR) {
            this.key = 16;
        } else if (k == KEY_POUND) {
            this.key = 17;
        } else {
            // Game actions not listed here leave the previous key value unchanged.
            int gameAction = getGameAction(k);

            if (gameAction == FIRE) {
                this.key = 11;
            } else if (gameAction == UP) {
                this.key = 12;
            } else if (gameAction == DOWN) {
                this.key = 13;
            } else if (gameAction == LEFT) {
                this.key = 14;
            } else if (gameAction == RIGHT) {
                this.key = 15;
            } else if (gameAction == GAME_C) {
                this.key = 16;
            } else if (gameAction == GAME_D) {
                this.key = 17;
            } else if (gameAction == GAME_B) {
                this.key = 18;
            }
        }

        // Remapping: in mode 60 nothing changes. In modes 80-120 and 300-309 "#" becomes 18.
        // Elsewhere "0" becomes 18, so that key is never 10 outside those modes.
        if (gameMode != 60) {
            if ((gameMode >= 80 && gameMode <= 120) || (gameMode >= 300 && gameMode < 310)) {
                if (k == KEY_POUND) {
                    this.key = 18;
                }
            } else if (k == KEY_NUM0) {
                this.key = 18;
            }
        }
    }

    // -------------------

    public void loadSound() {
        byte[] b = new byte[500];
        try {
            player = new Sound[5];
            bPlaySound = true;
            for (int i = 0; i < 5; i++) {
                // Only the first 500 bytes of each tone file are read, and the same buffer is used
                // for all five.
                getClass().getResourceAsStream("/s" + (3 + i) + ".ott").read(b);
                player[i] = new Sound(b, Sound.FORMAT_TONE);
            }
            b = null;
        } catch(Exception e) {
            error += "E";
            error3 = e.getMessage();
            System.out.println(e);
        }
    }

    public void SoundPlay(int n) {
        byte b[] = new byte[300];
        InputStream in;

        error3 = "";
        error2 = "";

        if (bDebug) {
            // The error strings collect step markers so a failing step can be seen.
            error = "Test 2-[" + n + "]";
            if (n == 1) {
                return;
            }
        } else {
            error = "Test 1-[" + n + "]";
        }

        try {
            if (bPlaySound) {
                // The current sound is stopped and dropped before System.gc() so the next one can
                // be loaded.
                if (sP != null) {
                    sP.stop();
                    sP = null;
                }

                error += "1";
            }
        } catch (Exception e) {
            error += "e";
            error2 = e.getMessage();
        }
        System.gc();

        bPlaySound = false;

        error += "2";

        // With volume 0 or a negative n, the call only stops the current sound.
        if (soundVol > 0 && n >= 0) {
            try {
                bPlaySound = true;
                // Sounds 0-2 are read from their resource on every call. Sounds 3-7 come from the
                // player array filled by loadSound.
                if (n < 3) {
                    in = getClass().getResourceAsStream("/s" + n + ".ott");
                    error += "3";
                    in.read(b);

                    sP = new Sound(b, Sound.FORMAT_TONE);
                    error += "4";

                    b = null;
                    if (n == 0 || n == 2) {
                        // Sounds 0 and 2 loop (a loop count of 0 repeats without end). The others
                        // play once.
                        sP.play(0);
                    } else {
                        sP.play(1);
                    }
                } else { // n >= 3: preloaded sounds
                    player[n - 3].play(1);
                }
                error += "5";
                error += "6";
            } catch (Exception e) {
                error += "E";
                error3 = e.getMessage();
            }
            System.gc();
        }
        error += "7";
    }

    int getTodayPrice(int kind, int today) {
        int i;
        int round = -1;

        for (i = 0; i < 2; i++) {
            // Only two special-price rounds are checked. Column 0 holds the seed kind plus 50 when
            // the price falls instead of rises.
            if (seedKind[kind] == (specialPrice[i][0] % 50)) {
                if (today >= specialPrice[i][3] && today < (specialPrice[i][3] + specialPrice[i][1])) {
                    round = i;
                    break;
                }
            }
        }
        if (round == -1) {
            return newPrice[kind][today];
        }
        // 0: kind, 1: duration, 2: diff, 3: start day
        int price = newPrice[kind][specialPrice[round][3]];
        // The loop includes the start day, so the shift already applies on that day. For example,
        // with start day 5, diff 3 and a rise, day 5 gives base+3 and day 7 gives base+9.
        for (i = specialPrice[round][3]; i <= today; i++) {
            if (specialPrice[round][0] >= 50) {
                price -= specialPrice[round][2];
            } else {
                price += specialPrice[round][2];
            }
        }
        return price;
    }

    int getFaceType() {
        if (playerF <= 2000) {
            return 2;
        } else if (playerF <= 4000) {
            return 3;
        } else if (playerF <= 6000) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Money stays within 0..999999999. Charm, popularity and friendship are clamped the same way
     * to 10..1000, 100..10000 and 100..10000. Health only has a floor of 0.
     */
    void addMoney(int addM) {
        playerM += addM;
        if (playerM > 999999999) {
            playerM = 999999999;
        } else if (playerM < 0) {
            playerM = 0;
        }

    }

    void addCharm(int addC) {
        playerC += addC;
        if (playerC > 1000) {
            playerC = 1000;
        } else if (playerC < 10) {
            playerC = 10;
        }
    }

    void addPop(int addP) {
        playerP += addP;
        if (playerP > 10000) {
            playerP = 10000;
        } else if (playerP < 100) {
            playerP = 100;
        }
    }

    void addFriend(int addF) {
        playerF += addF;
        if (playerF > 10000) {
            playerF = 10000;
        } else if (playerF < 100) {
            playerF = 100;
        }
    }

    void addHealth(int addH) {
        playerH += addH;
        if (playerH < 0) {
            playerH = 0;
        }
    }

    /**
     * The snapshot is 50 entries: 48 cells of farm 0, then seed slots 0 and 1.
     */
    void copyFarm() {
        for (int i = 0; i < 48; ++i) {
            oldFarm[i] = farm[0][i];
        }
        oldFarm[48] = inveSeed[0];
        oldFarm[49] = inveSeed[1];
    }

    void resetTutorialFarm(int flag) {
        itemSel = 0;
        itemSelPrev = 0;
        eMode = 0;

        // Flag 0 restores the snapshot taken by copyFarm. Tutorial mode 13 also empties storage.
        if (flag == 0) {
            for (int i = 0; i < 48; ++i) {
                farm[0][i] = oldFarm[i];
            }

            inveSeed[0] = oldFarm[48];
            inveSeed[1] = oldFarm[49];

            if (tMode == 13) {
                for (int i = 0; i < 57; ++i) {
                    stor[i] = 0;
                }
            }
            return;
        }

        int []kind = {0, 0};

        for (int i = 0; i < 48; ++i) {
            switch (farm[0][i] / 100) {
                case 10:
                    if ((farm[0][i] % 100) == 2) {
                        // Only the first three cells of type 2 and the first two of type 1 drop by
                        // 300. Later ones drop by 400.
                        if (kind[0] <= 2) {
                            farm[0][i] -= 300;
                            ++kind[0];
                        } else {
                            farm[0][i] -= 400;
                        }
                    } else if ((farm[0][i] % 100) == 1) {
                        if (kind[1] <= 1) {
                            farm[0][i] -= 300;
                            ++kind[1];
                        } else {
                            farm[0][i] -= 400;
                        }
                    }
                    break;
                case 8:
                case 9:
                    farm[0][i] -= 300;
                    break;
                default:
            }

            if (farm[0][i] == 5) {
                farm[0][i] = 4;
            }
        }
    }

    void initGame() {
        eMode = 0;
        setTextFree();
        int i, j;
        for (i = 0; i < 5; i++) {
            inveTool[i] = 0;
            inveSeed[i] = 0;
        }
        inveSeed[0] = 402;
        inveSeed[1] = 401;

        playerH = 100;
        playerM = 300;
        playerSaleMoney = 0;
        texMoney = 0;
        playerC = 10;
        playerP = 100;
        playerF = 100;
        timeY = 0;
        timeM = 0;
        timeD = 0;
        // 80000 ms equals the day length for farmNum 1, as used by DrawTime.
        timeT = 80 * 1000;
        storLev = 0;
        for (i = 0; i < 57; i++) {
            stor[i] = 0;
        }

        farmNum = 1;
        greenNum = 0;
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 48; j++) {
                // Rand(0, 100) % 5 gives 0 for 21 of its 101 values and 20 each for the rest, so
                // about 40% of cells start with 204 or 304.
                k = Rand(0, 100) % 5;
                if (k == 4) {
                   farm[i][j] = 204;
                } else if (k == 3) {
                   farm[i][j] = 304;
                } else {
                   farm[i][j] = 0;
                }
            }
        }
        for (i = 0; i < 21; i++) {
            event[i] = 0;
        }
        event[13] = 11;
        event[14] = 17;
    }

    // ---- DRAW
    void drawBackTile(Graphics g, int id) {
        if (id == 1) {
            for (int y = 178; y < scH; y += 8) {
                for (int x = 0; x < scW; x += 8) {
                    g.drawImage(imgTile, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // The footer is drawn for tutorial mode 0, odd modes and mode 16. Mode 16 gets only the
        // "*" label.
        if (tMode == 0 || (tMode % 2) == 1 || tMode == 16) {
            // The translation is undone so the footer lands at screen coordinates, then restored.
            int k = g.getTranslateY();
            g.translate(0, -k);
            g.setClip(0, 0, 176, scH);

            g.setColor(0xdb6d00);
            g.fillRect(0, scH - 15, 176, 15);
            boldString(g, "*跳过", 3, scH - 1, 0, 0xffffff, Graphics.BOTTOM | Graphics.LEFT);

            if (tMode == 0 || (tMode % 2) == 1) {
                boldString(g, "#下一页", 176 - 3, scH - 1, 0, 0xffffff, Graphics.BOTTOM | Graphics.RIGHT);
            }
            g.translate(0, k);
        }
    }

    void setStore86(Graphics g) {
        int ftype = 1;

        if (eventType == 4) {
            s1 = "什么?\n你要让我耕田啊?";
            addFriend(-100);
        } else if (eventType == 6) {
            s1 = "不要一下子送这么多嘛,有点负担!";
        } else if (eventType == 3) {
            // The gift raises friendship by the item's middle three digits (value/10000 % 1000)
            // times 10.
            addFriend(((game.ITEM[inveSeed[inveSel - 5] % 100] / 10000) % 1000) * 10);

            if (playerF <= 1000) {
                s1 = "哇…真漂亮!";
            } else if(playerF <= 2000) {
                s1 = "谢谢^^";
            } else if(playerF <= 4000) {
                s1 = "真的谢谢你^^";
            } else if(playerF <= 6000) {
                s1 = "每次都给我惊喜…下回再来嗷^^";
            } else if(playerF <= 8000) {
                s1 = "这个是不是很贵啊?";
            } else if(playerF <= 10000) {
                s1 = "\n*^-------^*";
            }
            ftype = fType + 1;
        } else {
            if (eventType == 1) {
                this.i = (game.ITEM[inveSeed[inveSel - 5] % 100] % 1000) * 1000;
                // Charm gives up to 5 tenths off. playerC/10/20 is 0..5 over the clamped range
                // 10..1000. For example, i=2000 and playerC=400 give j=1600, and the player then
                // receives j - j/10 = 1440.
                j = this.i - ((this.i * (playerC / 10 / 20)) / 10);
            } else if (eventType == 2) {
                int sKind = (inveSeed[inveSel - 5] % 100);
                if (sKind == 15) {
                    // Seed kind 15 has a fixed price of 1000 and gets no charm discount.
                    j = 1000;
                } else {
                    this.i = (((cbFarm.SEED[sKind] % 10000) / 1000) * 100);
                    j = this.i - ((this.i * (playerC / 10 / 20)) / 10);
                }
            }
            addMoney(j - (j / 10));
            s1 = "找您" + (j - (j / 10)) + "元。";
        }
        // Event types below 5 consume the selected item. Seed slots are indexed by inveSel - 5.
        if (eventType < 5) {
            inveSeed[inveSel - 5] = 0;
            inveSelPrev = inveSel;
            inveSel = 0;
        }
        if (eventType <= 2) {
            eventType = 1;
        } else {
            eventType = 2;

            if (ftype != 2) {
                try {
                    Image im;
                    if (fType == 1) {
                        im = imageDatLoad(39);
                    } else if (fType == 2) {
                        im = null;
                    } else {
                        im = imageDatLoad(fType + 37);
                    }
                    g.drawImage(im, 20 + 1, 58 + 3, Graphics.TOP | Graphics.LEFT);
                    im = null;
                } catch (Exception e) {
                }
            }
        }
        // The face image is reloaded only when the friendship tier from getFaceType changes.
        int t = getFaceType();
        if (fType != t) {
            fType = t;
            if (fType == 2) {
                imgFace = null;
            } else if (fType == 1) {
                imgFace = imageDatLoad(39);
            } else if (fType == 2) {
                imgFace = null;
            } else {
                imgFace = imageDatLoad(fType + 37);
            }
        }
    }

    void setStore306() {
        if (eventType == 1) {
            this.i = (game.ITEM[inveSeed[inveSel - 5] % 100] % 1000) * 1000;
            j = this.i - ((this.i * (playerC / 10 / 20)) / 10);
        } else if (eventType == 2) {
            int sKind = (inveSeed[inveSel - 5] % 100);
            if (sKind == 15) {
                j = 1000;
            } else {
                this.i = (((cbFarm.SEED[sKind] % 10000) / 1000) * 100);
                j = this.i - ((this.i * (playerC / 10 / 20)) / 10);
            }
        }
        addMoney(j - (j / 10));
        s1 = "就" + (j - (j / 10)) + "元吧。";

        inveSeed[inveSel - 5] = 0;
        inveSelPrev = inveSel;
        inveSel = 0;
    }

    // index of the first line of page id, MAX lines per page, "@" ends a paragraph
    int findIndex(String s[], int id, int MAX) {
        int i, idx, page, cnt, size;
        idx = page = cnt = 0;
        size = s.length;
        i = 0;
        do {
            if (s[i].equals("@")) {
                if ((cnt % MAX) != 0) {
                    page++;
                }
                if (id < page) {
                    return idx;
                } else {
                    idx = i + 1;
                    cnt = 0;
                }
            } else {
                cnt++;
                if ((cnt % MAX) == 0) {
                    page++;
                    if (id < page) {
                        return idx;
                    } else {
                        idx = i + 1;
                    }
                }
            }
        } while (++i < size);
        return idx;
    }

    // get total page of this text
    int getTotalPage(String s[], int MAX) {
        int i = 0, totalPage = 0;
        int size = s.length;
        int cnt = 0;
        do {
            if (s[i].equals("@")) {
                // An "@" in the last slot does not reset cnt, so the trailing partial page is
                // still counted below. For example, with MAX 3, {a, b, @, c} gives 2 pages.
                if (i < size - 1) {
                    if ((cnt % MAX) != 0) {
                        totalPage++;
                    }
                    cnt = 0;
                }
            } else {
                cnt++;
                if ((cnt % MAX) == 0) {
                    totalPage++;
                }
            }
        } while (++i < size);

        if ((cnt % MAX) != 0) {
            totalPage++;
        }

        return totalPage;
    }

    // popup message box
    void popupBox(Graphics g, String str) {
        String s[];
        s = wrapString(str, 161, false, true);
        popupBox(g, s, 0);
    }

    void popupBox(Graphics g, String s[], int cur) {
        if (s == null) {
            return;
        }

        // This centers two text lines vertically in the 39-pixel box. Anchor 1|0x10 is
        // HCENTER|TOP.
        int j = 39 - (fontH * 2);
        j >>= 1;

        drawBox(g, 72 - 68 , 20, 3, 3);

        g.setColor(0);

        if (s.length > cur) {
            if (!s[cur].equals("@")) {
                g.drawString(s[cur], 87, 20 + j, 1 | 0x10);
            }
        }

        if (s.length > cur + 1) {
            if (!s[cur + 1].equals("@")) {
                g.drawString(s[cur + 1], 87, 20 + j + fontH, 1 | 0x10);
            }
        }
    }

    void popupTutorial(Graphics g, int cur) {
        int CUR_H = (fontH + 1);
        int BOX_H = CUR_H * 3 + (1 + 1 + 1);
        int y = scH - BOX_H;

        g.setColor(0xdb9200);
        g.drawRect(0, y - 15, 175, BOX_H - 1);

        g.setColor(0xffffff);
        g.fillRect(1, y + 1 - 15, 174, BOX_H - 2);

        // script must hold three lines or an "@" after fida, or the loop reads past the array.
        int fida = findIndex(script, cur, 3);

        g.setColor(0x4949aa);

        for (int i = 0; i < 3; ++i) {
            if (!script[fida + i].equals("@")) {
                g.drawString(script[fida + i], 3 + 1, y + 1 - 15 + 3 + fontH * i, Graphics.TOP | Graphics.LEFT);
            } else {
                break;
            }
        }

        g.drawImage(tFarmer, 176, y - 15, Graphics.RIGHT | Graphics.BOTTOM);
    }

    void setTextFree() {
        if (script != null) {
            for (int i = 0; i < script.length; i++) {
                script[i] = null;
            }
            script = null;
        }
    }

    public void boldString(Graphics g, String str, int x, int y, int clr1, int clr2, int a) {
        // Eight copies offset by one pixel in clr1 form an outline around the clr2 text.
        g.setColor(clr1);
        g.drawString(str, x - 1, y - 1, a);
        g.drawString(str, x + 1, y - 1, a);
        g.drawString(str, x - 1, y + 1, a);
        g.drawString(str, x + 1, y + 1, a);
        g.drawString(str, x - 1, y    , a);
        g.drawString(str, x + 1, y    , a);
        g.drawString(str, x    , y - 1, a);
        g.drawString(str, x    , y + 1, a);

        g.setColor(clr2);
        g.drawString(str, x, y, a);
    }
}
