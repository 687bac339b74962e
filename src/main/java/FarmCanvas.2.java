import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that runs every game screen from paint() as a state machine keyed on
 * gameMode. Each paint consumes the pending key code in key and ends through unLock().
 */
class FarmCanvas extends FullCanvas implements Runnable {
    int lineSu;
    int helpTotalPage;
    int totalPage;
    byte fontH;
    Font font;
    String[] helpStr;
    int yCnt = 0;
    int eMode = 0;
    int lottoMoney;
    /**
     * Ranges used below: 10-19 title, 20-29 main menu, 30-39 help pages, 40-49 home, 60-67 farm
     * field. Any other value is painted by update2().
     */
    int gameMode;
    int gameModePrev;
    /**
     * Up to six crop kinds offered this season, in the same order as the rows of newPrice. 99
     * marks an unused entry.
     */
    byte[] seedKind;
    byte npMax;
    byte npSel;
    /**
     * gsDay[0] is the day of the seed sale (event 19) and gsDay[1..3] the days of the item sale
     * (event 23). 99 means no sale.
     */
    byte[] gsDay;
    byte gsPrice;
    byte giveP;
    boolean bFromFarm = false;
    boolean bNotData;
    boolean bNotDataDisplay;
    cbFarm game;
    int key;
    int scW;
    int scH;
    int tick;
    byte soundVol;
    int menuSel;
    int menuSelPrev;
    boolean drawAll;
    /**
     * -1 is normal play, 0 the intro dialogue and 17 the closing dialogue. Odd values from 1 to 13
     * are lesson dialogues; the even value after each is the task that lesson sets.
     */
    int tMode = -1;
    int tIndex;
    Image tFarmer;
    short[] oldFarm;
    /**
     * -1 when no fade is running. Counts 0..5 frames while the strip fade covers the field between
     * lessons.
     */
    short FadeOutCnt;
    /**
     * Per-lesson progress counters. Every path that passes or fails a lesson resets both to 0.
     */
    byte[] missionCnt = {0, 0};
    Image imgFace;
    Image imgGirl;
    Image[] imgL;
    Image[] imgS;
    Image[] imgT;
    Image imgN;
    Image[] imgEv;
    Image imgTile;
    Image imgPan;
    Image imgNight;
    Image imgHand;
    Image[] imgStore;
    Image[] imgFarm;
    Image[] imgShop;
    Image[] imgInfo;
    Image[] imgDate;
    int buttSel;
    int buttSelPrev;
    int[][] butt;
    int playerH;
    int playerM;
    int playerSaleMoney;
    int texMoney;
    int playerC;
    int playerP;
    int playerF;
    int timeY;
    int timeM;
    int timeD;
    /**
     * Daylight left in the current day. Walking between places subtracts from it, and the farm
     * stops work when it reaches 0.
     */
    int timeT;
    int farmNum;
    int farmSel;
    int greenNum;
    int inveSel;
    int inveSelPrev;
    byte[] inveTool;
    /**
     * Cell codes, 48 cells per field. 0 is empty, 4 dry soil, 5 watered soil, 2xx and 3xx are
     * obstacles whose low digits count the hits left. Values of 400 and up are crops: value % 100
     * is the seed index, value / 100 the stage, with 4-7 dry and 8-11 watered.
     */
    short[][] farm;
    /**
     * Day counter per cell. On bare soil it counts days since tilling; on crops it counts down to
     * the next stage.
     */
    byte[][] farmD;
    /**
     * Seed slots hold count * 100 + seed index, so 415 is four units of seed 15. 0 is an empty
     * slot.
     */
    short[] inveSeed;
    short[][] newPrice;
    short[][] specialPrice;
    /**
     * Storehouse slots, 3 per row. 0 is empty. A stored crop is 500 + seed index, and its hundreds
     * digit drops by one each morning.
     */
    short[] stor;
    byte storLev;
    int itemMax;
    int itemScr;
    int itemScrPrev;
    int itemSel;
    int itemSelPrev;
    int storOcu;
    String[] script;
    boolean bSoftMenu;
    boolean bKeyLock;
    int softMenuSel;
    int a;
    int b;
    int i;
    int j;
    int k;
    int l;
    int m;
    int n;
    String s1;
    String s2;
    boolean bOK;
    boolean bCK1;
    boolean bCK2;
    boolean bCK3;
    boolean bCK4;
    boolean bCK5;
    boolean bCK6;
    boolean bCK7;
    int eventType;
    /**
     * Flag bytes indexed by fixed positions. Each index is read and written in the event code of
     * this method.
     */
    byte[] event;
    int half_w;
    int half_h;
    int tCnt;
    Image mgImg = null;
    int retCode;
    int fType;
    int eventID = 0;

