/*
 * Lists cruise entries, one row per ParseObject, showing its "date" field and its "title" field.
 * The date is stored as yyyyMMdd and displayed as weekday, abbreviated month, day and year.
 * todayPosition finds the first entry in list order whose date has already begun.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CruiseDateListAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<ParseObject> cruiseDates;

	public CruiseDateListAdapter(Context ctx, ArrayList<ParseObject> dates) {
		context = ctx;
		cruiseDates = dates;
	}
	
	public int getCount() {
		return cruiseDates.size();
	}

	/**
	 * Returns the position rather than the ParseObject, so callers must index cruiseDates
	 * themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the first index whose date is strictly before the current instant, or -1 if there is
	 * none. A date parsed from yyyyMMdd is local midnight, so an entry for the current day already
	 * counts as before now.
	 */
	public int todayPosition(){
		Date today = new Date();
		for(int i = 0; i < cruiseDates.size(); i++){
			ParseObject cruise = cruiseDates.get(i);
			String cruiseDateStr = cruise.getString("date");
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			Date cruiseDate;
			try {
				cruiseDate = df.parse(cruiseDateStr);
			} catch (ParseException e) {
				// An unparseable date becomes a Date created after today, so before(today) is
				// false and the entry is skipped.
				cruiseDate = new Date();
				e.printStackTrace();
			}
			if (cruiseDate.before(today))
				return i;
		}
		return -1;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		ParseObject cruise = cruiseDates.get(index);
		String cruiseDateStr = cruise.getString("date");
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date cruiseDate;
		try {
			cruiseDate = df.parse(cruiseDateStr);
		} catch (ParseException e) {
			// An unparseable date is displayed as the current date.
			cruiseDate = new Date();
			e.printStackTrace();
		}
		// A new row view is built on every call; convertView is not reused.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView dateText = new TextView(context);
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
		dateText.setText(dateFormat.format(cruiseDate));
		dateText.setGravity(Gravity.CENTER_HORIZONTAL);
		dateText.setPadding(6, 6, 6, 3);
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		dateText.setTypeface(Typeface.DEFAULT_BOLD);
		layout.addView(dateText);
		
		TextView titleText = new TextView(context);
		titleText.setText(cruiseDates.get(index).getString("title"));
		titleText.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText.setPadding(6, 3, 6, 6);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		layout.addView(titleText);

		return layout;
	}

}
