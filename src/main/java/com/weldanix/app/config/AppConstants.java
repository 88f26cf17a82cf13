/*
 * Holds app-wide values: fixed label, icon and share-text tables, plus static accessors that each
 * read or write one preference key through PrefsUtils on App.instance. uuid and regId are
 * in-memory copies loaded from preferences on demand. The label tables pair display strings with
 * ids that index allLabels.
 */
package com.weldanix.app.config;

import android.os.Environment;

import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.tools.PrefsUtils;

public final class AppConstants {

	public static String uuid;
	public static String regId;
	public static String REG_ID_KEY = "REGID";
	public static String UUID_KEY = "UUID";
	public static String IS_LOGIN_KEY = "isLogin";
	public static String IS_EXIST_KEY = "isExist";

	public static int getGender() {
		// Returns 1 when nothing is stored under MY_GENDER.
		return (Integer) PrefsUtils.getValue(App.instance, "MY_GENDER", 1);
	}

	// 性别
	public static void setGender(int gender) {
		PrefsUtils.putValue(App.instance, "MY_GENDER", gender);
	}

	/**
	 * Preferences are read only while the field is empty, so a stored UUID is fetched once. If
	 * none is stored, the empty default leaves the field empty and each call reads again. getRegId
	 * works the same way.
	 */
	public static String getUuid() {
		if (uuid.isEmpty()) {
			uuid = (String) PrefsUtils.getValue(App.instance, UUID_KEY, "");
		}
		return uuid;
	}

	public static String getRegId() {
		if (regId.isEmpty()) {
			regId = (String) PrefsUtils.getValue(App.instance, REG_ID_KEY, "");
		}
		return regId;
	}

	/**
	 * Six hobby labels. hobbyIcons, hobbyIconsBlue and hobbyIconsRed list their drawables in this
	 * same order, so one index selects a label and each colour of its icon.
	 */
	public static final String[] hobbyLabels = new String[] { "吃饭", "电影", "唱歌", "运动",
			"国粹", "随意" };

	// 图标
	public static final int[] hobbyIcons = new int[] { R.drawable.icon_dinner,
			R.drawable.icon_moive, R.drawable.icon_sing, R.drawable.icon_sport,
			R.drawable.icon_majiang, R.drawable.icon_okay };
	public static final int[] hobbyIconsBlue = new int[] { R.drawable.icon_dinner_blue,
		R.drawable.icon_moive_blue, R.drawable.icon_sing_blue, R.drawable.icon_sport_blue,
		R.drawable.icon_majiang_blue, R.drawable.icon_okay_blue };
	public static final int[] hobbyIconsRed = new int[] { R.drawable.icon_dinner_red,
		R.drawable.icon_moive_red, R.drawable.icon_sing_red, R.drawable.icon_sport_red,
		R.drawable.icon_majiang_red, R.drawable.icon_okay_red };
	
	/**
	 * Each of these arrays holds a single drawable id, at index 0.
	 */
	public static final int[] mainBackgroundDark = new int[] { R.drawable.new_main_background_dark};
	public static final int[] mainBackground = new int[] { R.drawable.new_main_background};
	public static final int[] background = new int[] { R.drawable.new_background};

	// 最大年龄
	public static int getMaxAge() {
		// The defaults 100 and 18 apply to getMaxAge and getMinAge until a value is stored.
		return (Integer) PrefsUtils.getValue(App.instance, "appconstants_max_age", 100);
	}

	// 最大年龄
	public static void setMaxAge(int maxAge) {
		PrefsUtils.putValue(App.instance, "appconstants_max_age", maxAge);
	}

	// 最小年龄
	public static int getMinAge() {
		return (Integer) PrefsUtils.getValue(App.instance, "appconstants_min_age", 18);
	}

	// 最小年龄
	public static void setMinAge(int minAge) {
		PrefsUtils.putValue(App.instance, "appconstants_min_age", minAge);
	}

	public static void setHead(String mHead) {
		PrefsUtils.putValue(App.instance, "head", mHead);
	}

	public static String getHead() {
		return (String) PrefsUtils.getValue(App.instance, "head", "");
	}

	/**
	 * Parallel to maleLabelIds (33 entries). Each id is the entry's 1-based position in
	 * allLabels, which is why ids 8–12 are skipped.
	 */
	public static final String[] maleLabels = new String[] { "高富帅", "闷骚男", "暖男", "八卦男",
			"小鲜肉", "老咸肉", "大叔", "大长腿", "小短腿跑得快", "屌丝", "有钱任性", "土豪", "开朗乐观",
			"幽默风趣", "完美主义", "三分钟热度", "好人", "没心没肺", "卖萌可耻", "纠结症晚期", "单身狗",
			"加班狂人", "点赞狂人", "2b青年", "星座达人", "你妹", "月光族", "大叔控", "萝莉控", "二货",
			"no zuo no die", "小清新", "you can you up no can no bebe" };

	public static final Integer[] maleLabelIds = new Integer[] { 1, 2, 3, 4, 5, 6, 7,
			13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
			30, 31, 32, 33, 34, 35, 36, 37, 38 };