    public void paint(Graphics g) {
        if (gameMode >= 10) {
            // The layout is drawn for a 176-pixel width and centred on wider screens. With scW 240
            // everything shifts right by 32. unLock() removes the shift again.
            g.translate((scW - 176) / 2, 0);
        }
        // soft key menu
        if (bSoftMenu) {
            // Keys 16 and 18 act like number key 1, which resumes the game.
            if (key == 16 || key == 18) {
                key = 1;
            }
            // A number key selects the entry and confirms it in the same frame, by rewriting key
            // to 11.
            if (key >= 1 && key <= 5) {
                softMenuSel = key - 1;
                key = 11;
                // Redraws the menu with help highlighted before the confirm branch below leaves
                // the menu.
                if (softMenuSel == 2) {
                    DrawSoftMenu(g);
                }
            }
            // While the no-save popup is up, this branch is skipped so that the next key only
            // closes the popup.
            if (!bNotDataDisplay && key != 11) {
                if (key == 12 || key == 13) {
                    if (key == 12) {
                        // Adding 4 modulo 5 steps back one entry without a negative remainder, so
                        // 0 becomes 4.
                        softMenuSel = (softMenuSel + 4) % 5;
                    } else {
                        softMenuSel = (softMenuSel + 1) % 5;
                    }
                    DrawSoftMenu(g);
                } else if (softMenuSel == 3 && (key == 14 || key == 15)) {
                    if (soundVol == 0) {
                        soundVol = 1;
                    } else {
                        soundVol = 0;
                    }
                    SoundPlay(3);
                    DrawSoftMenu(g);
                } else if (key == 19) {
                    DrawSoftMenu(g);
                }
            } else if (bNotDataDisplay) {
                bNotDataDisplay = false;
                bSoftMenu = false;
                drawAll = true;
            } else if (softMenuSel == 0) {
                // resume
                bSoftMenu = false;
                drawAll = true;
            } else if (softMenuSel == 1) {
                // load saved game
                if (!bNotData) {
                    // Drawn before LoadSlot so the text is on screen while the load blocks this
                    // frame.
                    boldString(g, "\u8bf7\u7a0d\u7b49...", half_w, half_h, 10467021, 16777215, 1 | 0x20);
                    LoadSlot(false);
                    inveSel = 0;
                    farmSel = 0;
                    itemSel = 0;
                    gameMode = 40;
                    SetButton();
                    bSoftMenu = false;
                    drawAll = true;
                    key = -1;
                    unLock(g);
                    return;
                }
                // With no save, the menu stays open and shows the popup. The next key of any kind
                // closes both.
                bNotDataDisplay = true;
                popupBox(g, "\u6ca1\u6709\u6e38\u620f\u8bb0\u5f55");
            } else if (softMenuSel == 2) {
                // help
                bSoftMenu = false;
                gameModePrev = gameMode;
                gameMode = 30;
                drawAll = true;
                // The help image is loaded on entry and released when leaving the help pages.
                imgT[1] = imageDatLoad(71);
                helpStr = wrapString(game.getEventString(100), 160, true, true);
                // Lines per page follow the font height. With fontH 13 that is 7 lines.
                lineSu = 103 / fontH;
                helpTotalPage = getTotalPage(helpStr, lineSu);
                tick = 0;
                key = -1;
                unLock(g);
                return;
            } else if (softMenuSel == 3) {
                // sound on/off
                if (soundVol == 0) {
                    soundVol = 1;
                } else {
                    soundVol = 0;
                }
                SoundPlay(3);
                DrawSoftMenu(g);
            } else if (softMenuSel == 4) {
                // back to the main menu
                bSoftMenu = false;
                drawAll = true;
                gameModePrev = gameMode;
                gameMode = 21;
                menuSel = 1;
                tick = 0;
                // Drops all 27 slots of imgS, collects garbage, then reloads the ten images the
                // menus use. A failed load is swallowed and leaves later slots null.
                try {
                    boldString(g, "\u8bf7\u7a0d\u7b49...", half_w, half_h, 10467021, 16777215, 1 | 0x20);
                    for (int i = 0; i < 27; i++) {
                        imgS[i] = null;
                    }
                    System.gc();
                    for (int i = 0; i < 7; i++) {
                        imgS[i] = imageDatLoad(i + 7);
                    }
                    for (int i = 7; i < 10; i++) {
                        imgS[i] = imageDatLoad(i - 3);
                    }
                } catch (Exception e) {}
                key = -1;
                unLock(g);
                return;
            }
            key = -1;
            // Only a full redraw may paint over the soft menu. Otherwise the frame ends here and
            // the menu stays on top of the game screen.
            if (!drawAll) {
                unLock(g);
                return;
            }
        }

        if (gameMode >= 40 && drawAll) {
            drawBackTile(g, 1);
        }
        if (drawAll) {
            if (gameMode >= 40 && gameMode < 120 || gameMode >= 300 && gameMode < 310) {
                DrawInventory(g, true, 0);
                DrawInfo(g, true, true);
                DrawTime(g, true);
                g.setClip(0, 0, scW, scH);
            }
            // In lesson tasks (even tMode above 1), a full redraw restarts the dialogue page
            // counter itemMax.
            if (gameMode >= 60 && gameMode < 70 && tMode > 1 && tMode % 2 == 0) {
                itemMax = 0;
            }
        }

        // skip the tutorial and start a new game
        if (tMode >= 0 && gameMode >= 40 && key == 16) {
            initGame();
            tMode = -1;
            gameMode = 47;
            // gameMode 47 runs the new-day processing once the timer fires.
            TimerStart(1000L);
            drawAll = true;
            inveSel = 0;
            farmSel = 0;
            itemSelPrev = 0;
            itemSel = 0;
            oldFarm = null;
            tFarmer = null;
            key = -1;
            SetButton();
            unLock(g);
            return;
        }

        // Farm sub-states: 60 working, 61 out of daylight, 62 out of health, 63 storehouse full,
        // 64-66 tool animation, 67 move menu.
        if (gameMode >= 60 && gameMode < 70) {
            if (gameMode == 60) {
                // Odd tMode shows lesson dialogue. During these dialogues itemMax counts the page
                // shown, not a list size.
                if (tMode > 0 && tMode % 2 == 1) {
                    // tutorial dialogue
                    bKeyLock = false;
                    // Keys stay locked until the fade has run five frames. The frame that reaches
                    // 5 ends the fade and sets up the next lesson.
                    if (FadeOutCnt >= 0) {
                        FadeOutCnt++;
                        if (FadeOutCnt != 5) {
                            bKeyLock = true;
                            g.setColor(0);
                            g.setClip(0, 0, 176, scH);
                            if (FadeOutCnt < 5) {
                                // Eleven strips grow from the left and eleven from the right, each
                                // scW/4 wider per frame. With scH 208 and scW 176, strips are 10
                                // high and grow by 44.
                                int stripH = scH / 20;
                                int stripW = scW / 4;
                                for (int strip = 0; strip < 11; strip++) {
                                    g.fillRect(0, strip * 2 * stripH, stripW * FadeOutCnt, stripH);
                                    g.fillRect(scW - stripW * FadeOutCnt, stripH + strip * 2 * stripH,
                                            stripW * FadeOutCnt, stripH);
                                }
                            }
                            unLock(g);
                            return;
                        }
                        FadeOutCnt = -1;
                        g.setClip(0, 0, scW, scH);
                        // tMode 7, 9 and 11 lead to the watering lessons, with eventID 55, 56 and
                        // 57.
                        if (tMode >= 7 && tMode <= 11) {
                            resetTutorialFarm(1);
                            copyFarm();
                            eventID = 55 + (tMode - 7) / 2;
                            wrapString(game.getEventString(eventID), 171, true, false);
                            totalPage = getTotalPage(script, 3);
                            tMode += 2;
                            itemMax = 0;
                            drawAll = true;
                        }
                    } else if ((key == 17 || key == 11) && tMode % 2 == 1) {
                        // Being on the last page means the dialogue is finished. eMode then
                        // chooses the next step: 0 starts the task, 2 moves on after a pass, 3
                        // retries after a fail.
                        if (itemMax == totalPage - 1) {
                            if (eMode == 0) {
                                TimerStart(500L);
                                drawAll = true;
                                bCK2 = true;
                                eMode = 1;
                                itemSel = 0;
                                tMode++;
                                yCnt = 0;
                            } else if (eMode == 2) {
                                // tMode 1, 3 and 5 pick eventID 52, 53 and 54 for the next lesson,
                                // then move tMode two steps on to that lesson's dialogue.
                                if (tMode <= 5) {
                                    resetTutorialFarm(1);
                                    eventID = 52 + tMode / 2;
                                    wrapString(game.getEventString(eventID), 171, true, false);
                                    totalPage = getTotalPage(script, 3);
                                    copyFarm();
                                    tMode += 2;
                                    itemMax = 0;
                                    bCK2 = true;
                                } else if (tMode <= 11) {
                                    FadeOutCnt = 0;
                                    unLock(g);
                                    return;
                                } else if (tMode == 13) {
                                    // open the storehouse
                                    tMode += 2;
                                    tIndex = 0;
                                    gameMode = 50;
                                    // The capacity is in rows of 3 slots. With storLev 1 there are
                                    // 9 rows and 27 slots. Slots of 100 or more are counted as
                                    // occupied.
                                    itemMax = 4 + storLev * 5;
                                    itemScr = 0;
                                    itemScrPrev = 0;
                                    itemSel = 0;
                                    itemSelPrev = 0;
                                    storOcu = 0;
                                    for (int slot = 0; slot < itemMax * 3; slot++) {
                                        if (stor[slot] >= 100) {
                                            storOcu++;
                                        }
                                    }
                                    drawAll = true;
                                    key = -1;
                                    eventID = 58;
                                    wrapString(game.getEventString(58), 171, true, false);
                                    totalPage = getTotalPage(script, 3);
                                    bKeyLock = true;
                                    eMode = 0;
                                    unLock(g);
                                    return;
                                }
                            } else if (eMode == 3) {
                                resetTutorialFarm(0);
                                drawAll = true;
                                tMode++;
                                yCnt = 0;
                            }
                        } else {
                            // After the first page turn, later pages repaint only the popup rather
                            // than the whole field.
                            if (itemMax == 0) {
                                drawAll = false;
                            }
                            bCK2 = true;
                            itemMax++;
                        }
                    }
                    key = -1;
                } else {
                    // Outside lessons, back works like key 17 and opens the move menu.
                    if (key == 18) {
                        key = 17;
                    }
                    if (key == 11) {
                        key = -1;
                        if (inveSel == 0) {
                            // hoe
                            SoundPlay(3);
                            // Every tool use costs 2 health, or 6 while event[8] is 1.
                            addHealth(-(event[8] == 1 ? 6 : 2));
                            // The hoe only works on empty ground or on a crop, and it destroys the
                            // crop. A watered cell (800 or more) becomes watered soil 5, anything
                            // else dry soil 4.
                            if (farm[farmSel][itemSel] == 0 || farm[farmSel][itemSel] >= 400) {
                                // From task 6 on, hoeing a crop fails the lesson.
                                if (tMode >= 6 && farm[farmSel][itemSel] >= 400) {
                                    playerH = 100;
                                    timeT = 80000;
                                    missionCnt[0] = missionCnt[1] = 0;
                                    wrapString(game.getEventStringNoSpace(eventID), 171, true, false);
                                    totalPage = getTotalPage(script, 3);
                                    itemMax = 0;
                                    eMode = 3;
                                    tMode--;
                                    drawBackTile(g, 0);
                                    bCK2 = true;
                                }
                                if (farm[farmSel][itemSel] >= 800) {
                                    farm[farmSel][itemSel] = 5;
                                } else {
                                    farm[farmSel][itemSel] = 4;
                                }
                                // Resetting farmD starts the count after which untouched soil
                                // reverts to empty.
                                farmD[farmSel][itemSel] = 0;
                                // The hoeing task passes after 8 cells.
                                if (tMode == 4) {
                                    missionCnt[0]++;
                                    if (missionCnt[0] >= 8) {
                                        missionCnt[0] = 0;
                                        tMode = 3;
                                        wrapString(game.getEventStringSayYes(g, eventID), 171, true, false);
                                        totalPage = getTotalPage(script, 3);
                                        itemMax = 0;
                                        eMode = 2;
                                        playerH = 100;
                                        timeT = 80000;
                                        drawBackTile(g, 0);
                                        bCK2 = true;
                                    }
                                }
                                bCK1 = true;
                            }
                            bCK5 = true;
                        } else if (inveSel == 1) {
                            // Tool 1 works on 3xx cells. Each hit removes 1, 2 or 4 by tool level,
                            // and the cell clears at 300 or below. At level 1, 304 clears on the
                            // second hit.
                            if (farm[farmSel][itemSel] / 100 == 3) {
                                farm[farmSel][itemSel] -= inveTool[1] == 1 ? 2 : inveTool[1] == 2 ? 4 : 1;
                                if (farm[farmSel][itemSel] <= 300) {
                                    farm[farmSel][itemSel] = 0;
                                    if (tMode == 2) {
                                        missionCnt[0]++;
                                    }
                                }
                                // Plays the three-frame hit animation (64, 65, 66) at 150 ms per
                                // frame.
                                gameMode = 64;
                                TimerStart(150L);
                            }
                            SoundPlay(6);
                            addHealth(-(event[8] == 1 ? 6 : 2));
                            bCK5 = true;
                        } else if (inveSel == 2) {
                            // Tool 2 works on 2xx cells, removing 1 per hit, or 4 at level 1. So
                            // 204 takes four hits or one.
                            if (farm[farmSel][itemSel] / 100 == 2) {
                                farm[farmSel][itemSel] -= inveTool[2] == 1 ? 4 : 1;
                                if (farm[farmSel][itemSel] <= 200) {
                                    farm[farmSel][itemSel] = 0;
                                    if (tMode == 2) {
                                        missionCnt[1]++;
                                    }
                                }
                                gameMode = 64;
                                TimerStart(150L);
                            }
                            SoundPlay(6);
                            addHealth(-(event[8] == 1 ? 6 : 2));
                            bCK5 = true;
                        } else if (inveSel == 3) {
                            // Watering is blocked for the day while event[7] is set. The area is
                            // 1x1 at level 0, 2 wide at level 1 and 2x2 at level 2.
                            if (event[7] == 0) {
                                this.i = inveTool[3] == 0 ? 1 : 2;
                                j = inveTool[3] == 2 ? 2 : 1;
                                for (int row = 0; row < j; row++) {
                                    for (int col = 0; col < this.i; col++) {
                                        // The cursor limits keep itemSel far enough from the right
                                        // and bottom edges that n stays inside the 8x6 grid.
                                        n = itemSel + row * 8 + col;
                                        if (farm[farmSel][n] == 4) {
                                            farm[farmSel][n] = 5;
                                            farmD[farmSel][n] = 0;
                                        } else if (farm[farmSel][n] >= 400 && farm[farmSel][n] < 800) {
                                            farm[farmSel][n] += 400;
                                            if (tMode >= 7 && tMode < 13) {
                                                missionCnt[0]++;
                                            }
                                        }
                                        if (farm[farmSel][n] >= 800 || farm[farmSel][n] == 5) {
                                            bCK1 = true;
                                        }
                                    }
                                }
                                SoundPlay(4);
                                addHealth(-(event[8] == 1 ? 6 : 2));
                                bCK5 = true;
                            }
                            // The watering tasks pass after 8 crops.
                            if (tMode >= 8 && tMode < 13 && missionCnt[0] >= 8) {
                                missionCnt[0] = 0;
                                tMode--;
                                wrapString(game.getEventStringSayYes(g, eventID), 171, true, false);
                                totalPage = getTotalPage(script, 3);
                                itemMax = 0;
                                eMode = 2;
                                playerH = 100;
                                timeT = 80000;
                                drawBackTile(g, 0);
                                bCK2 = true;
                            }
                        } else if (inveSel == 4) {
                            // sickle: harvest or cut
                            this.i = inveTool[4] == 0 ? 1 : 2;
                            j = 0;
                            k = 0;
                            addHealth(-(event[8] == 1 ? 6 : 2));
                            // The sickle covers 1x1 at level 0 and 2x2 above it.
                            for (int row = 0; row < this.i; row++) {
                                for (int col = 0; col < this.i; col++) {
                                    n = itemSel + row * 8 + col;
                                    a = farm[farmSel][n] / 100;
                                    // Stage 7 (dry) or 11 (watered) is ripe.
                                    if (a == 7 || a == 11) {
                                        k++;
                                        b = 0;
                                        // The crop goes into the first empty slot as 500 + seed.
                                        // With no empty slot, b stays 0 and the crop remains on
                                        // the field.
                                        for (int slot = 0; slot < (4 + storLev * 5) * 3; slot++) {
                                            if (stor[slot] == 0) {
                                                j++;
                                                b++;
                                                stor[slot] = (short) (farm[farmSel][n] % 100 + 500);
                                                break;
                                            }
                                        }
                                        if (b > 0) {
                                            // These SEED digits being 0 means a single harvest,
                                            // and the cell goes back to soil. Otherwise the crop
                                            // drops one stage and regrows, with farmD random
                                            // between the two higher digits.
                                            if (cbFarm.SEED[farm[farmSel][n] % 100] % 1000000 / 10000 == 0) {
                                                if (a == 7) {
                                                    farm[farmSel][n] = 4;
                                                } else {
                                                    farm[farmSel][n] = 5;
                                                }
                                                farmD[farmSel][n] = 0;
                                            } else {
                                                farm[farmSel][n] -= 100;
                                                farmD[farmSel][n] = (byte) Rand(cbFarm.SEED[farm[farmSel][n] % 100]
                                                        / 10000000 % 10,
                                                        cbFarm.SEED[farm[farmSel][n] % 100] / 1000000 % 10);
                                            }
                                            if (tMode == 14) {
                                                missionCnt[0]++;
                                            }
                                        }
                                    } else if (a == 4 || a == 5 || a == 6) {
                                        farm[farmSel][n] = 4;
                                        if (tMode >= 6) {
                                            missionCnt[1]++;
                                        }
                                    } else if (a == 8 || a == 9 || a == 10) {
                                        farm[farmSel][n] = 5;
                                        if (tMode >= 6) {
                                            missionCnt[1]++;
                                        }
                                    }
                                    // The harvest task ends on the first wrong cut (fail) or on
                                    // the fifth harvest (pass).
                                    if (tMode == 14 && (missionCnt[1] >= 1 || missionCnt[0] >= 5)) {
                                        tMode = 13;
                                        playerH = 100;
                                        timeT = 80000;
                                        if (missionCnt[1] >= 1) {
                                            wrapString(game.getEventStringSickle(eventID), 171, true, false);
                                            eMode = 3;
                                        } else if (missionCnt[0] >= 3) {
                                            wrapString(game.getEventStringSayYes(g, eventID), 171, true, false);
                                            eMode = 2;
                                        }
                                        totalPage = getTotalPage(script, 3);
                                        itemMax = 0;
                                        missionCnt[0] = missionCnt[1] = 0;
                                        drawBackTile(g, 0);
                                        bCK2 = true;
                                    } else if (tMode >= 6 && missionCnt[1] >= 1) {
                                        playerH = 100;
                                        timeT = 80000;
                                        missionCnt[0] = missionCnt[1] = 0;
                                        wrapString(game.getEventStringSickle(eventID), 171, true, false);
                                        totalPage = getTotalPage(script, 3);
                                        itemMax = 0;
                                        eMode = 3;
                                        tMode--;
                                        drawBackTile(g, 0);
                                        bCK2 = true;
                                    }
                                }
                            }
                            // not everything harvested fitted into the storehouse
                            if (j != k) {
                                gameMode = 63;
                                bCK2 = true;
                            }
                            SoundPlay(5);
                            bCK1 = true;
                            bCK5 = true;
                        } else {
                            // seeds
                            addHealth(-(event[8] == 1 ? 6 : 2));
                            // A seed slot of 500 or more is not planted. The slot is emptied and
                            // the hoe is selected.
                            if (inveSeed[inveSel - 5] >= 500) {
                                inveSeed[inveSel - 5] = 0;
                                inveSelPrev = inveSel;
                                inveSel = 0;
                            } else {
                                // Seeds cover 2x2 once event[5] is 2, otherwise 1x1.
                                this.i = event[5] == 2 ? 2 : 1;
                                // Each season has its own bit in the highest SEED digits.
                                // Out-of-season seeds are not planted.
                                if ((cbFarm.SEED[inveSeed[inveSel - 5] % 100] / 100000000 & 1 << timeM) != 0) {
                                    for (int row = 0; row < this.i; row++) {
                                        for (int col = 0; col < this.i; col++) {
                                            l = itemSel + row * 8 + col;
                                            // Seeds only go on soil. Dry soil gives stage 4 and
                                            // watered soil stage 8, with farmD 1.
                                            if (farm[farmSel][l] == 4 || farm[farmSel][l] == 5) {
                                                farm[farmSel][l] = (short) (inveSeed[inveSel - 5] % 100
                                                        + (farm[farmSel][l] == 4 ? 400 : 800));
                                                farmD[farmSel][l] = 1;
                                                if (tMode == 6) {
                                                    missionCnt[0]++;
                                                }
                                            } else if (tMode == 6) {
                                                tMode = 5;
                                                playerH = 100;
                                                timeT = 80000;
                                                wrapString(game.getEventStringNoMoney(eventID), 171, true, false);
                                                totalPage = getTotalPage(script, 3);
                                                itemMax = 0;
                                                eMode = 3;
                                                missionCnt[0] = 0;
                                                drawBackTile(g, 0);
                                                bCK2 = true;
                                            }
                                        }
                                    }
                                    bCK1 = true;
                                }
                                // Takes 100 per cell of the area, whether or not each cell took a
                                // seed. A 2x2 sowing uses 400, a whole packet of four.
                                inveSeed[inveSel - 5] -= 100 * this.i * this.i;
                                SoundPlay(5);
                                // Using seeds during the obstacle or hoeing tasks fails the
                                // lesson.
                                if (tMode == 2 || tMode == 4) {
                                    playerH = 100;
                                    timeT = 80000;
                                    missionCnt[0] = missionCnt[1] = 0;
                                    wrapString(game.getEventStringNoMoney(eventID), 171, true, false);
                                    totalPage = getTotalPage(script, 3);
                                    itemMax = 0;
                                    eMode = 3;
                                    tMode--;
                                    drawBackTile(g, 0);
                                    bCK2 = true;
                                }
                                // Below one unit the slot is emptied and the hoe selected. The
                                // planting task passes after 8 sowings.
                                if (inveSeed[inveSel - 5] < 100) {
                                    inveSeed[inveSel - 5] = 0;
                                    inveSelPrev = inveSel;
                                    inveSel = 0;
                                    if (tMode == 6 && missionCnt[0] >= 8) {
                                        tMode = 5;
                                        playerH = 100;
                                        timeT = 80000;
                                        wrapString(game.getEventStringSayYes(g, eventID), 171, true, false);
                                        totalPage = getTotalPage(script, 3);
                                        itemMax = 0;
                                        eMode = 2;
                                        missionCnt[0] = 0;
                                        drawBackTile(g, 0);
                                        bCK2 = true;
                                    }
                                }
                            }
                            bCK4 = true;
                            bCK5 = true;
                        }
                    } else if (key >= 12 && key <= 15) {
                        itemSelPrev = itemSel;
                        // The grid is 8 columns by 6 rows. Down stops at row 4 and right at column
                        // 6 when the tool covers two rows or columns, so the area never leaves the
                        // grid.
                        if (key == 12 && itemSel / 8 > 0) {
                            itemSel -= 8;
                        } else if (key == 13 && itemSel / 8 < (inveSel == 3 && inveTool[3] >= 2
                                || inveSel == 4 && inveTool[4] == 1 || inveSel >= 5 && event[5] == 2 ? 4 : 5)) {
                            itemSel += 8;
                        } else if (key == 14 && itemSel % 8 > 0) {
                            itemSel--;
                        } else if (key == 15 && itemSel % 8 < (inveSel == 3 && inveTool[3] >= 1
                                || inveSel == 4 && inveTool[4] == 1 || inveSel >= 5 && event[5] == 2 ? 6 : 7)) {
                            itemSel++;
                        }
                        key = -1;
                        if (itemSelPrev != itemSel) {
                            bCK1 = true;
                        }
                    } else if (key >= 1 && key <= 10) {
                        inveSelPrev = inveSel;
                        // Keys 1-5 choose tools. Keys 6-10 choose seed slots 0-4, but only if the
                        // slot is not empty.
                        if (key >= 1 && key <= 5 || key >= 6 && inveSeed[key - 1 - 5] != 0) {
                            inveSel = key - 1;
                        }
                        key = -1;
                        if (inveSelPrev != inveSel) {
                            SoundPlay(3);
                            // After switching to a wider or taller tool, the cursor is pulled in
                            // from the last column or row so the area fits.
                            if (itemSel % 8 == 7 && (inveSel == 3 && inveTool[3] >= 1
                                    || inveSel == 4 && inveTool[4] == 1 || inveSel >= 5 && event[5] == 2)) {
                                itemSel--;
                            }
                            if (itemSel / 8 == 5 && (inveSel == 3 && inveTool[3] >= 2
                                    || inveSel == 4 && inveTool[4] == 1 || inveSel >= 5 && event[5] == 2)) {
                                itemSel -= 8;
                            }
                            bCK1 = true;
                            bCK4 = true;
                        }
                    } else if (key == 17 && tMode == -1) {
                        key = -1;
                        gameMode = 67;
                        yCnt = 10;
                        buttSel = 0;
                        buttSelPrev = 0;
                        bCK3 = true;
                        bCK4 = true;
                    } else if (key != 16) {
                        key = -1;
                    }
                }
            } else if (gameMode == 61 || gameMode == 62) {
                // Confirming the popup goes home. It costs 5 health and 5000 daylight, with
                // daylight floored at 0.
                if (key == 11 || key == 18) {
                    addHealth(-5);
                    timeT = timeT > 5000 ? timeT - 5000 : 0;
                    GoHome();
                    unLock(g);
                    return;
                }
            } else if (gameMode == 63) {
                if (key == 11 || key == 18) {
                    key = -1;
                    gameMode = 60;
                    DrawSector(g, true, 0, 1, 7, 3);
                }
            } else if (gameMode == 67) {
                // move menu
                int buttMax = farmNum + 3;
                if (farmNum == 4) {
                    buttMax--;
                }
                if (key == 18 || key == 17) {
                    buttSelPrev = buttSel = farmNum + 2;
                    key = 11;
                }
                if (key >= 1 && key <= buttMax) {
                    buttSelPrev = buttSel = key - 1;
                    key = 11;
                }
                if (key == 11) {
                    // The first farmNum-1 entries list the other fields in index order, skipping
                    // the current one. With farmSel 1 and 3 fields, entry 0 is field 0 and entry 1
                    // is field 2.
                    if (buttSel < farmNum - 1) {
                        int other = 0;
                        for (int field = 0; field < farmNum; field++) {
                            if (field != farmSel) {
                                if (other == buttSel) {
                                    farmSel = field;
                                    break;
                                }
                                other++;
                            }
                        }
                        gameMode = 60;
                        yCnt = 0;
                        drawAll = true;
                        itemSel = 0;
                        itemSelPrev = 0;
                        // Moving to another field costs health but no daylight.
                        addHealth(-5);
                        key = -1;
                        unLock(g);
                        return;
                    }
                    if (buttSel == farmNum - 1) {
                        addHealth(-5);
                        timeT = timeT > 5000 ? timeT - 5000 : 0;
                        GoHome();
                        unLock(g);
                        return;
                    }
                    if (buttSel == farmNum) {
                        // storehouse
                        addHealth(-5);
                        timeT = timeT > 5000 ? timeT - 5000 : 0;
                        bFromFarm = true;
                        gameMode = 50;
                        itemMax = 4 + storLev * 5;
                        itemScr = 0;
                        itemScrPrev = 0;
                        itemSel = 0;
                        itemSelPrev = 0;
                        storOcu = 0;
                        for (int slot = 0; slot < itemMax * 3; slot++) {
                            if (stor[slot] >= 100) {
                                storOcu++;
                            }
                        }
                        drawAll = true;
                        key = -1;
                        unLock(g);
                        return;
                    }
                    if (buttSel == farmNum + 1) {
                        // village
                        addHealth(-5);
                        // The village costs twice the daylight of the other destinations.
                        timeT = timeT > 10000 ? timeT - 10000 : 0;
                        bFromFarm = true;
                        itemSel = 0;
                        gameMode = 70;
                        SetButton();
                        drawAll = true;
                        key = -1;
                        unLock(g);
                        return;
                    }
                    if (buttSel == farmNum + 2) {
                        key = -1;
                        gameMode = 60;
                        // Cancel repaints only columns 5-7, the strip the menu covered.
                        DrawSector(g, true, 5, 0, 7, 5);
                        TimerStart(500L);
                    }
                } else if (key == 12 || key == 13) {
                    buttSelPrev = buttSel;
                    if (key == 12) {
                        buttSel = (buttSel + buttMax - 1) % buttMax;
                    } else {
                        buttSel = (buttSel + 1) % buttMax;
                    }
                    bCK3 = true;
                    key = -1;
                }
            }

            // tool animation on the selected cell
            if (gameMode == 64 || gameMode == 65 || gameMode == 66) {
                // Cells are 22 pixels square. itemSel 10 is drawn at (44, 22), with the 15x15
                // sprite inset by 3.
                this.i = itemSel % 8 * 22;
                j = itemSel / 8 * 22;
                g.setClip(this.i, j, 22, 22);
                g.drawImage(imgFarm[8], this.i, j, 20);
                g.setClip(this.i + 3, j + 3, 15, 15);
                if (gameMode == 64 || gameMode == 65) {
                    // Frame 64 shows the top of a vertical strip and frame 65 the part 15 pixels
                    // lower.
                    g.drawImage(imgFarm[3], 3 + this.i, 3 + j - (gameMode == 64 ? 0 : 15), 20);
                    gameMode++;
                } else if (gameMode == 66) {
                    k = farm[farmSel][itemSel] / 100;
                    if (k == 2 || k == 3) {
                        // Debris is drawn only if the obstacle survived the hit. The strip offset
                        // is k * 15, so 30 for 2xx and 45 for 3xx.
                        g.drawImage(imgFarm[2], 3 + this.i - k * 15, j + 3, 20);
                    }
                    gameMode = 60;
                    TimerStart(500L);
                    // The obstacle task passes after one 3xx and one 2xx cell are cleared.
                    if (tMode == 2 && missionCnt[0] >= 1 && missionCnt[1] >= 1) {
                        itemSel = 0;
                        itemSelPrev = 0;
                        missionCnt[0] = missionCnt[1] = 0;
                        tMode = 1;
                        wrapString(game.getEventStringSayYes(g, eventID), 171, true, false);
                        totalPage = getTotalPage(script, 3);
                        itemMax = 0;
                        eMode = 2;
                        playerH = 100;
                        timeT = 80000;
                        drawBackTile(g, 0);
                        bCK2 = true;
                    }
                }
                g.setClip(0, 0, scW, scH);
                g.setColor(65535);
                g.drawRect(this.i, j, 21, 21);
            }

            // out of health or daylight
            if (gameMode != 62 && gameMode != 61) {
                if (playerH <= 0) {
                    gameMode = 62;
                    bCK2 = true;
                } else if (timeT <= 0) {
                    gameMode = 61;
                    bCK2 = true;
                }
                if (tMode > 0 && (gameMode == 61 || gameMode == 62)) {
                    gameMode = 60;
                    playerH = 100;
                    timeT = 80000;
                    missionCnt[0] = missionCnt[1] = 0;
                    wrapString(game.getEventStringSayNo(eventID), 171, true, false);
                    totalPage = getTotalPage(script, 3);
                    itemMax = 0;
                    eMode = 3;
                    tMode--;
                    drawBackTile(g, 0);
                    bCK2 = true;
                }
            }

            // A full redraw repaints the panels, clears all dirty flags, then raises again the
            // ones the current sub-state needs.
            if (drawAll) {
                DrawInventory(g, true, 0);
                DrawInfo(g, true, true);
                DrawTime(g, true);
                bCK1 = true;
                bCK2 = false;
                bCK3 = false;
                bCK4 = false;
                bCK5 = false;
                bCK6 = false;
                if (gameMode >= 61 && gameMode <= 63) {
                    bCK2 = true;
                } else if (gameMode == 67) {
                    bCK3 = true;
                }
                if (tMode > 0) {
                    drawBackTile(g, 1);
                    if (tMode % 2 == 1) {
                        bCK2 = true;
                    }
                }
            }
            if (bCK1) {
                // redraw the map around the cursor
                bCK1 = false;
                // Repaints columns and rows within 2 of the cursor, clamped to 0-7 and 0-5.
                // itemSel 9 (column 1, row 1) repaints columns 0-3 and rows 0-3.
                this.i = itemSel % 8;
                j = itemSel / 8;
                k = this.i < 2 ? 0 : this.i - 2;
                l = j < 2 ? 0 : j - 2;
                m = this.i < 6 ? this.i + 2 : 7;
                n = j < 4 ? j + 2 : 5;
                DrawSector(g, drawAll, k, l, m, n);
            }
            if ((tMode == -1 || tMode % 2 == 0) && gameMode == 60) {
                // The soft-key label blinks for 40 frames: drawn while yCnt % 10 is below 5,
                // erased otherwise.
                if (yCnt < 40) {
                    if (yCnt % 10 < 5) {
                        if (tMode == -1) {
                            boldString(g, "#\u79fb\u52a8", 175, 127, 0, 16777215, 0x20 | 8);
                        } else {
                            boldString(g, "*\u8df3\u8fc7", 3, 127, 0, 16777215, 0x20 | 4);
                        }
                    } else {
                        DrawSector(g, false, 0, 4, 7, 5);
                    }
                }
                yCnt++;
            }
            // Outside the tutorial bCK2 shows the state popup here. In the tutorial it is left for
            // popupTutorial below.
            if (bCK2 && tMode == -1) {
                bCK2 = false;
                if (gameMode == 61) {
                    popupBox(g, "\u592a\u9633\u4e0b\u5c71\u4e86\n\u56de\u5bb6");
                } else if (gameMode == 62) {
                    popupBox(g, "\u4f53\u529b\u4e0d\u8db3\n\u56de\u5bb6");
                } else if (gameMode == 63) {
                    popupBox(g, "\u4ed3\u5e93\u6ee1\u4e86\n\u8bf7\u6e05\u7406\u4ed3\u5e93");
                }
            }
            if (bCK3) {
                int x = 111;
                bCK3 = false;
                int rows = 7;
                int y = 13;
                // The clip covers only the hand column, erasing the old hand. The full box is
                // drawn only when the selection did not change, which is the first draw.
                g.setClip(x - 10, y + buttSelPrev * 14, 13, 13 * rows);
                for (int row = 0; row < rows; row++) {
                    g.drawImage(imgEv[0], x - 13 + 1, y - 4 + 1 + row * 14, 20);
                }
                if (buttSelPrev == buttSel) {
                    newDrawBox(g, x - 13, y - 4, 1, rows);
                    int buttMax = farmNum + 3;
                    if (farmNum == 4) {
                        buttMax--;
                    }
                    for (int row = 0; row < buttMax; row++) {
                        if (row == farmNum - 1) {
                            boldString(g, "\u56de\u5bb6", x + 10, y + row * 14, 13474589, 16777215, 20);
                        } else if (row == farmNum) {
                            boldString(g, "\u67e5\u770b\u4ed3\u5e93", x + 10, y + row * 14, 13474589, 16777215, 20);
                        } else if (row == farmNum + 1) {
                            boldString(g, "\u56de\u4e61\u6751", x + 10, y + row * 14, 13474589, 16777215, 20);
                        } else if (row < farmNum - 1) {
                            boldString(g, "\u519c\u7530", x + 10, y + row * 14, 13474589, 16777215, 20);
                        } else {
                            boldString(g, "\u53d6\u6d88", x + 10, y + row * 14, 13474589, 16777215, 20);
                        }
                        drawNum(g, imgN, 4, x + 8, y + 3 + row * 14 + 1, row + 1);
                    }
                    // The second number gives each listed field its real field number.
                    if (farmNum > 1) {
                        int slot = 0;
                        for (int field = 0; field < farmNum; field++) {
                            if (field != farmSel) {
                                drawNum(g, imgN, 4, x + 10 + 24 + 5, y + 3 + slot * 14, field + 1);
                                slot++;
                            }
                        }
                    }
                }
                g.setClip(0, 0, scW, scH);
                g.drawImage(imgHand, x - 10, y + buttSel * 14, 20);
            }
            if (bCK4) {
                bCK4 = false;
                if (inveSelPrev != inveSel) {
                    DrawInventory(g, false, inveSelPrev);
                }
                DrawInventory(g, gameMode == 67, inveSel);
            }
            if (bCK5) {
                bCK5 = false;
                DrawInfo(g, true, false);
            }
            if (bCK6) {
                bCK6 = false;
                DrawTime(g, false);
            }
            if (bCK2) {
                bCK2 = false;
                popupTutorial(g, itemMax);
            }
            if (drawAll) {
                // In lessons, a full redraw stays on through the first pages: 9 pages for tMode 1,
                // 3, 7, 11 and 13, 12 pages for tMode 5 and 9.
                if (tMode == -1 || itemMax == 0) {
                    drawAll = false;
                }
                if ((tMode == 1 || tMode == 3 || tMode == 7 || tMode == 11 || tMode == 13) && itemMax >= 9) {
                    drawAll = false;
                }
                if ((tMode == 5 || tMode == 9) && itemMax >= 12) {
                    drawAll = false;
                }
            }
        } else if (gameMode >= 10 && gameMode < 20) {
            // title screen
            if (gameMode == 11) {
                if (key == 11) {
                    tCnt = 999;
                } else {
                    tCnt++;
                }
            }
            // bOK asks for the title animation to be redrawn this frame.
            bOK = false;
            if (gameMode == 10 && tick < 15) {
                // Confirm or back jumps to the last of the 15 intro frames.
                if (key == 11 || key == 18) {
                    tick = 14;
                }
                if (++tick >= 15) {
                    tCnt = 0;
                    gameMode = 11;
                    drawAll = true;
                } else {
                    bOK = true;
                }
                key = -1;
            }
            if (drawAll) {
                bOK = true;
            }
            if (bOK) {
                DrawTitle(g, drawAll, tick);
            }
            if (gameMode == 11) {
                // tCnt 999 is the marker that confirm was pressed. Wrapping at 100 keeps the blink
                // counter from ever reaching it.
                if (tCnt < 999) {
                    if (bOK) {
                        g.setClip(0, 0, scW, scH);
                        g.drawImage(imgS[11], half_w, scH / 12, 0x10 | 1);
                        boldString(g, "\u8bf7\u6309\u786e\u8ba4\u952e", half_w, scH - 6 - 11 - 13, 15597568,
                                16777215, 0x20 | 1);
                        TimerStart(500L);
                        tCnt = 0;
                    } else {
                        drawTitle(g, (scW - 68) / 2, scH - 6 - 11 - 13 - 13, 68, 13);
                        g.setClip(0, 0, scW, scH);
                        if (tCnt % 5 < 3) {
                            boldString(g, "\u8bf7\u6309\u786e\u8ba4\u952e", half_w, scH - 6 - 11 - 13, 15597568,
                                    16777215, 0x20 | 1);
                        }
                    }
                    if (tCnt == 100) {
                        tCnt = 0;
                    }
                } else {
                    // The frame after confirm sees 1000 and leaves for the menu. The 999 frame
                    // only draws the string, so it is on screen while the images are freed.
                    if (tCnt != 999) {
                        gameMode = 20;
                        drawAll = true;
                        tick = 0;
                        try {
                            for (int i = 10; i < 27; i++) {
                                imgS[i] = null;
                            }
                            SoundPlay(-1);
                        } catch (Exception e) {}
                        key = -1;
                        unLock(g);
                        return;
                    }
                    drawTitle(g, (scW - 68) / 2, scH - 6 - 11 - 13 - 13, 68, 13);
                    g.setClip(0, 0, scW, scH);
                    boldString(g, "\u8bf7\u7a0d\u7b49...", half_w, scH - 6 - 11 - 13, 10467021, 16777215,
                            1 | 0x20);
                }
                key = -1;
            }
            drawAll = false;
        } else if (gameMode >= 20 && gameMode < 30) {
            // main menu
            if (gameMode == 20 || gameMode == 21) {
                // Number keys 1-6 select an entry and confirm it in the same frame.
                if (key >= 1 && key <= 6) {
                    menuSel = key - 1;
                    key = 11;
                }
                if (key == 11) {
                    if (menuSel == 0 || menuSel == 1) {
                        boolean bData = false;
                        RecordStore saveData = null;
                        try {
                            // With createIfNecessary false, a missing store throws, leaving bData
                            // false.
                            saveData = RecordStore.openRecordStore("farm", false);
                            if (saveData.getNumRecords() >= 1) {
                                bData = true;
                            }
                            bData = true;
                        } catch (Exception e) {}
                        try {
                            if (saveData != null) {
                                saveData.closeRecordStore();
                            }
                        } catch (Exception e) {}
                        if (bData) {
                            if (menuSel == 0) {
                                // this.i keeps the mode to return to when the popup is answered
                                // with no.
                                this.i = gameMode;
                                gameMode = 27;
                                bCK2 = true;
                            } else if (menuSel == 1) {
                                if (gameMode == 20) {
                                    gameMode = 25;
                                    drawAll = true;
                                    tick = 15;
                                    TimerStart(350L);
                                    SoundPlay(1);
                                } else {
                                    SoundPlay(3);
                                    gameMode = 22;
                                    tick = 0;
                                    drawAll = true;
                                }
                            }
                        } else if (menuSel == 0) {
                            if (gameMode == 20) {
                                // A new game from the title with no save starts with the intro
                                // dialogue (tMode 0).
                                tMode = 0;
                                gameMode = 24;
                                drawAll = true;
                                tick = 15;
                                TimerStart(350L);
                                SoundPlay(1);
                            } else {
                                this.i = gameMode;
                                gameMode = 27;
                                bCK2 = true;
                            }
                        } else if (gameMode == 20) {
                            this.i = gameMode;
                            gameMode = 28;
                            bCK3 = true;
                        } else {
                            gameMode = 26;
                            drawAll = true;
                            tick = 15;
                            TimerStart(350L);
                            SoundPlay(1);
                        }
                    } else {
                        if (menuSel == 2 || menuSel == 3 || menuSel == 4) {
                            if (gameMode == 21) {
                                // Adding 10 remembers that help was opened from the in-game menu
                                // (21). Leaving help restores the mode and menuSel % 10.
                                menuSel += 10;
                            }
                            if (menuSel % 10 == 2) {
                                gameMode = 31;
                                helpStr = wrapString(game.getEventString(100), 161, true, true);
                                lineSu = 103 / fontH;
                                helpTotalPage = getTotalPage(helpStr, lineSu);
                            } else if (menuSel % 10 == 4) {
                                gameMode = 32;
                                helpStr = wrapString(game.getEventString(112), 161, true, true);
                                // The about page has more room, so 129 pixels are divided by the
                                // font height.
                                lineSu = 129 / fontH;
                                helpTotalPage = getTotalPage(helpStr, lineSu);
                            } else if (menuSel % 10 == 3) {
                                gameMode = 33;
                            }
                            try {
                                imgT[1] = imageDatLoad(71);
                                if (gameMode == 31) {
                                    if (imgFarm[5] == null) {
                                        imgFarm[5] = imageDatLoad(23);
                                    }
                                }
                            } catch (Exception e) {}
                            drawAll = true;
                            tick = 0;
                            key = -1;
                            unLock(g);
                            return;
                        }
                        if (menuSel == 5) {
                            game.destroyApp(false);
                            ((MIDlet) game).notifyDestroyed();
                        }
                    }
                } else if (key == 12 || key == 13) {
                    menuSelPrev = menuSel;
                    if (key == 12) {
                        // Six entries wrap around. Adding 5 steps back one.
                        menuSel = (menuSel + 5) % 6;
                    } else {
                        menuSel = (menuSel + 1) % 6;
                    }
                    bCK1 = true;
                }
            } else if (gameMode == 27) {
                // restart confirmation
                if (key == 1 || key == 11) {
                    gameMode = 29;
                    bCK2 = true;
                } else if (key == 2 || key == 18) {
                    gameMode = this.i;
                    drawAll = true;
                }
            } else if (gameMode == 28) {
                if (key == 11 || key == 18) {
                    gameMode = this.i;
                    drawAll = true;
                }
            } else if (gameMode == 29) {
                // tutorial question
                if (key == 1 || key == 11) {
                    // Answering no keeps tMode as it is and starts the game without lessons.
                    tMode = 0;
                    gameMode = 24;
                    drawAll = true;
                    tick = 15;
                    TimerStart(400L);
                    SoundPlay(1);
                } else if (key == 2 || key == 18) {
                    gameMode = 24;
                    drawAll = true;
                    tick = 15;
                    TimerStart(400L);
                    SoundPlay(1);
                }
            } else if (gameMode == 22) {
                // continue / load / cancel
                if (key == 18) {
                    // Back acts as choosing entry 3, cancel.
                    key = 3;
                }
                if (key >= 1 && key <= 3) {
                    tick = key - 1;
                    key = 11;
                }
                if (key == 11) {
                    if (tick == 0 || tick == 1) {
                        // Entry 0 gives 26 (resume) and entry 1 gives 25 (load).
                        gameMode = 26 - tick;
                        drawAll = true;
                        tick = 15;
                        TimerStart(350L);
                        SoundPlay(1);
                    } else if (tick == 2) {
                        gameMode = 21;
                        drawAll = true;
                    }
                } else if (key == 12 || key == 13) {
                    if (key == 12) {
                        tick = (tick + 2) % 3;
                    } else {
                        tick = (tick + 1) % 3;
                    }
                    bCK5 = true;
                }
            }
            if (gameMode == 24 || gameMode == 25 || gameMode == 26) {
                // loading transition
                if (tick > 15 && (key == 11 || key == 18)) {
                    tick = 27;
                }
                if (tick >= 28) {
                    if (gameMode == 24) {
                        initGame();
                    } else if (gameMode == 25) {
                        LoadSlot(false);
                    }
                    drawAll = true;
                    if (gameMode == 24 || gameMode == 25) {
                        inveSel = 0;
                        farmSel = 0;
                        itemSel = 0;
                        if (gameMode == 24) {
                            gameMode = 47;
                            // A game with lessons starts its first day sooner.
                            if (tMode == -1) {
                                TimerStart(1000L);
                            } else {
                                TimerStart(100L);
                            }
                        } else {
                            gameMode = 40;
                        }
                    } else if (gameMode == 26) {
                        gameMode = gameModePrev;
                    }
                    // Frees the menu images. Game images are loaded once, with imgDate[0] as the
                    // marker. A failed load skips everything after it in this block.
                    try {
                        for (int i = 0; i < 27; i++) {
                            imgS[i] = null;
                        }
                        for (int i = 0; i < 9; i++) {
                            imgT[i] = null;
                        }
                        SoundPlay(-1);
                        if (imgDate[0] == null) {
                            for (int i = 0; i < 2; i++) {
                                imgL[i] = imageDatLoad(i + 21);
                            }
                            for (int i = 0; i < 2; i++) {
                                imgFarm[5 + i] = imageDatLoad(i + 23);
                            }
                            imgFarm[0] = imageDatLoad(28);
                            for (int i = 0; i < 2; i++) {
                                imgFarm[1 + i] = imageDatLoad(i + 25);
                            }
                            imgFarm[4] = imageDatLoad(27);
                            imgStore[0] = imageDatLoad(69);
                            imgStore[1] = imageDatLoad(30);
                            imgFarm[8] = imageDatLoad(29);
                            imgFarm[3] = imageDatLoad(70);
                            imgNight = imageDatLoad(31);
                            imgStore[2] = imageDatLoad(32);
                            imgStore[3] = imageDatLoad(33);
                            imgStore[5] = imageDatLoad(34);
                            imgStore[7] = imageDatLoad(35);
                            imgStore[8] = imageDatLoad(36);
                            imgDate[0] = imageDatLoad(37);
                            imgDate[1] = imageDatLoad(38);
                            imgInfo[0] = imageDatLoad(44);
                            imgInfo[1] = imageDatLoad(45);
                            imgShop[0] = imageDatLoad(47);
                            imgShop[1] = imageDatLoad(48);
                            imgGirl = imageDatLoad(46);
                        }
                        if (gameMode >= 60 && gameMode < 70) {
                            TimerStart(500L);
                        } else if (gameMode >= 80 && gameMode < 90) {
                            fType = getFaceType();
                            if (fType == 1) {
                                imgFace = imageDatLoad(39);
                            } else if (fType == 2) {
                                imgFace = null;
                            } else {
                                imgFace = imageDatLoad(fType + 37);
                            }
                        } else if (gameMode >= 90 && gameMode < 120) {
                            imgS[10] = imageDatLoad(55);
                        } else if (gameMode >= 300 && gameMode < 310) {
                            imgS[10] = imageDatLoad(49);
                        }
                        for (int i = 0; i < 4; i++) {
                            imgS[11 + i] = imageDatLoad(50 + i);
                        }
                        // Lessons need the saved field copy and the farmer sprite.
                        if (tMode != -1) {
                            oldFarm = new short[50];
                            tFarmer = imageDatLoad(54);
                        }
                    } catch (Exception e) {}
                    SetButton();
                    key = -1;
                    unLock(g);
                    return;
                }
                tick++;
                bCK4 = true;
                // The string appears on the last frames before the load blocks.
                if (tick > 26) {
                    boldString(g, "\u8bf7\u7a0d\u7b49...", half_w, half_h, 10467021, 16777215, 1 | 0x20);
                }
                key = -1;
            }
            if (drawAll) {
                bCK6 = false;
                bCK5 = false;
                bCK4 = false;
                bCK3 = false;
                bCK2 = false;
                bCK1 = false;
                if (gameMode >= 20 && gameMode <= 22) {
                    drawTitle(g, 0, 0, scW, scH);
                    this.i = 15;
                    if (gameMode == 22) {
                        for (int row = 0; row < 3; row++) {
                            // Each row draws the panel image twice, the second time clipped, to
                            // stretch it to 22 pixels.
                            g.drawImage(imgPan, 161, this.i + row * 22, 0x10 | 8);
                            g.setClip(97, this.i + row * 22 + 8, 64, 12);
                            g.drawImage(imgPan, 161, this.i + row * 22 + 5, 0x10 | 8);
                            g.setClip(0, 0, scW, scH);
                        }
                        g.setColor(9129017);
                        g.drawString("1.\u7ee7\u7eed\u6e38\u620f", 102, this.i + 0 + 2 + 3, 20);
                        g.drawString("2.\u8f7d\u5165\u8fdb\u5ea6", 102, this.i + 22 + 2 + 3, 20);
                        g.drawString("3.\u53d6\u6d88", 102, this.i + 44 + 2 + 3, 20);
                        bCK5 = true;
                    } else {
                        for (int row = 0; row < 6; row++) {
                            g.drawImage(imgPan, 161, this.i + row * 22, 0x10 | 8);
                            g.setClip(97, this.i + row * 22 + 8, 64, 12);
                            g.drawImage(imgPan, 161, this.i + row * 22 + 5, 0x10 | 8);
                            g.setClip(0, 0, scW, scH);
                        }
                        g.setColor(9129017);
                        g.drawString("1.\u5f00\u59cb\u6e38\u620f", 102, this.i + 0 + 2 + 3, 20);
                        g.drawString("2.\u7ee7\u7eed\u6e38\u620f", 102, this.i + 22 + 2 + 3, 20);
                        g.drawString("3.\u6e38\u620f\u5e2e\u52a9", 102, this.i + 44 + 2 + 3, 20);
                        g.drawString("4.\u73af\u5883\u8bbe\u7f6e", 102, this.i + 66 + 2 + 3, 20);
                        g.drawString("5.\u6e38\u620f\u5173\u4e8e", 102, this.i + 88 + 2 + 3, 20);
                        g.drawString("6.\u7ed3\u675f\u6e38\u620f", 102, this.i + 110 + 2 + 3, 20);
                        bCK1 = true;
                    }
                } else {
                    bCK4 = true;
                }
            }
            if (bCK1) {
                bCK1 = false;
                this.i = 15;
                for (int row = 0; row < 6; row++) {
                    // Only the previous row's hand column is erased, unless the whole menu is
                    // being redrawn.
                    if (drawAll || row == menuSelPrev) {
                        g.setClip(97, this.i + row * 22 + 4, 4, 15);
                        g.drawImage(imgPan, 161, this.i + row * 22, 0x10 | 8);
                        g.setClip(97, this.i + row * 22 + 4 + 8, 4, 12);
                        g.drawImage(imgPan, 161, this.i + row * 22 + 5, 0x10 | 8);
                    }
                }
                drawTitle(g, 88, 15, 9, 132);
                g.setClip(0, 0, scW, scH);
                g.drawImage(imgHand, 88, 15 + menuSel * 22 + 4, 0x10 | 4);
                menuSelPrev = menuSel;
            }
            if (bCK4) {
                bCK4 = false;
                DrawTitle(g, drawAll, tick);
            }
            if (bCK5) {
                bCK5 = false;
                this.i = 15;
                for (int row = 0; row < 3; row++) {
                    g.setClip(97, this.i + row * 22 + 4, 4, 15);
                    g.drawImage(imgPan, 161, this.i + row * 22, 0x10 | 8);
                    g.setClip(97, this.i + row * 22 + 4 + 8, 4, 12);
                    g.drawImage(imgPan, 161, this.i + row * 22 + 5, 0x10 | 8);
                }
                drawTitle(g, 88, 15, 9, 66);
                g.setClip(0, 0, scW, scH);
                // In gameMode 22, tick holds the selected entry (0-2).
                g.drawImage(imgHand, 88, 15 + tick * 22 + 4, 0x10 | 4);
            }
            if (bCK6) {
                bCK6 = false;
                this.i = 15;
                for (int row = 0; row < 3; row++) {
                    g.setClip(97, this.i + row * 16 + 2, 4, 15);
                    g.drawImage(imgPan, 161, this.i + row * 16, 0x10 | 8);
                }
                drawTitle(g, 88, 15, 9, 64);
                g.setClip(0, 0, scW, scH);
                g.drawImage(imgHand, 88, 15 + tick * 16 + 2, 0x10 | 4);
            }
            if (bCK2) {
                bCK2 = false;
                if (gameMode == 27) {
                    popupBox(g, "\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u5417?\n1.\u662f   2.\u5426");
                } else {
                    popupBox(g, "\u8981\u8fdb\u884c\u6559\u5b66\u6a21\u5f0f\u5417?\n1.\u662f   2.\u5426");
                }
            }
            if (bCK3) {
                bCK3 = false;
                popupBox(g, "\u6ca1\u6709\u6e38\u620f\u8bb0\u5f55.");
            }
            drawAll = false;
        } else if (gameMode >= 30 && gameMode < 40) {
            // help, about and settings pages
            if (key == 11 || key == 18) {
                // Leaving help frees its images and strings before gc. Help opened in game (30)
                // returns to gameModePrev, the others to the main menu.
                for (int i = 0; i < 9; i++) {
                    imgT[i] = null;
                }
                if (helpStr != null) {
                    for (int i = 0; i < helpStr.length; i++) {
                        helpStr[i] = null;
                    }
                    helpStr = null;
                }
                System.gc();
                if (gameMode == 30) {
                    gameMode = gameModePrev;
                } else {
                    gameMode = menuSel > 10 ? 21 : 20;
                    menuSel %= 10;
                }
                drawAll = true;
                key = -1;
                unLock(g);
                return;
            }
            if (key == 14 || key == 15) {
                if (gameMode == 30 || gameMode == 31) {
                    this.i = tick;
                    // Pages are numbered 0 to helpTotalPage - 1. The about page (32) does not
                    // page.
                    if (key == 14 && tick > 0) {
                        tick--;
                    } else if (key == 15 && tick < helpTotalPage - 1) {
                        tick++;
                    }
                    if (this.i != tick) {
                        bCK2 = true;
                        bCK3 = true;
                    }
                } else if (gameMode == 33) {
                    if (soundVol == 0) {
                        soundVol = 1;
                    } else {
                        soundVol = 0;
                    }
                    SoundPlay(3);
                    bCK2 = true;
                    bCK3 = true;
                }
            }
            if (drawAll) {
                drawAll = false;
                bCK1 = true;
                bCK2 = false;
                bCK3 = true;
            }
            int x = 4;
            // Vertical offset of the page box. With scH 208 it is (208 - 145) / 2 - 4 = 27.
            n = (scH - 119 - 13 - 13) / 2 - 4;
            if (bCK1) {
                bCK1 = false;
                g.setClip(0, 0, 176, scH);
                for (int tileY = 0; tileY < scH; tileY += 8) {
                    for (int tileX = 0; tileX < scW; tileX += 8) {
                        g.drawImage(imgTile, tileX, tileY, 20);
                    }
                }
                bCK2 = true;
            }
            int startIdx = 0;
            if (bCK2) {
                bCK2 = false;
                drawBox(g, x, n + 4, 3, 11);
                if (gameMode >= 30 && gameMode <= 32) {
                    // findIndex gives the first line of page tick in helpStr.
                    startIdx = findIndex(helpStr, tick, lineSu);
                }
            }
            if (bCK3) {
                bCK3 = false;
                g.setColor(7217924);
                if (gameMode >= 30 && gameMode <= 32) {
                    l = gameMode == 32 ? 88 : 4 + x;
                    m = l == 88 ? 0x10 | 1 : 20;
                    int fixY;
                    if (gameMode == 32) {
                        fixY = 15;
                    } else {
                        fixY = 27;
                    }
                    if (tick == 1) {
                        // tool icons next to the second help page
                        int[] iconCol = {0, 1, 3, 5, 6};
                        for (int icon = 0; icon < 5; icon++) {
                            g.setClip(l, n + fixY + (icon + 1) * fontH, 15, 15);
                            g.drawImage(imgFarm[5], l - iconCol[icon] * 15, n + fixY + (icon + 1) * fontH, 4 | 0x10);
                        }
                        g.setClip(0, 0, scW, scH);
                    }
                    int line = startIdx;
                    // A line "@" ends the current page early.
                    for (int row = 0; line < helpStr.length && row < lineSu && !helpStr[line].equals("@");
                            row++, line++) {
                        int indent = 0;
                        if (tick == 1 && row != 0) {
                            indent = 20;
                        }
                        g.drawString(helpStr[line], l + indent, n + fixY + row * fontH, m);
                    }
                    if (gameMode == 30 || gameMode == 31) {
                        if (tick < helpTotalPage - 1) {
                            g.setClip(x + 2 + 106 + 55 - 7, n + 4 + 109 + 13 + 13 - 5, 7, 13);
                            g.drawImage(imgT[1], x + 2 + 106 + 55 - 7 - 7 - 25, n + 4 + 109 + 13 + 13 - 5, 20);
                        }
                        if (tick > 0) {
                            g.setClip(x + 6, n + 4 + 109 + 13 + 13 - 5, 7, 13);
                            g.drawImage(imgT[1], x + 6, n + 4 + 109 + 13 + 13 - 5, 20);
                        }
                        if (tick == 0 || tick == 1) {
                            g.setClip(0, 0, scW, scH);
                            boldString(g, "\u6e38\u620f\u8bf4\u660e", half_w, n + 10, 15636992, 16777215, 0x10 | 1);
                        } else {
                            g.setClip(0, 0, scW, scH);
                            boldString(g, "\u6e38\u620f\u4ecb\u7ecd", half_w, n + 10, 15636992, 16777215, 0x10 | 1);
                        }
                    }
                } else {
                    g.setColor(11946240);
                    if (soundVol == 0) {
                        g.drawString("\u6e38\u620f\u58f0\u97f3 : \u5173", half_w, half_h - (fontH >> 1), 0x10 | 1);
                    } else {
                        g.drawString("\u6e38\u620f\u58f0\u97f3 : \u5f00", half_w, half_h - (fontH >> 1), 0x10 | 1);
                    }
                    // The arrows are placed around the width of one fixed label, so they do not
                    // move when the value toggles.
                    int textW = font.stringWidth("\u6e38\u620f\u58f0\u97f3 : \u5173") + 10;
                    g.setClip((176 - textW >> 1) - 7, half_h - 6, 7, 13);
                    g.drawImage(imgT[1], (176 - textW >> 1) - 7, half_h - 6, 0x10 | 4);
                    g.setClip((176 - textW >> 1) + textW, half_h - 6, 7, 13);
                    g.drawImage(imgT[1], (176 - textW >> 1) + textW - 7 - 25, half_h - 6, 0x10 | 4);
                    g.setClip(0, 0, scW, scH);
                    boldString(g, "\u73af\u5883\u8bbe\u7f6e", half_w, n + 10, 15636992, 16777215, 0x10 | 1);
                }
                g.setClip(75, n + 4 + 109 + 13 + 13 - 5, 25, 13);
                g.drawImage(imgT[1], 68, n + 4 + 109 + 13 + 13 - 5, 20);
                g.setClip(0, 0, scW, scH);
                g.setColor(14380288);
                g.drawLine(x + 2 + 5, n + 4 + 107 + 13 + 13 - 6, x + 2 + 106 + 55, n + 4 + 107 + 13 + 13 - 6);
            }
        } else if (gameMode >= 40 && gameMode < 50) {
            // home screen
            if (key == 18) {
                // Back picks the last entry of the move list (back to home). In the popup states
                // 42-49 it confirms.
                if (gameMode == 41) {
                    key = farmNum + 2;
                } else if (gameMode >= 42 && gameMode <= 49) {
                    key = 11;
                }
            }
            // During lessons, key 17 also advances dialogues.
            if (key == 17 && tMode >= 0 && gameMode >= 42 && gameMode <= 49) {
                key = 11;
            }
            if (gameMode == 40 && key >= 1 && key <= 6 || gameMode == 41 && key >= 1 && key <= farmNum + 2) {
                buttSelPrev = buttSel = key - 1;
                key = 11;
            }
            if (key == 11) {
                if (gameMode == 40) {
                    if (buttSel == 4) {
                        SoundPlay(1);
                    }
                    bCK2 = true;
                    if (buttSel == 0) {
                        // move
                        gameMode = 41;
                        SetButton();
                        bCK5 = true;
                    } else if (buttSel == 1) {
                        // storehouse
                        gameMode = 50;
                        itemMax = 4 + storLev * 5;
                        itemScr = 0;
                        itemScrPrev = 0;
                        itemSel = 0;
                        itemSelPrev = 0;
                        storOcu = 0;
                        for (int slot = 0; slot < itemMax * 3; slot++) {
                            if (stor[slot] >= 100) {
                                storOcu++;
                            }
                        }
                        drawAll = true;
                        key = -1;
                        unLock(g);
                        return;
                    } else if (buttSel == 2) {
                        gameMode = 44;
                        bCK5 = true;
                    } else if (buttSel == 3) {
                        // save
                        buttSel = 0;
                        buttSelPrev = 0;
                        SaveSlot();
                        gameMode = 45;
                        TimerStart(1000L);
                        bCK6 = true;
                    } else if (buttSel == 4) {
                        // sleep until the next day
                        buttSel = 0;
                        buttSelPrev = 0;
                        gameMode = 46;
                        TimerStart(1000L);
                        // Daylight grows with fields owned. With 2 fields a day has 100000.
                        timeT = 60000 + farmNum * 20000;
                        // 30 days per season and 4 seasons per year, all counted from 0.
                        if (++timeD > 29) {
                            timeD = 0;
                            if (++timeM > 3) {
                                timeM = 0;
                                timeY++;
                            }
                        }
                        // Each event-24 purchase adds 5 to the morning health refill.
                        playerH = 100 + event[19] * 5;
                        DrawInfo(g, true, false);
                        DrawTime(g, false);
                        bCK6 = true;
                    } else if (buttSel == 5) {
                        gameMode = 48;
                        bCK5 = true;
                    }
                } else if (gameMode == 41) {
                    if (buttSel == 0) {
                        // village
                        if (playerH >= 10) {
                            if (timeT >= 30000) {
                                timeT -= 15000;
                                playerH -= 5;
                                gameMode = 70;
                                SetButton();
                                drawAll = true;
                                key = -1;
                                unLock(g);
                                return;
                            }
                            gameMode = 43;
                        } else {
                            gameMode = 42;
                        }
                        bCK2 = true;
                        bCK6 = true;
                    } else if (buttSel >= 1 && buttSel <= farmNum) {
                        // farm fields
                        if (playerH >= 10) {
                            if (timeT >= 10000) {
                                timeT -= 5000;
                                playerH -= 5;
                                farmSel = buttSel - 1;
                                gameMode = 60;
                                yCnt = 0;
                                SetButton();
                                itemSel = 0;
                                itemSelPrev = 0;
                                drawAll = true;
                                TimerStart(500L);
                                key = -1;
                                unLock(g);
                                return;
                            }
                            gameMode = 43;
                        } else {
                            gameMode = 42;
                        }
                        bCK2 = true;
                        bCK6 = true;
                    } else if (buttSel == farmNum + 1) {
                        gameMode = 40;
                        SetButton();
                        bCK2 = true;
                        bCK5 = true;
                    }
                } else if (gameMode == 42 || gameMode == 43) {
                    gameMode = 41;
                    bCK4 = true;
                    bCK5 = true;
                } else if (gameMode == 45) {
                    gameMode = 40;
                    bCK4 = true;
                    bCK5 = true;
                } else if (gameMode == 47) {
                    // a new day begins
                    giveP = 0;
                    // Stored crops age one step each morning. 500 becomes 400, then 300, 200, 100,
                    // and the slot empties on the fifth morning.
                    for (int slot = 0; slot < (4 + storLev * 5) * 3; slot++) {
                        if (stor[slot] >= 200) {
                            stor[slot] -= 100;
                        } else {
                            stor[slot] = 0;
                        }
                    }
                    // timeD 0 is the first day of a season. Season flags are cleared and stored
                    // crops out of season are removed.
                    if (timeD == 0) {
                        // a new season begins
                        event[12] = 0;
                        event[15] = 0;
                        event[16] = 0;
                        event[6] = 0;
                        for (int slot = 0; slot < (4 + storLev * 5) * 3; slot++) {
                            if ((cbFarm.SEED[stor[slot] % 100] / 100000000 & 1 << timeM) == 0) {
                                stor[slot] = 0;
                            }
                        }
                        // price curves of the crops of this season
                        int kindCnt = 0;
                        for (int seed = 0; seed < 15; seed++) {
                            // Seeds count once game.startYear has been reached and the seed's
                            // season bit is set.
                            if (game.startYear[seed] <= timeY && (cbFarm.SEED[seed] / 100000000 & 1 << timeM) != 0) {
                                int day = 0;
                                do {
                                    // Each price is the base (value % 1000 / 10 * 10) plus or
                                    // minus (value % 10) * 10. For last digits 125 the price is
                                    // 120 plus or minus 50.
                                    k = cbFarm.SEED[seed] % 1000 / 10 * 10
                                            + Rand(-cbFarm.SEED[seed] % 10 * 10, cbFarm.SEED[seed] % 10 * 10);
                                    l = cbFarm.SEED[seed] % 1000 / 10 * 10
                                            + Rand(-cbFarm.SEED[seed] % 10 * 10, cbFarm.SEED[seed] % 10 * 10);
                                    int maxRandD = Rand(1, 7);
                                    // Each segment runs from a random start k toward a random end
                                    // l in maxRandD equal steps, and never reaches l. With k 100,
                                    // l 160 and 3 days it gives 100, 120, 140. The last segment is
                                    // cut at day 30.
                                    int randD = (l - k) / maxRandD;
                                    newPrice[kindCnt][day] = (short) k;
                                    day++;
                                    for (int step = 1; step < maxRandD && day < 30; day++, step++) {
                                        newPrice[kindCnt][day] = (short) (newPrice[kindCnt][day - 1] + randD);
                                    }
                                } while (day < 30);
                                seedKind[kindCnt++] = (byte) seed;
                            }
                        }
                        // Remaining kind entries are set to 99 so loops that count kinds stop at
                        // the real ones.
                        for (int kind = kindCnt; kind < 6; kind++) {
                            seedKind[kind] = 99;
                        }
                        // special price days
                        int specialCnt = Rand(1, 2);
                        // Days taken by fixed events: 6, 12, 18 and 24 are forecast days (timeD %
                        // 6 == 0) and 25 is the tax notice.
                        byte[] hashDate = {6, 12, 18, 24, 25};
                        for (int sp = 0; sp < 2; sp++) {
                            for (int col = 0; col < 4; col++) {
                                specialPrice[sp][col] = -1;
                            }
                        }
                        int sp = 0;
                        while (sp < specialCnt) {
                            int tries = 0;
                            while (true) {
                                short day = (short) Rand(1, 28);
                                for (int h = 0; h < 5; h++) {
                                    if (hashDate[h] == day) {
                                        day = -1;
                                        break;
                                    }
                                }
                                if (day != -1) {
                                    // These match other fixed events: day 9 from the second year,
                                    // and day 13 in the first two seasons.
                                    if (timeY >= 1 && day == 9) {
                                        day = -1;
                                    } else if ((timeM == 0 || timeM == 1) && day == 13) {
                                        day = -1;
                                    } else if (timeM == 2 && day == 5) {
                                        day = -1;
                                    } else if (sp == 1 && day == specialPrice[0][3]) {
                                        day = -1;
                                    }
                                }
                                if (day == -1) {
                                    tries++;
                                }
                                // After 10 rejected days the special is given up, and its row
                                // stays -1.
                                if (day != -1 || tries >= 10) {
                                    if (day != -1) {
                                        short pick = (short) Rand(0, kindCnt - 1);
                                        if (sp == 0) {
                                            // Row layout: kind (plus 50 for a price fall), length
                                            // in days, change per day, start day. A total of 300
                                            // over 6 days gives 50 per day.
                                            specialPrice[sp][0] = (short) seedKind[pick];
                                            specialPrice[sp][1] = (short) Rand(5, 7);
                                            int total = Rand(game.spDown[seedKind[pick]], game.spUp[seedKind[pick]]) * 10;
                                            specialPrice[sp][2] = (short) (total / specialPrice[sp][1]);
                                            specialPrice[sp][3] = day;
                                            if (Rand(0, 99) < game.spDownPercentage[seedKind[pick]]) {
                                                specialPrice[sp][0] += 50;
                                            }
                                        } else {
                                            // the second special should use another crop
                                            if (seedKind[pick] == specialPrice[0][0] % 50) {
                                                int retry = 0;
                                                do {
                                                    pick = (short) Rand(0, kindCnt - 1);
                                                    if (seedKind[pick] == specialPrice[0][0] % 50) {
                                                        pick = -1;
                                                        retry++;
                                                    }
                                                } while (pick == -1 && retry < 10);
                                            }
                                            if (pick != -1) {
                                                specialPrice[sp][0] = (short) seedKind[pick];
                                                specialPrice[sp][1] = (short) Rand(5, 7);
                                                int total = Rand(game.spDown[seedKind[pick]], game.spUp[seedKind[pick]])
                                                        * 10;
                                                specialPrice[sp][2] = (short) (total / specialPrice[sp][1]);
                                                specialPrice[sp][3] = day;
                                                if (Rand(0, 99) < game.spDownPercentage[seedKind[pick]]) {
                                                    specialPrice[sp][0] += 50;
                                                }
                                            }
                                        }
                                    }
                                    sp++;
                                    break;
                                }
                            }
                        }
                        // good shop days
                        int gsCnt = Rand(0, 4);
                        for (int gs = 0; gs < 4; gs++) {
                            if (gs < gsCnt) {
                                int tries = 0;
                                while (true) {
                                    short day = (short) Rand(1, 28);
                                    for (int h = 0; h < 5; h++) {
                                        if (hashDate[h] == day) {
                                            day = -1;
                                            break;
                                        }
                                    }
                                    if (day == -1) {
                                        tries++;
                                    }
                                    // After 5 rejected days the sale is dropped (99).
                                    if (day != -1 || tries >= 5) {
                                        if (day != -1) {
                                            gsDay[gs] = (byte) day;
                                            break;
                                        }
                                        gsDay[gs] = 99;
                                        break;
                                    }
                                }
                            } else {
                                gsDay[gs] = 99;
                            }
                        }
                        // crops out of season die
                        for (int field = 0; field < farmNum; field++) {
                            for (int cell = 0; cell < 48; cell++) {
                                // Crops out of season wither to dry soil.
                                if (farm[field][cell] >= 400
                                        && (cbFarm.SEED[farm[field][cell] % 100] / 100000000 & 1 << timeM) == 0) {
                                    farm[field][cell] = 4;
                                    farmD[field][cell] = 0;
                                }
                            }
                        }
                        if (timeM == 0) {
                            // spring: weeds and stones grow on fields not yet cleared
                            int[] greenMinX = {1, 1};
                            int[] greenCntX = {0, 0};
                            // Fields from greenNum on are refilled: k 4 gives 204, k 3 gives 304,
                            // anything else clears the cell.
                            for (int field = this.greenNum; field < 4; field++) {
                                for (int cell = 0; cell < 48; cell++) {
                                    k = Rand(0, 100) % 5;
                                    if (k == 4) {
                                        farm[field][cell] = 204;
                                        if (field == 0) {
                                            greenCntX[0]++;
                                        }
                                    } else if (k == 3) {
                                        farm[field][cell] = 304;
                                        if (field == 0) {
                                            greenCntX[1]++;
                                        }
                                    } else {
                                        farm[field][cell] = 0;
                                    }
                                }
                            }
                            // The first lesson needs at least one of each obstacle on field 0, so
                            // fixed cells are set if the roll produced none.
                            if (tMode == 1) {
                                if (greenCntX[0] < greenMinX[0]) {
                                    farm[0][5] = 204;
                                }
                                if (greenCntX[1] < greenMinX[1]) {
                                    farm[0][15] = 304;
                                }
                            }
                            this.greenNum = 0;
                            event[17] = 0;
                            event[1] = 0;
                            event[2] = 0;
                            event[4] = 0;
                            event[11] = 0;
                        } else if (timeM == 3) {
                            // In winter, fields from greenNum on are set to 1.
                            for (int field = 0; field < farmNum; field++) {
                                if (field >= this.greenNum) {
                                    for (int cell = 0; cell < 48; cell++) {
                                        farm[field][cell] = 1;
                                    }
                                }
                            }
                        }
                    }
                    // daily growth
                    for (int field = 0; field < farmNum; field++) {
                        for (int cell = 0; cell < 48; cell++) {
                            if (farm[field][cell] != 4 && farm[field][cell] != 5) {
                                // Ripe crops count down farmD. At 0 a single-harvest crop leaves
                                // empty ground; others drop to stage 6 and start regrowing.
                                if ((farm[field][cell] / 100 == 7 || farm[field][cell] / 100 == 11)
                                        && --farmD[field][cell] <= 0) {
                                    if (cbFarm.SEED[farm[field][cell] % 100] % 1000000 / 10000 == 0) {
                                        farm[field][cell] = 0;
                                    } else {
                                        farm[field][cell] = (short) (farm[field][cell] % 100 + 600);
                                        farmD[field][cell] = (byte) (cbFarm.SEED[farm[field][cell] % 100] / 10000000 % 10);
                                    }
                                }
                            } else if (++farmD[field][cell] >= 4) {
                                farm[field][cell] = 0;
                            }
                            if (farm[field][cell] == 5 || farm[field][cell] >= 800) {
                                // A watered seed (stage 8, farmD 1 when planted) becomes stage 9
                                // next morning. Stage 9 waits a random number of days, and stage
                                // 10 ripens into 11 with 3 days left before it expires.
                                if (farm[field][cell] / 100 == 8) {
                                    if (--farmD[field][cell] <= 0) {
                                        farm[field][cell] += 100;
                                        farmD[field][cell] = 1;
                                    }
                                } else if (farm[field][cell] / 100 == 9) {
                                    if (--farmD[field][cell] <= 0) {
                                        farm[field][cell] += 100;
                                        farmD[field][cell] = (byte) Rand(
                                                cbFarm.SEED[farm[field][cell] % 100] / 10000000 % 10,
                                                cbFarm.SEED[farm[field][cell] % 100] / 1000000 % 10);
                                    }
                                } else if (farm[field][cell] / 100 == 10 && --farmD[field][cell] <= 0) {
                                    farm[field][cell] += 100;
                                    farmD[field][cell] = 3;
                                }
                                if (farm[field][cell] == 5) {
                                    farm[field][cell] = 4;
                                } else if (farm[field][cell] >= 800) {
                                    farm[field][cell] -= 400;
                                }
                            }
                        }
                    }

                    // pick today's event
                    eventType = -1;
                    // These two effects last one day and are cleared each morning.
                    event[7] = 0;
                    event[8] = 0;
                    int spIdx = 0;
                    if (tMode == -1) {
                        // Redraws the watering slot, whose state depends on event[7].
                        DrawInventory(g, false, 3);
                        if (timeD == 25) {
                            texMoney = playerSaleMoney;
                            eventType = 11;
                            // The field count is recorded here, so the payment on day 29 uses the
                            // same count as the notice.
                            event[10] = (byte) farmNum;
                        } else if (timeD == 29) {
                            eventType = 12;
                        } else if (timeD % 6 == 0) {
                            if (timeM == 0 && timeY == 0) {
                                // The forecast is free only in the first season of the first year;
                                // later ones (18) are offered for a fee.
                                eventType = 17;
                            } else {
                                eventType = 18;
                            }
                            npMax = 0;
                            for (int kind = 0; kind < 6; kind++) {
                                if (seedKind[kind] < 99) {
                                    npMax++;
                                }
                            }
                        } else if (timeD == 9 && timeY != 0) {
                            eventType = 15;
                        } else {
                            if (timeM == 0) {
                                if (timeD == 1 && event[5] == 1 && Rand(0, 100) > 60) {
                                    eventType = 4;
                                } else if (timeD == 13) {
                                    eventType = 5;
                                } else if (timeD % 10 == 1 || timeD % 10 == 7) {
                                    // event[3] holds one bit per year, plus a count in bits 5-6
                                    // raised by 32 each time. The event fires at most once a year
                                    // and at most twice in all.
                                    this.i = event[3] & 1 << timeY;
                                    j = (event[3] & 0x60) >> 5;
                                    if (farmNum >= 2 && playerC < 1000 && playerM >= 50000 && this.i == 0 && j < 2) {
                                        event[3] |= 1 << timeY;
                                        event[3] += 32;
                                        eventType = 2;
                                    }
                                } else if (timeY >= 1 && event[18] <= timeY - 1 && Rand(0, 100) > 50) {
                                    eventType = 24;
                                }
                                if (eventType < 0) {
                                    int roll = Rand(0, 100);
                                    if (timeD >= 5 && timeD <= 25) {
                                        if (roll > 85) {
                                            eventType = 20;
                                        }
                                    } else if (roll > 95) {
                                        eventType = 20;
                                    }
                                }
                            } else if (timeM == 1) {
                                if (timeD == 13) {
                                    if (playerC <= 400) {
                                        eventType = 7;
                                    }
                                } else if (timeD % 10 == 2) {
                                    if (farmNum >= 3 && playerM >= 40000 && event[1] == 0 && Rand(0, 100) > 50) {
                                        eventType = 1;
                                    }
                                } else if (timeD % 10 == 1 || timeD % 10 == 7) {
                                    if (event[4] < 3) {
                                        if (timeD >= 5 && timeD <= 25) {
                                            if (Rand(0, 100) > 65) {
                                                eventType = 3;
                                            }
                                        } else if (Rand(0, 100) > 90) {
                                            eventType = 3;
                                        }
                                    }
                                } else if (timeD > 25) {
                                    if (Rand(0, 100) > 65) {
                                        eventType = 10;
                                    }
                                } else if (Rand(0, 100) > 80) {
                                    eventType = 10;
                                }
                            } else if (timeM == 2) {
                                if (event[6] == timeD) {
                                    eventType = 6;
                                }
                                if (timeD == 4) {
                                    eventType = 16;
                                }
                            } else if (timeM == 3) {
                                int roll = Rand(0, 100);
                                if (timeD >= 5 && timeD <= 25) {
                                    if (roll > 85) {
                                        if (Rand(0, 100) < 50) {
                                            eventType = 8;
                                        } else {
                                            eventType = 9;
                                        }
                                    }
                                } else if (roll > 90) {
                                    if (Rand(0, 100) > 50) {
                                        eventType = 8;
                                    } else {
                                        eventType = 9;
                                    }
                                }
                                if (eventType < 0 && timeD % 10 == 7 && farmNum >= 3 && playerM >= 40000
                                        && event[2] == 0 && Rand(0, 100) > 50) {
                                    eventType = 1;
                                }
                            }
                            if (eventType < 0 && event[5] == 0 && playerM >= 20000 && playerC >= 500
                                    && Rand(0, 100) > 60) {
                                eventType = 4;
                            }
                            // Needs tools 1-3 at their top level. event[0] 0 fires it, 1 (refused
                            // earlier) fires it one time in ten, and 2 (accepted) stops it.
                            if (eventType < 0 && playerM >= 30000 && inveTool[1] == cbFarm.TOOL_U[1]
                                    && inveTool[2] == cbFarm.TOOL_U[2] && inveTool[3] == cbFarm.TOOL_U[3]
                                    && playerC >= 400 && playerP >= 4000) {
                                if (event[0] == 0) {
                                    eventType = 0;
                                } else if (event[0] == 1 && Rand(0, 100) > 90) {
                                    eventType = 0;
                                }
                            }
                            if (eventType < 0) {
                                if (timeY >= 1) {
                                    for (int gs = 1; gs < 4; gs++) {
                                        if (timeD == gsDay[gs]) {
                                            byte[] gsKind = {26, 27, 29, 28, 30, 31};
                                            // The item range widens with the year: up to index 2,
                                            // then 4 in the third year, and 5 in the fourth.
                                            int pick = Rand(0, timeY == 3 ? 5 : timeY == 2 ? 4 : 2);
                                            eventType = 23;
                                            gsPrice = gsKind[pick];
                                            break;
                                        }
                                    }
                                    if (eventType < 0 && event[17] == 0 && Rand(0, 200) <= 5) {
                                        eventType = 23;
                                        gsPrice = 25;
                                    }
                                }
                                if (timeY >= 2) {
                                    if (eventType < 0 && event[16] == 0 && playerF >= 5000 && Rand(0, 200) <= 10) {
                                        eventType = 23;
                                        gsPrice = 24;
                                    }
                                    if (timeD == gsDay[0]) {
                                        int freeSlot = -1;
                                        for (int slot = 0; slot < 5; slot++) {
                                            if (inveSeed[slot] == 0) {
                                                freeSlot = slot;
                                                break;
                                            }
                                        }
                                        // The seed sale is only offered with a free seed slot.
                                        if (freeSlot != -1) {
                                            eventType = 19;
                                            gsPrice = (byte) Rand(10, 17);
                                        }
                                    }
                                    if (event[11] == 0 && playerC == 1000) {
                                        eventType = 21;
                                    }
                                }
                                if (timeY >= 3 && eventType < 0 && event[15] == 0 && playerF >= 6000
                                        && Rand(0, 200) <= 15) {
                                    eventType = 23;
                                    gsPrice = 23;
                                }
                                if (eventType < 0 && event[12] == 0 && playerM > 10000 && Rand(0, 100) > 40) {
                                    eventType = 22;
                                }
                            }
                        }
                        // A special price day replaces the day's event, except the fixed tax,
                        // forecast and seasonal events.
                        if (eventType != 11 && eventType != 12 && eventType != 17 && eventType != 15
                                && eventType != 7 && eventType != 16) {
                            for (int sp = 0; sp < 2; sp++) {
                                if (timeD == specialPrice[sp][3]) {
                                    if (specialPrice[sp][0] >= 50) {
                                        eventType = 14;
                                    } else {
                                        eventType = 13;
                                    }
                                    spIdx = sp;
                                    break;
                                }
                            }
                        }
                        if (event[6] == timeD) {
                            // The event-6 day moves on by a random 4-7 days each time it fires.
                            event[6] += Rand(4, 7);
                        }
                        if (eventType == 9 || eventType == 20) {
                            event[8] = 1;
                        } else if (eventType == 22) {
                            event[12] = 1;
                        } else if (eventType == 1) {
                            if (timeM == 1) {
                                event[1] = 1;
                            }
                            if (timeM == 3) {
                                event[2] = 1;
                            }
                        } else if (eventType == 3) {
                            event[4]++;
                            for (int field = 0; field < farmNum; field++) {
                                for (int cell = 0; cell < 48; cell++) {
                                    if (Rand(0, 100) > 80) {
                                        k = Rand(0, 2);
                                        if (k == 0) {
                                            farm[field][cell] = 0;
                                        } else if (k == 1) {
                                            farm[field][cell] = 204;
                                        } else {
                                            farm[field][cell] = 304;
                                        }
                                    }
                                }
                            }
                        } else if (eventType == 6) {
                            for (int field = 0; field < farmNum; field++) {
                                for (int cell = 0; cell < 48; cell++) {
                                    if (Rand(0, 100) > 80) {
                                        farm[field][cell] = 0;
                                    }
                                }
                            }
                        } else if (eventType == 10) {
                            // Turns dry soil 4 into watered soil 5 and adds 400 to every cell of
                            // 400 or more.
                            for (int field = 0; field < farmNum; field++) {
                                for (int cell = 0; cell < 48; cell++) {
                                    if (farm[field][cell] == 4) {
                                        farm[field][cell] = 5;
                                    } else if (farm[field][cell] >= 400) {
                                        farm[field][cell] += 400;
                                    }
                                }
                            }
                        } else if (eventType == 23) {
                            if (gsPrice >= 23 && gsPrice <= 25) {
                                // gsPrice 23, 24 and 25 set event[15], [16] and [17], so each of
                                // these offers comes once per reset.
                                event[15 + gsPrice - 23] = 1;
                            }
                        } else if (eventType == 21) {
                            event[11] = 1;
                        } else if (eventType == 24) {
                            event[18]++;
                        }
                    } else {
                        // tutorial event
                        eventType = 50 + tMode;
                    }
                    if (eventType >= 0) {
                        // Event 5 opens no dialogue and goes straight back to the home menu.
                        if (eventType == 5) {
                            gameMode = 40;
                            bCK4 = true;
                            bCK5 = true;
                        } else {
                            gameMode = 49;
                            bCK6 = true;
                        }
                        itemSel = 0;
                        // Tax events use the field count: 89 + event[10] for the notice and 93 +
                        // event[10] for the payment. With 2 fields the notice is 91.
                        eventID = eventType == 11 ? 89 + event[10] : eventType == 12 ? 93 + event[10] : eventType;
                        if (eventType == 13) {
                            eventID = specialPrice[spIdx][0] % 50 + 200;
                        } else if (eventType == 14) {
                            eventID = specialPrice[spIdx][0] % 50 + 300;
                        } else if (eventType == 17 || eventType == 18) {
                            eventID = eventType + 400;
                        }
                        // The intro dialogue (50) uses the 171-wide, 3-line layout of the lessons.
                        // Other events use 160 wide and 2 lines.
                        if (eventID == 50) {
                            wrapString(game.getEventString(eventID), 171, true, false);
                            totalPage = getTotalPage(script, 3);
                        } else {
                            wrapString(game.getEventString(eventID), 160, true, false);
                            totalPage = getTotalPage(script, 2);
                        }
                    } else {
                        gameMode = 40;
                        bCK4 = true;
                        bCK5 = true;
                    }
                } else if (gameMode == 44 || gameMode == 48) {
                    gameMode = 40;
                    bCK3 = true;
                    bCK5 = true;
                } else if (gameMode == 46) {
                    gameMode = 47;
                    TimerStart(1000L);
                    bCK1 = true;
                    bCK6 = true;
                } else if (gameMode == 49) {
                    // event dialogue
                    if (tMode >= 0) {
                        if (tMode == 0) {
                            // The last intro page starts lesson 1 on field 0, with a saved copy of
                            // the field.
                            if (itemSel == totalPage - 1) {
                                missionCnt[0] = missionCnt[1] = 0;
                                timeT = 80000;
                                FadeOutCnt = -1;
                                tMode = 1;
                                farmSel = 0;
                                itemSel = 0;
                                itemSelPrev = 0;
                                gameMode = 60;
                                eventID = 51;
                                wrapString(game.getEventString(eventID), 171, true, false);
                                totalPage = getTotalPage(script, 3);
                                SetButton();
                                itemMax = 0;
                                drawAll = true;
                                key = -1;
                                copyFarm();
                                bKeyLock = true;
                                unLock(g);
                                return;
                            }
                            itemSel++;
                            bCK6 = true;
                        } else if (tMode == 17) {
                            // The last closing page starts a fresh game with lessons off.
                            if (itemSel == totalPage - 1) {
                                tMode = -1;
                                initGame();
                                gameMode = 47;
                                TimerStart(1000L);
                                drawAll = true;
                                inveSel = 0;
                                farmSel = 0;
                                itemSelPrev = 0;
                                itemSel = 0;
                                oldFarm = null;
                                tFarmer = null;
                                key = -1;
                                SetButton();
                                unLock(g);
                                return;
                            }
                            itemSel++;
                            bCK6 = true;
                        }
                    } else if (eventType == 0 || eventType == 1 || eventType == 2 || eventType == 4
                            || eventType == 7 || eventType == 8 || eventType == 15 || eventType == 19
                            || eventType == 21 || eventType == 22 || eventType == 23 || eventType == 24) {
                        // events that end with a yes/no question
                        if (eMode == 0 && itemSel == totalPage - 2) {
                            itemSel++;
                            bCK6 = true;
                            eMode = 1;
                        }
                        if (eMode % 2 == 0) {
                            if (itemSel == totalPage - 1) {
                                if (eventType == 22) {
                                    addMoney(lottoMoney);
                                    DrawInfo(g, false, true);
                                }
                                gameMode = 40;
                                bCK4 = true;
                                bCK5 = true;
                            } else {
                                itemSel++;
                                bCK6 = true;
                            }
                        }
                    } else if (eventType == 11) {
                        // sales tax notice
                        if (itemSel == totalPage - 1) {
                            // eMode 0 shows the bill, 1 frees its images and shows the follow-up
                            // text, and 2 clears the sales total and returns home.
                            if (eMode == 1) {
                                for (int idx = 0; idx < 11; idx++) {
                                    imgS[15 + idx] = null;
                                }
                                for (int idx = 11; idx < 15; idx++) {
                                    imgT[idx - 11] = null;
                                }
                                eMode = 2;
                                drawAll = true;
                                itemSel = 0;
                                wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                                totalPage = getTotalPage(script, 2);
                            } else if (eMode == 2) {
                                drawAll = true;
                                playerSaleMoney = 0;
                                gameMode = 40;
                            } else if (eMode == 0) {
                                eMode = 1;
                                drawAll = true;
                            }
                        } else {
                            itemSel++;
                            bCK6 = true;
                        }
                    } else if (eventType == 12) {
                        // tax payment
                        if (eMode == 1) {
                            // itemSel 3 (paid) and 5 (could not pay) show the stamp. The next
                            // press moves on to 4 or 6.
                            if (itemSel == 3 || itemSel == 5) {
                                itemSel++;
                                for (int idx = 0; idx < 11; idx++) {
                                    imgS[15 + idx] = null;
                                }
                                for (int idx = 11; idx < 15; idx++) {
                                    imgT[idx - 11] = null;
                                }
                                drawAll = true;
                                event[10] = 0;
                            }
                            if (itemSel == 4) {
                                // The last day of the fifth year decides the ending from money,
                                // charm, popularity and friendship.
                                if (timeY == 4 && timeM == 3 && timeD == 29) {
                                    if (playerM >= 1000000 && playerC >= 700 && playerP >= 7000) {
                                        if (playerF >= 8000) {
                                            GoEnding(4);
                                        } else if (playerF >= 5000) {
                                            GoEnding(5);
                                        } else {
                                            GoEnding(0);
                                        }
                                    } else if (playerF >= 5000) {
                                        GoEnding(5);
                                    } else {
                                        GoEnding(1);
                                    }
                                    unLock(g);
                                    return;
                                }
                                eMode = 2;
                                drawAll = true;
                                texMoney = 0;
                                itemSel = 0;
                                wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                                totalPage = getTotalPage(script, 2);
                            } else if (itemSel == 6) {
                                GoEnding(2);
                                unLock(g);
                                return;
                            }
                        } else if (itemSel == totalPage - 1) {
                            if (eMode == 0) {
                                eMode = 1;
                                // Tax is 5000 per field plus a tenth of sales. With 2 fields and
                                // 30000 in sales that is 13000.
                                int tax = event[10] * 5000 + texMoney / 10;
                                if (playerM >= tax) {
                                    addMoney(-tax);
                                    DrawInfo(g, false, true);
                                    itemSel = 3;
                                } else {
                                    itemSel = 5;
                                }
                                drawAll = true;
                            } else if (eMode == 2) {
                                gameMode = 40;
                                bCK4 = true;
                                bCK5 = true;
                            }
                        } else {
                            itemSel++;
                            bCK6 = true;
                        }
                    } else if (eventType == 16) {
                        if (itemSel == totalPage - 1) {
                            if (eMode == 0) {
                                itemSel = 0;
                                eMode = 1;
                                if (playerC < 500) {
                                    wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                                } else if (playerC < 800) {
                                    wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                                } else {
                                    wrapString(game.getEventStringNoMoney(eventID), 160, true, false);
                                }
                                totalPage = getTotalPage(script, 2);
                                bCK6 = true;
                            } else {
                                if (playerC < 500) {
                                    addMoney(500);
                                    DrawInfo(g, false, true);
                                } else if (playerC < 800) {
                                    // gift of two different seeds
                                    int kindCnt = 0;
                                    for (int kind = 0; kind < 6; kind++) {
                                        if (seedKind[kind] < 99) {
                                            kindCnt++;
                                        }
                                    }
                                    int[] pick = {0, 1};
                                    pick[0] = Rand(0, kindCnt - 1);
                                    int tries = 0;
                                    do {
                                        pick[1] = Rand(0, kindCnt - 1);
                                        if (pick[1] == pick[0]) {
                                            pick[1] = -1;
                                            tries++;
                                        }
                                    } while (pick[1] == -1 && tries < 10);
                                    if (pick[1] == -1) {
                                        pick[1] = (pick[0] + 1) % kindCnt;
                                    }
                                    int given = 0;
                                    // Seeds go into the first two empty slots, so with one free
                                    // slot only one is given.
                                    for (int slot = 0; slot < 5; slot++) {
                                        if (inveSeed[slot] == 0) {
                                            inveSeed[slot] = (short) (400 + seedKind[pick[given]]);
                                            if (++given == 2) {
                                                break;
                                            }
                                        }
                                    }
                                    DrawInventory(g, true, 0);
                                } else {
                                    addCharm(30);
                                }
                                gameMode = 40;
                                bCK4 = true;
                                bCK5 = true;
                            }
                        } else {
                            itemSel++;
                            bCK6 = true;
                        }
                    } else if (eventType == 17) {
                        if (eMode == 1) {
                            if (itemSel == totalPage - 1) {
                                DrawInventory(g, true, 0);
                                DrawInfo(g, true, true);
                                DrawTime(g, true);
                                for (int idx = 0; idx < 5; idx++) {
                                    imgT[idx] = null;
                                }
                                gameMode = 40;
                                drawAll = true;
                            }
                        } else if (itemSel == totalPage - 1) {
                            eMode = 1;
                            npSel = 0;
                            drawAll = true;
                        } else {
                            itemSel++;
                            bCK6 = true;
                        }
                    } else if (eventType == 18) {
                        // The fee question stops on the last page with eMode 3, which the yes/no
                        // handler reads.
                        if (eMode == 0 && itemSel == totalPage - 2) {
                            itemSel++;
                            bCK6 = true;
                            eMode = 3;
                        }
                        if (eMode % 2 == 0) {
                            if (itemSel == totalPage - 1) {
                                gameMode = 40;
                                bCK4 = true;
                                bCK5 = true;
                            } else {
                                itemSel++;
                                bCK6 = true;
                            }
                        }
                        if (eMode == 1) {
                            DrawInventory(g, true, 0);
                            DrawInfo(g, true, true);
                            DrawTime(g, true);
                            for (int idx = 0; idx < 5; idx++) {
                                imgT[idx] = null;
                            }
                            gameMode = 40;
                            drawAll = true;
                        }
                    } else if (itemSel == totalPage - 1) {
                        gameMode = 40;
                        bCK4 = true;
                        bCK5 = true;
                    } else {
                        itemSel++;
                        bCK6 = true;
                    }
                }
            } else if (key == 12 || key == 13) {
                if (gameMode == 40 || gameMode == 41) {
                    buttSelPrev = buttSel;
                    if (gameMode == 40) {
                        if (key == 12) {
                            buttSel = (buttSel + 5) % 6;
                        } else if (key == 13) {
                            buttSel = (buttSel + 1) % 6;
                        }
                    } else if (key == 12) {
                        // farmNum + 2 entries wrap around. Adding farmNum + 1 steps back one.
                        buttSel = (buttSel + farmNum + 1) % (farmNum + 2);
                    } else if (key == 13) {
                        buttSel = (buttSel + 1) % (farmNum + 2);
                    }
                    bCK5 = true;
                }
            } else if (key == 14 || key == 15) {
                if (gameMode == 49 && (eventType == 17 || eventType == 18) && eMode == 1) {
                    if (key == 14) {
                        npSel = (byte) ((npSel + npMax - 1) % npMax);
                    } else {
                        npSel = (byte) ((npSel + 1) % npMax);
                    }
                    drawAll = true;
                }
            } else if ((key == 1 || key == 2) && gameMode == 49) {
                // answers to event questions: 1 yes, 2 no
                bOK = false;
                if (eventType == 18 && eMode == 3) {
                    if (key == 1) {
                        if (playerM >= 500) {
                            eMode = 1;
                            addMoney(-500);
                            npSel = 0;
                            DrawInfo(g, false, true);
                            drawAll = true;
                        } else {
                            eMode = 2;
                            itemSel = 0;
                            wrapString(game.getEventStringNoMoney(eventID), 160, true, false);
                            totalPage = getTotalPage(script, 2);
                            bCK6 = true;
                        }
                    } else {
                        bOK = true;
                    }
                } else if (eventType == 0 && eMode == 1) {
                    if (key == 1) {
                        event[0] = 2;
                        addMoney(-10000);
                        DrawInfo(g, false, true);
                    } else {
                        event[0] = 1;
                    }
                    bOK = true;
                } else if (eventType == 1 && eMode == 1) {
                    if (key == 1) {
                        if (timeM == 1) {
                            event[1] = 1;
                        } else if (timeM == 3) {
                            event[2] = 1;
                        }
                        addMoney(-20000);
                        addPop(1600);
                        DrawInfo(g, false, true);
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                        bCK6 = true;
                    } else {
                        bOK = true;
                    }
                } else if (eventType == 2 && eMode == 1) {
                    if (key == 1) {
                        event[3]++;
                        addCharm(160);
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                        bCK6 = true;
                    } else {
                        bOK = true;
                    }
                } else if (eventType == 4 && eMode == 1) {
                    if (key == 1) {
                        event[5] = 2;
                        addMoney(-20000);
                        DrawInfo(g, false, true);
                    } else {
                        event[5] = 1;
                    }
                    bOK = true;
                } else if (eventType == 7 && eMode == 1) {
                    if (key == 1 && playerM >= 1000) {
                        addMoney(-1000);
                        addCharm(30);
                        addFriend(100);
                        DrawInfo(g, false, true);
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    } else {
                        eMode = 2;
                        itemSel = 0;
                        if (key == 2) {
                            wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                        } else {
                            wrapString(game.getEventStringNoMoney(eventID), 160, true, false);
                        }
                        totalPage = getTotalPage(script, 2);
                    }
                    bCK6 = true;
                } else if (eventType == 8 && eMode == 1) {
                    // Paying clears the watering block. Refusing, or too little money, sets
                    // event[7] and blocks watering for the day.
                    if (key == 1 && playerM >= 2000) {
                        addMoney(-2000);
                        event[7] = 0;
                        DrawInfo(g, false, true);
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    } else {
                        event[7] = 1;
                        eMode = 2;
                        itemSel = 0;
                        if (key == 2) {
                            wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                        } else {
                            wrapString(game.getEventStringNoMoney(eventID), 160, true, false);
                        }
                        totalPage = getTotalPage(script, 2);
                    }
                    DrawInventory(g, false, 3);
                    bCK6 = true;
                } else if (eventType == 15 && eMode == 1) {
                    if (key == 1) {
                        // The fee is 15000 per field, and the money must be strictly above it.
                        if (playerM > 15000 * farmNum) {
                            addMoney(-15000 * farmNum);
                            DrawInfo(g, false, true);
                            eMode = 2;
                            itemSel = 0;
                            wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                            totalPage = getTotalPage(script, 2);
                        } else {
                            addPop(-(1000 + (farmNum - 1) * 500));
                            eMode = 2;
                            itemSel = 0;
                            wrapString(game.getEventStringNoMoney(eventID), 160, true, false);
                            totalPage = getTotalPage(script, 2);
                        }
                    } else {
                        addPop(-(1000 + (farmNum - 1) * 500));
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    }
                    bCK6 = true;
                } else if (eventType == 19 && eMode == 1) {
                    if (key == 1) {
                        // The price is gsPrice * 100, so 12 costs 1200. The seed goes into the
                        // first empty slot as 415.
                        if (playerM >= gsPrice * 100) {
                            j = -1;
                            for (int slot = 0; slot < 5; slot++) {
                                if (inveSeed[slot] == 0) {
                                    j = slot;
                                    break;
                                }
                            }
                            if (j >= 0) {
                                inveSelPrev = inveSel;
                                addMoney(-gsPrice * 100);
                                inveSeed[j] = 415;
                                inveSel = j + 5;
                                DrawInfo(g, false, true);
                                DrawInventory(g, true, 0);
                                eMode = 2;
                                itemSel = 0;
                                wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                                totalPage = getTotalPage(script, 2);
                            } else {
                                eMode = 2;
                                itemSel = 0;
                                wrapString(game.getEventStringNoSpace(eventID), 160, true, false);
                                totalPage = getTotalPage(script, 2);
                            }
                        } else {
                            eMode = 2;
                            itemSel = 0;
                            wrapString(game.getEventStringNoMoney(eventID), 160, true, false);
                            totalPage = getTotalPage(script, 2);
                        }
                    } else {
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    }
                    bCK6 = true;
                } else if (eventType == 21 && eMode == 1) {
                    if (key == 1) {
                        addCharm(-500);
                        addFriend(1000);
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    } else {
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    }
                    bCK6 = true;
                } else if (eventType == 22 && eMode == 1) {
                    if (key == 1) {
                        addMoney(-10000);
                        DrawInfo(g, false, true);
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    } else {
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    }
                    bCK6 = true;
                } else if (eventType == 23 && eMode == 1) {
                    if (key == 1) {
                        // Cost is (ITEM[gsPrice] % 1000) * 1000. The slot gets 800 + gsPrice.
                        if (playerM >= game.ITEM[gsPrice] % 1000 * 1000) {
                            j = -1;
                            for (int slot = 0; slot < 5; slot++) {
                                if (inveSeed[slot] == 0) {
                                    j = slot;
                                    break;
                                }
                            }
                            if (j >= 0) {
                                inveSelPrev = inveSel;
                                inveSeed[j] = (short) (800 + gsPrice);
                                inveSel = j + 5;
                                addMoney(-(game.ITEM[gsPrice] % 1000) * 1000);
                                DrawInfo(g, false, true);
                                DrawInventory(g, true, 0);
                                eMode = 2;
                                itemSel = 0;
                                wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                                totalPage = getTotalPage(script, 2);
                            } else {
                                eMode = 2;
                                itemSel = 0;
                                wrapString(game.getEventStringNoSpace(eventID), 160, true, false);
                                totalPage = getTotalPage(script, 2);
                            }
                        } else {
                            eMode = 2;
                            itemSel = 0;
                            wrapString(game.getEventStringNoMoney(eventID), 160, true, false);
                            totalPage = getTotalPage(script, 2);
                        }
                    } else {
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    }
                    bCK6 = true;
                } else if (eventType == 24 && eMode == 1) {
                    if (key == 1) {
                        if (playerM >= 20000) {
                            addMoney(-20000);
                            // Health goes up by 5 now, and event[19] raises every later morning
                            // refill by 5.
                            playerH += 5;
                            event[19]++;
                            DrawInfo(g, true, true);
                            eMode = 2;
                            itemSel = 0;
                            wrapString(game.getEventStringSayYes(g, eventID), 160, true, false);
                            totalPage = getTotalPage(script, 2);
                        } else {
                            eMode = 2;
                            itemSel = 0;
                            wrapString(game.getEventStringNoMoney(eventID), 160, true, false);
                            totalPage = getTotalPage(script, 2);
                        }
                    } else {
                        eMode = 2;
                        itemSel = 0;
                        wrapString(game.getEventStringSayNo(eventID), 160, true, false);
                        totalPage = getTotalPage(script, 2);
                    }
                    bCK6 = true;
                }
                if (bOK) {
                    bCK4 = true;
                    bCK5 = true;
                    gameMode = 40;
                }
            }
            if (drawAll) {
                bCK1 = true;
                bCK2 = false;
                bCK3 = false;
                bCK4 = false;
                if (gameMode == 40 || gameMode == 41 || gameMode == 44 || gameMode == 48) {
                    bCK5 = true;
                } else {
                    bCK5 = false;
                }
                if (gameMode == 42 || gameMode == 43 || gameMode == 45 || gameMode == 46 || gameMode == 47
                        || gameMode == 49) {
                    bCK6 = true;
                } else {
                    bCK6 = false;
                }
                if (gameMode == 49) {
                    if (eventType == 11 || eventType == 12) {
                        DrawInventory(g, true, 0);
                        DrawInfo(g, true, true);
                        DrawTime(g, true);
                        if (eMode == 1) {
                            bCK7 = true;
                            bCK6 = false;
                            // Bill images are loaded only if missing, and freed again when the
                            // event moves past the bill.
                            if (imgT[0] == null) {
                                try {
                                    for (int idx = 0; idx < 5; idx++) {
                                        if (idx == 0 || idx == 1) {
                                            imgS[15 + idx] = imageDatLoad(56 + idx);
                                        } else {
                                            imgS[15 + idx] = imageDatLoad(59 + idx);
                                        }
                                    }
                                    for (int idx = 12; idx < 15; idx++) {
                                        imgT[idx - 11] = imageDatLoad(46 + idx);
                                    }
                                } catch (Exception e) {}
                            }
                        }
                    } else if (eventType == 17 || eventType == 18) {
                        if (eMode == 1) {
                            bCK7 = true;
                            bCK6 = false;
                            if (imgT[0] == null) {
                                try {
                                    for (int idx = 0; idx < 5; idx++) {
                                        imgT[idx] = imageDatLoad(72 + idx);
                                    }
                                } catch (Exception e) {}
                            }
                        } else if (itemSel == totalPage - 1) {
                            bCK6 = false;
                        }
                    }
                }
                if (tMode == 0) {
                    drawBackTile(g, 0);
                }
            }
            // Clip region for the background repaint. If several flags are set, the last one set
            // here wins: bCK4 over bCK3, bCK2 and bCK1.
            int padX = 98;
            // clip area to redraw: whole screen, top, option list or inventory
            if (bCK1) {
                this.i = 0;
                j = 0;
                k = scW;
                l = scH;
            }
            if (bCK2) {
                this.i = padX;
                j = 0;
                k = 84;
                l = 132;
            }
            if (bCK3) {
                this.i = padX;
                j = 9;
                k = 64;
                l = 102;
            }
            if (bCK4) {
                this.i = 12;
                j = 19;
                k = 133;
                l = 61;
            }
            if (bCK1 || bCK2 || bCK3 || bCK4) {
                g.setClip(this.i, j, k, l);
                g.drawImage(imgL[0], 0, 0, 20);
                g.setColor(7152640);
                g.drawLine(0, 0, 176, 0);
                // 18x17 tiles fill the right panel, and the last row is clipped at y 132.
                for (int tileY = 1; tileY < 132; tileY += 17) {
                    for (int tileX = 101; tileX < 176; tileX += 18) {
                        if (tileY + 17 > 132) {
                            g.setClip(tileX, tileY, 18, 132 - tileY);
                        }
                        g.drawImage(mgImg, tileX, tileY, 20);
                    }
                }
                g.setClip(this.i, j, k, l);
                // The night overlay appears once less than 10000 daylight is left.
                if (timeT < 10000) {
                    g.drawImage(imgNight, 12, 39, 20);
                }
                DrawDate(g, 8, 3, timeY + 1, timeM, timeD + 1);
                if (gameMode == 40) {
                    eMode = 0;
                }
            }
            bCK4 = false;
            bCK3 = false;
            bCK2 = false;
            bCK1 = false;
            drawAll = false;

            if (bCK5) {
                bCK5 = false;
                g.setClip(0, 0, scW, scH);
                if (gameMode == 40 || gameMode == 49 || gameMode == 41) {
                    int rows = 7;
                    int y = 13;
                    int x = padX + 13;
                    g.setClip(x - 10, y + buttSelPrev * 14, 13, 13 * rows);
                    for (int row = 0; row < rows; row++) {
                        g.drawImage(imgEv[0], x - 13 + 1, y - 4 + 1 + row * 14, 20);
                    }
                    if (buttSelPrev == buttSel) {
                        newDrawBox(g, x - 13, y - 4, 1, rows);
                        String[] labels = {"\u79fb\u52a8", "\u4ed3\u5e93", "\u72b6\u6001", "\u5b58\u50a8",
                                "\u4f11\u606f", "\u65f6\u4ef7", "\u56de\u4e61\u6751", "\u519c\u7530", "\u53d6\u6d88"};
                        // The home menu has 6 entries. The move list has farmNum + 2.
                        int buttMax = gameMode != 40 && gameMode != 49 ? farmNum + 2 : 6;
                        for (int row = 0; row < buttMax; row++) {
                            g.drawString(labels[butt[row][1] - 4], x + 10, y + row * 14, 20);
                            drawNum(g, imgN, 4, x + 8, y + 3 + row * 14 + 1, row + 1);
                            if (gameMode == 41 && farmNum > 1 && row >= 1 && row <= farmNum) {
                                drawNum(g, imgN, 4, x + 10 + 24 + 5, y + 3 + row * 14 + 1, row);
                            }
                        }
                    }
                    g.setClip(0, 0, scW, scH);
                    g.drawImage(imgHand, x - 10, y + buttSel * 14, 20);
                    buttSelPrev = buttSel;
                } else if (gameMode == 44) {
                    // status page
                    int x = padX + 13;
                    int y = 13;
                    newDrawBox(g, x - 13, y - 4, 1, 6);
                    boldString(g, "\u597d\u611f\u5ea6", x + 4, y + 7 + 0, 13474589, 16777215, 20);
                    boldString(g, "\u4eba\u6c14", x + 4, y + 7 + 18, 13474589, 16777215, 20);
                    boldString(g, "\u9b45\u529b", x + 4, y + 7 + 36, 13474589, 16777215, 20);
                    boldString(g, "\u519c\u7530", x + 4, y + 7 + 54, 13474589, 16777215, 20);
                    drawNum(g, imgN, 4, x + 46 + 8, y + 10, playerF / 100);
                    drawNum(g, imgN, 4, x + 46 + 8, y + 10 + 18, playerP / 100);
                    drawNum(g, imgN, 4, x + 46 + 8, y + 10 + 36, playerC / 10);
                    drawNum(g, imgN, 4, x + 30 + 8, y + 10 + 54, farmNum);
                    // Bars are 50 pixels at a shown value of 100. playerF 6000 shows 60 and fills
                    // 30 pixels.
                    this.i = playerF / 100 * 50 / 100;
                    j = playerP / 100 * 50 / 100;
                    k = playerC / 10 * 50 / 100;
                    g.setColor(16711680);
                    for (int bar = 0; bar < 3; bar++) {
                        if (bar == 0) {
                            m = this.i;
                        } else if (bar == 1) {
                            m = j;
                        } else if (bar == 2) {
                            m = k;
                        }
                        if (m > 0) {
                            g.fillRect(x + 4, y + 7 + 14 + bar * 18, m, 1);
                        }
                    }
                    g.setColor(0);
                    for (int bar = 0; bar < 3; bar++) {
                        if (bar == 0) {
                            m = this.i;
                        } else if (bar == 1) {
                            m = j;
                        } else if (bar == 2) {
                            m = k;
                        }
                        if (m < 50) {
                            g.fillRect(x + 4 + m, y + 7 + 14 + bar * 18, 50 - m, 1);
                        }
                    }
                    x += 8;
                    g.setColor(16777215);
                    // A 2x2 map with one red quarter per field owned.
                    g.fillRect(x + 34, y + 61, 13, 13);
                    g.setColor(0);
                    g.drawRect(x + 34, y + 61, 12, 12);
                    g.drawLine(x + 34 + 6, y + 61, x + 34 + 6, y + 61 + 12);
                    g.drawLine(x + 34, y + 61 + 6, x + 34 + 12, y + 61 + 6);
                    g.setColor(16711680);
                    g.fillRect(x + 34 + 1, y + 61 + 1, 5, 5);
                    if (farmNum >= 2) {
                        g.fillRect(x + 34 + 7, y + 61 + 1, 5, 5);
                    }
                    if (farmNum >= 3) {
                        g.fillRect(x + 34 + 1, y + 61 + 1 + 6, 5, 5);
                    }
                    if (farmNum >= 4) {
                        g.fillRect(x + 34 + 7, y + 61 + 1 + 6, 5, 5);
                    }
                } else if (gameMode == 48) {
                    // today's market prices
                    int kindCnt = 0;
                    for (int kind = 0; kind < 6; kind++) {
                        if (seedKind[kind] < 99) {
                            kindCnt++;
                        }
                    }
                    int y = 9;
                    for (int row = 0; row < kindCnt; row++) {
                        g.drawImage(imgPan, padX, y + row * 17, 20);
                        int todayPrice = getTodayPrice(row, timeD);
                        // The arrow compares with yesterday's price, so day 0 has none. The two
                        // halves of one 14-pixel sprite give up and down.
                        if (timeD > 0) {
                            int yesterdayPrice = getTodayPrice(row, timeD - 1);
                            g.setClip(padX + 26, y + 4 + row * 17, 7, 7);
                            if (todayPrice > yesterdayPrice) {
                                g.drawImage(imgStore[7], padX + 26, y + 4 + row * 17, 20);
                            } else if (todayPrice < yesterdayPrice) {
                                g.drawImage(imgStore[7], padX + 26 - 7, y + 4 + row * 17, 20);
                            }
                        }
                        g.setClip(padX + 7, y + row * 17, 15, 15);
                        // Seed icons below index 9 come from one 15-pixel strip, the rest from
                        // another starting again at 0.
                        if (seedKind[row] < 9) {
                            g.drawImage(imgFarm[6], padX + 7 - seedKind[row] * 15, y + row * 17, 20);
                        } else {
                            g.drawImage(imgFarm[4], padX + 7 - (seedKind[row] - 9) * 15, y + row * 17, 20);
                        }
                        drawNum(g, imgN, 4, padX + 49, y + 4 + row * 17, todayPrice);
                    }
                }
            }
            if (bCK6) {
                bCK6 = false;
                g.setClip(0, 0, scW, scH);
                if (tMode == -1) {
                    if (gameMode == 42 || gameMode == 43 || gameMode == 45 || gameMode == 46 || gameMode == 47
                            || gameMode == 49) {
                        if (gameMode == 42) {
                            s1 = "\u4f53\u529b\u4e0d\u8db3";
                            s2 = "\u8bf7\u4f11\u606f";
                        } else if (gameMode == 43) {
                            s1 = "\u65f6\u95f4\u4e0d\u8db3";
                            s2 = "\u660e\u5929\u53bb\u5427";
                        } else if (gameMode == 45) {
                            // retCode 0 picks the first text. Any other value picks the second,
                            // and 1 also adds a second line.
                            if (retCode == 0) {
                                s1 = "\u5b58\u50a8\u5b8c\u6bd5";
                                s2 = "";
                            } else {
                                s1 = "\u50a8\u5907\u5931\u8d25";
                                if (retCode == 1) {
                                    s2 = "\u6ca1\u6709\u53ef\u7528\u7a7a\u95f4";
                                } else {
                                    s2 = "";
                                }
                            }
                        } else if (gameMode == 46) {
                            s1 = "Zzz~~~";
                            s2 = "";
                        } else if (gameMode == 47) {
                            s1 = "\u53fd\u53fd...\u55b3\u55b3\u2026";
                            s2 = "" + (timeY + 1) + "\u5e74 ";
                            if (timeM == 0) {
                                s2 = s2 + "\u6625";
                            } else if (timeM == 1) {
                                s2 = s2 + "\u590f";
                            } else if (timeM == 2) {
                                s2 = s2 + "\u79cb";
                            } else if (timeM == 3) {
                                s2 = s2 + "\u51ac";
                            }
                            s2 = s2 + " \u7b2c" + (timeD + 1) + "\u5929";
                            g.setClip(8, 3, 56, 14);
                            g.drawImage(imgL[0], 0, 0, 20);
                            DrawDate(g, 8, 3, timeY + 1, timeM, timeD + 1);
                        }
                        // Event dialogues show page itemSel of script, 2 lines per page.
                        if (gameMode == 49) {
                            popupBox(g, script, findIndex(script, itemSel, 2));
                        } else {
                            popupBox(g, s1 + "\n" + s2);
                        }
                    }
                } else if (tMode >= 0) {
                    popupTutorial(g, itemSel);
                }
            }
            if (bCK7) {
                bCK7 = false;
                g.setClip(0, 0, scW, scH);
                if (eventType == 11 || eventType == 12) {
                    // tax bill
                    int fixX = 32;
                    int fixY = 12;
                    g.setColor(14380373);
                    g.drawLine(fixX, fixY + 7, fixX, fixY + 100);
                    g.drawLine(fixX + 110, fixY + 7, fixX + 110, fixY + 100);
                    g.drawLine(fixX, fixY, fixX + 110, fixY);
                    g.drawLine(fixX, fixY + 107, fixX + 94, fixY + 107);
                    g.setColor(16767914);
                    g.fillRect(fixX + 1, fixY + 7, 109, 94);
                    g.drawImage(imgS[15], fixX, fixY + 1, 20);
                    g.drawImage(imgS[15], fixX, fixY + 101, 20);
                    g.drawImage(imgS[16], fixX + 95, fixY + 1, 20);
                    g.drawImage(imgS[17], fixX + 95, fixY + 99, 20);
                    g.setColor(9596245);
                    g.drawRect(fixX + 6, fixY + 10, 99, 87);
                    g.drawRect(fixX + 6, fixY + 25, 99, 15);
                    g.drawRect(fixX + 6, fixY + 55, 99, 15);
                    g.drawLine(fixX + 42, fixY + 10, fixX + 42, fixY + 70);
                    g.drawImage(imgS[18], fixX + 80, fixY + 72, 20);
                    g.drawImage(imgS[19], fixX + 8, fixY + 93, 20);
                    g.setColor(9129017);
                    for (int row = 0; row < 4; row++) {
                        g.drawString("\u5143", fixX + 93, fixY + 12 + row * 15, 20);
                    }
                    g.drawString("\u9500\u552e", fixX + 8, fixY + 12 + 0, 20);
                    g.drawString("\u6240\u5f97\u7a0e", fixX + 8, fixY + 12 + 15, 20);
                    g.drawString("\u571f\u5730\u7a0e", fixX + 8, fixY + 12 + 30, 20);
                    g.drawString("\u603b\u7a0e\u91d1", fixX + 8, fixY + 12 + 45, 20);
                    g.drawString("\u622a\u81f3\u523030\u65e5", fixX + 10, fixY + 72, 20);
                    g.drawString("\u5fc5\u987b\u4ea4\u7a0e(\u5370)", fixX + 31, fixY + 84, 20);
                    // The bill shows sales, a tenth of sales, 5000 per field, and their total,
                    // matching the charge at payment.
                    drawNum(g, imgT[1], 6, fixX + 93, fixY + 15, texMoney);
                    drawNum(g, imgT[1], 6, fixX + 93, fixY + 15 + 15, texMoney / 10);
                    drawNum(g, imgT[1], 6, fixX + 93, fixY + 15 + 30, event[10] * 5000);
                    drawNum(g, imgT[1], 6, fixX + 93, fixY + 15 + 45, event[10] * 5000 + texMoney / 10);
                    if (eventType == 12 && eMode == 1) {
                        if (itemSel == 3) {
                            g.drawImage(imgT[2], fixX + 57 + 20, fixY + 69 + 5, 20);
                        } else if (itemSel == 5) {
                            g.drawImage(imgT[3], fixX + 16, fixY + 24, 20);
                        }
                    }
                } else if (eventType == 17 || eventType == 18) {
                    // price forecast
                    int fixX = 34;
                    int fixY = 17;
                    g.setColor(11974314);
                    g.fillRect(fixX, fixY + 15, 107, 83);
                    g.drawImage(imgT[0], fixX, fixY, 20);
                    for (int col = 0; col < 4; col++) {
                        g.drawImage(imgT[1], fixX + 5 + col * 25, fixY + 18, 20);
                        g.drawImage(imgT[1], fixX + 5 + col * 25, fixY + 83, 20);
                    }
                    g.setColor(9605802);
                    g.drawLine(fixX + 5, fixY + 16, fixX + 101, fixY + 16);
                    g.drawLine(fixX + 5, fixY + 92, fixX + 101, fixY + 92);
                    g.fillRect(fixX + 5, fixY + 27, 97, 38);
                    for (int col = 0; col < 6; col++) {
                        g.fillRect(fixX + 6 + 16 * col, fixY + 66, 15, 15);
                    }
                    g.setColor(14408618);
                    g.fillRect(fixX + 6, fixY + 28, 95, 36);
                    g.drawImage(imgT[3], fixX + 8 + 12, fixY + 30, 20);
                    g.drawImage(imgT[2], fixX + 11 + 11, fixY + 44, 20);
                    for (int col = 0; col < npMax; col++) {
                        g.setClip(fixX + 6 + col * 16, fixY + 66, 15, 15);
                        if (col == npSel) {
                            g.setColor(9568341);
                            g.fillRect(fixX + 6 + 16 * col, fixY + 66, 15, 15);
                            g.setColor(16711765);
                            g.fillRect(fixX + 7 + col * 16, fixY + 67, 13, 13);
                        } else {
                            g.setColor(14408618);
                            g.fillRect(fixX + 7 + col * 16, fixY + 67, 13, 13);
                        }
                        if (seedKind[col] < 9) {
                            g.drawImage(imgFarm[6], fixX + 6 + col * 16 - seedKind[col] * 15, fixY + 66, 20);
                        } else {
                            g.drawImage(imgFarm[4], fixX + 6 + col * 16 - (seedKind[col] - 9) * 15, fixY + 66, 20);
                        }
                    }
                    g.setClip(fixX + 5, fixY + 94, 22, 1);
                    g.drawImage(imgT[1], fixX + 5, fixY + 94, 20);
                    g.setClip(fixX + 80, fixY + 94, 22, 1);
                    g.drawImage(imgT[1], fixX + 80, fixY + 95, 0x20 | 4);
                    // base price without fluctuation
                    int basePrice = cbFarm.SEED[seedKind[npSel]] % 1000 / 10 * 10;
                    int prevX = fixX + 17 + 7;
                    int prevY = fixY + 45 - (getTodayPrice(npSel, timeD) - basePrice) / 4;
                    g.setClip(0, fixY + 45 - 18, scW, 36);
                    for (int day = 1; day < 6; day++) {
                        int nextX = fixX + 17 + 7 + day * 15;
                        int nextY = fixY + 45 - (newPrice[npSel][timeD + day] - basePrice) / 4;
                        g.setColor(7171499);
                        g.drawLine(prevX, prevY, nextX, nextY);
                        prevX = nextX;
                        prevY = nextY;
                    }
                    int dotX = fixX + 17 + 7;
                    int dotY = fixY + 45 - (getTodayPrice(npSel, timeD) - basePrice) / 4;
                    // Today's dot is drawn only inside the 18-pixel band on each side of the
                    // centre line.
                    if (dotY >= fixY + 45 - 18 && dotY <= fixY + 45 + 18) {
                        g.setClip(dotX - 1, dotY - 1, 3, 3);
                        g.drawImage(imgT[4], dotX - 1, dotY - 1, 20);
                    }
                    for (int day = 1; day < 6; day++) {
                        int pointX = fixX + 17 + 7 + day * 15;
                        int pointY = fixY + 45 - (newPrice[npSel][timeD + day] - basePrice) / 4;
                        g.setClip(pointX - 1, pointY - 1, 3, 3);
                        g.drawImage(imgT[4], pointX - 1 - 3, pointY - 1, 20);
                    }
                    drawNum(g, imgN, 4, fixX + 19, fixY + 42, basePrice);
                    g.setClip(0, 0, scW, scH);
                }
            }
        } else {
            update2(g);
        }
        // Key 16 opens the soft menu only on game screens, and only if it is not already open.
        if (key == 16 && !bSoftMenu && (gameMode >= 40 && gameMode < 120 || gameMode >= 300 && gameMode < 310)) {
            bSoftMenu = true;
            DrawSoftMenu(g);
            key = -1;
        }
        // In farm mode the farm code has already cleared every key it handled, and key 16 is left
        // for the next frame.
        if (gameMode != 60) {
            key = -1;
        }
        unLock(g);
    }

    /**
     * Wakes one thread waiting on this canvas and undoes any translation so the next paint starts
     * at the origin. Every return from paint goes through here, so a new return must call it too.
     */
    void unLock(Graphics g) {
        synchronized (this) {
            notify();
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }
}
