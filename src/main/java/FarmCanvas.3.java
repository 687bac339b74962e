import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas for the farm game. Fields a–d, i–n, c, s1 and s2 are scratch values shared by
 * every mode of update2, so a value a mode needs across frames must not be overwritten by another
 * step in between.
 */
class FarmCanvas extends FullCanvas implements Runnable {
    int lineSu;
    int totalPage;
    byte fontH;
    Font font;
    int yCnt = 0;
    int eMode = 0;
    int gameMode;
    byte[] seedKind;
    byte giveP;
    boolean bFromFarm = false;
    cbFarm game;
    int key;
    int scW;
    int scH;
    int tick;
    boolean drawAll;
    int tMode = -1;
    int tIndex;
    Image imgFace;
    Image imgGirl;
    Image[] imgL;
    Image[] imgS;
    Image[] imgT;
    Image imgN;
    Image[] imgEv;
    Image imgTile;
    Image imgHand;
    Image[] imgStore;
    Image[] imgShop;
    Image[] imgDate;
    int buttSel;
    int buttSelPrev;
    int playerM;
    int playerSaleMoney;
    int playerC;
    int playerP;
    int timeY;
    int timeM;
    int timeD;
    int timeT;
    int farmNum;
    int farmSel;
    int greenNum;
    int inveSel;
    int inveSelPrev;
    byte[] inveTool;
    short[][] farm;
    short[] inveSeed;
    short[] mark;
    short[] stor;
    byte storLev;
    int itemMax;
    int itemScr;
    int itemScrPrev;
    int itemSel;
    int itemSelPrev;
    int storOcu;
    String[] script;
    boolean bKeyLock;
    int a;
    int b;
    int c;
    int d;
    int i;
    int j;
    int k;
    int l;
    int m;
    int n;
    String s1;
    String s2;
    boolean bCK1;
    boolean bCK2;
    boolean bCK3;
    boolean bCK4;
    boolean bCK5;
    boolean bCK6;
    boolean bCK7;
    int eventType;
    byte[] event;
    int half_w;
    int half_h;
    int tCnt;
    int fType;
    int eventID = 0;

