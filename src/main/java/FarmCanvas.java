import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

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
	int lottoCnt, lottoMoney, gameMode, gameModePrev;
	byte[] seedKind;
	byte npMax, npSel;
	byte[] gsDay;
	byte gsPrice, giveP;
	boolean bFromFarm = false;
	boolean bNotData, bNotDataDisplay;
	cbFarm game;	
	Random rnd;
	int key;
	boolean bRun = false;
	int scW, scH, tick;
	long timerC, timerE, timerI = 0;
	byte soundVol;
	int menuSel, menuSelPrev;
	boolean drawAll;
	int tMode = -1, tIndex;
	Image tFarmer;
	short[] oldFarm;
	short FadeOutCnt;
	byte[] missionCnt = {0, 0};
	Image imgFace, imgGirl, imgTitle;
	Image[] imgL, imgS, imgT;
	Image imgN;
	Image[] imgEv;
	Image imgTile, imgPan, imgNight, imgHand; 
	Image[] imgStore, imgFarm, imgShop, imgHome, imgInfo, imgDate;
	// sound
	public Sound sP = null;
	public Sound player[];
	int buttSel, buttSelPrev;
	int[][] butt;
	int playerH, playerM, playerSaleMoney, texMoney, playerC, playerP, playerF;
	int timeY, timeM, timeD, timeT;
	int farmNum;
	int farmSel, greenNum;
	int inveSel, inveSelPrev;
	byte[] inveTool;
	short[][] farm;
	byte[][] farmD;
	short[] inveSeed;
	short[][] newPrice,
	          specialPrice;
	short[] mark;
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
	byte[] event;
	int half_w, half_h, tCnt;
	Image mgImg = null;
	int eID = 0;
	int endType = 0;
	boolean bDebug = false;
	int retCode;
	byte[] buf = new byte[1146-9];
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
				mgImg = imageDatLoad(19);
				imgPan = imageDatLoad(18);
				imgN = imageDatLoad(20);
				imgEv[0] = imageDatLoad(14);
				imgEv[1] = imageDatLoad(15);
				imgTile = imageDatLoad(16);
				imgHand = imageDatLoad(17);
			} catch (Exception e) {
			}
		} else if (stage == 5) {
			sP = null;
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
		// A soft menu left open when the canvas was hidden is closed, and key 16 is queued in its
		// place.
		if (bSoftMenu) {
			bSoftMenu = false;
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
		String kind = "";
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
				kind = "/logo.dat";
			else if (id >= 4 && id <= 13)
				kind = "/fly.dat"; //fly
			else if (id >= 14 && id <= 20)
				kind = "/menu.dat"; //menu
			else if (id >= 21 && id <= 28) //main
				kind = "/main.dat";
			else if (id >= 29 && id <= 36) //com
				kind = "/com.dat";
			else if (id >= 37 && id <= 48) //face
				kind = "/face.dat";
			else if (id >= 49 && id <= 55) //man
				kind = "/man.dat";
			else if (id >= 56 && id <= 63) //paper
				kind = "/paper.dat";
			else if (id >= 64 && id <= 68) //end
				kind = "/end.dat";
			else if (id >= 69 && id <= 76) //other
				kind = "/other.dat";

			is = this.getClass().getResourceAsStream(kind);

			// Returns null when the resource is absent. Callers in initGame store that null as is.
			if (is == null) return null;

			dis = new DataInputStream(is);
			int r = 0, l = 0;
			// Jumps past the earlier images packed into the same file.
			dis.skip(offset);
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
			
			kind = null;
			img = null;
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return imgTemp;		
	}
}
