/*
 * Plain holder for one album: its name, its list of images and a count field.
 */
package com.velvalia.photo;

import java.util.List;

/**
 * 一个相册对应的数据结构
 */
public class ImageBucket {

	public int count = 0;
	public String bucketName; // 相册的名字
	public List<ImageItem> imageList; // 相册图片的集合
}