    /**
     * Runs one frame: reads the pending key for the current gameMode range, changes state, then
     * repaints only what changed. drawAll asks for a full repaint, and bCK1–bCK7 each ask for one
     * part of the screen. Branches that switch screens call unLock(graphics) and return at once,
     * skipping the rest of the frame.
     */
    void update2(Graphics graphics) {

        if (gameMode >= 50 && gameMode < 60) {
            // An odd positive tMode means a tutorial popup is waiting. Keys 17 and 11 turn its
            // pages, and the storage input below is skipped.
            if (tMode > 0 && tMode % 2 == 1) {
                bKeyLock = false;
                if (key == 17 || key == 11) {
                    if (tIndex == totalPage - 1) {
                        if (eMode == 0) {
                            drawAll = true;
                            tMode++;
                            yCnt = 0;
                            drawBackTile(graphics, 1);
                            key = -1;
                            eMode = 1;
                        } else if (eMode == 2) {
                            // Last page of the selling tutorial: loads event text 59, moves tMode
                            // two steps on and returns home. gameMode is set after GoHome(), so 49
                            // is the mode that stays.
                            eventID = 59;
                            wrapString(game.getEventString(eventID), 177 - 6, true, false);
                            totalPage = getTotalPage(script, 3);
                            tMode += 2;
                            eMode = 0;
                            itemSel = 0;
                            GoHome();
                            gameMode = 49;
                            unLock(graphics);
                            return;
                        }
                    } else {
                        // Leaving the first page clears drawAll, so later pages repaint only the
                        // popup (bCK3).
                        if (tIndex == 0) {
                            drawAll = false;
                        }
                        bCK3 = true;
                        tIndex++;
                    }
                }
            } else if (gameMode == 50) {
                if (key == 7 || key == 11 || key == 9) {
                    if (key == 11) {
                        // Sale range, in storage index terms (index = row * 3 + col). Key 11 sells
                        // only the cell under the cursor, so b == d and a == c. Keys 7 and 9 sweep
                        // every row 0..itemMax-1 and every column 0..2. Example: itemScr 2 and
                        // itemSel 4 give row 3, col 1, index 10, the same cell as itemScr * 3 +
                        // itemSel.
                        b = d = itemScr + itemSel / 3;
                        a = c = itemSel % 3;
                    } else {
                        b = 0;
                        d = itemMax - 1;
                        a = 0;
                        c = 2;
                    }
                    n = 0;
                    // Local copy of the money before the sale. After the loop this.playerM holds
                    // the new total, and the difference is added to playerSaleMoney.
                    int playerM = this.playerM;
                    // Kind of the selected cell, used by the key-9 filter. An empty cell becomes
                    // -1 so the filter matches nothing, not goods whose kind is 0.
                    int itemC = stor[itemScr * 3 + itemSel] % 100;
                    if (stor[itemScr * 3 + itemSel] == 0) itemC = -1;
                    int bDouble = 0;
                    for (int row = b; row <= d; row++) {
                        for (int col = a; col <= c; col++) {
                            k = row * 3 + col;
                            // Only values of 100 or more are goods, encoded as quality * 100 +
                            // kind. 0 is an empty cell and 1 is a cell just sold that is waiting
                            // for its animation to finish.
                            if (stor[k] >= 100 && (key != 9 || stor[k] % 100 == itemC)) {
                                int itemQ = stor[k] / 100;
                                // Any sold cell with quality above 3 forces a full repaint once
                                // the sale ends, instead of a storage-only refresh.
                                if (itemQ > 3) {
                                    bDouble = 1;
                                }
                                // The branch depends on the selected kind, itemC, not on each
                                // cell's own kind. Unless it is 15, each cell is priced from
                                // today's price of the seedKind entry that matches its kind. A
                                // cell whose kind is in none of the 6 entries is left as it is and
                                // is not counted in n.
                                if (itemC != 15) {
                                    for (int seedNo = 0; seedNo < 6; seedNo++) {
                                        if (seedKind[seedNo] == stor[k] % 100) {
                                            n++;
                                            int price = getPrice(stor[k] / 100, getTodayPrice(seedNo, timeD));
                                            // Popularity bonus in steps of 10%, using integer
                                            // division. Example: playerP 4500 gives 4500/100 = 45,
                                            // then 45/20 = 2, so the bonus is price * 2 / 10. A
                                            // price of 300 pays 360.
                                            addMoney(price + price * (playerP / 100 / 20) / 10);
                                            // Quality 1 costs 20 popularity; every other quality
                                            // adds 2.
                                            if (itemQ == 1) {
                                                addPop(-20);
                                            } else {
                                                addPop(2);
                                            }
                                            // Marks the cell as sold instead of clearing it. The
                                            // animation in modes 51–53 draws over every cell equal
                                            // to 1. Those cells go back to 0 only after mode 53.
                                            stor[k] = 1;
                                            storOcu--;
                                            break;
                                        }
                                    }

                                    continue;
                                }
                                n++;
                                int price = getPrice(stor[k] / 100, 1200);
                                addMoney(price + price * (playerP / 100 / 20) / 10);
                                if (itemQ == 1) {
                                    addPop(-20);
                                } else {
                                    addPop(2);
                                }
                                stor[k] = 1;
                                storOcu--;
                            }
                        }

                    }

                    // If nothing in the range could be sold (n == 0), nothing happens: there is no
                    // sound, no lock and no animation.
                    if (n > 0) {
                        playerSaleMoney += this.playerM - playerM;
                        // Keys stay locked while the sold-cell animation steps through modes 51,
                        // 52 and 53, one step per frame. The lock is lifted when the mode returns
                        // to 50.
                        bKeyLock = true;
                        SoundPlay(7);
                        gameMode = 51;
                        TimerStart(350L);
                        bCK2 = true;
                        if (bDouble != 0) {
                            drawAll = true;
                        } else {
                            bCK1 = true;
                        }
                    }
                } else if (key >= 12 && key <= 15) {
                    itemScrPrev = itemScr;
                    itemSelPrev = itemSel;
                    // itemSel is the cell within the visible window. itemSel % 3 is its place
                    // inside a group of three (0..2), and itemSel / 3 is the group. Keys 12/13
                    // move inside the group; keys 14/15 move between groups and scroll itemScr at
                    // the edges.
                    this.i = itemSel % 3;
                    j = itemSel / 3;
                    if (key == 12 && this.i > 0) {
                        itemSel--;
                    } else if (key == 13 && this.i < 2) {
                        itemSel++;
                    } else if (key == 14) {
                        if (j > 0) {
                            itemSel -= 3;
                        } else if (itemScr > 0 && j == 0) {
                            itemScr--;
                        }
                    } else if (key == 15) {
                        // With itemMax == 4 the window holds 4 groups (j 0..3); otherwise it holds
                        // 6 groups (j 0..5).
                        if (itemMax == 4) {
                            if (j < 3) {
                                itemSel += 3;
                            }
                        } else if (j < 5) {
                            itemSel += 3;
                        } else if (j == 5 && itemMax - itemScr > 6) {
                            itemScr++;
                        }
                    }
                    if (itemScr != itemScrPrev || itemSel != itemSelPrev) {
                        bCK1 = true;
                    }
                } else {
                    // Exit is ignored while a tutorial step is active (tMode != -1).
                    if (key == 18 && tMode == -1) {
                        if (bFromFarm) {
                            addHealth(-5);
                            // Leaving the storage screen takes 5000 from timeT, clamped so it
                            // never goes below 0.
                            timeT = timeT > 5000 ? timeT - 5000 : 0;
                            gameMode = 60;
                            yCnt = 0;
                            bFromFarm = false;
                            SetButton();
                            itemSel = itemSelPrev = 0;
                            drawAll = true;
                            TimerStart(500L);
                            key = -1;
                        } else {
                            GoHome();
                        }
                        unLock(graphics);
                        return;
                    }
                    if (key == 17) {
                        gameMode = 55;
                    }
                }
            } else if (gameMode == 55) {
                 if (key == 18 || key == 11) {
                     gameMode = 50;
                     drawAll = true;
                 }
            }
            // Modes 52 and 53 never set bCK2 themselves, so it is raised here to keep the
            // animation advancing every frame.
            if (gameMode == 52 || gameMode == 53) {
                bCK2 = true;
            }
            int x = 28;
            int y = 13;
            if (drawAll) {
                bCK1 = true;
                bCK3 = false;
                graphics.setClip(0, 0, 176, 132);
                // Fills the fixed 176x132 area with 8-pixel tiles: 22 columns and 17 rows, the
                // last row cut off at 132.
                for (int i = 0; i < 176; i += 8) {
                    for (int j = 0; j < 132; j += 8) {
                        graphics.drawImage(imgTile, i, j, 20);
                    }
                }
                drawBox(graphics, x + 4, y + 65, 2, 3);
                boldString(graphics, "时价", x + 9, y + 71, 0xcd9b1d, 0xffffff, 20);
                boldString(graphics, "销售价", x + 62, y + 71, 0xcd9b1d, 0xffffff, 20);
                boldString(graphics, "按键说明#", x + 8, y + 87, 0xcd9b1d, 0xffffff, 20);
                if (tMode > 0) {
                    if (tIndex == 0) {
                        bCK3 = true;
                    }
                    if (tMode == 16) {
                        DrawInventory(graphics, true, 0);
                        DrawInfo(graphics, true, true);
                        DrawTime(graphics, true);
                    }
                    drawBackTile(graphics, 0);
                }
            }
            if (bCK1) {
                bCK1 = false;
                // Repaints the previously selected cell, or the whole grid after a full repaint or
                // a scroll. The new selection is painted separately only when it differs.
                DrawStorage(graphics, drawAll || itemScr != itemScrPrev, itemSelPrev, x, y);
                if (itemSelPrev != itemSel) {
                    DrawStorage(graphics, false, itemSel, x, y);
                }
            }
            drawAll = false;
            if (bCK2) {
                bCK2 = false;
                if (gameMode >= 51 && gameMode <= 53) {
                    // Frame offsets for the sold-cell overlay. In mode 51, m = 0 and n = 4, so a
                    // 12-pixel clip at k shows imgStore[5] shifted 4 pixels left. In mode 52, m =
                    // 4 and n = 0, so a 4-pixel strip at k + 4 is shown. Mode 53 only restores the
                    // empty cell.
                    m = gameMode == 51 ? 0 : 4;
                    n = gameMode == 51 ? 4 : 0;
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 3; j++) {
                            // Scans only the 6 visible groups starting at itemScr. Sold cells
                            // outside the window are cleared later but are never animated.
                            if (stor[(itemScr + i) * 3 + j] == 1) {
                                graphics.setClip(0, 0, scW, scH);
                                k = x + 9 + i * 18;
                                l = y + 9 + j * 18;
                                graphics.setClip(x + 6 + i * 18, y + 8 + j * 18, 17, 17);
                                graphics.drawImage(imgStore[2], x + 6 + i * 18, y + 8 + j * 18, 20);
                                if (gameMode == 51 || gameMode == 52) {
                                    graphics.setClip(k + m, l, gameMode != 51 ? 4 : 12, 13);
                                    graphics.drawImage(imgStore[5], (k + m) - n, l, 20);
                                }
                            }
                        }

                    }

                    gameMode++;
                    if (gameMode > 53) {
                        // Clears the sold markers over the same b..d and a..c range used for the
                        // sale. a, b, c and d must therefore keep their values from the sale frame
                        // until this point.
                        for (int row = b; row <= d; row++) {
                            for (int col = a; col <= c; col++) {
                                if (stor[row * 3 + col] == 1) {
                                    stor[row * 3 + col] = 0;
                                }
                            }

                        }

                        gameMode = 50;
                        bKeyLock = false;
                        graphics.setClip(x + 6 + (itemSel / 3)*18, y + 8 + (itemSel % 3) *18, 17, 17);
                        graphics.drawImage(imgStore[2], x + 6 + (itemSel / 3)*18, y + 8 + (itemSel % 3) *18, 20);
                        graphics.drawImage(imgStore[2], x + 6 + (itemSel / 3)*18 - 34, y + 8 + (itemSel % 3) *18, 20);
                        // Repaints the occupancy counter in the header: storOcu over a capacity of
                        // itemMax * 3. Example: itemMax 6 shows "n/18".
                        graphics.setClip(0, 0, 176, y + 7);
                        int tileX = (x + 89) / 8 * 8;
                        int tileY = y / 8 * 8;
                        for (int i = tileX; i < x + 111; i += 8) {
                            for (int j = 0; j < 2; j++) {
                                graphics.drawImage(imgTile, i, tileY + j * 8, 20);
                            }

                        }

                        graphics.drawImage(imgDate[1], x + 98, y, 20);
                        drawNum(graphics, imgN, 4, x + 97, y, storOcu);
                        drawNum(graphics, imgN, 4, x + 111, y, itemMax * 3);
                        // Tutorial step 16 ends once storage is empty. tMode-- makes tMode odd
                        // again, so the popup input branch takes over. eMode 2 makes its last page
                        // run the step that sends the player home.
                        if (tMode == 16 && storOcu <= 0) {
                            wrapString(game.getEventStringSayYes(graphics, eventID), 177 - 6, true, false);
                            totalPage = getTotalPage(script, 3);
                            tIndex = 0;
                            eMode = 2;
                            tMode--;
                            bCK3 = true;
                            boldString(graphics, "#下一页", 177 - 4, scH - 1, 0, 0xffffff, 40);
                        }
                        DrawInfo(graphics, false, true);
                    }
                }
            }
            if (gameMode == 55) {
                x = 4;
                int y0 = y;
                drawBox(graphics, x, y0, 3, 8);
                y0 += 5;
                graphics.setClip(62 , y0, 51 , 13);
                boldString(graphics, "按键说明", 62, y0, 0xcd9b1d, 0xffffff, 20);
                graphics.setClip(0, 0, scW, scH);
                y0 += 20;
                graphics.setColor(0);
                graphics.drawString("全部销售 : 7键", x + 5, y0, 16 | 4);
                graphics.drawString("类别销售 : 9键", x + 5, y0 + fontH, 16 | 4);
                graphics.drawString("单数销售 : 确认键", x + 5, y0 + fontH + fontH, 16 | 4);
                graphics.drawString("离开游戏 : 0键", x + 5, y0 + fontH + fontH + fontH, 16 | 4);
            }
           
