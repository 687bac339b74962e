/*
 * A MIDlet that checks a launch-count trial once per VM and then shows a FarmCanvas. It also holds
 * the game's static data: price and growth tables indexed by seed or item number, and text
 * builders that map event numbers to arrays of dialogue lines. Some of those builders read the
 * live canvas (gsPrice, farmNum, version, event, lottoCnt, Rand), so they must only run after the
 * constructor has created it. The class ends with big-endian conversions between ints and byte
 * arrays.
 */
import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class cbFarm extends MIDlet {
    /**
     * Static, so it survives any number of startApp calls in the same VM. Once a check has passed,
     * later calls, such as resuming after a pause, skip the trial check and go straight to showing
     * the canvas.
     */
    private static boolean isMasTrialStarted = false;


	/**
	 * The canvas is built with a reference back to this MIDlet, and the text methods below read
	 * its fields. So the two objects hold references to each other for the whole run.
	 */
	FarmCanvas canvas;
	Display display;

	/**
	 * Each TOOL_U entry equals the last valid index of the matching TOOL_I row: row lengths 1, 3,
	 * 2, 3, 2 give 0, 2, 1, 2, 1. Changing a row's length without changing TOOL_U leaves the two
	 * out of step.
	 */
	static final byte[] TOOL_U = { 0, 2, 1, 2, 1 };
	static final byte[][] TOOL_I = { { 0 }, { 8, 1, 2 }, { 3, 4 },
			{ 5, 9, 10 }, { 6, 7 } };

	/**
	 * These four tables, like every per-seed table here, have 15 entries, one per seed kind 0 to
	 * 14 named by getSeedName. An index of 15 or more throws ArrayIndexOutOfBoundsException
	 * instead of falling back to a default the way getSeedName does.
	 */
	final byte[] startYear = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 3,
			2, 3, 4 };
	final byte[] spDownPercentage = { 20, 80, 20, 80, 70, 50, 30, 60, 80, 80, 80, 60, 80,
			30, 70 }; 
	final byte[] spUp = { 12, 16, 13, 14, 12, 14, 31, 10, 17, 18, 17, 15, 21,
			24, 21 };
	final byte[] spDown = { 6, 10, 6, 9, 9, 5, 4, 8, 13,
			9, 9, 10, 13, 10, 13 };
	   
	// the last three decimal digits of an entry, times 1000, are the item's price
	final int[] ITEM = { 100120020, 200190032, 400200035, 800260040, 1520300045, 
			820300042, 220300042, 1530350050, 1530380052, 240480070, 1540600080,
			100120020, 100191030, 200252040, 300423060, 320954100, 431255150,
				110100018, 110151025, 110182030, 310323045, 130404055, 140805100,
				30900120, 20751100, 11202150, 11453170, 11903180,
				22003190, 11454160, 21754180, 32004190};
	
	/**
	 * Has 16 entries, one more than the per-seed tables above. Index 15 pairs with getSeedName's
	 * fallback name, since getSeedName returns that name for any kind outside 0 to 14.
	 */
	final static int[] SEED = {112003253, 323906205, 112003255, 224906224, 224906203, 
							   1013906184, 425004356, 412906203, 912906255, 234907245,
							   134907246, 434907246, 334909356, 1225007386, 1225909336, 1599000000};

	/**
	 * The canvas is created here rather than in startApp, so it exists even if the trial check
	 * stops startApp early.
	 */
	public cbFarm() {
		display = Display.getDisplay(this);
		canvas = new FarmCanvas(this);
	}

	// shows the game canvas
	public void mas_startAppienwpkdoz() {
		display.setCurrent(canvas);
	}

	public void destroyApp(boolean cond) {
	}

	public void pauseApp() {
	}

	public void resumeApp() {
	}

	/**
	 * The canvas is shown only after the trial check passes or has already passed in this VM.
	 */
	protected void startApp() throws MIDletStateChangeException {
		if (!isMasTrialStarted) {
			// When expirationOnLaunches returns true, startApp returns without setting the
			// display, and the flag stays false. The next startApp call runs the check again.
			if (TrialOnLaunches.expirationOnLaunches(this)) {
				return;
			}
			// The flag is set before setIsCheckedExpiration is called, so a repeat startApp call
			// never re-enters this block even if that call throws.
			isMasTrialStarted = true;
			TrialOnLaunches.setIsCheckedExpiration();
	    }
		mas_startAppienwpkdoz();
	}

	/**
	 * Kinds 0 to 31 match the 32 entries of ITEM one to one. Any other number returns an empty
	 * string rather than null, so callers can concatenate the result without a null check.
	 */
	String getItemName(int kindNum) {
		if (kindNum == 0)
			return "巧克力";
		else if (kindNum == 1)
			return "饮料";
		else if (kindNum == 2)
			return "巧克力饼干";
		else if (kindNum == 3)
			return "黑巧克力";
		else if (kindNum == 4)
			return "香水";
		else if (kindNum == 5)
			return "猫咪娃娃";
		else if (kindNum == 6)
			return "红茶";
		else if (kindNum == 7)
			return "诗集";	
		else if (kindNum == 8)
			return "钥匙链";
		else if (kindNum == 9)
			return "玫瑰";
		else if (kindNum == 10)
			return "手表";		
		else if (kindNum == 11)
			return "领结";
		else if (kindNum == 12)
			return "黄领结";
		else if (kindNum == 13)
			return "兰领结";
		else if (kindNum == 14)
			return "粉领结";
		else if (kindNum == 15)
			return "水晶领结";
		else if (kindNum == 16)
			return "黑领结";
		else if (kindNum == 17)
			return "唇彩";
		else if (kindNum == 18)
			return "红唇膏";
		else if (kindNum == 19)
			return "紫唇膏";
		else if (kindNum == 20)
			return "粉唇膏";
		else if (kindNum == 21)
			return "紫唇彩";
		else if (kindNum == 22)
			return "粉唇彩";
		else if (kindNum == 23)
			return "爱情药水";
		else if (kindNum == 24)
			return "智慧之剑";
        else if (kindNum == 25)
			return "咖啡杯";
		else if (kindNum == 26)
			return "领结套妆";
		else if (kindNum == 27)
			return "名牌领结";
		else if (kindNum == 28)
			return "纯金领结";
		else if (kindNum == 29)
			return "唇膏套妆";
		else if (kindNum == 30)
			return "名牌唇膏";
		else if (kindNum == 31)
			return "黄金龙";
		else
			return "";
	}

	/**
	 * Kinds 0 to 14 have their own names. Every other value, including negatives and 15, gets the
	 * name in the final else, so this method never returns null.
	 */
	String getSeedName(int kindNum) {
		String seedName;
		if (kindNum == 0)
			seedName = "土豆";
		else if (kindNum == 1)
			seedName = "草莓";
		else if (kindNum == 2)
			seedName = "白菜";
		else if (kindNum == 3)
			seedName = "黄瓜";
		else if (kindNum == 4)
			seedName = "葡萄";
		else if (kindNum == 5)
			seedName = "西红柿";
		else if (kindNum == 6)
			seedName = "蘑菇";
		else if (kindNum == 7)
			seedName = "稻子";	
		else if (kindNum == 8)
			seedName = "橘子";
		else if (kindNum == 9)
			seedName = "西瓜";
		else if (kindNum == 10)
			seedName = "香瓜";		
		else if (kindNum == 11)
			seedName = "辣椒";
		else if (kindNum == 12)
			seedName = "柠檬";
		else if (kindNum == 13)
			seedName = "菠萝";
		else if (kindNum == 14)
			seedName = "香蕉";
		else
			seedName = "人参";	
		return seedName;
	}
	
	/**
	 * Only 0, 1, 2 and 4 have dedicated texts. Any other value, 3 included, falls through to the
	 * last branch, so the result is never null.
	 */
	String[] getEndingString(int farm) {
		if (farm == 0) {
			return new String[] { "不知不觉5年已经过去了…",
					"回想我的过去真是无怨无悔。",
					"孤身奋斗的我也终于遇到了志同道合的人们, 并且为了把乡村建设得更加美丽, 正努力工作。",
					"再经历几年, 当所有人更加珍惜我们的农村时, 也许…",
					"可能在不久的将来…",
					"会在红色的晚霞下看到金灿灿的黄金种子。" };
		} else if (farm == 1) {
			return new String[] { "不知不觉, 种田的岁月已过了5年。",
					"回想往事,虽然当时很苦,但过的非常有意义。",
					"直到现在我偶尔还倚在乡村的大树下, 回想往事。",
					"沉迷在美丽的回忆中…",
					"广阔的田野中传来, 美妙的声音…",
					"还有那些田间小曲…" };
		} else if (farm == 4) {
			return new String[] { "努力拼搏的这5年时间里…",
					"来到这里我认识了她, 我想向她转达我的心意。",
					"不知她是否会接受我, 但肯定的是我真心爱她。",
					"所以就打扮得这么帅, 还拿着玫瑰去跟她约会。",
					"我真的爱她!", "",
					"门开了… 他… 进来了。一手拿着玫瑰…他以害羞的表情看着我, 终于拿出了玫瑰… 我接受了他的心。他喘出了一口气, 然后沉着地从口袋里拿出了一样东西放在我手上。",
					"[我爱你. 你嫁给我好吗?]", "",
					"就这样, 我们成了恩爱夫妻。我们承诺要永远留在这美丽的乡村!",
					"我喜欢这地方, 因为我在这里遇到了我的最爱!",
					"我们的黄金种子就要发芽了… " };
		} else if (farm == 2) {
			return new String[] { "没钱了…",
					"由于短浅的目光及不合理的资源分配,现在连化肥问题也无法解决了。",
					"美好的梦想就这样一夜之间化成泡影了?!",
					"看来现在我只好离开这里了。" };
		} else {
			return new String[] { "岁月如流水, 5年的时光已经过去了。但是好象也没作出什么成绩来…但在这段时间我遇见了一女孩, 还深深得爱上了她! 我拿着玫瑰去见过她。不管结果如何, 我对她的感情将永远不会改变!",
					"虽然生活很艰难, 但我坚信能让她幸福。我坚信…" };
		}

	}

	/**
	 * Returns null for any number not listed, so callers must check for it. Some branches read the
	 * canvas while building the text. Event 19 shows gsPrice times 100, so gsPrice 250 shows
	 * 25000. Event 23 uses the same gsPrice as an item index into getItemName and ITEM: ITEM entry
	 * 100120020 gives 20 times 1000, which is 20000. A gsPrice above 31 makes that ITEM access
	 * throw. Events 200 to 214 and 300 to 314 subtract their base to get a seed kind, so 203 names
	 * seed 3.
	 */
	String[] getEventString(int eventNum) {
		if (eventNum == 0)
			return new String[] { "叮当~~~",
					"稍等, 是哪位啊?",
					"呵呵~~对您农作物的评价不低啊~~\n我来教你收割的秘技吧。",
					"真的吗?",
					"当然是真的了…\n请先付1万元…",
					"恩…\n1.给  2.不给" };
		else if (eventNum == 1)
			return new String[] { "叮当~~~",
					"稍等, 是哪位啊?",
					"呵呵~~对您农作物的评价不低啊~~\n我帮您提高农作物的人气指数吧…",
					"真的吗?", "请先付2万元…",
					"恩…\n1.给  2.不给" };
		else if (eventNum == 2)
			return new String[] { "叮当~~~",
					"稍等, 是哪位啊?",
					"这是什么地方啊?", "…",
					"那不是诱惑之镜吗?\n这么珍贵的宝物… 怎么会在你手里?\n要是你把那个镜子给我, 就会帮你提高魅力。",
					"恩…\n1.给  2.不给" };
		else if (eventNum == 3)
			return new String[] { "凌晨受到了强烈台风的影响。",
					"农田遭受了损失。" };
		else if (eventNum == 4)
			return new String[] { "叮当~~~",
					"稍等, 是哪位啊?",
					"呵呵~~我要送你件礼物…\n农作物传说…\n先收下吧…",
					"噢~~~谢谢。", "那么给我吧…", "什么?!",
					"2万元…世界上哪有免费的午餐啊?",
					"恩…\n1.给  2.不给" };
		else if (eventNum == 5)
			return new String[] { "喂…",
					"恩? 有事吗?",
					"这里…\n请笑纳…\n嗖~~~",
					"恩?! 什么东西?\n原来是巧克力?",
					"哈哈~\n[魅力 +3]"
					};
		else if (eventNum == 6)
			return new String[] { "农田出现了大量的蝗虫, 遭受了惨重的损失。" };
		else if (eventNum == 7)
			return new String[] { "啊~~睡的好香啊。",
					"今天是情人节吧? 买些糖果送给她吧。",
					"糖果 1000元\n1.买  2.不买" }; 
		else if (eventNum == 8)
			return new String[] { "啊~啊~啊~迈克测试\n一~二~三~",
					"今天农场的供水管冻着了, 所以不能再提供水。请大家留意!",
					"那么就不能浇水了啊?\n那只好调用备用水了, 备用水的价格为2000元…",
					"要购买吗?\n1.是2.不是",
					}; 
		else if (eventNum == 9)
			return new String[] { "啊~啊~啊~迈克测试\n一~二~三~",
					"今天的气温是零下27.6度, 最好避免外出为好。",
					"恩…今天好冷啊\n我最怕冷了…"
					}; 
		else if (eventNum == 10)
			return new String[] { "啊~啊~啊~迈克测试\n一~二~三~",
					"今天有雨, 请带雨伞。",
					"今天有雨, 所以不用浇水了。"
					}; 
		else if (eventNum == 15)
			return new String[] { "叮当~~~",
					"稍等~ 您是?",
					"为确保您的农田的卫生, 要在农田消毒。每个农田1万5千元。",
					"需要消毒吗?\n1.需要  2.不需要"
					}; 
		else if (eventNum == 16)
			return new String[] { "啊…!\n今天是乡村的庆祝日!"
					}; 
		else if (eventNum == 19)
			return new String[] { "叮当~~~",
					"稍等~~~ 您是?",
					"您好, 我这里有很贵重的种子, 您想不想买啊? 价格是 " +canvas.gsPrice*100+"元…", 
					"(是不是在骗人啊?)\n1.买   2.不买"
					}; 
		else if(eventNum == 20)
			return new String[] {"啊嚏~!\n呼…我对花粉过敏…",
			      	             "啊嚏~!可还得工作…"
				 	            }; 
	   else if (eventNum == 21)
			return new String[] { "叮当~~~",
					"稍等~~~ 您是?",
					"我被你的魅力所迷住, 所以来到了这里…\n如果你卖掉你的魅力, 我就会帮你提高好感度。",
					"…\n1.卖   2.不卖"
					}; 
	   else if (eventNum == 22)
			return new String[] { "喂~",
					"您是?",
					"我说…年轻人…\n要不要买份彩票?\n如果中1等奖, 奖金可是100万嗷。",
					"恩…\n(买…不买…)",
					"嘿, 才1万元而已啊~!",
					"不想买一份吗?\n1.买  2.不买"
					}; 
	   else if (eventNum == 23)
			return new String[] { "叮当~~~",
					"稍等~~~ 您是?",
					"我是专门卖一些贵重物品的商人...看…这可是非常贵重的嗷…",
					getItemName(canvas.gsPrice) +"就"+(ITEM[canvas.gsPrice]%1000)*1000+"元卖给你。", 
					"要买吗?\n1.买  2.不买"
				}; 
	    else if (eventNum == 24)
			return new String[] { "呼…呼~\n真累~\n哦? 这是什么广告啊?",
					"人参! 确保您的健康!",
					"恩…\n这广告能不能信呢?",
					"2万元…\n1.买  2.不买"
				}; 
	else if (eventNum == 50)
			return new String[] { "很高兴认识你,我姓黄,是曾经住在这里的。\n你就是那个自愿下乡的青年吧?\n乡村生活不会很容易的…总之,好好干吧。",
					"我先把以前用过的基本农具和两包种子送给你。现在还可以应付着用~!",
					"要想赚更多的钱, 就应该去商店买更好的农具。\n既然种庄稼是第一次, 那么就简单教你基本事项吧。\n就说一次, 所以要好好听啊~。首先, 咱们去一趟农田吧。" };
	else if (eventNum == 51)
			return new String[] { "这里就是农田…首先要清除碎石和树桩。",
					"要清除碎石选择3号锤子；要清除树桩选择2号斧头,然后各按4次确认键就能清除。\n就各清除一个吧~" };
	else if (eventNum == 52)
			return new String[] { "现在先试试清除杂草。选择1号锄头后, 请按确认键清除。",
			"一袋装有4个种子, 你先清除8处的杂草吧。",
			"使用其他农具, 体力会下降, 所以要注意使用农具。" };
	else if (eventNum == 53)
			return new String[] { "该是种种子的时候了。选择种子袋, 在已清除杂草之处, 按确认键种种子吧~",
					"种子只能种在已经清除的地方。\n种子洒在没有清除的地方就会消失的。小心啊~!!" };
	else if (eventNum == 54)
			return new String[] { "现在得开始浇水了, 一直到结果实为止。使用4号浇水器来浇水。",
			     "过多的浇水不一定对种子的成长有利,所以记住要对必要的地方浇水。\n要充分考虑所剩的时间和体力来安排工作。" };
	else if (eventNum == 55)
			return new String[] { "因为我没有太多时间给你讲解, 所以这就算是休息一晚了吧。",
			"种子长芽了, 你看到了吗? 你所种的新生命诞生了~心情怎样啊? 有没有当爸爸的心情啊?",
			"好了~也该给它们浇水了!加油啊~"};
	else if (eventNum == 56)
			return new String[] { "哇, 树苗终于长大了! 结果实的时间根据作物种类的不同也有差异。",
			"即使是相同作物也会有1~3天的差异。所以你要继续努力浇水…"};
	else if (eventNum == 57)
			return new String[] { "看到果实了吗? 果实的模样就跟开始种子包上的图画一样~",
					"在农具中选择5号镰刀来获取果实。还没结果实之时, 不能使用镰刀。" };
	else if (eventNum == 58)
			return new String[] { "这里就是仓库了! 现在只能储存12颗果实, 所以你多赚点钱, 扩建一个能储存57颗果实的大仓库吧。房产经纪公司的老大爷会帮你的。",
					"可以单数销售, 也可以类别销售…仓库的果实可以全部销售, 但是应该随时查看行情, 卖出高价, 从而实现更多的利润。周市价信息报对你应该有帮助的, 所以参考一下。",
				    "那么, 想不想把仓库的果实全部卖掉啊?" };
	else if (eventNum == 59)
			return new String[] { "1.每个季节种的作物都有所不同。无法栽培的作物, 当季节改变之时, 就会消失的。不要惊讶啊。",
					"2.土地税是5000元/土地；所得税是销售额的10%。26日既定的税金, 要在30日早上交纳。若没交纳税金, 就会下达破产通知, 无法继续种地。",
				    "3.在到冬天之前一定要把温室大棚盖好~冬天如果没有温室大棚的话, 就没法种地。若向房产公司的老大爷支付一定资金的话, 他会帮你盖好的。",
				    "4.种子可以在商店买。那位小姐真美丽~赚钱固然重要, 但是遇上一个好女孩也不容易啊。每隔6天村里的集市中有杂货商人, 他那里会有卖那位小姐喜欢的东西。多赚点钱, 不仅扩大庄稼, 而且也要娶个美丽的妻子^^",
				    "想理解更详细的说明的话, 就看《游戏帮助》。",
				    "啊, 耽误这么久了。我得回去了。希望你能成为一个大富豪~!"};
	else if (eventNum >= 200 && eventNum <= 214)
		return new String[] { getSeedName(eventNum - 200) + "市价正在暴涨" };
	else if (eventNum >= 300 && eventNum <= 314)
		return new String[] { getSeedName(eventNum - 300) + "市价正在暴跌" };
	else if (eventNum == 417)
		return new String[] { "是周行情信息报。今天是开店一周年, 免费赠送物品。" };
	else if (eventNum == 418)
			return new String[] { "叮当~~~",
					"稍等~ 您是?",
					"这是周行情信息报。每份500元。",
					"恩…\n1.需要  2.不需要"
					}; 
	else if (eventNum >= 90 && eventNum <= 93)
			return new String[] { "叮当~~~",
					"稍等, 是哪位啊?",
					"有您的邮件。", 
		            "在30日之前交纳税金?"
					}; 
	else if (eventNum >= 94 && eventNum <= 97)
			return new String[] { "啊~~~睡的真香啊\n啊! 今天是交税金的日子啊…",
				}; 
	else if (eventNum == 100){
		            // Event 112 formats canvas.version as three digits: 123 gives 123/100 = 1,
		            // (123%100)/10 = 2 and 123%10 = 3, so it shows v1.2.3.
		            return new String[] { "幸福家园是一款经营类游戏。主角自愿下乡耕田, 并且遇到了心爱的女人。经过不断的努力, 他终于成为一个种田专家, 也和心爱的女人走到了一起。",
			"<农具>\n锄头:清除野草\n斧头:清除木桩\n锤子:清除碎石\n浇水器:浇水\n镰刀:收割作物",
			"农具可以在商店升级, 而且, 偶尔也可以在家升级。",
			"<收获/储备/销售>\n作物成熟之后, 必须在３天内收割, 收割之后立即储备在仓库里, 且在５天内卖掉。",
			"<农贸市场>\n作物根据它的储藏时间, 可以分为最佳/普通/最差；当以最差的作物销售的时候, 人气会下降。",
			"<作物的季节性>\n根据季节的变化, 能种的作物也有所不同, 不符合季节的作物就会自然消失。",
			"<房产公司>\n扩大仓库:最多可储备\n57颗果实\n温室大棚:冬季必需品\n买地:最多4个\n广告:人气上升",
			"<杂货商人>\n每隔6天出现在村里集市中, 从他那里可以买到商店小姐喜欢的东西。",
			"<行情信息报>\n在每月1日至6日之间邮递, 但是不标识价格的暴涨暴跌。",
			"<好感度>\n给商店小姐送礼物的话, 可以提高其好感度。",
			"<魅力/人气>\n魅力越高, 就越容易低价采购农具；人气越高, 就越高价销售作物。",
			"<结局>\n根据所赚的钱, 魅力, 人气, 好感度会有4种不同的结局；当没有交税时, 就会破产。",
			"<按键操作>\n1.确认键: 选择\n2.方向键: 移动光标\n3.*键: 游戏中弹出菜单\n4.#键: 游戏中移动场景\n5.0键: 从菜单画面返回,及离开\n其他详细操作, 请参考教学模式及游戏中的按键说明。"
	                    };
	}
	else if(eventNum == 112)
				return new String[] {"示例公司\n应用名称:幸福家园\n版本:v"+canvas.version/100+"."+(canvas.version%100)/10+"."+canvas.version%10+
							         "\n大小:100k\n客服:000-00000000-0000\nhelp@support.example"}; 
	else
		return null;
}

	/**
	 * Uses the same event numbers as getEventString, covering tutorial steps 53 to 57 only. Any
	 * other number returns null.
	 */
	String[] getEventStringSickle(int saying) {
		if (saying == 53) { // 镰刀
			return new String[] { "在没有果实的地方使用镰刀的话,\n就会弄坏作物的。小心点, 再来!" };
		} else if (saying == 54) { // 镰刀
			return new String[] { "你到底在想什么呢? 镰刀是收割之时用的农具。你就浇水吧!" };
		} else if (saying == 55) { // 镰刀
			return new String[] { "你就这么切断还没成熟的种子啊? 水…水…" };
		} else if (saying == 56) { // 镰刀
		    return new String[] { "你性子真急啊~ 现在还没结果实呢~ 再浇点水吧~" };
		} else if (saying == 57) { // 镰刀
			return new String[] { "白忙活了…就把果实收割了吧…\n再试一次…" };
		} else
			return null;
	}

	/**
	 * Keyed by the event numbers of the purchase events 19 and 23 and tutorial steps 53 to 57.
	 * Other numbers return null.
	 */
	String[] getEventStringNoSpace(int saying) {
		if (saying == 19 || saying == 23) {
			return new String[] { "好象没地方储备… 那么下回再买~" };
		} else if (saying == 53) {
			return new String[] { "叫你洒种子,谁让你挖种子的? 是青蛙吗? 重新再来!" };
		} else if (saying == 54) {
			return new String[] { "怎么能用锄头挖树苗呢? 就是得浇水嘛。" };
		} else if (saying == 55) {
			return new String[] { "怎么能用锄头挖树苗呢? 水…种子都快渴死了。" };
		} else if (saying == 56) {
			return new String[] { "怎么能用锄头挖开呢? 再浇点水吧~" };
		} else if (saying == 57) {
			return new String[] { "收果实要使用镰刀, 锄头是用来清除野草的…" };
		} else
			return null;
	}

	/**
	 * Each branch holds the follow-up text for its event when money runs short. Numbers without a
	 * branch return null. Events 94 to 97 share one line, matching the range grouping used in
	 * getEventString.
	 */
	String[] getEventStringNoMoney(int saying) {
		if (saying == 7) {
			return new String[] { "啊? 没有钱啊。算了, 等下次机会吧。" };
		} else if (saying == 8) {
			return new String[] { "啊? 没有钱啊。\n只能耕田了。" };
		} else if (saying == 15) {
			// The popularity penalty shown grows with the farm count: farmNum 1 gives 10, and
			// farmNum 3 gives 10 + 2*5 = 20. The same formula appears in getEventStringSayNo for
			// event 15.
			return new String[] { "啊… 没钱了。\n[人气 -" + (10 + (canvas.farmNum-1)*5) + "]" };
		} else if (saying == 16) {
			return new String[] {"商店小姐：今年的收获如何啊?",
								 "我：被你的外貌迷住了…所以不是很理想。.",
							     "商店小姐：恩…",
							     "我：一起享受喜悦吧!",
								 "完美的约会^^~\n[魅力 +3]"};
		}else if (saying == 19) {
			return new String[] { "恩…好象钱不够啊! 下回再看吧" };
		} else if (saying == 23) {
			return new String[] { "好象钱不够啊…\n下次再买吧。" };
		} else if (saying == 24) {
			return new String[] { "哎呀, 钱不够啊~" };
		} else if(saying == 51){
			return new String[] { "先不要弄种子~ 不要急于求成, 只把吩咐的事做好就可以了。" };
		} else if (saying == 52) {
			return new String[] { "先不要弄种子~ 凡事都有顺序.." };  
		} else if (saying == 53) {
			return new String[] { "怎么可以随意的洒种子呢?\n唉哟..太可惜了.." };
		} else if (saying >= 94 && saying <= 97) {
			return new String[] { "没有钱, 所以申请破产" };
		} else if (saying == 418)
			return new String[] { "哦! 没钱了!" };
		else
			return null;
	}

	/**
	 * Holds the follow-up text for the decline answer to the same event numbers. Numbers without a
	 * branch return null.
	 */
	String[] getEventStringSayNo(int saying) {
		if (saying == 7) {
			return new String[] { "哎~算了吧…" };
		} else if (saying == 8) {
			return new String[] { "没办法, 只能耕田了" };
		} else if (saying == 15) {
			// Same formula as the no-money text for event 15, so farmNum 2 shows a penalty of 15.
			return new String[] { "卫生不合格!\n[人气 -" + (10 + (canvas.farmNum-1)*5) + "]" };
		} else if (saying == 16) {
			return new String[] {"商店小姐：今年的收获如何啊? 以后也要加油嗷~~^^",
								 "…\n请收下种子。"};
		} else if (saying == 19) {
			return new String[] { "哎…真是遗憾啊…" };
		} else if (saying == 21) {
			return new String[] { "那么… 下次我再过来。" };
		} else if (saying == 22) {
			return new String[] { "哎…\n好运就这么没了。" };
		} else if (saying == 23) {
			return new String[] { "哎…这可是不可多得的机会啊~" };
		} else if (saying == 24) {
			return new String[] { "哎~不用想了, 肯定是假的!" };
		} else if (saying == 51) {
			return new String[] { "太糟糕了~\n再来一次!!" };
		} else if (saying == 52) {
			return new String[] { "得加把劲啊~\n重新再来!!" };
		} else if (saying == 53) {
			return new String[] { "连8粒种子都没种玩啊? 哎…\n想不想再试一次?" };
		} else if (saying == 54) {
			return new String[] { "别分心, 你就专心的给种子浇水吧。" };
		} else if (saying == 55 || saying == 57) {
			return new String[] { "呵呵~为什么老这样啊? 你就好好做我吩咐的事吧~" };
		} else if (saying == 56) {
			return new String[] { "我先走了~! 为什么没有完成呢? 这是最后的机会了~" };
		} else
			return null;
	}

	/**
	 * Event 22 is the only branch with side effects: it draws a random number and writes the prize
	 * into canvas fields. The other branches only return fixed text, and unlisted numbers return
	 * null.
	 */
	String[] getEventStringSayYes(Graphics g, int saying) {
		if (saying == 1) {
			return new String[] { "[人气 +16]" };
		} else if (saying == 2) {
			return new String[] { "[魅力 +16]" };
		} else if (saying == 7) {
			return new String[] { "好~就给商店的那个女孩表示一下感情吧。\n[魅力+3/好感度+1]" };
		} else if (saying == 8) {
			return new String[] { "好!\n到田里去看看吧。" };
		} else if (saying == 15) {
			return new String[] { "那么, 现在就开始消毒。" };
		} else if (saying == 16) {
			return new String[] {"哎…\n也没有认识的人…",
								 "… 啊…\n居然捡到500元…",
								 "…\n[获得 500元]"};
		}else if (saying == 19) {
			return new String[] { "呜哇~ 这不是人参吗?" };
		} else if (saying == 21) {
			return new String[] { "谢谢…\n魅力-50/好感度+10" };
		} else if (saying == 22) {
			// The second element starts empty and is always filled by exactly one branch of the
			// chain below.
			int lottoKind;
			String[] prize = new String[] {"好了, 来看一看运气。", ""};
			
			// The tiers are tested from highest threshold down, so a draw that meets a higher
			// tier's threshold never reaches a lower one.
			lottoKind = canvas.Rand(0, 100);
			// First prize also needs event[20] to be 0 and lottoCnt below 5. Setting event[20] to
			// 1 blocks this tier afterward, so a later high draw falls to the second-prize test.
			// That test still needs lottoCnt below 10.
			if (lottoKind>99 && canvas.event[20]==0 && canvas.lottoCnt<5) {
				prize[1] = "1等奖!\n100万元";
				canvas.lottoMoney = 1000000;
				canvas.event[20] = 1;
			}else if (lottoKind>96 && canvas.lottoCnt<10){
				prize[1] = "2等奖!\n10万元";
				canvas.lottoMoney = 100000;
			}else if (lottoKind>80){
				prize[1] = "3等奖!\n1万元";
				canvas.lottoMoney = 10000;
			}else if (lottoKind>50){
				prize[1] = "4等奖!\n5000元";
				canvas.lottoMoney = 5000;			
			}else{
				prize[1] = "谢谢~希望下次您能中奖。";
				canvas.lottoMoney = 0;			
			}
			// Draws of 50 or less reach the final else and set lottoMoney to 0, so a value left
			// over from an earlier draw never carries over.
			return prize;
		} else if (saying == 23) {
			return new String[] { "真是明智的选择!" };
		} else if (saying == 24) {
			return new String[] { "哇~人参就是不一样嘛!\n[体力 +5]" };
		} else if(saying == 51){
			return new String[] { "恩~干得不错!\n辛苦了…" };
		} else if (saying == 52) {
			return new String[] { "恩~干得不错!\n现在的你已经有点农民的味道了^^~"};
		} else if (saying == 53) {
			return new String[] { "看来你天生就是做农民的料啊!\n你真棒!~" };
		} else if (saying == 54) {
			return new String[] { "干得不错! 现在该回家好好的休息了。" };
		} else if (saying == 55) {
			return new String[] { "干的真棒! 为了明天也得休息~" };
		} else if (saying == 56) {
			return new String[] { "那~ 现在要加快时间了~ 就当作是浇了两天的浇水量!" };
		} else if (saying == 57) {
			return new String[] { "辛苦你了…是不是很累啊? 但是, 不能怕累。只要再熟练一点, 就可以体会到收获的喜悦, 从而你就会喜欢上这个工作的。",
					"努力工作, 也应该多买土地啊。有些作物可以多次收获, 种这样的作物可以减轻工作量, 但是市价经常暴跌, 所以也应该注意啊~ 应该多种不同的作物, 而且好好观测市价的变化。",
				    "有一定积蓄之时, 记住要买更好的农具… 这对你的工作有帮助。扩大庄稼面积时, 若使用现在的农具的话, 因体力不足工作将很艰苦。",
					"现在该把你获取的果实给卖了… 去看一下仓库!"};
		} else if (saying == 58) {
			return new String[] { "干的不错!\n果实长时间堆在仓库里会变坏, 而且过5天就会腐烂。",
					"最后, 回家之后跟你说明几项注意点。"};
		} else if (saying >= 90 && saying <= 93) {
				return new String[] { "…\n看来要多多努力啊。" };
		} else if (saying >= 94 && saying <= 97) {
			return new String[] { "交纳税金完毕!" };
		} else
			return null;
	}

	/**
	 * Reads two bytes big-endian starting at offset. Masking with 0xFF stops each signed byte from
	 * sign-extending. Bytes 0x01, 0x02 give 258. Bytes 0xFF, 0xFF give 65535, which the short cast
	 * turns into -1.
	 */
	public static short byte2short(byte buf[], int offset) {
		return (short) (((buf[0 + offset] & 0x000000FF) << 8) + (buf[1 + offset] & 0x000000FF));
	}

	/**
	 * Reads four bytes big-endian from offset, masking each for the same reason as byte2short.
	 * Bytes 0, 0, 1, 0 give 256. A first byte of 0x80 or higher produces a negative int.
	 */
	public static int byte2int(byte buf[], int offset) {
		return (((buf[0 + offset] & 0x000000FF) << 24)
				+ ((buf[1 + offset] & 0x000000FF) << 16) + ((buf[2 + offset] & 0x000000FF) << 8)
				+ (buf[3 + offset] & 0x000000FF));
	}

	/**
	 * Keeps only the low 16 bits of x. Input 258 gives 0x01, 0x02, while 70000 (0x11170) gives
	 * 0x11, 0x70 and loses the top bits, so byte2short does not recover it.
	 */
	public static byte[] short2byte(int x) {
		byte[] bss = new byte[2];
    		
		// The unsigned shift together with the mask gives the same byte for negative input: -1
		// gives 0xFF, 0xFF.
		bss[0] = (byte) ((x >>> 8) & 0xff);
		bss[1] = (byte) ((x) & 0xff);
		return bss;
	}

	/**
	 * Writes x big-endian, the inverse of byte2int: 0x12345678 gives 0x12, 0x34, 0x56, 0x78.
	 */
	public static byte[] int2byte(int x) {
		byte[] bss = new byte[4];
		// No mask is needed here because the byte cast keeps only the low 8 bits, and after the
		// 24-bit shift only 8 bits remain.
		bss[0] = (byte) (x >>> 24);
		bss[1] = (byte) ((x >>> 16) & 0xff);
		bss[2] = (byte) ((x >>> 8) & 0xff);
		bss[3] = (byte) ((x) & 0xff);
		return bss;
	}
}
