/*
 * Holds compile-time constants: an external storage path, placeholder keys for WeChat and Tencent
 * statistics, key and description pairs for stat events, and a channel number.
 */
package com.eltelio.sxpk.huawei;

public interface IConstString {
	/**
	 * The path ends with a slash, so a file name can be appended directly.
	 */
	static final String SDCARD_ROOT = "/sdcard/Android/data/com.eltelio.sxpk.huawei/files/";
	static final String WX_APP_ID = "YOUR_WX_APP_ID";

	// 腾讯数据分析
	static final String TXSTAT_APPKEY = "YOUR_TXSTAT_APPKEY";
	static final String TXSTAT_DIAMOND_KEY = "PlayerDiamond";
	static final String TXSTAT_DIAMOND_DESC = "玩家钻石数量";
	static final String TXSTAT_GOLD_KEY = "PlayerGold";
	static final String TXSTAT_GOLD_DESC = "玩家金币数量";
	/**
	 * Each row is a key followed by its description; row 0 is an empty pair, so the first named
	 * purchase sits at index 1.
	 */
	static final String TXSTAT_IAPS[][] = { { "", "" },
			{ "BuyFragmentUpgrade", "购买碎片升级" },
			{ "BuyCharUpgradeMax", "人物一键满级" },
			{ "BuySunXiaoHou", "解锁孙小猴" },
			{ "BuyKaiWeiNai", "解锁开喂奶" },
			{ "BuyCharGift", "人物大礼包" },
			{ "BuyMonthCard", "超值月卡" },

			{ "BuyTenAdventure", "超级冒险十连抽" },
			{ "Buy70Diamond", "70钻石兑换" },
			{ "Buy140Diamond", "140钻石兑换" },
			{ "Buy500Diamond", "500钻石兑换" },

			{ "Buy10000Gold", "10000金币兑换" },
			{ "Buy50000Gold", "50000金币兑换" },
			{ "BuyLuckyHamburger", "幸运祝福道具" },
			{ "BuySpinachGold", "金色尸兄币" },
			{ "BuyXiaoLu", "解锁小鹿" },
			{ "BuyPetGift", "宠物大礼包" },
			{ "BuyFullGradeGift", "升级礼包" },

			{ "BuyJiSuGift", "急速礼包" },
			{ "BuyTeHuiGift", "特惠礼包" }, };
	
	public final static int CHANNEL_ID = 6;
}