            if (tMode % 2 == 1 && bCK3) {
                bCK3 = false;
                // The popup is drawn in untranslated screen coordinates. The current Y translation
                // is undone for the call and then put back.
                int translateY = graphics.getTranslateY();
                graphics.translate(0, -translateY);
                popupTutorial(graphics, tIndex);
                graphics.translate(0, translateY);
            }
        } else if (gameMode >= 70 && gameMode < 80) {
            // eventType 5 is a paged dialog that uses itemSel as the page number. Its last page
            // grants 30 charm and ends the event, with a full repaint.
            if (eventType == 5) {
                if (key == 11) {
                    if (itemSel == totalPage - 1) {
                        eventType = -1;
                        addCharm(30);
                        drawAll = true;
                    } else {
                        itemSel++;
                        bCK2 = true;
                    }
                }
            } else {
                // Key 18 stands in for another key: in menu 70 it acts as key 4 (the fourth
                // button), and in 79 it acts as ok to close the "no market" notice.
                if (key == 18) {
                    if (gameMode == 70) {
                        key = 4;
                    } else if (gameMode == 79) {
                        key = 11;
                    }
                }
                if (gameMode == 79) {
                    if (key == 11) {
                        gameMode = 70;
                        drawAll = true;
                    }
                    key = -1;
                } else {
                    // Digit keys 1–4 pick a button directly and then act as ok.
                    if (key >= 1 && key <= 4) {
                        buttSelPrev = buttSel = key - 1;
                        key = 11;
                    }
                    if (key == 11) {
                        if (gameMode == 79) {
                            gameMode = 70;
                            drawAll = true;
                        }
                        if (buttSel == 0) {
                            // Face image by getFaceType(): 1 loads image 39, 2 loads none, and any
                            // other value loads 37 + fType. Example: fType 3 loads 40.
                            fType = getFaceType();
                            if (fType == 1) {
                                imgFace = imageDatLoad(39);
                            } else if (fType == 2) {
                                imgFace = null;
                            } else {
                                imgFace = imageDatLoad(37 + fType);
                            }
                            gameMode = 81;
                            SetButton();
                            itemMax = 0;
                            itemScr = 0;
                            itemSel = itemSelPrev = 0;
                            for (int seed = 0; seed < 15; seed++) {
                                // SEED[seed] / 100000000 is a bit mask of the timeM values in
                                // which the seed is sold. Example: a mask of 5 (binary 101) sells
                                // it when timeM is 0 or 2. The seed must also have started by year
                                // timeY.
                                if (game.startYear[seed] <= timeY && (cbFarm.SEED[seed] / 100000000 & 1 << timeM) != 0) {
                                    // List entries of 900 + seed are seeds; entries below 900 are
                                    // tools, encoded as tool * 100 + level.
                                    mark[itemMax++] = (short)(900 + seed);
                                }
                            }

                            for (int tool = 0; tool < 5; tool++) {
                                // Offers the next level of each tool until TOOL_U[tool] is
                                // reached. Tool 4 appears only when event[0] == 2. Example:
                                // inveTool[1] == 0 adds 101.
                                if (inveTool[tool] < cbFarm.TOOL_U[tool] && (tool != 4 || tool == 4 && event[0] == 2)) {
                                    mark[itemMax++] = (short)(tool * 100 + inveTool[tool] + 1);
                                }
                            }

                            drawAll = true;
                            key = -1;
                            unLock(graphics);
                            return;
                        }
                        if (buttSel == 1) {
                            imgS[10] = imageDatLoad(39+16);
                            itemSel = 0;
                            gameMode = 91;
                            SetButton();
                            drawAll = true;
                            key = -1;
                            unLock(graphics);
                            return;
                        }
                        if (buttSel == 2) {
                            // the market opens every sixth day
                            if ((timeD + 1) % 6 == 0) {
                                imgS[10] = imageDatLoad(39+10);
                                gameMode = 301;
                                SetButton();
                                itemMax = 0;
                                itemScr = 0;
                                itemSel = itemSelPrev = 0;
                                for (int item = 0; item < 23; item++) {
                                    if (item <= 10) {
                                        // Market list. Items 0–10 (500 + item) depend on season
                                        // and year. Items 11–16 (600 + item) and 17–22 (700 +
                                        // item) need ITEM / 100000000 farms or fewer, year ITEM /
                                        // 10000000 % 10 or later, and an index no higher than
                                        // event[13] or event[14]. Buying one raises that counter,
                                        // which unlocks the next item.
                                        if ((game.ITEM[item] / 100000000 & 1 << timeM) != 0 && timeY >= game.ITEM[item] / 10000000 % 10) {
                                            mark[itemMax++] = (short)(500 + item);
                                        }
                                    } else if (item <= 16) {
                                        if (game.ITEM[item] / 100000000 <= farmNum && timeY >= game.ITEM[item] / 10000000 % 10 && item <= event[13]) {
                                            mark[itemMax++] = (short)(600 + item);
                                        }
                                    } else if (game.ITEM[item] / 100000000 <= farmNum && timeY >= game.ITEM[item] / 10000000 % 10 && item <= event[14]) {
                                        mark[itemMax++] = (short)(700 + item);
                                    }
                                }

                                drawAll = true;
                                key = -1;
                                unLock(graphics);
                                return;
                            }
                            gameMode = 79;
                            key = -1;
                        } else {
                            if (bFromFarm) {
                                // Leaving the menu takes 10000 from timeT when returning to the
                                // farm and 15000 when going home, clamped at 0; both cost 5
                                // health.
                                timeT = timeT > 10000 ? timeT - 10000 : 0;
                                addHealth(-5);
                                gameMode = 60;
                                yCnt = 0;
                                bFromFarm = false;
                                SetButton();
                                itemSel = itemSelPrev = 0;
                                drawAll = true;
                                TimerStart(500L);
                                key = -1;
                            } else {
                                timeT = timeT > 15000 ? timeT - 15000 : 0;
                                addHealth(-5);
                                GoHome();
                            }
                            unLock(graphics);
                            return;
                        }
                    } else if (key == 12 || key == 13) {
                        buttSelPrev = buttSel;
                        if (key == 12) {
                            // Adding 3 modulo 4 steps back one place without a negative remainder.
                            // Example: 0 becomes 3.
                            buttSel = (buttSel + 3) % 4;
                        } else if (key == 13) {
                            buttSel = (buttSel + 1) % 4;
                        }
                        bCK1 = true;
                    }
                }
            }
            if (drawAll) {
                bCK1 = true;
                // While the eventType-5 dialog is up, a full repaint redraws the dialog instead of
                // the menu cursor.
                if (eventType == 5) {
                    bCK1 = false;
                    bCK2 = true;
                }
                graphics.setClip(0, 0, scW, scH);
                if (imgL[1] != null) {
                    graphics.drawImage(imgL[1], 0, 0, 20);
                }
            }
            if (gameMode == 79) {
                popupBox(graphics, "今天不是集市之日。");
            }
            if (bCK1) {
                int x = 111;
                bCK1 = false;
                int rows = 6;
                int y = 13;
                // The clip limits the redrawn background column to the old cursor's row, so
                // erasing it leaves the rest of the menu alone.
                graphics.setClip(x - 10, y + buttSelPrev * 14, 13, 13 * rows);
                for (int row = 0; row < rows; row++) {
                    graphics.drawImage(imgEv[0], (x - 13) + 1, ((y - 4) + 1) + row * 14, 20);
                }

                if (drawAll) {
                    newDrawBox(graphics, x - 13, y - 4, 1, rows);
                    for (int idx = 0; idx < 4; idx++) {
                        if (idx == 3) {
                            if (bFromFarm) {
                                boldString(graphics, "农田", x + 10, y + idx * 14, 0xcd9b1d, 0xffffff, 20);
                            } else {
                                boldString(graphics, "回家", x + 10, y + idx * 14, 0xcd9b1d, 0xffffff, 20);
                            }
                        }
                        drawNum(graphics, imgN, 4, x + 8, (y + 3) + idx * 14 + 1, idx + 1);
                    }

                    boldString(graphics, "去商店", x + 10, y + 0, 0xcd9b1d, 0xffffff, 20);
                    boldString(graphics, "房产公司", x + 10, y + 14, 0xcd9b1d, 0xffffff, 20);
                    boldString(graphics, "杂货店", x + 10, y + 28, 0xcd9b1d, 0xffffff, 20);
                }
                graphics.setClip(0, 0, scW, scH);
                graphics.drawImage(imgHand, x - 10, y + buttSel * 14, 20);
            }
            if (bCK2 && eventType == 5) {
                popupBox(graphics, script, findIndex(script, itemSel, 2));
            }
            drawAll = false;
        } else if (gameMode >= 80 && gameMode < 90) {
            if (key == 18) {
                // Key 18 leaves the shop from modes 81–83, taking 5000 from timeT (clamped) and 3
                // health. In the message modes it acts as ok instead.
                if (gameMode >= 81 && gameMode <= 83) {
                    timeT = timeT > 5000 ? timeT - 5000 : 0;
                    addHealth(-3);
                    imgFace = null;
                    gameMode = 70;
                    SetButton();
                    drawAll = true;
                    key = -1;
                    unLock(graphics);
                    return;
                }
                if (gameMode == 84 || gameMode == 85 || gameMode == 86 || gameMode == 89) {
                    key = 11;
                }
            }
            if (key == 11) {// ok
                SoundPlay(7);
                if (gameMode == 81) { // buy
                    if (mark[itemSel] < 900) { // tool
                        this.i = mark[itemSel] / 100;
                        j = mark[itemSel] % 100;
                        if (this.i == 1 && j == 1) {
                            // Tool price by mark entry: tool / 100 and level % 100. The same table
                            // is repeated where the price is displayed, so both must change
                            // together.
                            k = 10000;
                        } else if (this.i == 1 && j == 2) {
                            k = 30000;
                        } else if (this.i == 2 && j == 1) {
                            k = 30000;
                        } else if (this.i == 3 && j == 1) {
                            k = 10000;
                        } else if (this.i == 3 && j == 2) {
                            k = 50000;
                        } else if (this.i == 4 && j == 1) {
                            k = 50000;
                        }
                        // Charm discount in steps of 10%. Example: playerC 450 gives 450/10 = 45,
                        // then 45/20 = 2, so 20% off, and 10000 becomes 8000. The same formula
                        // appears at every price in these screens.
                        if (playerM >= k - k * (playerC / 10 / 20) / 10) {
                            addMoney(-(k - k * (playerC / 10 / 20) / 10));
                            addCharm(10);
                            inveTool[mark[itemSel] / 100]++;
                            inveSelPrev = inveSel;
                            inveSel = mark[itemSel] / 100;
                            // The list is rebuilt after buying a tool, because the bought level
                            // drops out and the next level may appear. The cursor goes back to the
                            // top.
                            itemMax = 0;
                            itemScr = 0;
                            itemSel = itemSelPrev = 0;
                            for (int seed = 0; seed < 15; seed++) {
                                if (game.startYear[seed] <= timeY && (cbFarm.SEED[seed] / 100000000 & 1 << timeM) != 0) {
                                    mark[itemMax++] = (short)(900 + seed);
                                }
                            }

                            for (int tool = 0; tool < 5; tool++) {
                                if (inveTool[tool] < cbFarm.TOOL_U[tool] && (tool != 4 || tool == 4 && event[0] == 2)) {
                                    mark[itemMax++] = (short)(tool * 100 + inveTool[tool] + 1);
                                }
                            }

                            gameMode = 84;
                            bCK2 = true;
                            bCK4 = true;
                            bCK6 = true;
                            bCK7 = true;
                        } else {
                            gameMode = 85;
                            bCK2 = true;
                            bCK4 = true;
                        }
                    } else { // seed
                        // Seed cost is the thousands digit of SEED times 100. Example: a SEED
                        // ending in 3xxx costs 300 before the discount.
                        k = cbFarm.SEED[mark[itemSel] % 100] % 10000 / 1000 * 100;// cost
                        if (playerM >= k - k * (playerC / 10 / 20) / 10) {
                            j = -1; // choose slot
                            // Takes the first empty slot of the 5 seed slots. If all are full,
                            // nothing is charged and the mode stays at 81.
                            for (int slot = 0; slot < 5; slot++) {
                                if (inveSeed[slot] == 0) {
                                    j = slot;
                                    break;
                                }
                            }
                            if(j >= 0){
                                inveSelPrev = inveSel;
                                addMoney( - (k - k * (playerC / 10 / 20) / 10));
                                addCharm(1);
                                // Seeds bought here are stored as 400 + seed. inveSel numbers the
                                // tools 0–4 first, so seed slot j is 5 + j.
                                inveSeed[j] = (short)(400 + mark[itemSel] % 100);
                                inveSel = 5 + j;
                                
                                gameMode = 84;
                                bCK2 = true;
                                bCK4 = true;
                                bCK6 = true;
                                bCK7 = true;
                            }
                        } else {
                            gameMode = 85;
                            bCK2 = true;
                            bCK4 = true;
                        }
                    }
                } else if (gameMode == 82 && inveSel >= 5) { // sell
                    bCK2 = true;
                    bCK4 = true;
                    // Selling depends on the slot value: 500 or more gives eventType 1, 400–499
                    // gives eventType 2, and anything lower is refused in mode 89.
                    if (inveSeed[inveSel - 5] >= 500) {
                        eventType = 1;
                        gameMode = 86;
                        bCK6 = true;
                        bCK7 = true;
                        setStore86(graphics);
                    } else if (inveSeed[inveSel - 5] >= 400) {
                        eventType = 2;
                        gameMode = 86;
                        bCK6 = true;
                        bCK7 = true;
                        setStore86(graphics);
                    } else {
                        gameMode = 89;
                    }
                } else if (gameMode == 83 && inveSel >= 5) { // give a present
                    bCK2 = true;
                    bCK4 = true;
                    // Only the first gift (giveP == 0) picks eventType 3 or 4 by value; every
                    // later gift is eventType 6.
                    if (giveP == 0) { // first time
                        if (inveSeed[inveSel - 5] >= 500) {
                            eventType = 3;
                        } else {
                            eventType = 4;
                        }
                        giveP = 1;
                    } else {
                        eventType = 6;
                    }
                    gameMode = 86;
                    bCK6 = true;
                    bCK7 = true;
                    setStore86(graphics);
                } else if (gameMode == 84 || gameMode == 85 || gameMode == 86 || gameMode == 89) { // continue
                    if (gameMode == 86) {
                        drawAll = true;
                    }
                    bCK4 = true;
                    if (gameMode == 84 || gameMode == 85) {
                        gameMode = 81;
                    } else {
                        // After a sale or gift message the shop returns to mode 81 + eventType.
                        gameMode = 81 + eventType;
                    }
                    bCK2 = true;
                    bCK5 = true;
                    bKeyLock = false;
                    key = -1;
                }
            } else if (key == 12 || key == 13) { // left, right
                if (gameMode == 86) {
                    drawAll = true;
                }
                buttSelPrev = buttSel;
                if (key == 12) {
                    // Three buttons: adding 2 modulo 3 steps back one place with wraparound. The
                    // mode follows the button: 81 buy, 82 sell, 83 gift.
                    buttSel = (buttSel + 2) % 3;
                } else if (key == 13) {
                    buttSel = (buttSel + 1) % 3;
                }
                gameMode = 80 + buttSel + 1;
                bCK1 = true;
                bCK2 = true;
                bCK4 = true;
                if (gameMode == 81) {
                    bCK5 = true;
                }
            } else if (key == 14 || key == 15) { // up, down
                if (gameMode == 81) {
                    itemScrPrev = itemScr;
                    itemSelPrev = itemSel;
                    if (key == 14 && itemSel > 0) { // up
                        itemSel--;
                        bCK5 = true;
                    } else if (key == 15 && itemSel < itemMax - 1) { // down
                        itemSel++;
                        bCK5 = true;
                    }
                    if (itemSelPrev != itemSel) {
                        bCK3 = true;
                        bCK4 = true;
                    }
                }
            } else if (key >= 6 && key <= 10 && (gameMode == 82 || gameMode == 83)) {// select slot
                SoundPlay(3);
                // Keys 6–10 choose seed slot 0–4, which is inveSel 5–9. Empty slots are ignored.
                if(inveSeed[key -6] !=0){
                    inveSelPrev = inveSel;
                    inveSel = key - 1;
                    bCK6 = true;
                }
            }
            if (drawAll) {
                drawAll = false;
                // A full repaint raises every partial flag so the whole screen is drawn in one
                // frame. bCK6 and bCK7 are cleared because the inventory and info bar are handled
                // by the later steps of the same frame.
                bCK1 = true;
                bCK2 = true;
                bCK3 = false;
                bCK4 = true;
                bCK5 = true;
                bCK6 = false;
                bCK7 = false;
                graphics.setClip(0, 0, scW, scH);
                for (int row = 0; row < 13; row++) {
                    for (int col = 0; col < 20; col++) {
                        graphics.drawImage(imgShop[0], 2 + col * 9, 0 + row * 8, 20);
                    }

                }

                graphics.drawImage(imgGirl, 3, 47, 20);
                if(imgFace != null)
                    graphics.drawImage(imgFace,3+18,47+14,20);
                boldString(graphics, "买", 90, 41, 0xcd9b1d, 0xffffff, 20);
                boldString(graphics, "卖", 90, 56, 0xcd9b1d, 0xffffff, 20);
                boldString(graphics, "送礼物", 90, 71, 0xcd9b1d, 0xffffff, 20);

                // c holds the season colour. timeM 0–3 picks it; any other value keeps the
                // previous c.
                if (timeM == 0)c = 0xB6FF00;
                else if(timeM == 1)c = 0xB6DBFF;
                else if(timeM == 2)c = 0xDBDB00;
                else if(timeM == 3)c = 0xFFB6AB;
                graphics.setColor(c);
                graphics.drawRect(1, 1, 173, 96);
                graphics.fillRect(1, 97, 174, 34);
                if (timeM == 0)c = 0xB600;
                else if(timeM == 1)c = 0x6D6DFF;
                else if(timeM == 2)c = 0xB69200;
                else if(timeM == 3)c = 0xFF4955;
                graphics.setColor(c);
                graphics.drawRect(0, 0, 175, 131);
            }
            if (bCK1) {
                bCK1 = false;
                if (buttSelPrev != buttSel) {// erase the old cursor
                    graphics.setClip(80, 44 + buttSelPrev * 15, 8, 7);
                    // Erases the old cursor by redrawing the 9x8 background tiles under it. The x
                    // positions 65, 74 and 83 match columns 7–9 of the background grid at 2 + col
                    // * 9.
                    for (int k = 63; k < 89; k += 9) {
                        for (int tileRow = (44 + buttSelPrev * 15) / 8 - 1; tileRow * 8 < 44 + buttSelPrev * 15 + 8; tileRow++) {
                            graphics.drawImage(imgShop[0], k + 2, tileRow * 8 + 1, 20);
                        }

                    }

                    graphics.setClip(0, 0, scW, scH);
                }
                graphics.drawImage(imgShop[1], 80, 44 + buttSel * 15, 20);
            }
            if (bCK2) {
                bCK2 = false;
                if (gameMode == 81) {
                    if (timeM == 0)c = 0xB600;
                    else if(timeM == 1)c = 0x6D6DFF;
                    else if(timeM == 2)c = 0xB69200;
                    else if(timeM == 3)c = 0xFF4955;
                    graphics.setColor(c);
                    graphics.fillRect(1, 113, 174, 18);
                }
                if (timeM == 0)c = 0xB6FF00;
                else if(timeM == 1)c = 0xB6DBFF;
                else if(timeM == 2)c = 0xDBDB00;
                else if(timeM == 3)c = 0xFFB6AB;
                graphics.setColor(c);
                // The message band is one line high (fontH + 2) in buy mode, where the price
                // shares the line, and about two lines high otherwise.
                graphics.fillRect(1, 130 - (fontH + 2 + 16), 174, gameMode != 81 ? (fontH + 18) + 1 : fontH + 2);
            }
            if (bCK3) {
                bCK3 = false;
                if (timeM == 0)c = 0xB6FF00;
                else if(timeM == 1)c = 0xB6DBFF;
                else if(timeM == 2)c = 0xDBDB00;
                else if(timeM == 3)c = 0xFFB6AB;
                graphics.setColor(c);
                graphics.fillRect(1, 130 - (fontH + 2 + 16), 174, gameMode != 81 ? (fontH + 18) + 1 : fontH + 2);
                if (bCK5) {
                    if (timeM == 0)c = 0xB600;
                    else if(timeM == 1)c = 0x6D6DFF;
                    else if(timeM == 2)c = 0xB69200;
                    else if(timeM == 3)c = 0xFF4955;
                    graphics.setColor(c);
                    graphics.fillRect(1, 114, 174, 14 + 2);
                }
            }
            if (bCK4) {
                bCK4 = false;
                if (gameMode == 81) {
                    if (mark[itemSel] < 900) {//tool
                        this.i = mark[itemSel] / 100;
                        j = mark[itemSel] % 100;
                        if (this.i == 1 && j == 1) {
                            s1 = "银斧头";
                            k = 10000;
                        } else if (this.i == 1 && j == 2) {
                            s1 = "黄金斧头";
                            k = 30000;
                        } else if (this.i == 2 && j == 1) {
                            s1 = "大型锤子";
                            k = 30000;
                        } else if (this.i == 3 && j == 1) {
                            s1 = "浇水器(中)";
                            k = 10000;
                        } else if (this.i == 3 && j == 2) {
                            s1 = "浇水器(大)";
                            k = 50000;
                        } else if (this.i == 4 && j == 1) {
                            s1 = "收割机";
                            k = 50000;
                        }
                        s2 = (new StringBuffer()).append("").append(k - k * (playerC / 10 / 20) / 10).append("元").toString();
                    } else {// seed
                        this.i = mark[itemSel] % 100;
                        s1 = game.getSeedName(this.i);
                        if (cbFarm.SEED[mark[itemSel] % 100] % 1000000 / 10000 != 0)// can be harvested again
                            s1 = (new StringBuffer()).append(s1).append(":再收获").toString();

                        j = cbFarm.SEED[mark[itemSel] % 100] % 10000 / 1000 * 100;// cost
                        s2 = (new StringBuffer()).append("").append(j - j * (playerC / 10 / 20) / 10).append("元").toString();
                    }
                } else if (gameMode == 82) {
                    s1 = "您想卖什么呢?";
                } else if (gameMode == 83) {
                    s1 = "呜哇…\n真的要送我礼物吗?";
                } else if (gameMode == 84) {
                    s1 = "谢谢\n还需要吗?";
                } else if (gameMode == 85) {
                    s1 = "钱不够啊。\n下次使用吧";
                } else if (gameMode == 89) {
                    // Setting eventType here makes the continue step from mode 89 return to 82
                    // (sell).
                    eventType = 1;
                    s1 = "已经使用的种子是不能收回。^^";
                }
                if (gameMode == 81) { // buy
                    // Buy layout: name anchored TOP|LEFT at x 5 and price TOP|RIGHT at x 170, on
                    // the same line.
                    this.i = 5;
                    j = 130 - (fontH + 2 + 16) + 1;
                    k = 0x10 | 4;
                    l = 170;
                    m = j;
                    n = 0x10 | 8;
                } else {
                    // Other modes wrap the message to 171 pixels and show only its first two
                    // lines, centred. Any further lines are dropped.
                    String as[] = wrapString(s1, 177 - 6, false, true);
                    s1 = as[0];
                    if (as.length > 1) {
                        s2 = as[1];
                        as[1] = null;
                    } else {
                        s2 = "";
                    }
                    this.i = half_w;
                    j = 130 - (fontH + 2 + 16) + 1;
                    k = 0x10 | 1;
                    l = half_w;
                    m = j + fontH + 1;
                    n = 0x10 | 1;
                    as[0] = null;
                    as = null;
                }
                graphics.setColor(0);
                graphics.drawString(s1, this.i, j, k);
                graphics.drawString(s2, l, m, n);
                if (gameMode == 81) {
                    DrawSale(graphics, bCK5, itemSel);
                    if (!bCK5) {
                        DrawSale(graphics, false, itemSelPrev);
                    }
                    bCK5 = false;
                }
            }
            if (bCK6) {
                bCK6 = false;
                DrawInventory(graphics, false, inveSelPrev); // update the two slots
                DrawInventory(graphics, false, inveSel);
            }
            // The exit hint shows 5 frames out of every 15. bCK7 skips one hint frame so the info
            // bar is redrawn after a change.
            if (yCnt % 15 < 5 && !bCK7) { // blinking exit hint
                graphics.setColor(0xB5DE00);
                graphics.fillRect(scW - 7 - 55, scH - 9 - 15, 55, 15);
                boldString(graphics, "#退出", scW - 7 - 12, scH - 9 - 1, 0xEE0000, 0xffffff, 40);
            } else {
                bCK7 = false;
                DrawInfo(graphics, true, true);
            }
            yCnt++;
        } else if (gameMode >= 300 && gameMode < 310) {
            if (key == 18) {
                if (gameMode >= 301 && gameMode <= 302) {
                    timeT = timeT > 5000 ? timeT - 5000 : 0;
                    addHealth(-3);
                    imgS[10] = null;
                    gameMode = 70;
                    SetButton();
                    drawAll = true;
                    key = -1;
                    unLock(graphics);
                    return;
                }
                if (gameMode == 304 || gameMode == 305 || gameMode == 306 || gameMode == 309) {
                    key = 11;
                }
            }
            if (key == 11) {// ok
                SoundPlay(7);
                if (gameMode == 301) {
                    // Market item cost is ITEM % 1000 in thousands. Example: 12 costs 12000 before
                    // the discount.
                    k = (game.ITEM[mark[itemSel] % 100] % 1000) * 1000;// cost
                    if (playerM >= k - k * (playerC / 10 / 20) / 10) {
                        j = -1; // choose slot
                        for (int slot = 0; slot < 5; slot++) {
                            if (inveSeed[slot] == 0) {
                                j = slot;
                                break;
                            }
                        }
                        if(j >= 0){
                            inveSelPrev = inveSel;
                            addMoney(-(k - k * (playerC / 10 / 20) / 10));
                            inveSeed[j] = mark[itemSel];
                            inveSel = 5 + j;
                            if (mark[itemSel] >= 700) {
                                event[14]++;
                            } else if (mark[itemSel] >= 600) {
                                event[13]++;
                            }
                            gameMode = 304;
                            bCK2 = true;
                            bCK4 = true;
                            bCK6 = true;
                            bCK7 = true;
                        }
                    } else {
                        gameMode = 305;
                        bCK2 = true;
                        bCK4 = true;
                    }
                } else if (gameMode == 302 && inveSel >= 5) { // sell
                    bCK2 = true;
                    bCK4 = true;
                    if (inveSeed[inveSel - 5] >= 500) {
                        eventType = 1;
                        gameMode = 306;
                        bCK6 = true;
                        bCK7 = true;
                        setStore306();
                    } else if (inveSeed[inveSel - 5] >= 400) {
                        eventType = 2;
                        gameMode = 306;
                        bCK6 = true;
                        bCK7 = true;
                        setStore306();
                    } else {
                        gameMode = 309;
                    }
                }  else if (gameMode == 306 || gameMode == 309) { // continue
                    bCK4 = true;
                    gameMode = 302;
                    bCK3 = true;
                    key = -1;
                } else if (gameMode == 304 || gameMode == 305) { // continue
                    bCK4 = true;
                    gameMode = 301;
                    bCK2 = true;
                    bCK5 = true;
                    key = -1;
                }
            } else if (key == 12 || key == 13) { // left, right
                buttSelPrev = buttSel;
                // The market has only two buttons, so left and right both toggle between 301 and
                // 302.
                buttSel = (buttSel+1)%2;
                gameMode = 300+buttSel+1;
                bCK1 = true;
                bCK2 = true;
                bCK4 = true;
                if (gameMode == 301) 
                    bCK5 = true;
            } else if (key == 14 || key == 15) { // up, down
                if (gameMode == 301) {
                    itemScrPrev = itemScr;
                    itemSelPrev = itemSel;
                    if (key == 14 && itemSel > 0) { // up
                        // The list shows 9 rows, itemScr to itemScr + 8. The window scrolls only
                        // when the cursor would leave it.
                        if (itemSel == itemScr) {
                            itemScr--;
                            itemSel--;
                        } else {
                            itemSel--;
                        }
                    } else if (key == 15 && itemSel < itemMax - 1) { // down
                        if (itemSel == itemScr + 8) {
                            itemScr++;
                            itemSel++;
                        } else {
                            itemSel++;
                        }
                    }
                    if (itemSelPrev != itemSel) {
                        bCK3 = true;
                        bCK4 = true;
                        if (itemScrPrev != itemScr) {
                            bCK5 = true;
                        }
                    }
                }
            } else if (key >= 6 && key <= 10 && gameMode == 302) {// select slot
                SoundPlay(3);
                if(inveSeed[key -6] !=0){
                    inveSelPrev = inveSel;
                    inveSel = key - 1;
                    bCK6 = true;
                }
            }
            if (drawAll) {
                drawAll = false;
                bCK1 = true;
                bCK2 = true;
                bCK3 = false;
                bCK4 = true;
                bCK5 = true;
                bCK6 = false;
                bCK7 = false;
                graphics.setClip(0, 0, scW, scH);
                for (int row = 0; row < 13; row++) {
                    for (int col = 0; col < 20; col++) {
                        graphics.drawImage(imgShop[0], 2 + col * 9, 0 + row * 8, 20);
                    }

                }

                graphics.drawImage(imgS[10], 3, 47, 20);
                boldString(graphics, "买", 90, 41, 0xcd9b1d, 0xffffff, 20);
                boldString(graphics, "卖", 90, 56, 0xcd9b1d, 0xffffff, 20);
                if (timeM == 0)c = 0xB6FF00;
                else if(timeM == 1)c = 0xB6DBFF;
                else if(timeM == 2)c = 0xDBDB00;
                else if(timeM == 3)c = 0xFFB6AB;
                graphics.setColor(c);
                graphics.drawRect(1, 1, 173, 96);
                graphics.fillRect(1, 97, 174, 34);
                if (timeM == 0)c = 0xB600;
                else if(timeM == 1)c = 0x6D6DFF;
                else if(timeM == 2)c = 0xB69200;
                else if(timeM == 3)c = 0xFF4955;
                graphics.setColor(c);
                graphics.drawRect(0, 0, 175, 131);
            }
            if (bCK1) {
                bCK1 = false;
                if (buttSelPrev != buttSel) { // erase the old cursor
                    graphics.setClip(80, 44 + buttSelPrev * 15, 8, 7);
                    for (int k = 63; k < 89; k += 9) {
                        for (int tileRow = (44 + buttSelPrev * 15) / 8 - 1; tileRow * 8 < 44 + buttSelPrev * 15 + 8; tileRow++) {
                            graphics.drawImage(imgShop[0], k + 2, tileRow * 8 + 1, 20);
                        }

                    }

                    graphics.setClip(0, 0, scW, scH);
                }
                graphics.drawImage(imgShop[1], 80, 44 + buttSel * 15, 20);
            }
          
            if (bCK2) {
                bCK2 = false;
                if (gameMode == 301) {
                    if (timeM == 0)c = 0xB600;
                    else if(timeM == 1)c = 0x6D6DFF;
                    else if(timeM == 2)c = 0xB69200;
                    else if(timeM == 3)c = 0xFF4955;
                    graphics.setColor(c);
                    graphics.fillRect(1, 113, 174, 18);
                }
                if (timeM == 0)c = 0xB6FF00;
                else if(timeM == 1)c = 0xB6DBFF;
                else if(timeM == 2)c = 0xDBDB00;
                else if(timeM == 3)c = 0xFFB6AB;

                graphics.setColor(c);
                graphics.fillRect(1, 130 - (fontH + 2 + 16), 174, gameMode != 301 ? (fontH + 18) + 1 : fontH + 2);
            }
            if (bCK3) {
                bCK3 = false;
                if (timeM == 0)c = 0xB6FF00;
                else if(timeM == 1)c = 0xB6DBFF;
                else if(timeM == 2)c = 0xDBDB00;
                else if(timeM == 3)c = 0xFFB6AB;
                graphics.setColor(c);
                graphics.fillRect(1, 130 - (fontH + 2 + 16), 174, gameMode != 301 ? (fontH + 18) + 1 : fontH + 2);
                if (bCK5) {
                    if (timeM == 0)c = 0xB600;
                    else if(timeM == 1)c = 0x6D6DFF;
                    else if(timeM == 2)c = 0xB69200;
                    else if(timeM == 3)c = 0xFF4955;
                    graphics.setColor(c);
                    graphics.fillRect(1, 114, 174, 14 + 2);
                }
            }
            if (bCK4) {
                bCK4 = false;
                if (gameMode == 301) {
                    s1 = game.getItemName(mark[itemSel] % 100);
                    k = (game.ITEM[mark[itemSel] % 100] % 1000) * 1000;// cost
                    s2 = (new StringBuffer()).append("").append(k - k * (playerC / 10 / 20) / 10).append("元").toString();
                } else if (gameMode == 302) {
                    s1 = "要卖什么啊?";
                } else if (gameMode == 304) {
                    s1 = "真是明智的选择啊!";
                } else if (gameMode == 305) {
                    s1 = "好象钱不够~\n那就回家吧";
                } else if (gameMode == 309) {
                    s1 = "用过的种子谁买啊!";
                }
                if (gameMode == 301) { // buy
                    this.i = 10;
                    j = 130 - (fontH + 2 + 16) + 1;
                    k = 0x10 | 4;
                    l = 165;
                    m = j;
                    n = 0x10 | 8;
                } else {
                    String as[] = wrapString(s1, 177 - 6, false, true);
                    s1 = as[0];
                    if (as.length > 1) {
                        s2 = as[1];
                        as[1] = null;
                    } else {
                        s2 = "";
                    }
                    this.i = half_w;
                    j = 130 - (fontH + 2 + 16) + 1;
                    k = 0x10 | 1;
                    l = half_w;
                    m = j + fontH + 1;
                    n = 0x10 | 1;
                    as[0] = null;
                    as = null;
                }
                graphics.setColor(0);
                graphics.drawString(s1, this.i, j, k);
                graphics.drawString(s2, l, m, n);
                if (gameMode == 301) {
                    DrawSale(graphics, bCK5, itemSel);
                    if (!bCK5) {
                        DrawSale(graphics, false, itemSelPrev);
                    }
                    bCK5 = false;
                }
            }
            if (bCK6) {
                bCK6 = false;
                DrawInventory(graphics, false, inveSelPrev); // update the two slots
                DrawInventory(graphics, false, inveSel);
            }
            if (yCnt % 15 < 5 && !bCK7) { // blinking exit hint
                graphics.setColor(0xB5DE00);
                graphics.fillRect(scW - 7 - 55, scH - 9 - 15, 55, 15);
                boldString(graphics, "#退出", scW - 7 - 12, scH - 9 - 1, 0xEE0000, 0xffffff, 40);
            } else {
                bCK7 = false;
                DrawInfo(graphics, true, true);
            }
            yCnt++;
        } else if (gameMode >= 90 && gameMode < 120) {
            if (key == 18) {
                if (gameMode == 91 || gameMode == 100 || gameMode ==109) {
                    timeT = timeT > 5000 ? timeT - 5000 : 0;
                    addHealth(-3);
                    imgS[10] = null;
                    gameMode = 70;
                    SetButton();
                    drawAll = true;
                    key = -1;
                    unLock(graphics);
                    return;
                }
                // In these result modes key 18 works like ok and returns to the option screen.
                if ((gameMode >= 92 && gameMode <= 94) || gameMode == 97 || gameMode == 98 
                        || (gameMode >= 101 && gameMode <= 107) || gameMode == 110 || gameMode == 111) {
                    key = 11;
                }
            }
            if (key == 11) {// ok
                SoundPlay(7);
                if (gameMode == 91) { // land
                     if(itemSel == 0){ // buy
                        if (farmNum < 4) {
                            // Land price depends on farms already owned: 1 costs 50000, 2 cost
                            // 100000 and 3 cost 300000. At most 4 farms can be owned.
                            this.i = farmNum == 1 ? 50000 : (farmNum == 2 ? 100000 : 300000);
                            if (playerM >= this.i - this.i * (playerC / 10 / 20) / 10) {
                                // New land gets 48 cells. When timeM is 3 they are all 1.
                                // Otherwise Rand(0, 100) % 5 gives 204 for 4, 304 for 3 and 0 for
                                // anything else.
                                if (timeM == 3) {
                                    // This loop's i is local; the price stays in this.i for the
                                    // payment below.
                                    for (int i = 0; i < 48; i++)
                                        farm[farmNum][i] = 1;
                                } else {
                                    for (int i = 0; i < 48; i++) {
                                        k = Rand(0, 100) % 5;
                                        if (k == 4) {
                                            farm[farmNum][i] = 204;
                                        } else if (k == 3) {
                                            farm[farmNum][i] = 304;
                                        } else {
                                            farm[farmNum][i] = 0;
                                        }
                                    }
                                }
                                farmNum++;
                                addMoney(-(this.i - this.i * (playerC / 10 / 20) / 10));
                                addCharm(20);
                                // Buying land adds 20000 to timeT; selling subtracts the same
                                // amount.
                                timeT += 20000;
                                DrawTime(graphics, false);
                                DrawInfo(graphics, false, true);
                                gameMode = 92;
                            }
                            else{ // not enough money
                                gameMode = 94;
                            }
                        }
                        else{ // 4 farms already
                            gameMode = 93;
                        }
                    } else { // sell
                        if (farmNum > 1) {
                            // A sale refunds the price of the last land bought, after the charm
                            // discount, less 10%. Example: with 2 farms and playerC 0, 50000 pays
                            // 45000.
                            this.i = farmNum == 2 ? 50000 : (farmNum == 3 ? 100000 : 300000);
                            j = (this.i - this.i * (playerC / 10 / 20) / 10);
                            // When every farm has a greenhouse, the removed farm takes its
                            // greenhouse with it.
                            if (farmNum == greenNum) greenNum--;
                            farmNum--;
                            addMoney(j - j/10);
                            addCharm(-20);
                            timeT -= 20000;
                            DrawTime(graphics, false);
                            DrawInfo(graphics, false, true);
                            gameMode = 97;
                            // A selection that points past the remaining farms goes back to farm
                            // 0.
                            if (farmSel >= farmNum) farmSel=  0;
                        } else { // the last land
                            gameMode = 98;
                        }
                    }
                    bCK2 = true;
                } else if (gameMode == 100) { // building
                     if(itemSel == 0){ // expand the storage
                        // Storage expansions cost 40000, 80000 and 120000. storLev stops at 3.
                        this.i = storLev ==0 ? 40000 : (storLev == 1 ? 80000 : 120000);
                        if(storLev < 3){ // able to expand
                            if (playerM >= this.i - this.i * (playerC / 10 / 20) / 10) {
                                storLev ++;
                                addMoney(-(this.i - this.i * (playerC / 10 / 20) / 10));
                                addCharm(30);
                                DrawInfo(graphics, false, true);
                                gameMode = 101;
                            } else{ // not enough money
                                gameMode = 103;
                            }
                        } else{ // size limited
                            gameMode = 102;
                        }
                     }
                     else{ // greenhouse
                         // Greenhouses are built only when timeM is 2 or 3, at most one per farm,
                         // for 15000. When timeM is 3 the greenhouse's farm is refilled at random.
                         if (timeM == 2|| timeM == 3) {
                                if (greenNum < farmNum) {
                                    if (playerM >=  15000 - 15000 * (playerC / 10 / 20) / 10) {
                                        gameMode = 104;
                                        if (timeM == 3) {
                                            for (int i = 0; i < 48; i++) {
                                                k = Rand(0, 100) % 5;
                                                if (k == 4) {
                                                    farm[greenNum][i] = 204;
                                                } else if (k == 3) {
                                                    farm[greenNum][i] = 304;
                                                } else {
                                                    farm[greenNum][i] = 0;
                                                }
                                            }
                                        }
                                        greenNum++;
                                        addMoney(-(15000 - 15000 * (playerC / 10 / 20) / 10));
                                        addCharm(10);
                                        DrawInfo(graphics, false, true);
                                    } else { // not enough money
                                        gameMode = 107;
                                    }
                                } else { // no space to grow
                                    gameMode = 105;
                                }
                            } else { // wrong season
                                gameMode = 106;
                            }
                     }
                    bCK2 = true;
                } else if (gameMode == 109) { // advertise
                        // Ads cost 4000, 11000 or 25000 and give 100, 300 or 700 popularity. The
                        // message shows this in hundreds (+1, +3, +7).
                        this.i = itemSel == 0 ? 4000 : (itemSel == 1? 11000 : 25000);
                        if (playerM >= this.i - this.i * (playerC / 10 / 20) / 10) {
                            gameMode = 110;
                            addPop(itemSel == 0 ? 100 : (itemSel == 1 ? 300 : 700));
                            addMoney(-(this.i - this.i * (playerC / 10 / 20) / 10));
                            DrawInfo(graphics, false, true);
                        }else{ // not enough money
                            gameMode = 111;
                        }
                        bCK2 = true;
                } else if ((gameMode >= 92 && gameMode <= 94) || gameMode == 97 || gameMode == 98) { // continue
                    gameMode = 91;
                    bCK2 = true;
                    key = -1;
                } else if (gameMode >= 101 && gameMode <= 107) { // continue
                    gameMode = 100;
                    bCK2 = true;
                    key = -1;
                } else if (gameMode == 110 || gameMode == 111) { // continue
                    gameMode = 109;
                    bCK2 = true;
                    key = -1;
                }
            } else if (key == 12 || key == 13) { // left, right
                buttSelPrev = buttSel;
                if (key == 12) {
                    buttSel = (buttSel + 2) % 3;
                } else if (key == 13) {
                    buttSel = (buttSel + 1) % 3;
                }
                if(buttSel==0) gameMode = 91;
                else if(buttSel==1) gameMode = 100;
                else if(buttSel==2) gameMode = 109;
                // Each mode has a different number of options, so the choice restarts at 0.
                itemSel = 0; // refresh option
                bCK1 = true;
                bCK2 = true;
            } else if (key == 14 || key == 15) {
                if(gameMode == 100){// choose building
                    itemSel = (itemSel + 1) % 2;
                    bCK2 = true;
                } else if(gameMode == 109){// choose advertisement
                    if (key == 14) {
                        itemSel = (itemSel + 2) % 3;
                    } else if (key == 15) {
                        itemSel = (itemSel + 1) % 3;
                    }
                    bCK2 = true;
                } else if(gameMode == 91){// choose buy or sell land
                    itemSel = (itemSel + 1) % 2;
                    bCK2 = true;
                }
            }
            if (drawAll) {
                drawAll = false;
                bCK1 = true;
                bCK2 = true;
                bCK3 = true;
                graphics.setClip(0, 0, scW, scH);
                for (int row = 0; row < 13; row++) {
                    for (int col = 0; col < 20; col++) {
                        graphics.drawImage(imgShop[0], 2 + col * 9, 0 + row * 8, 20);
                    }

                }

                graphics.drawImage(imgS[10], 3, 45, 20);
                boldString(graphics, "买/卖土地", 100, 41, 0xcd9b1d, 0xffffff, 20);
                boldString(graphics, "建筑", 100, 56, 0xcd9b1d, 0xffffff, 20);
                boldString(graphics, "广告", 100, 71, 0xcd9b1d, 0xffffff, 20);
                if (timeM == 0)c = 0xB6FF00;
                else if(timeM == 1)c = 0xB6DBFF;
                else if(timeM == 2)c = 0xDBDB00;
                else if(timeM == 3)c = 0xFFB6AB;
                graphics.setColor(c);
                graphics.drawRect(1, 1, 173, 96);
                graphics.fillRect(1, 97, 174, 34);
                if (timeM == 0)c = 0xB600;
                else if(timeM == 1)c = 0x6D6DFF;
                else if(timeM == 2)c = 0xB69200;
                else if(timeM == 3)c = 0xFF4955;
                graphics.setColor(c);
                graphics.drawRect(0, 0, 175, 131);
            }
            if (bCK1) {
                bCK1 = false;
                if (buttSelPrev != buttSel) { // erase the old cursor
                    graphics.setClip(90, 44 + buttSelPrev * 15, 8, 7);
                    for (int k = 81; k < 99; k += 9) {
                        for (int tileRow = (44 + buttSelPrev * 15) / 8 - 1; tileRow * 8 < 44 + buttSelPrev * 15 + 8; tileRow++) {
                            graphics.drawImage(imgShop[0], k + 2, tileRow * 8 + 1, 20);
                        }

                    }

                    graphics.setClip(0, 0, scW, scH);
                }
                graphics.drawImage(imgShop[1], 90, 44 + buttSel * 15, 20);
            }
            if (bCK2) {
                bCK2 = false;
              
                if (timeM == 0) c = 0xB6FF00;
                else if(timeM == 1) c = 0xB6DBFF;
                else if(timeM == 2) c = 0xDBDB00;
                else if(timeM == 3) c = 0xFFB6AB;
                graphics.setColor(c);
                graphics.fillRect(2, 130 - (fontH * 2 + 6), 172, fontH * 2 + 6);
               
                if (gameMode == 91) {
                    if(itemSel == 0){
                        this.i = farmNum == 1 ? 50000 : (farmNum == 2 ? 100000 : 300000);
                        // Shows the same prices the purchase and sale above would charge or pay.
                        s1 = "价格是"+ (this.i - this.i * (playerC / 10 / 20) / 10) + "元!";
                    } else{
                        this.i = farmNum == 2 ? 50000 : (farmNum == 3 ? 100000 : 300000);
                        int price = (this.i - this.i * (playerC / 10 / 20) / 10);
                        s1 = (price - price/10) + "元, 卖不卖?";
                    }
                } else if (gameMode == 92) {
                    s1 = "您的选择不错, 还需要吗?";
                } else if (gameMode == 93) {
                    s1 = "没有剩余的土地了, 下次再买吧";
                } else if (gameMode == 97) {
                    s1 = "明智的选择";
                } else if (gameMode == 98) {
                    s1 = "不能再卖了, 不然就不能继续种田了。";
                } else if (gameMode == 100 || gameMode == 109) {
                    if(gameMode == 100){// building
                        if(itemSel == 0){
                            this.i = storLev ==0 ? 40000 : (storLev == 1 ? 80000 : 120000);
                        }
                        else{
                            this.i = 15000;
                        }
                    }
                    else{
                        this.i = itemSel == 0 ? 4000 : (itemSel == 1? 11000 : 25000);
                    }
                    s1 = "需要" + (this.i - this.i * (playerC / 10 / 20) / 10) + "元!";
                } else if (gameMode == 101) {
                    s1 = "给你扩张仓库";
                } else if (gameMode == 104) {
                    s1 = "给你盖大棚";
                } else if (gameMode == 102 || gameMode == 105) {
                    s1 = "不能继续盖了…";
                } else if (gameMode == 106) {
                    s1 = "还不是时候, 请在秋天和冬天过来。";
                } else if (gameMode == 110) { // advertise
                    if (itemSel == 0) {
                        s1 = "登地区广告";
                    } else if ( itemSel == 1) {
                        s1 = "登报纸广告";
                    } else if ( itemSel == 2) {
                        s1 = "登电视机广告";
                    }
                    s1 += "\n[人气 +" +( itemSel == 0 ? 1 : (itemSel == 1? 3 : 7)) + "]";
                } else if (gameMode == 113) {
                    s1 = "走好, 下次再来。";
                } else if (gameMode == 107 || gameMode == 103 || gameMode == 94 || gameMode == 111) {
                    s1 = "钱不够啊…\n努力赚钱吧…";
                } 
                String as[] = wrapString(s1, 177 - 6, false, true);
                s1 = as[0];
                if (as.length > 1) {
                    s2 = as[1];
                    as[1] = null;
                } else {
                    s2 = "";
                }
                as[0] = null;
                as = null;
                graphics.setColor(0);
                graphics.drawString(s1, half_w, 130 - (fontH * 2 + 6) + 1, 0x10 | 1);
                graphics.drawString(s2, half_w, (130 - (fontH * 2 + 6) + 1) + fontH + 1, 0x10 | 1);
                if (gameMode == 100 || gameMode == 109) {
                    // refresh the option buttons
                    if(gameMode == 100){// building
                        // Both building options use the width of the first label for the highlight
                        // box, centred on the option's x.
                        if(itemSel == 0){
                            this.i = 44;
                            j = font.stringWidth("扩张仓库") + 5; 
                        } else{
                            this.i = 132;
                            j = font.stringWidth("扩张仓库") + 5;
                        }
                    } else{// advertisement
                        if (itemSel == 0){
                             this.i = 40;
                             j = font.stringWidth("地区") + 5; 
                        }else if (itemSel == 1){
                             this.i = 88; 
                             j = font.stringWidth("报纸") + 5; 
                        }
                        else if (itemSel == 2){
                             this.i = 137; 
                             j = font.stringWidth("电视机") + 5; 
                        }

                    }
                    graphics.setColor(0xFFFF00);
                    graphics.fillRect(this.i - j / 2, 130 - (fontH * 2 + 6) + 2 + fontH, j, fontH + 1);
                    graphics.setColor(0x499200);
                    graphics.drawRoundRect(this.i - j / 2 - 1, 130 - (fontH * 2 + 6) + 2 + fontH - 1, j + 1, fontH + 2, 2, 2);
                    graphics.setColor(0);
                    if(gameMode == 100){// building
                         graphics.drawString("扩张仓库", 44, 130 - (fontH * 2 + 6) + 2 + fontH, 0x10 | 1);
                         graphics.drawString("塑料温室", 132, 130 - (fontH * 2 + 6) + 2 + fontH, 0x10 | 1);
                    } else{// advertisement
                         graphics.drawString("地区", 40, 130 - (fontH * 2 + 6) + 2 + fontH, 0x10 | 1);
                         graphics.drawString("报纸", 88, 130 - (fontH * 2 + 6) + 2 + fontH, 0x10 | 1);
                         graphics.drawString("电视机", 137, 130 - (fontH * 2 + 6) + 2 + fontH, 0x10 | 1);
                    }
                } else if (gameMode == 91) {
                    if(itemSel == 0){
                         this.i = 44;
                         j = font.stringWidth("买土地") + 5;
                    } else{
                         this.i = 132;
                         j = font.stringWidth("买土地") + 5;
                    }
                    graphics.setColor(0xFFFF00);
                    graphics.fillRect(this.i - j / 2, 130 - (fontH * 2 + 6) + 2 + fontH, j, fontH + 1);
                    graphics.setColor(0x499200);
                    graphics.drawRoundRect(this.i - j / 2 - 1, 130 - (fontH * 2 + 6) + 2 + fontH - 1, j + 1, fontH + 2, 2, 2);
                    graphics.setColor(0);
                    graphics.drawString("买土地", 44, 130 - (fontH * 2 + 6) + 2 + fontH, 0x10 | 1);
                    graphics.drawString("卖土地", 132, 130 - (fontH * 2 + 6) + 2 + fontH, 0x10 | 1);
                }
            }
            if (yCnt % 15 < 5) {
                graphics.setColor(0xB5DE00);
                graphics.fillRect(scW - 7 - 55, scH - 9 - 15, 55, 15);
                boldString(graphics, "#退出", scW - 7 - 12, scH - 9 - 1, 0xEE0000, 0xffffff, 40);
            } else {
                DrawInfo(graphics, true, true);
            }
            yCnt++;
        } else if (gameMode >= 0 && gameMode < 10) {
            if (drawAll) {
                // The font and its height are read once, on the first frame of mode 0. Every later
                // layout uses fontH.
                if (gameMode == 0) {
                    font = graphics.getFont();
                    fontH = (byte)font.getHeight();
                }
                drawAll = false;
                graphics.setClip(0, 0, scW, scH);
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, scW, scH);
                if (imgT[0] != null) {
                    graphics.drawImage(imgT[0], half_w, 0, 16 | 1);
                    // The logo stays up for 900 ms; without the logo image the wait is 200 ms.
                    TimerStart(900L);
                } else {
                    TimerStart(200L);
                }
            }
            if (TimerElapsed()) {
                key = -1;
                gameMode = 10;
                // The logo image is dropped and collected before the title appears.
                imgT[0] = null;
                drawAll = true;
                tick = 0;
                TimerStart(350L);
                System.gc();
            }
        } else if (gameMode >= 120 && gameMode <= 122) {// ending
            if (gameMode == 120) {
                // Credits scroll up 4 pixels every second frame. Scrolling stops when the last
                // line reaches y 73. Example: itemMax 10 gives 189 + 130 = 319, which stops at
                // tick 62.
                if (189 + itemMax * 13 - tick * 4 > 73) {
                    if (yCnt % 2 == 0) {
                        tick++;
                        bCK1 = true;
                    }
                    yCnt++;
                    if (189 + itemMax * 13 - tick * 4 <= 73) {
                        gameMode = 121;
                        TimerStart(350L);
                        tick = 15;
                        bCK1 = false;
                        bCK2 = true;
                        bCK3 = true;
                    }
                }
                key = -1;
            } else if (gameMode == 121) {
                if (key == 11 || key == 18) {
                    // Setting tick to 27 skips ahead, so the next increment reaches 28 and ends
                    // the title animation.
                    tick = 27;
                }
                if (tick < 28) {
                    tick++;
                    bCK2 = true;
                    if (tick == 28) {
                        gameMode = 122;
                        bCK2 = false;
                        bCK4 = true;
                    }
                }
                key = -1;
            } else if (gameMode == 122 && key == 11) {
                key = -1;
                // Frees the ending images and text and stops sound before the game restarts in
                // mode 11.
                for (int k = 0; k < 4; k++) {
                    imgT[k] = null;
                }

                setTextFree();
                SoundPlay(-1);
                GameStart(false);
                gameMode = 11;
                tCnt = 998;
                unLock(graphics);
                return;
            }
            if (drawAll) {
                drawAll = false;
                bCK1 = false;
                bCK2 = false;
                bCK3 = false;
                bCK4 = false;
                if (gameMode == 120) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, scH);
                    graphics.drawImage(imgT[0], 30, 24, 20);
                    bCK1 = true;
                } else if (gameMode == 121) {
                    bCK2 = true;
                    bCK3 = true;
                } else if (gameMode == 122) {
                    bCK4 = true;
                }
            }
            if (bCK1) {
                bCK1 = false;
                graphics.setClip(30, 86, 116, scH - 5 - 86);
                graphics.setColor(0);
                graphics.fillRect(30, 86,116, scH - 5 - 86);
                graphics.setColor(0xffffff);
                for (int k = 0; k < itemMax; k++) {
                    // Line k sits at 189 + k * (fontH + 1) - tick * 4. It is drawn only between y
                    // 73 and scH - 5.
                    j = 189 + k * (fontH + 1) - tick * 4;
                    if (j > 73 && j < scH - 5) {
                        graphics.drawString(script[k], half_w, j, 16 | 1);
                    }
                }
            }
            if (bCK2) {
                DrawTitle(graphics, bCK3, tick);
                bCK2 = false;
                bCK3 = false;
            }
            if (bCK4) {
                bCK4 = false;
                DrawTitle(graphics, true, 27);
                graphics.drawString("结束", half_w, 40, 16 | 1);
                boldString(graphics, "请按确认键", half_w, scH - 5, 0xEE0000, 0xffffff, 33);
            }
        } else if (gameMode == -1) {// Loading
            if (lineSu == 1) {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, scW, scH);
                graphics.setColor(0);
                graphics.drawString("数据加载中…", half_w, half_h - 10, 32 | 1);
            }
            if (lineSu <= 5) {
                graphics.setColor(255);
                // The shift binds looser than the minus sign, so this is (scW - 100) / 2 - 1.
                // Example: scW 176 gives 37, which puts a 102-pixel frame around a 100-pixel bar.
                graphics.fillRect((scW - 100 >> 1) - 1, half_h + 5, 102, 12);
                graphics.drawImage(imageDatLoad(1), 0, 0, 20);
            }
        }
    }

}
