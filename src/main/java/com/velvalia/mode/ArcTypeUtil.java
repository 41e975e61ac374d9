/*
 * Holds the goods subtype tables, one per top type, as rows of {typeid, name}, and builds a fresh
 * ArcTypeBean list from a table on every getter call, so a caller may change the returned list
 * without touching the tables. The first digit of each typeid equals the top type's reid in
 * AppContext: 瓜果 rows run 11 to 17 and 瓜果 is reid 1, and so on up to 其他, whose rows run 61 to 64
 * and which is reid 6.
 */
package com.velvalia.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 货物二级分类表, one list per top type (瓜果, 蔬菜, 粮油, 畜禽, 农资, 其他). Each row is {typeid, name}.
 */
public class ArcTypeUtil {

	private static final String[][] GUAGUO = { { "11", "西瓜" }, { "12", "苹果" }, { "13", "梨" }, { "14", "柑橘" },
			{ "15", "香蕉" }, { "16", "葡萄" }, { "17", "其他瓜果" } };

	private static final String[][] SHUCAI = { { "21", "白菜" }, { "22", "土豆" }, { "23", "西红柿" }, { "24", "黄瓜" },
			{ "25", "辣椒" }, { "26", "大葱" }, { "27", "其他蔬菜" } };

	private static final String[][] LIANGYOU = { { "31", "小麦" }, { "32", "玉米" }, { "33", "大米" }, { "34", "大豆" },
			{ "35", "花生" }, { "36", "食用油" }, { "37", "其他粮油" } };

	private static final String[][] CHUQIN = { { "41", "生猪" }, { "42", "牛" }, { "43", "羊" }, { "44", "鸡" },
			{ "45", "鸭" }, { "46", "禽蛋" }, { "47", "其他畜禽" } };

	private static final String[][] NONGZI = { { "51", "化肥" }, { "52", "农药" }, { "53", "种子" }, { "54", "饲料" },
			{ "55", "农机" }, { "56", "其他农资" } };

	private static final String[][] QITA = { { "61", "水产" }, { "62", "药材" }, { "63", "花卉苗木" }, { "64", "其他" } };

	/**
	 * Entry 0 of a row becomes the id sent as typeid and entry 1 the name shown in the spinner, so
	 * {"12", "苹果"} gives id "12" and name "苹果"; list order is table order.
	 */
	private static List<ArcTypeBean> toList(String[][] table) {
		List<ArcTypeBean> list = new ArrayList<ArcTypeBean>();
		for (String[] row : table) {
			list.add(new ArcTypeBean(row[0], row[1]));
		}
		return list;
	}

	public static List<ArcTypeBean> getGuaguos() {
		return toList(GUAGUO);
	}

	public static List<ArcTypeBean> getShucais() {
		return toList(SHUCAI);
	}

	public static List<ArcTypeBean> getLiangyous() {
		return toList(LIANGYOU);
	}

	public static List<ArcTypeBean> getChuqins() {
		return toList(CHUQIN);
	}

	public static List<ArcTypeBean> getNongzi() {
		return toList(NONGZI);
	}

	public static List<ArcTypeBean> getQitas() {
		return toList(QITA);
	}
}
