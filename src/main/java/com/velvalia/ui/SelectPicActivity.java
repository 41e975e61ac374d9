/*
 * The camera and gallery buttons open the system's capture or pick screens, and onActivityResult
 * copies the returned picture into a new file under the app's files/pic directory. On success the
 * file's path goes into AppContext.picPath and the screen finishes with RESULT_OK. A cancelled,
 * empty or failed result leaves picPath unchanged and keeps the screen open.
 */
package com.velvalia.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.velvalia.application.AppContext;
import com.velvalia.photo.Bimp;

/**
 * Picks one picture from the gallery or the camera through the system's screens, copies it into
 * the app's storage, leaves the copy's path in AppContext.picPath and returns RESULT_OK.
 */
public class SelectPicActivity extends BaseActivity {

	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;

	/** Down-sampled preview of a picked picture, about 400 pixels on its longer side at most. */
	public static Bitmap decodeBitmap(String path) {
		// Uses the album thumbnails' sampling rule with 400 as the limit: a 1600x1200 picture is
		// read at sample 4 as 400x300.
		return Bimp.decodeSampled(path, 400);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_pic);

		findViewById(R.id.selectPicCameraBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			}
		});
		findViewById(R.id.selectPicGalleryBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
			}
		});
		findViewById(R.id.selectPicCancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shared launcher for both buttons: a device with no app for the intent gets a toast instead
	 * of an ActivityNotFoundException.
	 */
	private void start(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data end here; the screen stays open for another
		// try.
		if (resultCode != RESULT_OK || data == null)
			return;
		File dir = new File(getFilesDir(), "pic");
		dir.mkdirs();
		// Naming by the current millisecond gives each pick a new file instead of overwriting the
		// copy an earlier pick left in picPath.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			if (requestCode == REQUEST_GALLERY && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					// Copies in 8 KB chunks until read signals end of stream, then closes the
					// streams in finally.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
			} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				// Without an output Uri the camera returns only this small picture.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				OutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} else {
				// A gallery reply without a Uri or a camera reply without a Bitmap ends here; no
				// stream was opened, so nothing is written.
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set only after the copy completed, so a caller that sees RESULT_OK finds the whole file
		// at picPath.
		AppContext.picPath = file.getPath();
		setResult(RESULT_OK);
		finish();
	}
}
