import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The fields a to n are scratch values shared by every draw method. DrawStorage, DrawSector and
 * DrawSale overwrite them, so they hold nothing once a call returns.
 */
class FarmCanvas extends FullCanvas implements Runnable{
    int gameMode;
    byte[] seedKind;

    cbFarm game;

    int scW;
    int scH;
    int tMode = -1;
    Image[] imgS;
    Image imgN;
    Image[] imgEv;
    Image imgTile;
    Image[] imgStore;
    Image[] imgFarm;
    Image[] imgInfo;
    Image[] imgDate;
    int playerH;
    int playerM;
    int playerP;
    int timeM;
    int timeD;
    int farmSel;
    int inveSel;
    byte[] inveTool;
    short[][] farm;
    short[] inveSeed;
    short[] mark;
    short[] stor;
    byte storLev;
    int itemMax;
    int itemScr;
    int itemSel;
    int storOcu;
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
    byte[] event;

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
                int sellingseed = this.getPrice(stor[this.i] / 100, 1200);
                // Bonus is sell * ((playerP/100)/20)/10, all in integer steps. playerP 4000 gives
                // 40/20 = 2, so 20% more: 1176 becomes 1176 + 235 = 1411. Any playerP below 2000
                // adds nothing.
                this.drawNum(g, this.imgN, 4, ox + 110 + 3, oy + 76, sellingseed + sellingseed * (((this.playerP)/100) / 20)/10);
                this.drawNum(g, this.imgN, 4, ox + 50 + 5, oy + 76, 1200);
            } else {
                for (int j = 0; j < 6; j++) { // 종자순회
                    // Only a seedKind entry matching this id shows prices. If none of the six
                    // match, both price fields stay blank.
                    if (this.seedKind[j] == spId) {
                        int buyingseed = this.getTodayPrice(j, this.timeD);
                        int sellingseed = this.getPrice(stor[this.i] / 100, buyingseed);
                    	this.drawNum(g, this.imgN, 4, ox + 110 + 3, oy + 76, sellingseed + sellingseed * (((this.playerP)/100) / 20)/10);
                        this.drawNum(g, this.imgN, 4, ox + 50 + 5, oy + 76, buyingseed);

                        // 전날 대비 가격 변동 표시
                        if (this.timeD > 0) {
                            int buyingseedPast = this.getTodayPrice(j, this.timeD - 1);
                            g.setClip(ox + 3 + 28 + 3, oy + 76, 6 + 1, 7);
                            if (buyingseed > buyingseedPast)
                                g.drawImage(this.imgStore[7], ox + 28 + 3 + 3, oy + 76, Graphics.TOP | Graphics.LEFT);
                            else if (buyingseed < buyingseedPast)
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
    int getPrice(int storlev, int buyingseed) {
        if (storlev > 3)
            return buyingseed; // 상품인경우 판매가 일치
        else if (storlev > 1)
            return ((buyingseed) * 99 / 100);
        return ((buyingseed) * 98 / 100);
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
                int selTmp = this.k / 100;      //백의자리

                // 바닥 타일 프레임
                if (this.k == 0) this.l = 0;
                else if (selTmp == 0 && this.k == 1) this.l = 1;
                else if (selTmp == 2) this.l = 0;
                else if (selTmp == 3) this.l = 0;
                else if (selTmp == 0 && this.k == 4) this.l = 2;
                else if (selTmp == 0 && this.k == 5) this.l = 3;
                else if (this.k >= 400 && this.k < 800) this.l = 2;
                else this.l = 3;

                // 타일 위에 그릴 그림과 프레임
                this.m = -1;
                if (selTmp == 2) {
                    this.m = 2; this.n = 2;
                } else if (selTmp == 3) {
                    this.m = 2; this.n = 3;
                } else {
                    // Overlay frames are 15 px wide. Ids 9 and above come from the second strip,
                    // renumbered from 0.
                    if(this.k >= 400){
                        if(selTmp == 4 || selTmp == 8){
                            this.m = 2; this.n = 6;
                        }else if(selTmp == 5 || selTmp == 9){
                            this.m = 2; this.n = 7;
                        }else if(selTmp == 6 || selTmp == 10){
                            this.n = this.k % 100;
                            if(this.n < 9){   this.m = 1;   } else
                            {   this.m = 0; this.n -= 9;  }
                        } else if(selTmp == 7 || selTmp == 11){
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

        int lTop = this.a * 22;
        int rTop = this.c * 22;
        int rBo = (this.b - this.a + 1) * 22;
        int rHei = (this.d - this.c + 1) * 22;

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

}
