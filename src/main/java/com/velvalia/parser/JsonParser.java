/*
 * Converts server response strings into a status value or model objects. Status methods read the
 * State field. The others take the resultContent or showtable node, turn it back into text and let
 * Gson map it onto the model type. Each method catches JSONException, prints it and returns its
 * starting value: 1 or "1" for status, null for a user, an empty list for lists, a blank Cars for
 * one car. A JsonSyntaxException from Gson is not caught and reaches the caller.
 */
package com.velvalia.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvalia.mode.CarSource;
import com.velvalia.mode.Cars;
import com.velvalia.mode.CityBean;
import com.velvalia.mode.GoodsSource;
import com.velvalia.mode.Member;
import com.velvalia.mode.ShopInforBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * 检测用户信息,解析失败时返回 1
	 */
	public static int parserCheckiphoneUserinfor(String result) {
		// The 1 stays when the text isn't JSON or State is missing or non-numeric. {"State":0}
		// gives 0 and {"Msg":"x"} gives 1, so a parse failure looks the same as State 1.
		int sate = 1;
		try {
			JSONObject json = new JSONObject(result);
			sate = json.getInt("State");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sate;
	}

	/**
	 * 检测验证码,解析失败时返回 "1"
	 */
	public static String parserCheckphonemassage(String result) {
		String sate = "1";
		try {
			JSONObject json = new JSONObject(result);
			// getString returns a numeric State as text, so {"State":0} gives "0".
			sate = json.getString("State");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sate;
	}

	/**
	 * 解析 State 字段,解析失败时返回 1
	 */
	public static int parserResaveUserinfor(String result) {
		// Same logic and the same default of 1 as parserCheckiphoneUserinfor.
		int sate = 1;
		try {
			JSONObject json = new JSONObject(result);
			sate = json.getInt("State");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sate;
	}

	/**
	 * 用户信息
	 */
	public static Member parserUserLogin(String result) {
		// Stays null when resultContent is missing or is not an object.
		Member userEntity = null;
		Gson gson = new Gson();
		try {
			JSONObject jsObj = new JSONObject(result);
			System.out.println(jsObj.getJSONObject("resultContent").toString());
			// The node is turned back into a string because Gson reads text here, not org.json
			// objects.
			userEntity = gson.fromJson(jsObj.getJSONObject("resultContent")
					.toString(), Member.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userEntity;
	}

	public static List<GoodsSource> parserGoogsList(String result) {
		// Starting from an empty list means a JSON failure still returns something callers can
		// iterate.
		List<GoodsSource> goodsEntity = new ArrayList<GoodsSource>();
		Gson gson = new Gson();
		try {
			JSONObject jsObj = new JSONObject(result);
			System.out.println(jsObj.getJSONArray("resultContent").toString());
			// The anonymous TypeToken subclass keeps the generic List<GoodsSource> type, so Gson
			// builds GoodsSource elements. Without it the elements would come back as generic
			// maps.
			goodsEntity = gson.fromJson(jsObj.getJSONArray("resultContent")
					.toString(), new TypeToken<List<GoodsSource>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsEntity;
	}

	/**
	 * Same pattern as parserGoogsList, with Member elements.
	 */
	public static List<Member> parserNearPersonList(String result) {
		List<Member> personEntity = new ArrayList<Member>();
		Gson gson = new Gson();
		try {
			JSONObject jsObj = new JSONObject(result);
			System.out.println(jsObj.getJSONArray("resultContent").toString());
			personEntity = gson.fromJson(jsObj.getJSONArray("resultContent")
					.toString(), new TypeToken<List<Member>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personEntity;
	}

	/**
	 * Same pattern as parserGoogsList, with CarSource elements.
	 */
	public static List<CarSource> parserCarList(String result) {
		List<CarSource> carSourceEntity = new ArrayList<CarSource>();
		Gson gson = new Gson();
		try {
			JSONObject jsObj = new JSONObject(result);
			System.out.println(jsObj.getJSONArray("resultContent").toString());
			carSourceEntity = gson.fromJson(jsObj.getJSONArray("resultContent")
					.toString(), new TypeToken<List<CarSource>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carSourceEntity;
	}
	
	public static Cars parserCar(String result) {
		// Starts as a new Cars, so a failure returns an empty object rather than null.
		Cars carsEntity = new Cars();
		Gson gson = new Gson();
		try {
			JSONObject jsObj = new JSONObject(result);
			System.out.println(jsObj.getJSONObject("resultContent").toString());
			carsEntity = gson.fromJson(jsObj.getJSONObject("resultContent")
					.toString(), Cars.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carsEntity;
	}
	
	/**
	 * Same list pattern, with Cars elements.
	 */
	public static List<Cars> parserMyCarList(String result) {
		List<Cars> myCarsEntity = new ArrayList<Cars>();
		Gson gson = new Gson();
		try {
			JSONObject jsObj = new JSONObject(result);
			System.out.println(jsObj.getJSONArray("resultContent").toString());
			myCarsEntity = gson.fromJson(jsObj.getJSONArray("resultContent")
					.toString(), new TypeToken<List<Cars>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myCarsEntity;
	}

	
	/**
	 * Reads the showtable array instead of resultContent.
	 */
	public static List<CityBean> parserShopCitiy(String result) {
		List<CityBean> cityEntity = new ArrayList<CityBean>();
		Gson gson = new Gson();
		try {
			JSONObject jsObj = new JSONObject(result);
			System.out.println(jsObj.getJSONArray("showtable").toString());
			cityEntity = gson.fromJson(jsObj.getJSONArray("showtable")
					.toString(), new TypeToken<List<CityBean>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityEntity;
	}

	
	/**
	 * Also reads showtable, mapping its rows onto ShopInforBean.
	 */
	public static List<ShopInforBean> parserShopInfor(String result) {
		List<ShopInforBean> shopEntity = new ArrayList<ShopInforBean>();
		Gson gson = new Gson();
		try {
			JSONObject jsObj = new JSONObject(result);
			System.out.println(jsObj.getJSONArray("showtable").toString());
			shopEntity = gson.fromJson(jsObj.getJSONArray("showtable")
					.toString(), new TypeToken<List<ShopInforBean>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopEntity;
	}

}
