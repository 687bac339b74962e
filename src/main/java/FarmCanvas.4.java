import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that holds the farm state, the record-store save format and the title, menu
 * and date drawing. The fields i, j, k, l and m are shared scratch: the save code and the draw
 * code both overwrite them.
 */
class FarmCanvas extends FullCanvas implements Runnable
{
	Font font;
	byte fontH;
	int yCnt=0;
	int lottoCnt;

	cbFarm game;
	int key;
	int scW, scH;

	int tick;

	boolean bSoftMenu;
	boolean bKeyLock;
	int softMenuSel;

	int gameMode;
	int buttSel;
	int buttSelPrev;
	int[][] butt;

	int menuSel;
	int menuSelPrev;
	boolean drawAll;

	Image imgTitle;
	Image[] imgS;
	Image[] imgT;
	Image imgN;
	Image[] imgDate;

	byte soundVol;

	int farmNum;
	int greenNum;
	byte[] inveTool;
	short[][] farm;
	byte[][] farmD;
	short[] inveSeed;
	short[][] newPrice;
	short[][] specialPrice;
	short[] stor;
	byte storLev;
	byte[] seedKind;

	int playerF;
	int playerM;
	int playerSaleMoney;
	int texMoney;
	byte gsDay[];
	byte giveP;

	int playerC;
	int playerP;
	int playerH;

	int timeY;
	int timeM;
	int timeD;
	int timeT;

	byte[] event;

	boolean bNotData;
	int i;
	int j;
	int k;
	int l;
	int m;
	String s1;
	String s2;

	int retCode;
	/**
	 * Exactly one save record: 2+4+2+4+9+4+5+10+1+360+16+1+114+21+12+576 = 1137 bytes. Resize this
	 * whenever a field is added to SaveSlot.
	 */
	byte[] buf = new byte[1137];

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
							if(nl<=0)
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
	int tMode = -1;

	public void GoHome()
	{
		gameMode=40;
		drawAll=true;
		SetButton();
		key = -1;
	}

	int itemSel;
	String script[];
	int itemMax;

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
		try {
			RecordStore rs = RecordStore.openRecordStore("farm", true);

			// this.i is the write cursor. Each loop declares its own i, which shadows it, so every
			// write must say this.i explicitly.
			this.i=0;
			buf[this.i++]=soundVol;
			// The values stored as one byte (farmNum, the time fields, playerH, greenNum) come
			// back signed, so only -128..127 survive a reload.
			buf[this.i++]=(byte)farmNum;
			byte[] bPlayerM=cbFarm.short2byte(playerF);
			for(int i=0; i<2; i++)
				buf[this.i++]=bPlayerM[i];
			bPlayerM=cbFarm.int2byte(playerM);
			for(int i=0; i<4; i++)
				buf[this.i++]=bPlayerM[i];
			buf[this.i++]=giveP;
			buf[this.i++]=(byte)timeY;
			buf[this.i++]=(byte)timeM;
			buf[this.i++]=(byte)timeD;
			bPlayerM=cbFarm.int2byte(timeT);
			for(int i=0; i<4; i++)
				buf[this.i++]=bPlayerM[i];
			buf[this.i++]=(byte)playerH;
			bPlayerM=cbFarm.short2byte(playerC);
			for(int i=0; i<2; i++)
				buf[this.i++]=bPlayerM[i];
			bPlayerM=cbFarm.short2byte(playerP);
			for(int i=0; i<2; i++)
				buf[this.i++]=bPlayerM[i];
			for(int i=0; i<5; i++)
				buf[this.i++]=inveTool[i];
			for(int i=0; i<5; i++){
				bPlayerM=cbFarm.short2byte(inveSeed[i]);
				for(int j=0; j<2; j++)
				buf[this.i++]=bPlayerM[j];
			}
			buf[this.i++]=(byte)greenNum;
			for(int i=0; i<6; i++)
				for(int j=0; j<30; j++){
					bPlayerM=cbFarm.short2byte(newPrice[i][j]);
					for(int k=0; k<2; k++)
						buf[this.i++]=bPlayerM[k];
				}
			for(int i=0; i<2; i++)
				for(int j=0; j<4; j++){
					bPlayerM=cbFarm.short2byte(specialPrice[i][j]);
					for(int k=0; k<2; k++)
						buf[this.i++]=bPlayerM[k];
				}
			buf[this.i++]=storLev;
			for(int i=0; i<57; i++){
				bPlayerM=cbFarm.short2byte(stor[i]);
				for(int j=0; j<2; j++)
					buf[this.i++]=bPlayerM[j];
			}
			for(int i=0; i<21; i++)
				buf[this.i++]=event[i];
			bPlayerM=cbFarm.int2byte(playerSaleMoney);
			for(int i=0; i<4; i++)
				buf[this.i++]=bPlayerM[i];
			bPlayerM=cbFarm.int2byte(texMoney);
			for(int i=0; i<4; i++)
				buf[this.i++]=bPlayerM[i];
			for(int i=0; i<4; i++)
				buf[this.i++]=gsDay[i];
			for(int i=0; i<4; i++)
				for(int j=0; j<48; j++){
					bPlayerM=cbFarm.short2byte(farm[i][j]);
					for(int k=0; k<2; k++)
						buf[this.i++]=bPlayerM[k];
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
			bNotData = false;

		} catch (Exception e) {
			retCode = 2;
		}
	}

