/*
 * Serializable holder for one freight listing: ids, cargo type, cold-chain flag, origin and
 * destination with detail addresses, weight and volume, dates, poster contact, body text, view
 * count, price, review flags and a location. Each field has a plain getter and setter pair that
 * stores or returns the value unchanged, with no validation or conversion. Unset fields keep Java
 * defaults: 0 for the int fields, 0.0 for price and coordinates, and null for strings.
 */
package com.velvalia.mode;

import java.io.Serializable;

public class GoodsSource implements Serializable{

	/**
	 * Kept fixed so that serialized instances still deserialize after compatible changes to the
	 * field set.
	 */
	private static final long serialVersionUID = 1L;

	private int hid;// 	车辆id

	private int reid;// 	货运id

	/**
	 * The numeric typeid and the text typename are independent fields; setting one does not update
	 * the other.
	 */
	private int typeid;// 	货物类型
	
	private int iscold;// 	是否冷链
	
	private String fromwhere;// 	启运地

	private String moreaddress;// 	详细地址

	private String towhere;// 	卸货地

	private String moreaddress2;// 	详细地址

	/**
	 * Weight and volume are held as text, so any arithmetic must parse them first.
	 */
	private String weight;// 	货运重量

	private String volume;// 	货运体积

	/**
	 * Both dates are plain ints; nothing here fixes their unit or starting point.
	 */
	private int validdate;// 	失效日期

	private int senddate;// 	送货日期

	private int litpic;// 	缩略图地址

	private int mid;// 	发布会员

	private String postname;// 	联系人

	private String posttel;// 	联系电话

	private int aid;// 	文档id

	private String body;// 	内容

	private int click;// 	总浏览量

	/**
	 * Price is a float.
	 */
	private float tariffs;// 	价格

	/**
	 * The status and review flags are plain ints with no range check.
	 */
	private int status;// 	是否取消

	private int ischeck;// 	是否已审核

	private int arcrank;// 	审核状态

	/**
	 * An unset coordinate reads 0.0, the same as a real reading of zero.
	 */
	private double longitude;//定位经度

	private double latitude;//定位纬度

	private String typename;//货物类型

	private String filepath;//文件路径

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}


	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public int getReid() {
		return reid;
	}

	public void setReid(int reid) {
		this.reid = reid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getIscold() {
		return iscold;
	}

	public void setIscold(int iscold) {
		this.iscold = iscold;
	}

	public String getFromwhere() {
		return fromwhere;
	}

	public void setFromwhere(String fromwhere) {
		this.fromwhere = fromwhere;
	}

	public String getMoreaddress() {
		return moreaddress;
	}

	public void setMoreaddress(String moreaddress) {
		this.moreaddress = moreaddress;
	}

	public String getTowhere() {
		return towhere;
	}

	public void setTowhere(String towhere) {
		this.towhere = towhere;
	}

	public String getMoreaddress2() {
		return moreaddress2;
	}

	public void setMoreaddress2(String moreaddress2) {
		this.moreaddress2 = moreaddress2;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public int getValiddate() {
		return validdate;
	}

	public void setValiddate(int validdate) {
		this.validdate = validdate;
	}

	public int getSenddate() {
		return senddate;
	}

	public void setSenddate(int senddate) {
		this.senddate = senddate;
	}

	public int getLitpic() {
		return litpic;
	}

	public void setLitpic(int litpic) {
		this.litpic = litpic;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getPostname() {
		return postname;
	}

	public void setPostname(String postname) {
		this.postname = postname;
	}

	public String getPosttel() {
		return posttel;
	}

	public void setPosttel(String posttel) {
		this.posttel = posttel;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public float getTariffs() {
		return tariffs;
	}

	public void setTariffs(float tariffs) {
		this.tariffs = tariffs;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIscheck() {
		return ischeck;
	}

	public void setIscheck(int ischeck) {
		this.ischeck = ischeck;
	}

	public int getArcrank() {
		return arcrank;
	}

	public void setArcrank(int arcrank) {
		this.arcrank = arcrank;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
