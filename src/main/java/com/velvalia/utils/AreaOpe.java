package com.velvalia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.velvalia.application.AppContext;

/**
 * China's administrative areas (GB/T 2260 codes) read from assets/area.txt, one "code,name" a
 * line, sorted by code. The level follows from the code: PP0000 province, PPCC00 city, any
 * other code a county under PPCC00. Municipalities hold a city-level group (e.g. 110100
 * "市辖区", 500200 "县") whose counties follow it.
 */
public class AreaOpe {

	private static final String FILE = "area.txt";

	private static LinkedHashMap<String, String> areas;

	public static ArrayList<AreaBean> getProvinces() {
		ArrayList<AreaBean> list = new ArrayList<AreaBean>();
		for (Map.Entry<String, String> e : areas().entrySet()) {
			if (e.getKey().endsWith("0000")) {
				list.add(new AreaBean(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	public static ArrayList<AreaBean> getCits(String provinceCode) {
		ArrayList<AreaBean> list = new ArrayList<AreaBean>();
		if (provinceCode == null || provinceCode.length() != 6) {
			return list;
		}
		String prefix = provinceCode.substring(0, 2);
		for (Map.Entry<String, String> e : areas().entrySet()) {
			String code = e.getKey();
			if (code.startsWith(prefix) && code.endsWith("00") && !code.endsWith("0000")) {
				list.add(new AreaBean(code, e.getValue()));
			}
		}
		return list;
	}

	public static ArrayList<AreaBean> getTowns(String cityCode) {
		ArrayList<AreaBean> list = new ArrayList<AreaBean>();
		if (cityCode == null || cityCode.length() != 6 || cityCode.endsWith("0000")) {
			return list;
		}
		String prefix = cityCode.substring(0, 4);
		for (Map.Entry<String, String> e : areas().entrySet()) {
			String code = e.getKey();
			if (code.startsWith(prefix) && !code.endsWith("00")) {
				list.add(new AreaBean(code, e.getValue()));
			}
		}
		return list;
	}

	/** The province ("sheng"), city ("shi") and county ("xian") that contain code. */
	public static HashMap<String, AreaBean> GetAreaDetail(String code) {
		HashMap<String, AreaBean> map = new HashMap<String, AreaBean>();
		if (code == null || code.length() != 6) {
			return map;
		}
		put(map, "sheng", code.substring(0, 2) + "0000");
		if (!code.endsWith("0000")) {
			put(map, "shi", code.substring(0, 4) + "00");
		}
		if (!code.endsWith("00")) {
			put(map, "xian", code);
		}
		return map;
	}

	/** The name of the smallest area of code, e.g. "东城区" for 110101. */
	public static String getMyArea(String code) {
		HashMap<String, AreaBean> map = GetAreaDetail(code);
		if (map.get("xian") != null) {
			return map.get("xian").getName();
		}
		if (map.get("shi") != null && !isGroup(map.get("shi").getName())) {
			return map.get("shi").getName();
		}
		return map.get("sheng") != null ? map.get("sheng").getName() : "";
	}

	/** Province, city and county names joined, e.g. "北京市东城区" for 110101. */
	public static String GetArea(String code) {
		HashMap<String, AreaBean> map = GetAreaDetail(code);
		StringBuilder sb = new StringBuilder();
		if (map.get("sheng") != null) {
			sb.append(map.get("sheng").getName());
		}
		if (map.get("shi") != null && !isGroup(map.get("shi").getName())) {
			sb.append(map.get("shi").getName());
		}
		// a county named as its city (620201 嘉峪关市 under 620200 嘉峪关市) is not repeated
		if (map.get("xian") != null
				&& (map.get("shi") == null || !map.get("shi").getName().equals(map.get("xian").getName()))) {
			sb.append(map.get("xian").getName());
		}
		return sb.toString();
	}

	private static void put(HashMap<String, AreaBean> map, String key, String code) {
		String name = areas().get(code);
		if (name != null) {
			map.put(key, new AreaBean(code, name));
		}
	}

	/** City-level entries that only group counties ("市辖区", "县", "省直辖县级行政区划"). */
	private static boolean isGroup(String name) {
		return name.equals("市辖区") || name.equals("县") || name.endsWith("直辖县级行政区划");
	}

	private static synchronized LinkedHashMap<String, String> areas() {
		if (areas == null) {
			try {
				areas = read(AppContext.getInstance().getAssets().open(FILE));
			} catch (IOException e) {
				throw new RuntimeException("assets/" + FILE + " unreadable", e);
			}
		}
		return areas;
	}

	static LinkedHashMap<String, String> read(InputStream in) throws IOException {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				if (comma > 0) {
					map.put(line.substring(0, comma), line.substring(comma + 1));
				}
			}
		} finally {
			reader.close();
		}
		return map;
	}

	public static class AreaBean {
		private String code;
		private String name;

		public AreaBean(String code, String name) {
			this.code = code;
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
