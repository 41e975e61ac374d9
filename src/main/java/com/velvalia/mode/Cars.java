package com.velvalia.mode;

import java.io.Serializable;

/**
 * 车辆 (one of the user's vehicles). Filled by Gson: field names are the JSON keys.
 * carpic holds the picture names separated by commas; senddate is epoch seconds.
 */
public class Cars implements Serializable {

	private static final long serialVersionUID = 1L;

	private int carid;// 	车辆id

	private String carno;// 	车牌号

	private String carpic;// 	车辆图片

	private String filepath;// 	文件路径

	private String address;// 	所在地

	private String type;// 	车型

	private String length;// 	车长

	private String outside;// 	车厢

	private String weight;// 	载重

	private String years;// 	年份

	private long senddate;// 	发布日期

	private String carbrand;// 	品牌

	public int getCarid() {
		return carid;
	}

	public String getCarno() {
		return carno;
	}

	public String getCarpic() {
		return carpic;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public String getLength() {
		return length;
	}

	public String getOutside() {
		return outside;
	}

	public String getWeight() {
		return weight;
	}

	public String getYears() {
		return years;
	}

	public long getSenddate() {
		return senddate;
	}

	public String getCarbrand() {
		return carbrand;
	}
}
