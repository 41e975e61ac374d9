/*
 * Serializable holder for a city record: an int id, a name and a province string, each with a
 * plain getter and setter that store and return the value unchanged, with no validation.
 */
package com.velvalia.mode;

import java.io.Serializable;

public class CityBean implements Serializable
{

	/**
	 * 目的:城市信息
	 */
	private static final long serialVersionUID = 1L;
	private int             b_c_id; 
	private String          b_c_name ;
	private String          bprovince ;
	public int getB_c_id() {
		return b_c_id;
	}
	public void setB_c_id(int b_c_id) {
		this.b_c_id = b_c_id;
	}
	public String getB_c_name() {
		return b_c_name;
	}
	public void setB_c_name(String b_c_name) {
		this.b_c_name = b_c_name;
	}
	public String getBprovince() {
		return bprovince;
	}
	public void setBprovince(String bprovince) {
		this.bprovince = bprovince;
	}
	
}
