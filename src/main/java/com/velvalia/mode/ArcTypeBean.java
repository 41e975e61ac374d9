package com.velvalia.mode;

/**
 * 货物二级分类: id is sent as typeid, name is shown in the spinner.
 */
public class ArcTypeBean {

	private String id;// 	分类id

	private String name;// 	分类名称

	public ArcTypeBean() {
	}

	public ArcTypeBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
