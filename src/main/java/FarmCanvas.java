import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that holds the farm state, the record-store save format and every game
 * screen. paint() runs the screens as a state machine keyed on gameMode; each paint consumes the
 * pending key code in key and ends through unLock().
 * <p>
 * The fields a to n, s1 and s2 are scratch values shared by every mode of update2, the save code
 * and the draw methods. DrawStorage, DrawSector and DrawSale overwrite them, so they hold nothing
 * once a call returns, and a value a mode needs across frames must not be overwritten by another
 * step in between.
 */
class FarmCanvas extends FullCanvas implements Runnable {
	/**
	 * 16 | 4 = 20.
	 */
	static final int TL = 20; // Graphics.TOP | Graphics.LEFT anchor
	
	byte version = 101;
	int lineSu, helpTotalPage, totalPage;
	byte fontH;
	Font font;
	String[] helpStr;
	long s_frame, e_frame, gc_frame;
	int delay = 100; // ms between frames
	int yCnt = 0;
	int eMode = 0;
	int lottoCnt, lottoMoney, gameModePrev;
	/**
	 * Ranges used below: 10-19 title, 20-29 main menu, 30-39 help pages, 40-49 home, 60-67 farm
	 * field. Any other value is painted by update2().
	 */
	int gameMode;
	/**
	 * Up to six crop kinds offered this season, in the same order as the rows of newPrice. 99
	 * marks an unused entry.
	 */
	byte[] seedKind;
	byte npMax, npSel;
	/**
	 * gsDay[0] is the day of the seed sale (event 19) and gsDay[1..3] the days of the item sale
	 * (event 23). 99 means no sale.
	 */
	byte[] gsDay;
	byte gsPrice, giveP;
	boolean bFromFarm = false;
	boolean bNotData, bNotDataDisplay;
	cbFarm game;	
	Random rnd = null;
	int key;
	boolean bRun = false;
	int scW, scH, tick;
	long timerC, timerE, timerI = 0;
	byte soundVol;
	int menuSel, menuSelPrev;
	int menuModePrev; // the main menu (20 or 21) that popups 27 and 28 go back to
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
	Image imgFace, imgGirl, imgTitle;
	Image[] imgL, imgS, imgT;
	Image imgN;
	Image[] imgEv;
	Image imgTile, imgPan, imgNight, imgHand; 
	Image[] imgStore, imgFarm, imgShop, imgHome, imgInfo, imgDate;
	// sound
	public Sound curSound = null;
	public Sound player[];
	int buttSel, buttSelPrev;
	int[][] butt;
	int playerH, playerM, playerSaleMoney, taxedSaleMoney, playerC, playerP, playerF;
	int timeY, timeM, timeD;
	/**
	 * Daylight left in the current day. Walking between places subtracts from it, and the farm
	 * stops work when it reaches 0.
	 */
	int timeT;
	int farmNum;
	int farmSel, greenNum;
	int inveSel, inveSelPrev;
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
	short[][] newPrice,
	          specialPrice;
	short[] mark;
	/**
	 * Storehouse slots, 3 per row. 0 is empty. A stored crop is 500 + seed index, and its hundreds
	 * digit drops by one each morning.
	 */
	short[] stor;
	byte storLev;
	int itemMax, itemScr, itemScrPrev, itemSel, itemSelPrev;
	int storOcu;
	String[] script;
	boolean bSoftMenu, bKeyLock;
	int softMenuSel;
	int a, b, c, d, i;
	int j, k, l, m, n;
	String s1, s2;
	boolean bOK, bCK1, bCK2, bCK3, bCK4, bCK5, bCK6, bCK7;
	int eventType;
	/**
	 * Flag bytes indexed by fixed positions. Each index is read and written in the event code of
	 * paint().
	 */
	byte[] event;
	int half_w, half_h, tCnt;
	Image imgMenuTile = null;
	int eID = 0;
	int endType = 0;
	boolean bDebug = false;
	int retCode;
	/**
	 * Exactly one save record: 2+4+2+4+9+4+5+10+1+360+16+1+114+21+12+576 = 1137 bytes. Resize this
	 * whenever a field is added to SaveSlot.
	 */
	byte[] buf = new byte[1137];
	String error = "", error2 = "", error3 = "";
	boolean bPlaySound = false;
	int fType;
	int eventID = 0;
	
	public FarmCanvas(cbFarm game) {
		gameMode = -1;
		lineSu = 0;
		loadSound();
		
		// bRun must be true before the thread starts, or run() exits at once.
		bRun = true;
		this.game = game;
		scW = getWidth();
		scH = getHeight();
		half_w = scW >> 1;
		half_h = scH >> 1;
		s_frame = 0;
		gc_frame = 0;
	    // The thread starts last, after the screen size fields are set. That way the first frame
	    // sees valid dimensions.
	    new Thread(this).start();
	}
				
	// Runs one loading stage per frame while gameMode is -1
	void initGame(int stage) {
		if (stage == 0) {
			key = -1;
			bKeyLock = false;
			drawAll = true;
			bSoftMenu = false;

			lottoCnt = -1;
	    	rnd = new Random();
			butt = new int[7][2];
			inveTool = new byte[5];
		} else if (stage == 1) {
			farm = new short[4][48];
			farmD = new byte[4][48];
			stor = new short[57];
			inveSeed = new short[5];
			newPrice = new short[6][30];
			specialPrice = new short[2][4];
			seedKind = new byte[6];
			gsDay = new byte[4];
			mark = new short[19];
			event = new byte[21];
		} else if (stage == 2) {
			imgL = new Image[2];
			imgS = new Image[27];
			imgT = new Image[9];
			imgEv = new Image[2];
			imgStore = new Image[9];
			imgShop = new Image[11];
			imgHome = new Image[9];
			imgInfo = new Image[2];
			imgDate = new Image[2];
			imgFarm = new Image[9];
			imgDate[0] = null;
			soundVol = 1;
			
			farmNum = 1;
			playerF = 100;
			playerM = 300;
			
			menuSel = 0;
			bNotData = !LoadSlot(true);
			bNotDataDisplay = false;
		} else if (stage == 3) {
			// A failed load leaves those images null and loading continues.
			try {
				imgTitle = imageDatLoad(2);
				imgS[11] = imageDatLoad(3);
			} catch (Exception e) {
			}
		} else if (stage == 4) {
			try {
				imgMenuTile = imageDatLoad(19);
				imgPan = imageDatLoad(18);
				imgN = imageDatLoad(20);
				imgEv[0] = imageDatLoad(14);
				imgEv[1] = imageDatLoad(15);
				imgTile = imageDatLoad(16);
				imgHand = imageDatLoad(17);
			} catch (Exception e) {
			}
		} else if (stage == 5) {
			curSound = null;
			GameStart(true);
		}
		lineSu++;
	}

	public void showNotify() {
		try {
			if (gameMode >= 0 && gameMode <= 11)
				SoundPlay(0);
			else if (gameMode >= 120 && gameMode <= 122)
				SoundPlay(2);
		} catch (Exception e) {
		}
		// Clears the lock that hideNotify set, so input is accepted again.
		key = -1;
		bKeyLock = false;
		drawAll = true;
		// A soft menu left open when the canvas was hidden is closed with its popup, and key 16 is
		// queued in its place.
		if (bSoftMenu) {
			bSoftMenu = false;
			bNotDataDisplay = false;
			key = 16;
		}
		synchronized(this) {
			repaint();
		}
	}

	public void hideNotify() {
		bKeyLock = true;
	}
	
	public void run() {
		while (bRun) {
			// A frame runs only once more than delay ms have passed since the last one. Until then
			// the thread just yields.
			if ((e_frame = System.currentTimeMillis()) - s_frame > delay) {
				// Requests a collection at most once every 5000 ms of frames.
				if ((e_frame - gc_frame) > 5000) {
					System.gc();
					gc_frame = e_frame;
				}
				s_frame = e_frame;
				
				if (gameMode == -1)
					initGame(lineSu);

				// While the soft menu is open, the timer does not move timeT. Mode 60 counts only
				// when tMode is -1 or even, and it drops timeT by 500 per tick instead of 350.
				if (((gameMode == 60 && (tMode == -1 || tMode % 2 == 0)) || gameMode == 64 || gameMode == 65 || gameMode == 66) && !bSoftMenu) {
					if (TimerElapsed()) {
						if (gameMode == 60) 
							timeT -= 500;
						else 
							timeT -= 350;
						bCK6 = true;
					} 
				} else if ((gameMode == 45 || gameMode == 46 || gameMode == 47) && !bSoftMenu) {
					// In modes 45 to 47 the timer acts as if key 11 were pressed.
					if (TimerElapsed())
						key = 11;
				}

				try {
				    synchronized(this) {
							repaint();
							// Blocks until another thread calls notify on this canvas. If nothing
							// notifies after the repaint, this loop stalls here for good.
							wait();
						}
				} catch (InterruptedException ie) {}

				// These modes get an extra 50 ms pause on top of the frame delay.
				if ((gameMode >= 64 && gameMode <= 66) || 
						(gameMode >= 51 && gameMode <= 53)) {
					try {
						Thread.sleep(50);
		        	} catch (Exception ie) {}
				}
				
				// loading finished
				if (gameMode == -1 && lineSu == 6) {
					// Resetting lineSu to 0 lets it be reused once loading is done.
					gameMode = 0;
					lineSu = 0;
				}
				
				Thread.yield();
			} else 
				Thread.yield();			
		}
	}
	
