package com.velvalia.mode;

/**
 * 会员 (logged-in user, nearby members). Filled by Gson: field names are the JSON keys.
 * Stored locally with DbUtils, which uses the field named id as the primary key.
 */
public class Member {

	private int id;// 	本地存储主键

	private String userid;// 	登录帐号

	private String pwd;// 	密码

	private int mid;// 	会员id

	private String uname;// 	姓名

	private String phone;// 	电话

	private int rank;// 	会员等级

	private String xinyong;// 	信用

	private String money;// 	金币

	private String scores;// 	积分

	private String face;// 	头像地址

	private String mtype;// 	会员类型

	private String cp;// 	产品

	private double longitude;// 	定位经度

	private double latitude;// 	定位纬度

	public String getUserid() {
		return userid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getMid() {
		return mid;
	}

	public String getUname() {
		return uname;
	}

	public String getPhone() {
		return phone;
	}

	public int getRank() {
		return rank;
	}

	public String getXinyong() {
		return xinyong;
	}

	public String getMoney() {
		return money;
	}

	public String getScores() {
		return scores;
	}

	public String getFace() {
		return face;
	}

	public String getMtype() {
		return mtype;
	}

	public String getCp() {
		return cp;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
