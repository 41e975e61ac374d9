/*
 * Serializable holder for one picture: its id, thumbnail and full-image paths, and a selection
 * flag that starts false.
 */
package com.velvalia.photo;

import java.io.Serializable;

/**
 * 一个图片对应的数据结构
 */
public class ImageItem implements Serializable {

	public String imageId; // 图片的ID
	public String thumbnailPath; // 缩略图的路径
	public String imagePath; // 原图的路径
	public boolean isSelected = false; // 表示图片是否选中
}
