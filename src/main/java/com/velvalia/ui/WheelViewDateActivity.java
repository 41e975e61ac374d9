/*
 * Lets the user set a departure date and a 24-hour time with the system pickers. OK builds a
 * Calendar from the picked fields and returns the moment both as epoch seconds and as display
 * text; cancel finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.velvalia.ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Picks the departure date and time. Returns RESULT_OK with the String extras "time" (epoch
 * seconds of the picked minute) and "date" (the same moment as "yyyy-MM-dd HH:mm" for display).
 */
public class WheelViewDateActivity extends BaseActivity {

	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wheel_date);
		datePicker = (DatePicker) findViewById(R.id.wheelDatePicker);
		timePicker = (TimePicker) findViewById(R.id.wheelTimePicker);
		timePicker.setIs24HourView(true);

		findViewById(R.id.wheelOkBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus commits a value still being typed into a picker field, so the
				// getters below read it.
				datePicker.clearFocus();
				timePicker.clearFocus();
				Calendar calendar = Calendar.getInstance();
				// clear() zeroes seconds and milliseconds, so the result is the start of the
				// picked minute in the device's time zone; DatePicker's month is 0-based, as
				// Calendar expects.
				calendar.clear();
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				Intent data = new Intent();
				// Sent as a String, not a long; dividing by 1000 loses nothing because the
				// milliseconds are already zero.
				data.putExtra("time", calendar.getTimeInMillis() / 1000 + "");
				data.putExtra("date",
						new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(calendar.getTime()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.wheelCancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