	public boolean LoadSlot(boolean bHeaderOnly)
	{
		lottoCnt++;
		try {
			RecordStore rs = RecordStore.openRecordStore("farm", false);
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
				texMoney = cbFarm.byte2int(bstr ,this.i);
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
		// padding. Anchor 20 is TOP|LEFT.
		int ws = font.stringWidth("4.游戏声音:关") + 6;
		int hs = fontH*5+ 6;
		int ys = scH-hs;

		g.setColor(0xffffff);	//外
		g.fillRect(0, ys, ws, hs);

		g.setColor(0x000000);	//外
		g.drawRect(0, ys, ws-1, hs-1);

		int yy=3;

		g.setColor((softMenuSel==0)?0xff0000:0x000000); g.drawString("1.继续游戏", 3, ys+yy, 20);	yy+=fontH;
		g.setColor((softMenuSel==1)?0xff0000:0x000000); g.drawString("2.载入进度", 3, ys+yy, 20);	yy+=fontH;
		g.setColor((softMenuSel==2)?0xff0000:0x000000); g.drawString("3.游戏帮助", 3, ys+yy, 20);	yy+=fontH;

		if(soundVol==0)
			{g.setColor((softMenuSel==3)?0xff0000:0x000000); g.drawString("4.游戏声音:关", 3, ys+yy, 20);	yy+=fontH;}
		else
			{g.setColor((softMenuSel==3)?0xff0000:0x000000); g.drawString("4.游戏声音:开", 3, ys+yy, 20);	yy+=fontH;}

		g.setColor((softMenuSel==4)?0xff0000:0x000000); g.drawString("5.主菜单", 3, ys+yy, 20);

		g.translate(cx, cy);
	}

	/**
	 * Coordinates are laid out for a 200-px-high screen. For example, with scH 176, newY(62) = 38.
	 */
	int newY(int a)
	{
		return a-(200-scH);
	}

	public void drawTitle(Graphics g, int sx, int sy, int sw, int sh) {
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
		g.drawImage(imgS[1], this.i, j+67, 20);
		g.drawImage(imgS[0], k, l+67, 20);

		this.i=48;
		j=59;
		j = newY(j);
		g.drawImage(imgS[2], this.i, j+67, 20);
		g.drawImage(imgS[3], this.i+22, j+9+67, 20);
		k=1;
		l=1;
		m=7;
		g.drawImage(imgS[8+k], this.i+l, j+m+67, 20);
		k=3;
		l=-5;
		m=1;
		g.drawImage(imgS[4+k], this.i+l, j+m+67, 20);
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
			g.drawImage(imgS[1], this.i, j+67, 20);
			g.drawImage(imgS[0], k, l+67, 20);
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
			g.drawImage(imgS[2], this.i, j+67, 20);
			g.drawImage(imgS[3], this.i+22, j+9+67, 20);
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
			g.drawImage(imgS[8+k], this.i+l, j+m+67, 20);
			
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
			g.drawImage(imgS[4+k], this.i+l, j+m+67, 20);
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
		graphics.drawImage(imgDate[0], cx-52, cy, 20);
		cy += 19;
		graphics.setClip(cx, cy, 13, 13);
		// imgDate[0] is a strip of 13-px cells. Shifting it left by 13*timeM shows the month cell;
		// the fixed offsets 52 and 65 pick cells 4 and 5.
		graphics.drawImage(imgDate[0], cx-13*timeM, cy, 20);
		cy += 19;
		drawNum(graphics, imgN, 4, cx+6+4, cy, timeD);
		cy += 10;
		graphics.setClip(cx, cy, 11, 13);
		graphics.drawImage(imgDate[0], cx-65, cy, 20);

		// Later drawing assumes the full-screen clip.
		graphics.setClip(0, 0, scW, scH);
	}
}