	/**
	 * The master list of 38 labels. An id n from maleLabelIds or femaleLabelIds names allLabels[n
	 * - 1]. For example, id 13 is allLabels[12], 大长腿, which appears as maleLabels[7] and
	 * femaleLabels[5].
	 */
	public static final String[] allLabels = new String[] { "高富帅", "闷骚男", "暖男",
			"八卦男", "小鲜肉", "老咸肉", "大叔", "白富美", "绿茶婊", "萝莉", "八卦女王", "大胸妹",
			"大长腿", "小短腿跑得快", "屌丝", "有钱任性", "土豪", "开朗乐观", "幽默风趣", "完美主义",
			"三分钟热度", "好人", "没心没肺", "卖萌可耻", "纠结症晚期", "单身狗", "加班狂人", "点赞狂人",
			"2b青年", "星座达人", "你妹", "月光族", "大叔控", "萝莉控", "二货", "no zuo no die",
			"小清新", "you can you up no can no bebe" };

	/**
	 * Parallel to femaleLabelIds (31 entries), which hold positions 8–38 in allLabels.
	 */
	public static final String[] femaleLabels = new String[] { "白富美", "绿茶婊", "萝莉",
			"八卦女王", "大胸妹", "大长腿", "小短腿跑得快", "屌丝", "有钱任性", "土豪", "开朗乐观", "幽默风趣",
			"完美主义", "三分钟热度", "好人", "没心没肺", "卖萌可耻", "纠结症晚期", "单身狗", "加班狂人",
			"点赞狂人", "2b青年", "星座达人", "你妹", "月光族", "大叔控", "萝莉控", "二货", "no zuo no die",
			"小清新", "you can you up no can no bebe" };

	public static final Integer[] femaleLabelIds = new Integer[] { 8, 9, 10, 11,
			12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
			29, 30, 31, 32, 33, 34, 35, 36, 37, 38 };

	public static boolean enabled = false;

	// 验证相关
	public static String phonePattern = "^0?1[34578][0-9]\\d{8}$";
	/**
	 * Accepts one or more characters, each a CJK ideograph in U+4E00–U+9FA5, an ASCII letter or
	 * digit, or an underscore. An empty name, or one containing a space, fails.
	 */
	public static String namePattern = "^[\u4e00-\u9fa5_a-zA-Z0-9]+$";

	/**
	 * Resolved once when the class is initialized, so a later change to the external storage path
	 * is not picked up.
	 */
	public final static String externalStorageDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static int launcherIcon = R.drawable.ic_launcher;
	public static String inviteTextWithPrompt = "此刻，你还在用 “在吗”？，快来下载悦聊吧！告别等待，我们在你身边陪着你！";
	public static String inviteTextWithSite = "此刻，你还在用 “在吗”？，快来www.app.example下载悦聊吧！告别等待，我们在你身边陪着你！";
	public static String marriageShareText = "想我吗？我正在合体！快来www.app.example下载悦聊吧!";
	public static String homeUrl = "http://www.app.example/appInfo/statics/app/home.htm";
	public static String inviteText = "此刻，你还在用 “在吗”？，快来下载悦聊吧！告别等待，我们在你身边陪着你！";
	public static String promotionUrl = "http://www.app.example/appInfo/app/promotion.html/";
	public static String parttimeUrl = "http://www.app.example/appInfo/app/parttime.html?fid=00000000000000000000000000000000&fphone=10000000000";
	public static String inviteJoinText = "快来加入悦聊吧！";
	public static String inviteSlogan = "谈钱伤感情？NO！悦钱谈感情！快来加入悦聊吧，又爽又赚又自由！";
	public static String labelShareUrl = "http://www.app.example/appInfo/app/labelShare.html/";
	public static String radarShareUrl = "http://www.app.example/appInfo/statics/app/radarShare.htm";
	public static String inviteMeetText = "悦聊换一种方式遇见你！";
	public static String marriageText = "想我吗？我正在合体！";
	public static String promotionUrlCopy = "http://www.app.example/appInfo/app/promotion.html/";

	/**
	 * Read-only here; nothing in this class writes the clientId key.
	 */
	public static String getClientId() {
		return (String) PrefsUtils.getValue(App.instance, "clientId", "");
	}

	// 是否首次启动
	public static boolean isFirstLaunch() {
		// Defaults to true, so a first launch is reported until setFirstLaunch(false) stores
		// otherwise.
		return (Boolean) PrefsUtils.getValue(App.instance, "appconstants_isfirst", true);
	}

	public static void setFirstLaunch(boolean isFirstLaunch) {
		PrefsUtils.putValue(App.instance, "appconstants_isfirst", isFirstLaunch);
	}

	/**
	 * Stored as a string; the exit and logout listeners write "2" here.
	 */
	public static void setUserType(String type) {
		PrefsUtils.putValue(App.instance, "appconstants_user_type", type);
	}
	
	/**
	 * getSex reads its own key with default 4, separate from the MY_GENDER key used by getGender
	 * and setGender.
	 */
	public static int getSex() {
		return (Integer) PrefsUtils.getValue(App.instance, "appconstants_sex", 4);
	}

	public static void setSex(int sex) {
		PrefsUtils.putValue(App.instance, "appconstants_sex", sex);
	}
}
