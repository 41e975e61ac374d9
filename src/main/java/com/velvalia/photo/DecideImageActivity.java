package com.velvalia.photo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.velvalia.ui.BaseActivity;
import com.velvalia.ui.R;

/**
 * Shows the chosen photo at the int extra "ID" (an index into Bimp.bmp and Bimp.drr); 删除 removes
 * it from both lists and lowers Bimp.max, keeping them aligned.
 */
public class DecideImageActivity extends BaseActivity {

	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_decide_image);
		id = getIntent().getIntExtra("ID", 0);
		((ImageView) findViewById(R.id.decideImg)).setImageBitmap(Bimp.bmp.get(id));

		findViewById(R.id.decideDeleteBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.bmp.remove(id);
				Bimp.drr.remove(id);
				Bimp.max -= 1;
				finish();
			}
		});
		findViewById(R.id.decideBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