	// Loads image id from its (offset, length) slice of a packed .dat resource
	Image imageDatLoad(int id) {
		InputStream is = null;
		DataInputStream dis;
		byte[] img = null;
		int offset = 0, len = 0;
		String file = "";
		Image imgTemp = null;

		try {				
			if (id == 0) {
				offset = 0;
				len = 2751;
			} else if (id == 1) {
				offset = 2751;
				len = 1811;
			} else if (id == 2) {
				offset = 4562;
				len = 4833;
			} else if (id == 3) {
				offset = 9395;
				len = 1002;
			} else if (id == 4) {
				offset = 0;
				len = 247;
			} else if (id == 5) {
				offset = 247;
				len = 112;
			} else if (id == 6) {
				offset = 359;
				len = 111;
			} else if (id == 7) {
				offset = 470;
				len = 319;
			} else if (id == 8) {
				offset = 789;
				len = 196;
			} else if (id == 9) {
				offset = 985;
				len = 196;
			} else if (id == 10) {
				offset = 1181;
				len = 159;
			} else if (id == 11) {
				offset = 1340;
				len = 211;
			} else if (id == 12) {
				offset = 1551;
				len = 190;
			} else if (id == 13) {
				offset = 1741;
				len = 168;
			} else if (id == 14) {
				offset = 0;
				len = 201;
			} else if (id == 15) {
				offset = 201;
				len = 117;
			} else if (id == 16) {
				offset = 318;
				len = 93;
			} else if (id == 17) {
				offset = 411;
				len = 149;
			} else if (id == 18) {
				offset = 560;
				len = 247;
			} else if (id == 19) {
				offset = 807;
				len = 168;
			} else if (id == 20) {
				offset = 975;
				len = 165;
			} else if (id == 21) {
				offset = 0;
				len = 2267;
			} else if (id == 22) {
				offset = 2267;
				len = 3654;
			} else if (id == 23) {
				offset = 5921;
				len = 703;
			} else if (id == 24) {
				offset = 6624;
				len = 694;
			} else if (id == 25) {
				offset = 7318;
				len = 763;
			} else if (id == 26) {
				offset = 8081;
				len = 787;
			} else if (id == 27) {
				offset = 8868;
				len = 557;
			} else if (id == 28) {
				offset = 9425;
				len = 609;
			} else if (id == 29) {
				offset = 0;
				len = 678;
			} else if (id == 30) {
				offset = 678;
				len = 507;
			} else if (id == 31) {
				offset = 1185;
				len = 506;
			} else if (id == 32) {
				offset = 1691;
				len = 309;
			} else if (id == 33) {
				offset = 2000;
				len = 256;
			} else if (id == 34) {
				offset = 2256;
				len = 196;
			} else if (id == 35) {
				offset = 2452;
				len = 139;
			} else if (id == 36) {
				offset = 2591;
				len = 166;
			} else if (id == 37) {
				offset = 0;
				len = 280;
			} else if (id == 38) {
				offset = 280;
				len = 122;
			} else if (id == 39) {
				offset = 402;
				len = 286;
			} else if (id == 40) {
				offset = 688;
				len = 276;
			} else if (id == 41) {
				offset = 964;
				len = 278;
			} else if (id == 42) {
				offset = 1242;
				len = 271;
			} else if (id == 43) {
				offset = 1513;
				len = 245;
			} else if (id == 44) {
				offset = 1758;
				len = 260;
			} else if (id == 45) {
				offset = 2018;
				len = 209;
			} else if (id == 46) {
				offset = 2227;
				len = 780;
			} else if (id == 47) {
				offset = 3007;
				len = 95;
			} else if (id == 48) {
				offset = 3102;
				len = 143;
			} else if (id == 49) {
				offset = 0;
				len = 730;
			} else if (id == 50) {
				offset = 730;
				len = 756;
			} else if (id == 51) {
				offset = 1486;
				len = 430;
			} else if (id == 52) {
				offset = 1916;
				len = 264;
			} else if (id == 53) {
				offset = 2180;
				len = 427;
			} else if (id == 54) {
				offset = 2607;
				len = 843;
			} else if (id == 55) {
				offset = 3450;
				len = 744;
			} else if (id == 56) {
				offset = 0;
				len = 132;
			} else if (id == 57) {
				offset = 132;
				len = 121;
			} else if (id == 58) {
				offset = 253;
				len = 133;
			} else if (id == 59) {
				offset = 386;
				len = 252;
			} else if (id == 60) {
				offset = 638;
				len = 496;
			} else if (id == 61) {
				offset = 1134;
				len = 159;
			} else if (id == 62) {
				offset = 1293;
				len = 97;
			} else if (id == 63) {
				offset = 1390;
				len = 92;
			} else if (id == 64) {
				offset = 0;
				len = 1654;
			} else if (id == 65) {
				offset = 1654;
				len = 1365;
			} else if (id == 66) {
				offset = 3019;
				len = 1614;
			} else if (id == 67) {
				offset = 4633;
				len = 1971;
			} else if (id == 68) {
				offset = 6604;
				len = 1708;
			} else if (id == 69) {
				offset = 0;
				len = 685;
			} else if (id == 70) {
				offset = 685;
				len = 236;
			} else if (id == 71) {
				offset = 921;
				len = 218;
			} else if (id == 72) {
				offset = 1139;
				len = 336;
			} else if (id == 73) {
				offset = 1475;
				len = 99;
			} else if (id == 74) {
				offset = 1574;
				len = 130;
			} else if (id == 75) {
				offset = 1704;
				len = 106;
			} else if (id == 76) {
				offset = 1810;
				len = 95;
			}
						
			// These id ranges must match the offset table above. Each range's first id starts at
			// offset 0 of its file.
			if (id >= 0 && id <= 3)
				file = "/logo.dat";
			else if (id >= 4 && id <= 13)
				file = "/fly.dat"; //fly
			else if (id >= 14 && id <= 20)
				file = "/menu.dat"; //menu
			else if (id >= 21 && id <= 28) //main
				file = "/main.dat";
			else if (id >= 29 && id <= 36) //com
				file = "/com.dat";
			else if (id >= 37 && id <= 48) //face
				file = "/face.dat";
			else if (id >= 49 && id <= 55) //man
				file = "/man.dat";
			else if (id >= 56 && id <= 63) //paper
				file = "/paper.dat";
			else if (id >= 64 && id <= 68) //end
				file = "/end.dat";
			else if (id >= 69 && id <= 76) //other
				file = "/other.dat";

			is = this.getClass().getResourceAsStream(file);

			// Returns null when the resource is absent. Callers in initGame store that null as is.
			if (is == null) return null;

			dis = new DataInputStream(is);
			int r = 0, l = 0;
			// Jumps past the earlier images packed into the same file.
			dis.skipBytes(offset);
			img = new byte[len];
			// read() may return fewer bytes than asked, so it is called again until the slice is
			// full or the stream ends.
			do {
			    r = is.read(img, l, img.length-l);
                l += r;
			} while (r != -1 && l < img.length);

			is.close();

			is = null;
				
			// Only the l bytes actually read are decoded.
			imgTemp = Image.createImage(img, 0, l);
			
			file = null;
			img = null;
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return imgTemp;		
	}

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
            // While the no-save popup is up, this branch is taken only with no key pressed, so
            // that the popup stays and the next key only closes it.
            if (key == -1 || !bNotDataDisplay && key != 11) {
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
                g.drawImage(imgFarm[8], this.i, j, TL);
                g.setClip(this.i + 3, j + 3, 15, 15);
                if (gameMode == 64 || gameMode == 65) {
                    // Frame 64 shows the top of a vertical strip and frame 65 the part 15 pixels
                    // lower.
                    g.drawImage(imgFarm[3], 3 + this.i, 3 + j - (gameMode == 64 ? 0 : 15), TL);
                    gameMode++;
                } else if (gameMode == 66) {
                    k = farm[farmSel][itemSel] / 100;
                    if (k == 2 || k == 3) {
                        // Debris is drawn only if the obstacle survived the hit. The strip offset
                        // is k * 15, so 30 for 2xx and 45 for 3xx.
                        g.drawImage(imgFarm[2], 3 + this.i - k * 15, j + 3, TL);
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
                    g.drawImage(imgEv[0], x - 13 + 1, y - 4 + 1 + row * 14, TL);
                }
                if (buttSelPrev == buttSel) {
                    newDrawBox(g, x - 13, y - 4, 1, rows);
                    int buttMax = farmNum + 3;
                    if (farmNum == 4) {
                        buttMax--;
                    }
                    for (int row = 0; row < buttMax; row++) {
                        if (row == farmNum - 1) {
                            boldString(g, "\u56de\u5bb6", x + 10, y + row * 14, 13474589, 16777215, TL);
                        } else if (row == farmNum) {
                            boldString(g, "\u67e5\u770b\u4ed3\u5e93", x + 10, y + row * 14, 13474589, 16777215, TL);
                        } else if (row == farmNum + 1) {
                            boldString(g, "\u56de\u4e61\u6751", x + 10, y + row * 14, 13474589, 16777215, TL);
                        } else if (row < farmNum - 1) {
                            boldString(g, "\u519c\u7530", x + 10, y + row * 14, 13474589, 16777215, TL);
                        } else {
                            boldString(g, "\u53d6\u6d88", x + 10, y + row * 14, 13474589, 16777215, TL);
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
                g.drawImage(imgHand, x - 10, y + buttSel * 14, TL);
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
                        drawTitleImage(g, (scW - 68) / 2, scH - 6 - 11 - 13 - 13, 68, 13);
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
                    drawTitleImage(g, (scW - 68) / 2, scH - 6 - 11 - 13 - 13, 68, 13);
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
                        } catch (Exception e) {}
                        try {
                            if (saveData != null) {
                                saveData.closeRecordStore();
                            }
                        } catch (Exception e) {}
                        if (bData) {
                            if (menuSel == 0) {
                                // menuModePrev keeps the mode to return to when the popup is
                                // answered with no.
                                menuModePrev = gameMode;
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
                                menuModePrev = gameMode;
                                gameMode = 27;
                                bCK2 = true;
                            }
                        } else if (gameMode == 20) {
                            menuModePrev = gameMode;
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
                    gameMode = menuModePrev;
                    drawAll = true;
                }
            } else if (gameMode == 28) {
                if (key == 11 || key == 18) {
                    gameMode = menuModePrev;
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
                    drawTitleImage(g, 0, 0, scW, scH);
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
                        g.drawString("1.\u7ee7\u7eed\u6e38\u620f", 102, this.i + 0 + 2 + 3, TL);
                        g.drawString("2.\u8f7d\u5165\u8fdb\u5ea6", 102, this.i + 22 + 2 + 3, TL);
                        g.drawString("3.\u53d6\u6d88", 102, this.i + 44 + 2 + 3, TL);
                        bCK5 = true;
                    } else {
                        for (int row = 0; row < 6; row++) {
                            g.drawImage(imgPan, 161, this.i + row * 22, 0x10 | 8);
                            g.setClip(97, this.i + row * 22 + 8, 64, 12);
                            g.drawImage(imgPan, 161, this.i + row * 22 + 5, 0x10 | 8);
                            g.setClip(0, 0, scW, scH);
                        }
                        g.setColor(9129017);
                        g.drawString("1.\u5f00\u59cb\u6e38\u620f", 102, this.i + 0 + 2 + 3, TL);
                        g.drawString("2.\u7ee7\u7eed\u6e38\u620f", 102, this.i + 22 + 2 + 3, TL);
                        g.drawString("3.\u6e38\u620f\u5e2e\u52a9", 102, this.i + 44 + 2 + 3, TL);
                        g.drawString("4.\u73af\u5883\u8bbe\u7f6e", 102, this.i + 66 + 2 + 3, TL);
                        g.drawString("5.\u6e38\u620f\u5173\u4e8e", 102, this.i + 88 + 2 + 3, TL);
                        g.drawString("6.\u7ed3\u675f\u6e38\u620f", 102, this.i + 110 + 2 + 3, TL);
                        bCK1 = true;
                    }
                } else {
                    bCK4 = true;
                    bCK2 = gameMode == 27 || gameMode == 29;
                    bCK3 = gameMode == 28;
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
                drawTitleImage(g, 88, 15, 9, 132);
                g.setClip(0, 0, scW, scH);
                g.drawImage(imgHand, 88, 15 + menuSel * 22 + 4, TL);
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
                drawTitleImage(g, 88, 15, 9, 66);
                g.setClip(0, 0, scW, scH);
                // In gameMode 22, tick holds the selected entry (0-2).
                g.drawImage(imgHand, 88, 15 + tick * 22 + 4, TL);
            }
            if (bCK6) {
                bCK6 = false;
                this.i = 15;
                for (int row = 0; row < 3; row++) {
                    g.setClip(97, this.i + row * 16 + 2, 4, 15);
                    g.drawImage(imgPan, 161, this.i + row * 16, 0x10 | 8);
                }
                drawTitleImage(g, 88, 15, 9, 64);
                g.setClip(0, 0, scW, scH);
                g.drawImage(imgHand, 88, 15 + tick * 16 + 2, TL);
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
                        g.drawImage(imgTile, tileX, tileY, TL);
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
                            g.drawImage(imgFarm[5], l - iconCol[icon] * 15, n + fixY + (icon + 1) * fontH, TL);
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
                            g.drawImage(imgT[1], x + 2 + 106 + 55 - 7 - 7 - 25, n + 4 + 109 + 13 + 13 - 5, TL);
                        }
                        if (tick > 0) {
                            g.setClip(x + 6, n + 4 + 109 + 13 + 13 - 5, 7, 13);
                            g.drawImage(imgT[1], x + 6, n + 4 + 109 + 13 + 13 - 5, TL);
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
                    g.drawImage(imgT[1], (176 - textW >> 1) - 7, half_h - 6, TL);
                    g.setClip((176 - textW >> 1) + textW, half_h - 6, 7, 13);
                    g.drawImage(imgT[1], (176 - textW >> 1) + textW - 7 - 25, half_h - 6, TL);
                    g.setClip(0, 0, scW, scH);
                    boldString(g, "\u73af\u5883\u8bbe\u7f6e", half_w, n + 10, 15636992, 16777215, 0x10 | 1);
                }
                g.setClip(75, n + 4 + 109 + 13 + 13 - 5, 25, 13);
                g.drawImage(imgT[1], 68, n + 4 + 109 + 13 + 13 - 5, TL);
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
                                itemSel = 0;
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
                        byte[] fixedEventDays = {6, 12, 18, 24, 25};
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
                                    if (fixedEventDays[h] == day) {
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
                                            specialPrice[sp][0] = seedKind[pick];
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
                                                specialPrice[sp][0] = seedKind[pick];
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
                                        if (fixedEventDays[h] == day) {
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
                            taxedSaleMoney = playerSaleMoney;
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
                                taxedSaleMoney = 0;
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
                                int tax = event[10] * 5000 + taxedSaleMoney / 10;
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
                        lottoMoney = 0;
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
                g.drawImage(imgL[0], 0, 0, TL);
                g.setColor(7152640);
                g.drawLine(0, 0, 176, 0);
                // 18x17 tiles fill the right panel, and the last row is clipped at y 132.
                for (int tileY = 1; tileY < 132; tileY += 17) {
                    for (int tileX = 101; tileX < 176; tileX += 18) {
                        if (tileY + 17 > 132) {
                            g.setClip(tileX, tileY, 18, 132 - tileY);
                        }
                        g.drawImage(imgMenuTile, tileX, tileY, TL);
                    }
                }
                g.setClip(this.i, j, k, l);
                // The night overlay appears once less than 10000 daylight is left.
                if (timeT < 10000) {
                    g.drawImage(imgNight, 12, 39, TL);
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
                        g.drawImage(imgEv[0], x - 13 + 1, y - 4 + 1 + row * 14, TL);
                    }
                    if (buttSelPrev == buttSel) {
                        newDrawBox(g, x - 13, y - 4, 1, rows);
                        String[] labels = {"\u79fb\u52a8", "\u4ed3\u5e93", "\u72b6\u6001", "\u5b58\u50a8",
                                "\u4f11\u606f", "\u65f6\u4ef7", "\u56de\u4e61\u6751", "\u519c\u7530", "\u53d6\u6d88"};
                        // The home menu has 6 entries. The move list has farmNum + 2.
                        int buttMax = gameMode != 40 && gameMode != 49 ? farmNum + 2 : 6;
                        for (int row = 0; row < buttMax; row++) {
                            g.drawString(labels[butt[row][1] - 4], x + 10, y + row * 14, TL);
                            drawNum(g, imgN, 4, x + 8, y + 3 + row * 14 + 1, row + 1);
                            if (gameMode == 41 && farmNum > 1 && row >= 1 && row <= farmNum) {
                                drawNum(g, imgN, 4, x + 10 + 24 + 5, y + 3 + row * 14 + 1, row);
                            }
                        }
                    }
                    g.setClip(0, 0, scW, scH);
                    g.drawImage(imgHand, x - 10, y + buttSel * 14, TL);
                    buttSelPrev = buttSel;
                } else if (gameMode == 44) {
                    // status page
                    int x = padX + 13;
                    int y = 13;
                    newDrawBox(g, x - 13, y - 4, 1, 6);
                    boldString(g, "\u597d\u611f\u5ea6", x + 4, y + 7 + 0, 13474589, 16777215, TL);
                    boldString(g, "\u4eba\u6c14", x + 4, y + 7 + 18, 13474589, 16777215, TL);
                    boldString(g, "\u9b45\u529b", x + 4, y + 7 + 36, 13474589, 16777215, TL);
                    boldString(g, "\u519c\u7530", x + 4, y + 7 + 54, 13474589, 16777215, TL);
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
                        g.drawImage(imgPan, padX, y + row * 17, TL);
                        int todayPrice = getTodayPrice(row, timeD);
                        // The arrow compares with yesterday's price, so day 0 has none. The two
                        // halves of one 14-pixel sprite give up and down.
                        if (timeD > 0) {
                            int yesterdayPrice = getTodayPrice(row, timeD - 1);
                            g.setClip(padX + 26, y + 4 + row * 17, 7, 7);
                            if (todayPrice > yesterdayPrice) {
                                g.drawImage(imgStore[7], padX + 26, y + 4 + row * 17, TL);
                            } else if (todayPrice < yesterdayPrice) {
                                g.drawImage(imgStore[7], padX + 26 - 7, y + 4 + row * 17, TL);
                            }
                        }
                        g.setClip(padX + 7, y + row * 17, 15, 15);
                        // Seed icons below index 9 come from one 15-pixel strip, the rest from
                        // another starting again at 0.
                        if (seedKind[row] < 9) {
                            g.drawImage(imgFarm[6], padX + 7 - seedKind[row] * 15, y + row * 17, TL);
                        } else {
                            g.drawImage(imgFarm[4], padX + 7 - (seedKind[row] - 9) * 15, y + row * 17, TL);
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
                            g.drawImage(imgL[0], 0, 0, TL);
                            DrawDate(g, 8, 3, timeY + 1, timeM, timeD + 1);
                        }
                        // Event dialogues show page itemSel of script, 2 lines per page.
                        if (gameMode == 49) {
                            popupBox(g, script, findIndex(script, itemSel, 2));
                        } else {
                            popupBox(g, s1 + "\n" + s2);
                        }
                    }
                } else if (tMode >= 0 && script != null) {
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
                    g.drawImage(imgS[15], fixX, fixY + 1, TL);
                    g.drawImage(imgS[15], fixX, fixY + 101, TL);
                    g.drawImage(imgS[16], fixX + 95, fixY + 1, TL);
                    g.drawImage(imgS[17], fixX + 95, fixY + 99, TL);
                    g.setColor(9596245);
                    g.drawRect(fixX + 6, fixY + 10, 99, 87);
                    g.drawRect(fixX + 6, fixY + 25, 99, 15);
                    g.drawRect(fixX + 6, fixY + 55, 99, 15);
                    g.drawLine(fixX + 42, fixY + 10, fixX + 42, fixY + 70);
                    g.drawImage(imgS[18], fixX + 80, fixY + 72, TL);
                    g.drawImage(imgS[19], fixX + 8, fixY + 93, TL);
                    g.setColor(9129017);
                    for (int row = 0; row < 4; row++) {
                        g.drawString("\u5143", fixX + 93, fixY + 12 + row * 15, TL);
                    }
                    g.drawString("\u9500\u552e", fixX + 8, fixY + 12 + 0, TL);
                    g.drawString("\u6240\u5f97\u7a0e", fixX + 8, fixY + 12 + 15, TL);
                    g.drawString("\u571f\u5730\u7a0e", fixX + 8, fixY + 12 + 30, TL);
                    g.drawString("\u603b\u7a0e\u91d1", fixX + 8, fixY + 12 + 45, TL);
                    g.drawString("\u622a\u81f3\u523030\u65e5", fixX + 10, fixY + 72, TL);
                    g.drawString("\u5fc5\u987b\u4ea4\u7a0e(\u5370)", fixX + 31, fixY + 84, TL);
                    // The bill shows sales, a tenth of sales, 5000 per field, and their total,
                    // matching the charge at payment.
                    drawNum(g, imgT[1], 6, fixX + 93, fixY + 15, taxedSaleMoney);
                    drawNum(g, imgT[1], 6, fixX + 93, fixY + 15 + 15, taxedSaleMoney / 10);
                    drawNum(g, imgT[1], 6, fixX + 93, fixY + 15 + 30, event[10] * 5000);
                    drawNum(g, imgT[1], 6, fixX + 93, fixY + 15 + 45, event[10] * 5000 + taxedSaleMoney / 10);
                    if (eventType == 12 && eMode == 1) {
                        if (itemSel == 3) {
                            g.drawImage(imgT[2], fixX + 57 + 20, fixY + 69 + 5, TL);
                        } else if (itemSel == 5) {
                            g.drawImage(imgT[3], fixX + 16, fixY + 24, TL);
                        }
                    }
                } else if (eventType == 17 || eventType == 18) {
                    // price forecast
                    int fixX = 34;
                    int fixY = 17;
                    g.setColor(11974314);
                    g.fillRect(fixX, fixY + 15, 107, 83);
                    g.drawImage(imgT[0], fixX, fixY, TL);
                    for (int col = 0; col < 4; col++) {
                        g.drawImage(imgT[1], fixX + 5 + col * 25, fixY + 18, TL);
                        g.drawImage(imgT[1], fixX + 5 + col * 25, fixY + 83, TL);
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
                    g.drawImage(imgT[3], fixX + 8 + 12, fixY + 30, TL);
                    g.drawImage(imgT[2], fixX + 11 + 11, fixY + 44, TL);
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
                            g.drawImage(imgFarm[6], fixX + 6 + col * 16 - seedKind[col] * 15, fixY + 66, TL);
                        } else {
                            g.drawImage(imgFarm[4], fixX + 6 + col * 16 - (seedKind[col] - 9) * 15, fixY + 66, TL);
                        }
                    }
                    g.setClip(fixX + 5, fixY + 94, 22, 1);
                    g.drawImage(imgT[1], fixX + 5, fixY + 94, TL);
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
                        g.drawImage(imgT[4], dotX - 1, dotY - 1, TL);
                    }
                    for (int day = 1; day < 6; day++) {
                        int pointX = fixX + 17 + 7 + day * 15;
                        int pointY = fixY + 45 - (newPrice[npSel][timeD + day] - basePrice) / 4;
                        g.setClip(pointX - 1, pointY - 1, 3, 3);
                        g.drawImage(imgT[4], pointX - 1 - 3, pointY - 1, TL);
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
                    int moneyBefore = this.playerM;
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
                                // The branch depends on each cell's own kind. Unless it is 15,
                                // the cell is priced from today's price of the seedKind entry
                                // that matches its kind. A cell whose kind is in none of the 6
                                // entries is left as it is and is not counted in n.
                                if (stor[k] % 100 != 15) {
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
                        playerSaleMoney += this.playerM - moneyBefore;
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
                        graphics.drawImage(imgTile, i, j, TL);
                    }
                }
                drawBox(graphics, x + 4, y + 65, 2, 3);
                boldString(graphics, "时价", x + 9, y + 71, 0xcd9b1d, 0xffffff, TL);
                boldString(graphics, "销售价", x + 62, y + 71, 0xcd9b1d, 0xffffff, TL);
                boldString(graphics, "按键说明#", x + 8, y + 87, 0xcd9b1d, 0xffffff, TL);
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
                                graphics.drawImage(imgStore[2], x + 6 + i * 18, y + 8 + j * 18, TL);
                                if (gameMode == 51 || gameMode == 52) {
                                    graphics.setClip(k + m, l, gameMode != 51 ? 4 : 12, 13);
                                    graphics.drawImage(imgStore[5], (k + m) - n, l, TL);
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
                        graphics.drawImage(imgStore[2], x + 6 + (itemSel / 3)*18, y + 8 + (itemSel % 3) *18, TL);
                        graphics.drawImage(imgStore[2], x + 6 + (itemSel / 3)*18 - 34, y + 8 + (itemSel % 3) *18, TL);
                        // Repaints the occupancy counter in the header: storOcu over a capacity of
                        // itemMax * 3. Example: itemMax 6 shows "n/18".
                        graphics.setClip(0, 0, 176, y + 7);
                        int tileX = (x + 89) / 8 * 8;
                        int tileY = y / 8 * 8;
                        for (int i = tileX; i < x + 111; i += 8) {
                            for (int j = 0; j < 2; j++) {
                                graphics.drawImage(imgTile, i, tileY + j * 8, TL);
                            }

                        }

                        graphics.drawImage(imgDate[1], x + 98, y, TL);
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
                boldString(graphics, "按键说明", 62, y0, 0xcd9b1d, 0xffffff, TL);
                graphics.setClip(0, 0, scW, scH);
                y0 += 20;
                graphics.setColor(0);
                graphics.drawString("全部销售 : 7键", x + 5, y0, TL);
                graphics.drawString("类别销售 : 9键", x + 5, y0 + fontH, TL);
                graphics.drawString("单数销售 : 确认键", x + 5, y0 + fontH + fontH, TL);
                graphics.drawString("离开游戏 : 0键", x + 5, y0 + fontH + fontH + fontH, TL);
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
                    graphics.drawImage(imgL[1], 0, 0, TL);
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
                    graphics.drawImage(imgEv[0], (x - 13) + 1, ((y - 4) + 1) + row * 14, TL);
                }

                if (drawAll) {
                    newDrawBox(graphics, x - 13, y - 4, 1, rows);
                    for (int idx = 0; idx < 4; idx++) {
                        if (idx == 3) {
                            if (bFromFarm) {
                                boldString(graphics, "农田", x + 10, y + idx * 14, 0xcd9b1d, 0xffffff, TL);
                            } else {
                                boldString(graphics, "回家", x + 10, y + idx * 14, 0xcd9b1d, 0xffffff, TL);
                            }
                        }
                        drawNum(graphics, imgN, 4, x + 8, (y + 3) + idx * 14 + 1, idx + 1);
                    }

                    boldString(graphics, "去商店", x + 10, y + 0, 0xcd9b1d, 0xffffff, TL);
                    boldString(graphics, "房产公司", x + 10, y + 14, 0xcd9b1d, 0xffffff, TL);
                    boldString(graphics, "杂货店", x + 10, y + 28, 0xcd9b1d, 0xffffff, TL);
                }
                graphics.setClip(0, 0, scW, scH);
                graphics.drawImage(imgHand, x - 10, y + buttSel * 14, TL);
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
                        graphics.drawImage(imgShop[0], 2 + col * 9, 0 + row * 8, TL);
                    }

                }

                graphics.drawImage(imgGirl, 3, 47, TL);
                if(imgFace != null)
                    graphics.drawImage(imgFace,3+18,47+14,TL);
                boldString(graphics, "买", 90, 41, 0xcd9b1d, 0xffffff, TL);
                boldString(graphics, "卖", 90, 56, 0xcd9b1d, 0xffffff, TL);
                boldString(graphics, "送礼物", 90, 71, 0xcd9b1d, 0xffffff, TL);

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
                            graphics.drawImage(imgShop[0], k + 2, tileRow * 8 + 1, TL);
                        }

                    }

                    graphics.setClip(0, 0, scW, scH);
                }
                graphics.drawImage(imgShop[1], 80, 44 + buttSel * 15, TL);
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
                    k = TL;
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
                        graphics.drawImage(imgShop[0], 2 + col * 9, 0 + row * 8, TL);
                    }

                }

                graphics.drawImage(imgS[10], 3, 47, TL);
                boldString(graphics, "买", 90, 41, 0xcd9b1d, 0xffffff, TL);
                boldString(graphics, "卖", 90, 56, 0xcd9b1d, 0xffffff, TL);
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
                            graphics.drawImage(imgShop[0], k + 2, tileRow * 8 + 1, TL);
                        }

                    }

                    graphics.setClip(0, 0, scW, scH);
                }
                graphics.drawImage(imgShop[1], 80, 44 + buttSel * 15, TL);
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
                    k = TL;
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
                                // amount, down to 0.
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
                            timeT = timeT > 20000 ? timeT - 20000 : 0;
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
                        graphics.drawImage(imgShop[0], 2 + col * 9, 0 + row * 8, TL);
                    }

                }

                graphics.drawImage(imgS[10], 3, 45, TL);
                boldString(graphics, "买/卖土地", 100, 41, 0xcd9b1d, 0xffffff, TL);
                boldString(graphics, "建筑", 100, 56, 0xcd9b1d, 0xffffff, TL);
                boldString(graphics, "广告", 100, 71, 0xcd9b1d, 0xffffff, TL);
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
                            graphics.drawImage(imgShop[0], k + 2, tileRow * 8 + 1, TL);
                        }

                    }

                    graphics.setClip(0, 0, scW, scH);
                }
                graphics.drawImage(imgShop[1], 90, 44 + buttSel * 15, TL);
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
                    graphics.drawImage(imgT[0], 30, 24, TL);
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
                graphics.drawImage(imageDatLoad(1), 0, 0, TL);
            }
        }
    }

	public String[] wrapString(String str, int width, boolean bEnd, boolean bReturn)
	{
		String[] strs = new String[1];
		strs[0] = str;
		return wrapString(strs, width, bEnd, bReturn);
	}

	// Splits the texts into lines that fit the width; the lines go to script, or are returned when bReturn is set
	public String[] wrapString(String[] strs, int width, boolean bEnd, boolean bReturn)
	{
		if(!bReturn)
			setTextFree();
		System.gc();
		int count = strs.length;
		Vector lines = new Vector();
		for(int n=0; n<count; n++)
		{
			String str = strs[n];
			if(str.length()>=1)
			{
				String rest = str;
				nextLine:
				while(true)
				{
					int nl = rest.indexOf("\n", 0);
					int cr = -1;
					String line;
					if(nl==-1)
					{
						line = rest.trim();
					}
					else
					{
						line = rest.substring(0, nl);
						cr = line.indexOf("\r", 0);
						rest = rest.substring(nl+1, rest.length());
					}
					while(true)
					{
						// Lines are only broken when wider than width. They are cut one character
						// before the point where the prefix reaches width.
						if(font.stringWidth(line)<=width)
						{
							lines.addElement(line.trim());
							if(cr>0)
								lines.addElement("");
							// nl of -1 means this is the last piece. The text ends here, so an
							// optional "@" end marker is added.
							if(nl<0)
							{
								if(bEnd)
									lines.addElement("@");
								strs[n] = null;
								break nextLine;
							}
							break;
						}
						int len = line.length();
						for(int c=1; c<=len; c++)
						{
							if(font.substringWidth(line, 0, c)>=width)
							{
								lines.addElement(line.substring(0, c-1).trim());
								line = line.substring(c-1, len).trim();
								break;
							}
						}
					}
				}
			}
			else
			{
				strs[n] = null;
			}
		}
		int size = lines.size();
		if(bReturn)
		{
			String[] result = null;
			if(size>0)
			{
				result = new String[size];
				lines.copyInto(result);
				lines.removeAllElements();
			}
			System.gc();
			return result;
		}
		// When not returning, script never ends up null; an empty result becomes a single "".
		if(size>0)
		{
			script = new String[size];
			lines.copyInto(script);
			lines.removeAllElements();
		}
		else
		{
			script = new String[1];
			script[0] = "";
		}
		System.gc();
		return null;
	}

	public void SetButton()
	{
		buttSel = 0;
		buttSelPrev = buttSel;
		// The farm modes use farmNum+2 button rows: one 10 row, farmNum rows of 11 and a closing
		// 12. butt must be that long.
		if(gameMode==40 || (gameMode>=44 && gameMode<=48)){
			butt[0][1]= 4;
			butt[1][1]= 5;
			butt[2][1]= 6;
			butt[3][1]= 7;
			butt[4][1]= 8;
			butt[5][1]= 9;
		}else if((gameMode>=41 && gameMode<=43)){
			butt[0][1]=10;
			for(int i=0 ; i<farmNum ; i++)
				butt[1+i][1]= 11;
			butt[1+farmNum][1]=12;
		}
	}

	public void GameStart(boolean bLoad)
	{
		try {
			imgT[0]=null;
			if(bLoad)
			{
				imgT[0] = imageDatLoad(0);
				// imgS[0..6] come from images 7..13, and imgS[7..9] from 4..6. Load errors are
				// swallowed, which leaves those slots null.
				for(int i=0; i<10; i++)
				{
					if(i<7)
						imgS[i] = imageDatLoad(i+7);
					else
						imgS[i] = imageDatLoad(i-3);
				}
				SoundPlay(0);
			}
		} catch(Exception e) {
		}

		key = -1;
		bKeyLock = false;
		bSoftMenu = false;

		drawAll=true;
		menuSelPrev=menuSel;
	}

	public void GoHome()
	{
		gameMode=40;
		drawAll=true;
		SetButton();
		key = -1;
	}

	public void GoEnding(int type)
	{
		itemSel = type;
		yCnt = 0;
		gameMode=120;
		drawAll=true;
		tick=0;
		TimerStart(350);

		// Frees all 27 sprite slots before loading the ending art, so imgS must have at least 27
		// entries.
		for(int i=0; i<27; i++)
		{
			imgS[i] = null;
		}
		System.gc();
		try {
			// Types 2 and 3 both load image 66; every type above 3 shares the index one below it.
			if(itemSel<3) {
				imgT[0] = imageDatLoad(64+itemSel);
			} else {
				imgT[0] = imageDatLoad(64+itemSel-1);	
			}

			for(int i=0; i<10; i++)
			{
				if(i<7)
					imgS[i] = imageDatLoad(i+7);
				else
					imgS[i] = imageDatLoad(i-3);
			}
		} catch(Exception e) {
		}

		wrapString(game.getEndingString(itemSel), 116, false, false);

		itemMax = script.length;
		key = -1;
		SoundPlay(2);
	}

	public void SaveSlot()
	{
		retCode=0;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("farm", true);

			// this.i is the write cursor. Each loop declares its own i, which shadows it, so every
			// write must say this.i explicitly.
			this.i=0;
			buf[this.i++]=soundVol;
			// The values stored as one byte (farmNum, the time fields, playerH, greenNum) come
			// back signed, so only -128..127 survive a reload.
			buf[this.i++]=(byte)farmNum;
			byte[] bytes=cbFarm.short2byte(playerF);
			for(int i=0; i<2; i++)
				buf[this.i++]=bytes[i];
			bytes=cbFarm.int2byte(playerM);
			for(int i=0; i<4; i++)
				buf[this.i++]=bytes[i];
			buf[this.i++]=giveP;
			buf[this.i++]=(byte)timeY;
			buf[this.i++]=(byte)timeM;
			buf[this.i++]=(byte)timeD;
			bytes=cbFarm.int2byte(timeT);
			for(int i=0; i<4; i++)
				buf[this.i++]=bytes[i];
			buf[this.i++]=(byte)playerH;
			bytes=cbFarm.short2byte(playerC);
			for(int i=0; i<2; i++)
				buf[this.i++]=bytes[i];
			bytes=cbFarm.short2byte(playerP);
			for(int i=0; i<2; i++)
				buf[this.i++]=bytes[i];
			for(int i=0; i<5; i++)
				buf[this.i++]=inveTool[i];
			for(int i=0; i<5; i++){
				bytes=cbFarm.short2byte(inveSeed[i]);
				for(int j=0; j<2; j++)
				buf[this.i++]=bytes[j];
			}
			buf[this.i++]=(byte)greenNum;
			for(int i=0; i<6; i++)
				for(int j=0; j<30; j++){
					bytes=cbFarm.short2byte(newPrice[i][j]);
					for(int k=0; k<2; k++)
						buf[this.i++]=bytes[k];
				}
			for(int i=0; i<2; i++)
				for(int j=0; j<4; j++){
					bytes=cbFarm.short2byte(specialPrice[i][j]);
					for(int k=0; k<2; k++)
						buf[this.i++]=bytes[k];
				}
			buf[this.i++]=storLev;
			for(int i=0; i<57; i++){
				bytes=cbFarm.short2byte(stor[i]);
				for(int j=0; j<2; j++)
					buf[this.i++]=bytes[j];
			}
			for(int i=0; i<21; i++)
				buf[this.i++]=event[i];
			bytes=cbFarm.int2byte(playerSaleMoney);
			for(int i=0; i<4; i++)
				buf[this.i++]=bytes[i];
			bytes=cbFarm.int2byte(taxedSaleMoney);
			for(int i=0; i<4; i++)
				buf[this.i++]=bytes[i];
			for(int i=0; i<4; i++)
				buf[this.i++]=gsDay[i];
			for(int i=0; i<4; i++)
				for(int j=0; j<48; j++){
					bytes=cbFarm.short2byte(farm[i][j]);
					for(int k=0; k<2; k++)
						buf[this.i++]=bytes[k];
					buf[this.i++]=farmD[i][j];
				}
			
			// Record 1 is always overwritten once it exists. The free-space check only runs on the
			// first save. retCode is 0 on success, 1 when space is short, 2 on any exception.
			if(rs.getNumRecords()>0)
				rs.setRecord(1, buf, 0, this.i);
			else if(rs.getSizeAvailable()<this.i)
				retCode = 1;
			else
				rs.addRecord(buf, 0, this.i);

			rs.closeRecordStore( );
			if(retCode==0)
				bNotData = false;

		} catch (Exception e) {
			retCode = 2;
			try {
				if(rs!=null)
					rs.closeRecordStore( );
			} catch (Exception e2) {
			}
		}
	}

	public boolean LoadSlot(boolean bHeaderOnly)
	{
		lottoCnt++;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("farm", false);
			byte[] bstr = rs.getRecord(1);
			if(!bHeaderOnly)
			{
				// Starts at 1 to skip soundVol, so a full load keeps the current sound setting.
				// The read order must match SaveSlot field for field.
				this.i=1;
				farmNum = bstr[this.i++];
				playerF = cbFarm.byte2short(bstr ,this.i);
				this.i+=2;
				playerM = cbFarm.byte2int(bstr ,this.i);
				this.i+=4;
				giveP = bstr[this.i++];
				timeY = bstr[this.i++];
				timeM = bstr[this.i++];
				timeD = bstr[this.i++];
				timeT = cbFarm.byte2int(bstr ,this.i);
				this.i+=4;
				playerH = bstr[this.i++];
				playerC = cbFarm.byte2short(bstr ,this.i);
				this.i+=2;
				playerP = cbFarm.byte2short(bstr ,this.i);
				this.i+=2;
				for(int i=0; i<5; i++)
					inveTool[i] = bstr[this.i++];
				for(int i=0; i<5; i++){
					inveSeed[i] = cbFarm.byte2short(bstr ,this.i);
					this.i+=2;
				}
				greenNum = bstr[this.i++];
				for(int i=0; i<6; i++)
					for(int j=0; j<30; j++){
						newPrice[i][j] = cbFarm.byte2short(bstr ,this.i);
						this.i+=2;
					}
				for(int i=0; i<2; i++)
					for(int j=0; j<4; j++){
						specialPrice[i][j] = cbFarm.byte2short(bstr ,this.i);
						this.i+=2;
					}
				storLev = bstr[this.i++];
				for(int i=0; i<57; i++){
					stor[i] = cbFarm.byte2short(bstr ,this.i);
					this.i+=2;
				}
				for(int i=0; i<21; i++)
					event[i] = bstr[this.i++];
				playerSaleMoney = cbFarm.byte2int(bstr ,this.i);
				this.i+=4;
				taxedSaleMoney = cbFarm.byte2int(bstr ,this.i);
				this.i+=4;
				for(int i=0; i<4; i++)
					gsDay[i] = bstr[this.i++];
				for(int i=0; i<4; i++)
					for(int j=0; j<48; j++){
						farm[i][j] = cbFarm.byte2short(bstr ,this.i);
						this.i+=2;
						farmD[i][j] = bstr[this.i++];
					}
				int cnt=0;
				for(int i=0; i<15; i++){
					if(game.startYear[i]<=timeY){
						// Java precedence makes this (SEED[i]/100000000) & (1<<timeM). The digits
						// above the eighth act as a month bitmask.
						if((cbFarm.SEED[i]/100000000&1<<timeM)!=0)
							seedKind[cnt++]=(byte)i;
					}
				}
				// Pads seedKind up to index 5 with 99.
				while(cnt<6)
					seedKind[cnt++]=99;
			}
			else
			{
				// Header only: reads the first four fields for the menu and leaves the rest of the
				// state untouched.
				this.i=0;
				soundVol = bstr[this.i++];
				farmNum = bstr[this.i++];
				playerF = cbFarm.byte2short(bstr ,this.i);
				this.i+=2;
				playerM = cbFarm.byte2int(bstr ,this.i);
				menuSel = 1;
			}
			rs.closeRecordStore( );
		} catch (Exception e) {
			// A missing store, a missing record 1 or a short record all end up here. lottoCnt has
			// already been counted by then.
			try {
				if(rs!=null)
					rs.closeRecordStore( );
			} catch (Exception e2) {
			}
			return false;
		}
		return true;
	}

	public void DrawSoftMenu(Graphics g)
	{
		int cx = g.getTranslateX();
		int cy = g.getTranslateY();
		// Draws in absolute screen coordinates, then restores the caller's translation.
		g.translate(-cx, -cy);

		// The box width comes from the longest label, and the height is 5 rows plus 6 px of
		// padding.
		int ws = font.stringWidth("4.游戏声音:关") + 6;
		int hs = fontH*5+ 6;
		int ys = scH-hs;

		g.setColor(0xffffff);	//外
		g.fillRect(0, ys, ws, hs);

		g.setColor(0x000000);	//外
		g.drawRect(0, ys, ws-1, hs-1);

		int yy=3;

		g.setColor((softMenuSel==0)?0xff0000:0x000000); g.drawString("1.继续游戏", 3, ys+yy, TL);	yy+=fontH;
		g.setColor((softMenuSel==1)?0xff0000:0x000000); g.drawString("2.载入进度", 3, ys+yy, TL);	yy+=fontH;
		g.setColor((softMenuSel==2)?0xff0000:0x000000); g.drawString("3.游戏帮助", 3, ys+yy, TL);	yy+=fontH;

		if(soundVol==0)
			{g.setColor((softMenuSel==3)?0xff0000:0x000000); g.drawString("4.游戏声音:关", 3, ys+yy, TL);	yy+=fontH;}
		else
			{g.setColor((softMenuSel==3)?0xff0000:0x000000); g.drawString("4.游戏声音:开", 3, ys+yy, TL);	yy+=fontH;}

		g.setColor((softMenuSel==4)?0xff0000:0x000000); g.drawString("5.主菜单", 3, ys+yy, TL);

		g.translate(cx, cy);
	}

	/**
	 * Coordinates are laid out for a 200-px-high screen. For example, with scH 176, newY(62) = 38.
	 */
	int newY(int a)
	{
		return a-(200-scH);
	}

	public void drawTitleImage(Graphics g, int sx, int sy, int sw, int sh) {
		g.setClip(sx, sy, sw, sh);
		// The title is anchored to the bottom. The red fill covers the scH-178 strip above it.
		g.drawImage(imgTitle, 0, scH, Graphics.BOTTOM|Graphics.LEFT);
		g.setColor(0xFF2400);
		g.fillRect(0, 0, scW, scH-178);
		this.i=32;
		j=62;
		k=50;
		l=70;
		j = newY(j);
		l = newY(l);
		g.drawImage(imgS[1], this.i, j+67, TL);
		g.drawImage(imgS[0], k, l+67, TL);

		this.i=48;
		j=59;
		j = newY(j);
		g.drawImage(imgS[2], this.i, j+67, TL);
		g.drawImage(imgS[3], this.i+22, j+9+67, TL);
		k=1;
		l=1;
		m=7;
		g.drawImage(imgS[8+k], this.i+l, j+m+67, TL);
		k=3;
		l=-5;
		m=1;
		g.drawImage(imgS[4+k], this.i+l, j+m+67, TL);
	}

	public void DrawTitle(Graphics g, boolean bAll, int subMode)
	{
		// (i, j, k, l) is the repaint rectangle for this subMode. m=1 also redraws the
		// imgS[0]/imgS[1] pair. A k equal to scW marks the full-screen case, which gets no +67
		// offset.
		m=0;
		if(bAll || subMode==0)
		{
			this.i=0;
			j=0;
			k=scW;
			l=scH;
			m=1;
		}
		else if(subMode>=1 && subMode<=3)
		{
			this.i=85;
			j=34;
			k=21;
			l=19;
		}
		else if(subMode==4)
		{
			this.i=74;
			j=34;
			k=45;
			l=35;
		}
		else if(subMode>=5 && subMode<=9)
		{
			this.i=56;
			j=25;
			k=21;
			l=19;
		}
		else if(subMode==10)
		{
			this.i=45;
			j=25;
			k=45;
			l=35;
		}
		else if(subMode>=11 && subMode<=13)
		{
			this.i=59;
			j=42;
			k=45;
			l=35;
		}
		else if(subMode==14)
		{
			this.i=33;
			j=42;
			k=60;
			l=91;
			m=1;
		}
		else if(subMode==15)
		{
			this.i=48;
			j=53;
			k=45;
			l=26;
			m=1;
		}
		else if(subMode==16)
		{
			this.i=34;
			j=59;
			k=50;
			l=21;
			m=1;
		}
		else if(subMode==17)
		{
			this.i=33;
			j=53;
			k=60;
			l=80;
			m=1;
		}
		else if(subMode==18)
		{
			this.i=60;
			j=41;
			k=21;
			l=19;
		}
		else if(subMode==19)
		{
			this.i=49;
			j=41;
			k=45;
			l=35;
			m=1;
		}
		else if(subMode==20 || subMode==21)
		{
			this.i=51;
			j=35;
			k=21;
			l=19;
		}
		else if(subMode==22)
		{
			this.i=40;
			j=35;
			k=45;
			l=35;
			m=1;
		}
		else if(subMode==23)
		{
			this.i=38;
			j=33;
			k=45;
			l=35;
			m=1;
		}
		else if(subMode==24)
		{
			this.i=18;
			j=24;
			k=45;
			l=35;
		}
		else if(subMode==25)
		{
			this.i=2;
			j=18;
			k=45;
			l=35;
		}
		else if(subMode==26)
		{
			this.i=0;
			j=11;
			k=27;
			l=35;
		}
		else if(subMode==27)
		{
			this.i=0;
			j=33;
			k=9;
			l=6;
		}
		if(!bAll && subMode!=0)
			j = newY(j);
		g.setClip(this.i, (k==scW)?j:(j+67), k, l);
		g.drawImage(imgTitle, 0, scH, Graphics.BOTTOM|Graphics.LEFT);
		g.setColor(0xFF2400);
		g.fillRect(0, 0, scW, scH-178);
		if(m==1)
		{
			if(subMode==14 || subMode==15 || subMode==16)
			{
				this.i=32;
				j=62;
				k=50;
				l=70;
			}
			else
			{
				this.i=32;
				j=61;
				k=50;
				l=69;
			}
			j = newY(j);
			l = newY(l);
			g.drawImage(imgS[1], this.i, j+67, TL);
			g.drawImage(imgS[0], k, l+67, TL);
		}
		// These frames draw sprites outside their repaint rectangle, so the clip is widened to the
		// full screen.
		if(subMode==4 || subMode==10 || (subMode>=14 && subMode<=17) || subMode==19 || subMode>=22)
			g.setClip(0, 0, scW, scH);

		if(subMode>=0 && subMode <= 3)
		{
			this.i=74;
			j=48;
		}
		else if(subMode>=4 && subMode <= 9)
		{
			this.i=45;
			j=39;
		}
		else if(subMode>=10 && subMode <= 13)
		{
			this.i=48;
			j=56;
		}
		else if(subMode==14)
		{
			this.i=48;
			j=58;
		}
		else if(subMode==15)
		{
			this.i=48;
			j=59;
		}
		else if(subMode==16)
		{
			this.i=48;
			j=58;
		}
		else if(subMode==17 || subMode==18)
		{
			this.i=49;
			j=55;
		}
		else if(subMode>=19 && subMode <= 21)
		{
			this.i=40;
			j=49;
		}
		else if(subMode==22)
		{
			this.i=38;
			j=47;
		}
		else if(subMode==23)
		{
			this.i=18;
			j=38;
		}
		else if(subMode==24)
		{
			this.i=2;
			j=32;
		}
		else if(subMode==25)
		{
			this.i=-18;
			j=25;
		}
		else if(subMode==26)
		{
			this.i=-36;
			j=18;
		}
		if(subMode>=0 && subMode<=26)
		{
			j = newY(j);
			g.drawImage(imgS[2], this.i, j+67, TL);
			g.drawImage(imgS[3], this.i+22, j+9+67, TL);
		}
		if(subMode<27)
		{
			if(subMode>=14 && subMode<=16) {
				k=1;
				l=1;
				m=7;
			} else {
				k=0;
				l=4;
				m=7;
			}
			g.drawImage(imgS[8+k], this.i+l, j+m+67, TL);
			
			if(subMode==14 || subMode==16)
			{
				k=2;
				l=5;
				m=-5;				
			} else if(subMode==15)
			{
				k=3;
				l=-5;
				m=1;
			} else {
				// Outside 14..16, even and odd subModes alternate between imgS[4] and imgS[5].
				if(subMode%2==0)
				{
					k=0;
					l=11;
					m=-14;
				}
				else
				{
					k=1;
					l=10;
					m=-13;
				}
			}
			g.drawImage(imgS[4+k], this.i+l, j+m+67, TL);
		}
	}

	public void DrawDate(Graphics graphics, int x, int y, int timeY, int timeM, int timeD)
	{
		// Not drawn while tMode is 0 or more.
		if(tMode >= 0) return;
		int cx = 2, cy = 2;

		drawNum(graphics, imgN, 4, cx+5+4, cy, timeY);
		cy += 10;
		graphics.setClip(cx, cy, 13, 13);
		graphics.drawImage(imgDate[0], cx-52, cy, TL);
		cy += 19;
		graphics.setClip(cx, cy, 13, 13);
		// imgDate[0] is a strip of 13-px cells. Shifting it left by 13*timeM shows the month cell;
		// the fixed offsets 52 and 65 pick cells 4 and 5.
		graphics.drawImage(imgDate[0], cx-13*timeM, cy, TL);
		cy += 19;
		drawNum(graphics, imgN, 4, cx+6+4, cy, timeD);
		cy += 10;
		graphics.setClip(cx, cy, 11, 13);
		graphics.drawImage(imgDate[0], cx-65, cy, TL);

		// Later drawing assumes the full-screen clip.
		graphics.setClip(0, 0, scW, scH);
	}

    public void DrawInventory(Graphics g, boolean all, int arg)
    {
        g.setClip(0, 0, scW, scH);
        // On screens under 190 px tall the bar is not drawn in odd tMode. DrawInfo skips odd tMode
        // at any height.
        if (this.tMode >= 0 && this.tMode % 2 == 1 && this.scH < 190)
            return;
        if (all) {
            g.setColor(0xffdb00);
            g.fillRect(1, 139, 174, 38);
            g.setColor(0xffffff);
            g.drawLine(0, 139, 0, 139 + 38);
            g.setColor(0xff9200);
            g.drawLine(1, 139 + 38, 176, 139 + 38);
            g.drawLine(176 - 1, 139, 176 - 1, 139 + 38);
            DrawInfo(g, true, true);
        }
        // Ten slots, five per row, 21 px apart with a second row 18 px lower. Slot 7 sits at x = 6
        // + 2*21 = 48, y = 158. When not selected, slot 3 is greyed while event[7] is 1.
        for (int i = 0; i < 10; i++) {
            if (!all && i != arg)
                continue;
            g.setColor((i == this.inveSel) ? 0x009200
                    : (this.event[7] == 1 && i == 3) ? 0xb6b6ab : 0xff9200);
            g.fillRect(6 + i % 5 * 21, 140 + i / 5 * 18, 17, 17);
        }
        for (int i = 0; i < 5; i++) {
            if (!all && i != arg)
                continue;
            g.setClip(6 + 1 + i * 21, 141, 14 + 1, 15);
            // Sprite strips are drawn shifted left by frame * width, so the clip shows only that
            // frame.
            g.drawImage(this.imgFarm[5], 6 + 1 + i * 21 - cbFarm.TOOL_I[i][this.inveTool[i]] * 15, 141,
                    Graphics.TOP | Graphics.LEFT);
        }
        // Seed slots are the second row, so the redrawn slot is arg - 5. The hundreds of a code
        // pick the strip and the last two digits the frame. 618 gives frame 18 - 11 = 7, shifted
        // 91 px.
        for (int i = 0; i < 5; i++) {
            if (!all && i != arg - 5)
                continue;
            if (this.inveSeed[i] == 0)
                continue;
            if (this.inveSeed[i] >= 800) {
                g.setClip(6 + 2 + i * 21, 160, 13, 13);
                g.drawImage(this.imgS[14], 6 + 2 + i * 21 - this.game.ITEM[this.inveSeed[i] % 100] / 1000 % 10 * 13, 160,
                        Graphics.TOP | Graphics.LEFT);
            } else if (this.inveSeed[i] >= 700) {
                g.setClip(6 + 2 + i * 21, 160, 13, 13);
                g.drawImage(this.imgS[13], 6 + 2 + i * 21 - (this.inveSeed[i] % 100 - 11 - 6) * 13, 160,
                        Graphics.TOP | Graphics.LEFT);
            } else if (this.inveSeed[i] >= 600) {
                g.setClip(6 + 2 + i * 21, 160, 13, 13);
                g.drawImage(this.imgS[12], 6 + 2 + i * 21 - (this.inveSeed[i] % 100 - 11) * 13, 160,
                        Graphics.TOP | Graphics.LEFT);
            } else if (this.inveSeed[i] >= 500) {
                g.setClip(6 + 2 + i * 21, 160, 13, 13);
                g.drawImage(this.imgS[11], 6 + 2 + i * 21 - this.inveSeed[i] % 100 * 13, 160,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                g.setClip(6 + 1 + i * 21, 159, 14 + 1, 15);
                if (this.inveSeed[i] % 100 >= 9)
                    g.drawImage(this.imgFarm[4], 6 + 1 + i * 21 - (this.inveSeed[i] % 100 - 9) * 15, 159,
                            Graphics.TOP | Graphics.LEFT);
                else
                    g.drawImage(this.imgFarm[6], 6 + 1 + i * 21 - (this.inveSeed[i] % 100) * 15, 159,
                            Graphics.TOP | Graphics.LEFT);
            }
        }

        if ((this.gameMode >= 60 && this.gameMode < 67) || (this.gameMode >= 80 && this.gameMode < 90)
                || (this.gameMode >= 300 && this.gameMode < 310)) {
            for (int i = 0; i < 5; i++) {
                this.drawNum(g, this.imgN, 4, 16 + 6 + i * 21, 150, 1 + i);
            }
            for (int i = 0; i < 5; i++) {
                if (this.inveSeed[i] == 0)
                    continue;
                // Labels run 6 to 9 then 0 for the fifth seed slot; empty slots get none.
                this.drawNum(g, this.imgN, 4, 16 + 6 + i * 21, 168, (6 + i) % 10);
            }
            return;
        }
    }

    // 체력, 보유금 표시
    public void DrawInfo(Graphics g, boolean life, boolean money)
    {
        g.setClip(0, 0, this.scW, this.scH);
        if (this.tMode >= 0 && this.tMode % 2 == 1)
            return;
        int cPos = 140;
        // life
        if (life && money) {
            g.drawImage(this.imgInfo[0], 93 + 18, cPos, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xb6db00);
        // Partial redraws paint the background colour over the old number, since the info image is
        // only drawn on a full redraw.
        if (life && !money)
            g.fillRect(130 + 18, cPos + 7, 20, 7);
        if (!life && money)
            g.fillRect(110 + 18, cPos + 22, 40, 7);
        if (life)
            this.drawNum(g, this.imgN, 4, 146 + 18, cPos + 7, this.playerH);
        if (money) {
            // money
            int tmpMoney = this.playerM;
            // Capped at eight digits so the number stays inside its field.
            if (tmpMoney > 99999999)
                tmpMoney = 99999999;
            this.drawNum(g, this.imgN, 4, 146 + 18, cPos + 22, tmpMoney);
        }
    }

    // 창고 화면
    public void DrawStorage(Graphics g, boolean all, int arg, int ox, int oy) {
        if (all) {
            int i, j;
            // The grid is 6 columns by 3 rows, indexed column first as i * 3 + j. Columns past
            // itemMax use the frame 17 px left, and the selected cell overlays the frame 34 px
            // left.
            for (i = 0; i < 6; i++) {
                for (j = 0; j < 3; j++) {
                    g.setClip(ox + 6 + i * 18, oy + 8 + j * 18, 17, 17);
                    if (i > this.itemMax - 1)
                        g.drawImage(this.imgStore[2], ox + 6 + i * 18 - 17, oy + 8 + j * 18,
                                Graphics.TOP | Graphics.LEFT);
                    else
                        g.drawImage(this.imgStore[2], ox + 6 + i * 18, oy + 8 + j * 18,
                                Graphics.TOP | Graphics.LEFT);
                    if (i * 3 + j == this.itemSel)
                        g.drawImage(this.imgStore[2], ox + 6 + i * 18 - 17 * 2, oy + 8 + j * 18,
                                Graphics.TOP | Graphics.LEFT);
                }
            }

            // At storLev 0 only four columns hold items.
            for (i = 0; i < (storLev == 0 ? 4 : 6); i++) {
                for (j = 0; j < 3; j++) {
                    // Values under 100 are empty cells. The hundreds are the grade and the last
                    // two digits the item id.
                    if (this.stor[(i + this.itemScr) * 3 + j] >= 100) {
                        int spStr = this.stor[(i + this.itemScr) * 3 + j] / 100;
                        int spId = this.stor[(i + this.itemScr) * 3 + j] % 100;
                        g.setClip(ox + 7 + i * 18, oy + 9 + j * 18, 14 + 1, 15);
                        if (spStr > 1) {
                            if (spId >= 9)
                                g.drawImage(this.imgFarm[4], ox + 7 + i * 18 - (spId - 9) * 15, oy + 9 + j * 18,
                                        Graphics.TOP | Graphics.LEFT);
                            else
                                g.drawImage(this.imgFarm[6], ox + 7 + i * 18 - spId * 15, oy + 9 + j * 18,
                                        Graphics.TOP | Graphics.LEFT);
                        } else {
                            if (spId >= 9)
                                g.drawImage(this.imgStore[1], ox + 7 + i * 18 - (spId - 9) * 15, oy + 9 + j * 18,
                                        Graphics.TOP | Graphics.LEFT);
                            else
                                g.drawImage(this.imgStore[0], ox + 7 + i * 18 - spId * 15, oy + 9 + j * 18,
                                        Graphics.TOP | Graphics.LEFT);
                        }
                        // A grade above 3 adds a badge that overhangs the cell, so the clip is
                        // opened to the whole screen first.
                        if (spStr > 3) {
                            g.setClip(0, 0, this.scW, this.scH);
                            g.drawImage(this.imgStore[8], ox + 7 + 10 + i * 18, oy + 9 + 7 + j * 18,
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }

            // arrow
            g.setClip(ox + 0, oy + 20, 5, 29);
            // With no scroll the arrow is shifted 10 px out of its clip, hiding it. The right
            // arrow shows only while more than six columns remain.
            if (this.itemScr > 0)
                g.drawImage(this.imgStore[3], ox + 0, oy + 20, Graphics.TOP | Graphics.LEFT);
            else
                g.drawImage(this.imgStore[3], ox - 0 - 10, oy + 20, Graphics.TOP | Graphics.LEFT);
            g.setClip(ox + 114, oy + 20, 5, 29);
            if (this.itemMax - this.itemScr > 6)
                g.drawImage(this.imgStore[3], ox + 114 - 5, oy + 20, Graphics.TOP | Graphics.LEFT);
            else
                g.drawImage(this.imgStore[3], ox + 114 - 5 - 10, oy + 20, Graphics.TOP | Graphics.LEFT);
        } else {
            // arg is a cell index: k is the row and l the column.
            this.k = arg % 3;
            this.l = arg / 3;
            g.setClip(ox + 6 + l * 18, oy + 8 + k * 18, 17, 17);
            if (l > this.itemMax - 1)
                g.drawImage(this.imgStore[2], ox + 6 + l * 18 - 17, oy + 8 + k * 18, Graphics.TOP | Graphics.LEFT);
            else
                g.drawImage(this.imgStore[2], ox + 6 + l * 18, oy + 8 + k * 18, Graphics.TOP | Graphics.LEFT);
            if (arg == this.itemSel)
                g.drawImage(this.imgStore[2], ox + 6 + l * 18 - 17 * 2, oy + 8 + k * 18,
                        Graphics.TOP | Graphics.LEFT);
            if (this.stor[(l + this.itemScr) * 3 + k] >= 100) {
                int spStr = this.stor[(l + this.itemScr) * 3 + k] / 100;
                int spId = this.stor[(l + this.itemScr) * 3 + k] % 100;
                g.setClip(ox + 7 + l * 18, oy + 9 + k * 18, 14 + 1, 15);
                if (spStr > 1) {
                    if (spId >= 9)
                        g.drawImage(this.imgFarm[4], ox + 7 + l * 18 - (spId - 9) * 15, oy + 9 + k * 18,
                                Graphics.TOP | Graphics.LEFT);
                    else
                        g.drawImage(this.imgFarm[6], ox + 7 + l * 18 - spId * 15, oy + 9 + k * 18,
                                Graphics.TOP | Graphics.LEFT);
                } else {
                    if (spId >= 9)
                        g.drawImage(this.imgStore[1], ox + 7 + l * 18 - (spId - 9) * 15, oy + 9 + k * 18,
                                Graphics.TOP | Graphics.LEFT);
                    else
                        g.drawImage(this.imgStore[0], ox + 7 + l * 18 - spId * 15, oy + 9 + k * 18,
                                Graphics.TOP | Graphics.LEFT);
                }
                if (spStr > 3) {
                    g.setClip(0, 0, this.scW, this.scH);
                    g.drawImage(this.imgStore[8], ox + 7 + 10 + l * 18, oy + 9 + 7 + k * 18,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        int mw, mh, ml, mt;
        // The counter area is cleared by repainting 8 px background tiles snapped to the 8 px
        // grid. With ox = 5, ml = 94/8*8 = 88. The clip stops above the grid.
        g.setClip(0, 0, 176, oy + 8 - 1);
        ml = (ox + 89) / 8 * 8;
        mt = oy / 8 * 8;
        for (mw = ml; mw < ox + 89 + 22; mw += 8)
            for (mh = 0; mh < 2; mh++)
            g.drawImage(this.imgTile, mw, mt + mh * 8, Graphics.TOP | Graphics.LEFT);

        g.drawImage(this.imgDate[1], ox + 89 + 9, oy, Graphics.TOP | Graphics.LEFT);
        this.drawNum(g, this.imgN, 4, ox + 89 + 8, oy, this.storOcu);
        // Capacity is three cells per column.
        this.drawNum(g, this.imgN, 4, ox + 89 + 22, oy, this.itemMax * 3);
        // 구매, 판매가
        g.setClip(ox + 33 + 1, oy + 71 + 5, 22, 7);
        g.drawImage(this.imgEv[0], ox + 4 + 1, oy + 65 + 1 + 5, Graphics.TOP | Graphics.LEFT);
        g.setClip(ox + 113 - 12, oy + 71 + 5, 13, 7);
        g.drawImage(this.imgEv[0], ox + 4 + 1 + 55, oy + 65 + 1 + 5, Graphics.TOP | Graphics.LEFT);

        // The cursor cell is offset by the scroll, three cells per column. This is the same
        // indexing as (l + itemScr) * 3 + k below.
        this.i = this.itemScr * 3 + this.itemSel;
        if (this.stor[this.i] >= 100) {
            int spId = this.stor[this.i] % 100;
            // Id 15 is priced from a fixed base of 1200 instead of the day's seed price.
            if (spId == 15) {
                int sellPrice = this.getPrice(stor[this.i] / 100, 1200);
                // Bonus is sell * ((playerP/100)/20)/10, all in integer steps. playerP 4000 gives
                // 40/20 = 2, so 20% more: 1176 becomes 1176 + 235 = 1411. Any playerP below 2000
                // adds nothing.
                this.drawNum(g, this.imgN, 4, ox + 110 + 3, oy + 76, sellPrice + sellPrice * (((this.playerP)/100) / 20)/10);
                this.drawNum(g, this.imgN, 4, ox + 50 + 5, oy + 76, 1200);
            } else {
                for (int j = 0; j < 6; j++) { // 종자순회
                    // Only a seedKind entry matching this id shows prices. If none of the six
                    // match, both price fields stay blank.
                    if (this.seedKind[j] == spId) {
                        int todayPrice = this.getTodayPrice(j, this.timeD);
                        int sellPrice = this.getPrice(stor[this.i] / 100, todayPrice);
                    	this.drawNum(g, this.imgN, 4, ox + 110 + 3, oy + 76, sellPrice + sellPrice * (((this.playerP)/100) / 20)/10);
                        this.drawNum(g, this.imgN, 4, ox + 50 + 5, oy + 76, todayPrice);

                        // 전날 대비 가격 변동 표시
                        if (this.timeD > 0) {
                            int yesterdayPrice = this.getTodayPrice(j, this.timeD - 1);
                            g.setClip(ox + 3 + 28 + 3, oy + 76, 6 + 1, 7);
                            if (todayPrice > yesterdayPrice)
                                g.drawImage(this.imgStore[7], ox + 28 + 3 + 3, oy + 76, Graphics.TOP | Graphics.LEFT);
                            else if (todayPrice < yesterdayPrice)
                                g.drawImage(this.imgStore[7], ox + 28 + 3 - 7 + 3, oy + 76, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }
        }
        g.setClip(0, 0, this.scW, this.scH);
    }

    /**
     * Sell price from a base price by grade. Above 3 it pays the full base, 2 or 3 pays 99%, and
     * anything lower pays 98%, all truncated. With a base of 1200 that gives 1200, 1188 and 1176.
     */
    int getPrice(int grade, int basePrice) {
        if (grade > 3)
            return basePrice; // 상품인경우 판매가 일치
        else if (grade > 1)
            return ((basePrice) * 99 / 100);
        return ((basePrice) * 98 / 100);
    }

    // 농장 타일(22x22)과 선택 영역 표시
    public void DrawSector(Graphics g, boolean all, int left, int top, int right, int bottom)
    {
        // A full redraw covers all 8 columns by 6 rows of 22 px tiles.
        if (all) {
            this.a = 0;
            this.b = 7;
            this.c = 0;
            this.d = 5;
        } else {
            this.a = left;
            this.b = right;
            this.c = top;
            this.d = bottom;
        }
        for (int i = this.c; i <= this.d; i++) {
            for (int j = this.a; j <= this.b; j++) {
                this.k = farm[farmSel][i * 8 + j];
                // Hundreds 4 to 7 and 8 to 11 share overlays. Ground frame 2 covers 400 to 799,
                // and frame 3 covers 800 and up.
                int hundreds = this.k / 100;      //백의자리

                // 바닥 타일 프레임
                if (this.k == 0) this.l = 0;
                else if (hundreds == 0 && this.k == 1) this.l = 1;
                else if (hundreds == 2) this.l = 0;
                else if (hundreds == 3) this.l = 0;
                else if (hundreds == 0 && this.k == 4) this.l = 2;
                else if (hundreds == 0 && this.k == 5) this.l = 3;
                else if (this.k >= 400 && this.k < 800) this.l = 2;
                else this.l = 3;

                // 타일 위에 그릴 그림과 프레임
                this.m = -1;
                if (hundreds == 2) {
                    this.m = 2; this.n = 2;
                } else if (hundreds == 3) {
                    this.m = 2; this.n = 3;
                } else {
                    // Overlay frames are 15 px wide. Ids 9 and above come from the second strip,
                    // renumbered from 0.
                    if(this.k >= 400){
                        if(hundreds == 4 || hundreds == 8){
                            this.m = 2; this.n = 6;
                        }else if(hundreds == 5 || hundreds == 9){
                            this.m = 2; this.n = 7;
                        }else if(hundreds == 6 || hundreds == 10){
                            this.n = this.k % 100;
                            if(this.n < 9){   this.m = 1;   } else
                            {   this.m = 0; this.n -= 9;  }
                        } else if(hundreds == 7 || hundreds == 11){
                            this.n = this.k % 100;
                            if(this.n < 9){   this.m = 6;   } else
                            {   this.m = 4; this.n -= 9;  }
                        }
                    }
                }

                g.setClip(j * 22, i * 22, 22, 22);
                g.drawImage(this.imgFarm[8], j * 22 - (this.l) * 22, i * 22, Graphics.TOP | Graphics.LEFT);
                if (this.m >= 0) {
                    g.setClip(3 + j * 22, 3 + i * 22, 14 + 1, 15);
                    g.drawImage(this.imgFarm[this.m], 3 + j * 22 - (this.n) * 15, 3 + i * 22, Graphics.TOP| Graphics.LEFT);
                }

            }
        }

        // Here itemSel is a farm cell: column itemSel % 8, row itemSel / 8.
        this.a = this.itemSel % 8;
        this.c = this.itemSel / 8;
        // Cursor size in tiles depends on the selected tool and its level. Other slots use 2x2
        // only when event[5] is 2.
        if (this.inveSel == 0 || this.inveSel == 1 || this.inveSel == 2) {
            this.b = 1; this.d = 1;
        } else if (this.inveSel == 3) {
            if (this.inveTool[3] == 0) {
                this.b = 1; this.d = 1;
            }
            else if (this.inveTool[3] == 1) {
                this.b = 2; this.d = 1;
            } else {
                this.b = 2; this.d = 2;
            }
        } else if (this.inveSel == 4) {
            if (this.inveTool[4] == 0) {
                this.b = 1; this.d = 1;
            } else {
                this.b = 2; this.d = 2;
            }
        } else if(this.event[5] == 2) {
            this.b = 2; this.d = 2;
        } else{
            this.b = 1; this.d = 1;
        }
        g.setClip(0, 0, scW, scH);
        g.setColor(0x00ffff);
        // drawRect covers width + 1 pixels, so 2 tiles become 43 to span exactly 44 px.
        this.b = this.b*22-1;
        this.d = this.d*22-1;
        g.drawRect(this.a * 22, this.c * 22, this.b, this.d);
    }

    // 아이템판매 아이템 데이터 표시
    public void DrawSale(Graphics g, boolean all, int arg)
    {
        g.setClip(0, 0, this.scW, this.scH);

        // timeM 0 to 3 picks the colours. Any other value keeps whatever a and b last held.
        if (this.timeM == 0) this.a = 0xb6ff00;
        else{
            if (this.timeM == 1) this.a = 0xb6dbff;
            else if (this.timeM == 2) this.a = 0xdbdb00;
            else if (this.timeM == 3) this.a = 0xffb6ab;
        }

        if (this.timeM == 0) this.b = 0x00b600;
        else{
            if (this.timeM == 1) this.b = 0x6d6dff;
            else if (this.timeM == 2) this.b = 0xb69200;
            else if (this.timeM == 3) this.b = 0xff4955;
        }

        // Selected cells and full redraws get the bright colour and a top line, 16 px high. Other
        // cells use the darker colour, 17 px high, covering the line.
        this.i = (all || arg == this.itemSel) ? this.a : this.b;
        this.j = (all || arg == this.itemSel) ? 16 : 17;
        g.setColor(this.i);
        if (all || arg == this.itemSel) {
            g.drawLine(10 + 1 + (arg - this.itemScr) * 17, 146 - 16, 10 + 13 + (arg - this.itemScr) * 17, 146 - 16);
        }
        g.fillRect(10 + (arg - this.itemScr) * 17, 147 - 33, 14+1, this.j);

        // 화살표
        if (all && (this.itemScr > 0 || this.itemScr + 9 < this.itemMax)) {
            g.setColor(0xffff00);
            if (this.itemScr > 0) {
                for (int i = 0; i < 5; i++)
                    g.drawLine(2 + i, 147 - 24 - i, 2 + i, 147 - 24 + i);
            }
            if (this.itemScr + 9 < this.itemMax) {
                for (int i = 0; i < 5; i++)
                    g.drawLine(173 - i, 147 - 24 - i, 173 - i, 147 - 24 + i);
            }
        }
        // At most nine items show, 17 px apart, starting at itemScr.
        for (int i = this.itemScr; i < (this.itemScr + 9 < this.itemMax ? this.itemScr + 9 : this.itemMax); i++) {
            if (all || i == arg) {
                g.setClip(10 + (i - this.itemScr) * 17, 147 - 32, 14 + 1, 15);
                if (this.mark[i] >= 900) {
                    int spId = this.mark[i] % 100;
                    if (spId >= 9)
                        g.drawImage(this.imgFarm[4], 10 + (i - this.itemScr) * 17 - (spId - 9) * 15, 147 - 32,
                                Graphics.TOP | Graphics.LEFT);
                    else
                        g.drawImage(this.imgFarm[6], 10 + (i - this.itemScr) * 17 - (spId) * 15, 147 - 32,
                                Graphics.TOP | Graphics.LEFT);
                } else if (this.mark[i] >= 700) {
                    g.setClip(10 + 1 + (i - this.itemScr) * 17, 147 - 32 + 1, 13, 13);
                    g.drawImage(this.imgS[13], 10 + 1 + (i - this.itemScr) * 17 - this.game.ITEM[this.mark[i] % 100] / 1000 % 10 * 13, 147 - 32 + 1, Graphics.TOP | Graphics.LEFT);
                } else if (this.mark[i] >= 600) {
                    g.setClip(10 + 1 + (i - this.itemScr) * 17, 147 - 32 + 1, 13, 13);
                    g.drawImage(this.imgS[12], 10 + 1 + (i - this.itemScr) * 17 - this.game.ITEM[this.mark[i] % 100] / 1000 % 10 * 13, 147 - 32 + 1, Graphics.TOP | Graphics.LEFT);
                } else if (this.mark[i] >= 500) {
                    g.setClip(10 + 1 + (i - this.itemScr) * 17, 147 - 32 + 1, 13, 13);
                    g.drawImage(this.imgS[11], 10 + 1 + (i - this.itemScr) * 17 - (this.mark[i] % 100) * 13, 147 - 32 + 1, Graphics.TOP | Graphics.LEFT);
                } else
                    g.drawImage(this.imgFarm[5], 10 + (i - this.itemScr) * 17 - cbFarm.TOOL_I[this.mark[i] / 100][this.mark[i] % 100] * 15, 147 - 32, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, this.scW, this.scH);
    }

    /**
     * width and height count 55 by 13 px background cells, not pixels.
     */
    void drawBox(Graphics g, int dx, int dy, int width, int height) {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                g.setClip(dx + 1 + i * 55, dy + 1 + j * 13, 55, 13);
                g.drawImage(this.imgEv[0], dx + 1 + i * 55, dy + 1 + j * 13, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setClip(0, 0, 176, this.scH);
        g.setColor(0xb54900);
        g.drawLine(dx + 3, dy, dx + width * 55 - 2, dy);
        g.drawLine(dx + 3, dy + 2 + height * 13 - 1, dx + width * 55 - 2, dy + 2 + height * 13 - 1);
        g.drawLine(dx, dy + 3, dx, dy + height * 13 - 2);
        g.drawLine(dx + 2 + width * 55 - 1, dy + 3, dx + 2 + width * 55 - 1, dy + height * 13 - 2);

        // top-left
        g.setClip(dx, dy, 3, 3);
        // imgEv[1] is a strip of 3 px corner frames: 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right.
        g.drawImage(this.imgEv[1], dx, dy, Graphics.TOP | Graphics.LEFT);

        // bottom-left
        g.setClip(dx, dy + 2 + height * 13 - 3, 3, 3);
        g.drawImage(this.imgEv[1], dx - 6, dy + 2 + height * 13 - 3, Graphics.TOP | Graphics.LEFT);

        // top-right
        int tmpRightOver = 0;
        final int rx = dx + 2 + width * 55 - 3;
        // Right corners are clipped at the 176 px edge. rx = 174 leaves 2 px visible.
        if (rx + 3 >= 176) {
            tmpRightOver = 176 - rx;
        } else
            tmpRightOver = 3;
        g.setClip(rx, dy, tmpRightOver, 3);
        g.drawImage(this.imgEv[1], rx - 3, dy, Graphics.TOP | Graphics.LEFT);

        // bottom-right
        final int ry = dy + 2 + height * 13 - 3;
        g.setClip(rx, ry, tmpRightOver, 3);
        g.drawImage(this.imgEv[1], rx - 9, ry, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, this.scW, this.scH);
    }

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
                InputStream in = getClass().getResourceAsStream("/s" + (3 + i) + ".ott");
                in.read(b);
                in.close();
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
                if (curSound != null) {
                    curSound.stop();
                    curSound = null;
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
                    in.close();

                    curSound = new Sound(b, Sound.FORMAT_TONE);
                    error += "4";

                    b = null;
                    if (n == 0 || n == 2) {
                        // Sounds 0 and 2 loop (a loop count of 0 repeats without end). The others
                        // play once.
                        curSound.play(0);
                    } else {
                        curSound.play(1);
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
        taxedSaleMoney = 0;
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
                    if (ftype == 1) {
                        im = imageDatLoad(39);
                    } else if (ftype == 2) {
                        im = null;
                    } else {
                        im = imageDatLoad(ftype + 37);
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

        // script must hold three lines or an "@" after first, or the loop reads past the array.
        int first = findIndex(script, cur, 3);

        g.setColor(0x4949aa);

        for (int i = 0; i < 3; ++i) {
            if (!script[first + i].equals("@")) {
                g.drawString(script[first + i], 3 + 1, y + 1 - 15 + 3 + fontH * i, Graphics.TOP | Graphics.LEFT);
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

    public void boldString(Graphics g, String str, int x, int y, int clr1, int clr2, int anchor) {
        // Eight copies offset by one pixel in clr1 form an outline around the clr2 text.
        g.setColor(clr1);
        g.drawString(str, x - 1, y - 1, anchor);
        g.drawString(str, x + 1, y - 1, anchor);
        g.drawString(str, x - 1, y + 1, anchor);
        g.drawString(str, x + 1, y + 1, anchor);
        g.drawString(str, x - 1, y    , anchor);
        g.drawString(str, x + 1, y    , anchor);
        g.drawString(str, x    , y - 1, anchor);
        g.drawString(str, x    , y + 1, anchor);

        g.setColor(clr2);
        g.drawString(str, x, y, anchor);
    }
}
