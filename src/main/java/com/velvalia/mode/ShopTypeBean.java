/*
 * Serializable holder for a shop type: an id, a display name and the matching card type, all
 * strings, so the id compares as text rather than as a number; the setters store values unchanged.
 */
package com.velvalia.mode;

import java.io.Serializable;

public class ShopTypeBean implements Serializable
{

	/**
	 * 目的:店铺类型
	 */
	private static final long serialVersionUID = 1L;

	private String b_t_id;//店铺类型id
	private String b_type_name;//店铺类型名称
	private String b_cord_type;//对应卡片类型
	public String getB_t_id() {
		return b_t_id;
	}
	public void setB_t_id(String b_t_id) {
		this.b_t_id = b_t_id;
	}
	public String getB_type_name() {
		return b_type_name;
	}
	public void setB_type_name(String b_type_name) {
		this.b_type_name = b_type_name;
	}
	public String getB_cord_type() {
		return b_cord_type;
	}
	public void setB_cord_type(String b_cord_type) {
		this.b_cord_type = b_cord_type;
	}
	
}
