package com.velvalia.application;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.velvalia.mode.Member;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The application: session state shared by all screens, the stack of open activities, and the
 * code-to-label tables of the car and goods screens.
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** Backend base URL, ending in "/"; set with -Dvelvalia.hostUrl=... */
	public static String hostUrl = System.getProperty("velvalia.hostUrl", "http://127.0.0.1:8089/");
	public static String remoteIP = localIp();

	public static boolean IS_LOGIN = false;
	public static Member loginUser;
	public static String USER_TOKEN;
	public static String CityId;

	/** First location fix after start; null until one arrives. */
	public static BDLocation currentLocation;
	public static String currentLocationCode;
	/** Path of the picture chosen in SelectPicActivity, "" when none. */
	public static String picPath = "";

	/** Province abbreviations that start a plate number. */
	public static List<String> jianChengList = Arrays.asList("京", "津", "沪", "渝", "冀", "豫",
			"云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕",
			"吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼");

	// Code n is entry n-1, as on the car publish and update screens.
	private static final String[] CAR_TYPES = { "单桥车", "双桥车", "前四后四", "后八轮", "前四后六",
			"前四后八", "半挂", "二托三", "三托三", "冷冻冷藏车" };
	private static final String[] CAR_LENGTHS = { "5.2米以下", "5.2-6.8米", "6.8-9.6米", "9.6米",
			"12-14米", "14米以上" };
	private static final String[] CAR_OUTSIDES = { "栏板式", "厢式", "仓栅式", "平板式" };
	// reid n is entry n-1, in the order of the goods type spinner.
	private static final String[] GOODS_TOP_TYPES = { "瓜果", "蔬菜", "粮油", "畜禽", "农资", "其他" };

	private final List<Activity> activityStack = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SDKInitializer.initialize(this);
		final LocationClient locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || currentLocation != null)
					return;
				currentLocation = location;
				currentLocationCode = location.getAdCode();
				locationClient.stop();
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		locationClient.start();
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Takes the activity off the stack; called from its onDestroy. */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** Finishes every activity on the stack, which ends the app. */
	public void AppExit() {
		for (Activity activity : new ArrayList<Activity>(activityStack))
			activity.finish();
		activityStack.clear();
	}

	public static String getCarType(String key) {
		return label(CAR_TYPES, key);
	}

	public static String getCarLength(String key) {
		return label(CAR_LENGTHS, key);
	}

	public static String getCarOutSide(String key) {
		return label(CAR_OUTSIDES, key);
	}

	/** "" for an unknown reid. */
	public static String getGoodsTopType(int reid) {
		return label(GOODS_TOP_TYPES, reid + "");
	}

	/** 0 for an unknown label. */
	public static int getGoodsTopTypeReid(String label) {
		return Arrays.asList(GOODS_TOP_TYPES).indexOf(label) + 1;
	}

	private static String label(String[] table, String code) {
		try {
			int i = Integer.parseInt(code);
			return i >= 1 && i <= table.length ? table[i - 1] : "";
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static String localIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
					if (address instanceof Inet4Address && !address.isLoopbackAddress())
						return address.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}
}
