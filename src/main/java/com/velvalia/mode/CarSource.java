package com.velvalia.mode;

import java.io.Serializable;

/**
 * 车源 (published car offer). Filled by Gson: field names are the JSON keys.
 * senddate and fromdate are epoch seconds.
 */
public class CarSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cid;// 	车源id

	private int mid;// 	发布会员

	private String carno;// 	车牌号

	private String fromwhere;// 	出发地

	private String towhere;// 	目的地

	private String body;// 	内容

	private String postname;// 	联系人

	private String posttel;// 	联系电话

	private long senddate;// 	发布日期

	private long fromdate;// 	出发日期

	private String filepath;// 	文件路径

	private String pass;// 	途经

	private String usertype;// 	用户类型

	private int linetype;// 	线路类型

	private int ischeck;// 	是否已审核

	public String getFromwhere() {
		return fromwhere;
	}

	public String getTowhere() {
		return towhere;
	}

	public String getBody() {
		return body;
	}

	public String getPostname() {
		return postname;
	}

	public String getPosttel() {
		return posttel;
	}

	public long getSenddate() {
		return senddate;
	}

	public String getCarno() {
		return carno;
	}

	public String getPass() {
		return pass;
	}

	public String getFilepath() {
		return filepath;
	}

	public int getMid() {
		return mid;
	}

	public int getCid() {
		return cid;
	}

	public String getUsertype() {
		return usertype;
	}

	public int getLinetype() {
		return linetype;
	}

	public long getFromdate() {
		return fromdate;
	}

	public int getIscheck() {
		return ischeck;
	}
}
