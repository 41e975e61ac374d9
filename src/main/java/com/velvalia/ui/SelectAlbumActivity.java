/*
 * Lists the device's pictures from MediaStore, grouped into albums picked in a spinner, and lets
 * the user mark pictures in a grid. Marks are kept in tap order and capped so that the paths
 * already in Bimp.drr plus the new ones stay at most MAX_PHOTOS; the title shows that running
 * total. 完成 appends the marked paths to Bimp.drr and cancel leaves it as it was. Pictures load
 * only once read permission is held, asked for at runtime on Android 6 and later.
 */
package com.velvalia.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalia.photo.Bimp;
import com.velvalia.photo.ImageBucket;
import com.velvalia.photo.ImageItem;

/**
 * Multi-photo picker: the device's pictures grouped by album (one album shown at a time, chosen in
 * a spinner). A tap selects or deselects a picture, up to MAX_PHOTOS in Bimp.drr in all; 完成
 * appends the selected paths to Bimp.drr.
 */
public class SelectAlbumActivity extends BaseActivity {

	/** The publish grid holds four photos at most. */
	private static final int MAX_PHOTOS = 4;
	/**
	 * Request code of the single read-permission request made in onCreate.
	 */
	private static final int REQUEST_PERMISSION = 1;

	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/**
	 * Items of the album picked in the spinner; these are the same objects as in buckets, so
	 * isSelected stays with an item across album switches. Empty until an album is selected.
	 */
	private List<ImageItem> shownItems = new ArrayList<ImageItem>();
	/** Selected pictures, in the order they were tapped. */
	private List<ImageItem> selectedItems = new ArrayList<ImageItem>();
	/**
	 * LruCache counts entries here, so at most 40 decoded thumbnails, keyed by path, are kept.
	 */
	private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(40);

	private TextView titleTv;
	private TextView emptyTv;
	private Spinner albumSp;
	private GridView albumGrid;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_album);
		titleTv = (TextView) findViewById(R.id.albumTitleTv);
		emptyTv = (TextView) findViewById(R.id.albumEmptyTv);
		albumSp = (Spinner) findViewById(R.id.albumSp);
		albumGrid = (GridView) findViewById(R.id.albumGrid);
		adapter = new ImageAdapter();
		albumGrid.setAdapter(adapter);
		albumGrid.setEmptyView(emptyTv);

		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes shownItems, the list the adapter is currently drawing.
				ImageItem item = shownItems.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					selectedItems.remove(item);
				} else if (Bimp.drr.size() + selectedItems.size() < MAX_PHOTOS) {
					item.isSelected = true;
					selectedItems.add(item);
				} else {
					Toast.makeText(SelectAlbumActivity.this, "最多选择" + MAX_PHOTOS + "张图片", Toast.LENGTH_SHORT)
							.show();
				}
				// Refreshes the count in the title and redraws the check overlays.
				updateTitle();
				adapter.notifyDataSetChanged();
			}
		});
		albumSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Switching albums only swaps the list the adapter reads; marks made in other
				// albums stay in selectedItems.
				shownItems = buckets.get(position).imageList;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.albumDoneBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths are appended in tap order; Bimp.bmp and Bimp.max are not changed here.
				for (ImageItem item : selectedItems) {
					Bimp.drr.add(item.imagePath);
				}
				finish();
			}
		});
		findViewById(R.id.albumCancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks made on this screen are dropped and Bimp.drr keeps its earlier paths.
				finish();
			}
		});

		// Shows the starting count, e.g. 选择图片 (2/4) when two photos were chosen before this screen
		// opened.
		updateTitle();
		// Android 13 and later grant pictures through READ_MEDIA_IMAGES, earlier versions through
		// READ_EXTERNAL_STORAGE; below Android 6 the install-time grant is enough, so pictures
		// load at once.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_PERMISSION);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as when the request is interrupted, counts as a refusal and
		// puts the message into the grid's empty view.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			emptyTv.setText("没有读取图片的权限");
		}
	}

	private void updateTitle() {
		titleTv.setText("选择图片 (" + (Bimp.drr.size() + selectedItems.size()) + "/" + MAX_PHOTOS + ")");
	}

	/** Reads every picture of the device and groups it by album name, newest first. */
	private void loadImages() {
		// Keeps albums in first-seen order; with rows sorted newest first, the album holding the
		// newest picture comes first and each album's list is newest first too.
		LinkedHashMap<String, ImageBucket> byName = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				// Rows without a file path are skipped, since thumbnails and Bimp.drr both need
				// the path.
				if (path == null)
					continue;
				// Pictures without an album name are grouped under 其他.
				String name = cursor.getString(2) == null ? "其他" : cursor.getString(2);
				ImageBucket bucket = byName.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					byName.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		// Spinner entries line up by index with buckets, which the spinner listener relies on;
		// each label carries the count, e.g. 相册 (12).
		buckets = new ArrayList<ImageBucket>(byName.values());
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : buckets) {
			names.add(bucket.bucketName + " (" + bucket.count + ")");
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A non-empty adapter makes the spinner select entry 0, which fills shownItems through the
		// listener.
		albumSp.setAdapter(spinnerAdapter);
		// With no pictures the spinner is hidden and the grid's empty view shows instead.
		if (buckets.isEmpty()) {
			albumSp.setVisibility(View.GONE);
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shownItems.size();
		}

		@Override
		public Object getItem(int position) {
			return shownItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				// A new cell is a third of the grid's width tall, or 200 pixels before the grid
				// has a width.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
				cell = new FrameLayout(SelectAlbumActivity.this);
				cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
				ImageView image = new ImageView(SelectAlbumActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				// Child 1, drawn over the picture, is the selection overlay; getView finds both
				// children by index, also in recycled cells.
				TextView check = new TextView(SelectAlbumActivity.this);
				check.setText("✓");
				check.setTextSize(24);
				check.setTextColor(Color.WHITE);
				check.setBackgroundColor(0x882E7D32);
				check.setGravity(Gravity.CENTER);
				cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
			}
			ImageItem item = shownItems.get(position);
			// On a cache miss the thumbnail is decoded on the UI thread with each side at most 300
			// pixels; an undecodable file caches nothing and leaves the cell blank.
			Bitmap bitmap = thumbnails.get(item.imagePath);
			if (bitmap == null) {
				bitmap = Bimp.decodeSampled(item.imagePath, 300);
				if (bitmap != null)
					thumbnails.put(item.imagePath, bitmap);
			}
			((ImageView) cell.getChildAt(0)).setImageBitmap(bitmap);
			// Set on every bind, so a recycled cell does not keep the previous item's check.
			cell.getChildAt(1).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
