/*
 * Builds the rows of a detail list for one PortLocation. getCount lazily lays out positions: the
 * title at 0, then the description as one row, and hours, phone, web page, address and deal each
 * as a label row followed by a value row, each only when its string is non-empty. getView maps a
 * position back to its section and builds a new one-TextView layout for it. isPhoneRow,
 * isWebPageRow and isAddressRow let the activity recognise either row of a pair. They only return
 * true once getCount has assigned the positions.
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

import norrerel.cunard.R;
import norrerel.models.PortLocation;

import utility.Utility;

public class PortLocationDetailListAdapter extends BaseAdapter {

	/**
	 * Padding hints for getTitleTextView: label rows use TOWARDS_BOTTOM (5 px below) and value
	 * rows TOWARDS_TOP (5 px above), so a pair sits closer together, while TOWARDS_CENTER keeps 8
	 * px on both sides.
	 */
	private final int TOWARDS_TOP = 1;
	private final int TOWARDS_BOTTOM = -1;
	private final int TOWARDS_CENTER = 0;

	private int numberOfRows;
	private int TITLE_ROW = 0;
	private int DESCRIPTION_ROW;
	private int PHONE_ROW;
	private int WEB_PAGE_ROW;
	private int ADDRESS_ROW;
	private int DEAL_ROW;
	private int HOURS_ROW;
	 

	Context context;
	PortLocation location;

	public PortLocationDetailListAdapter (Context ctx, PortLocation l) {

		// A negative count means the layout is not computed yet. MIN_VALUE on a row index marks a
		// missing section, and MIN_VALUE + 1 is still negative, so neither the row nor its "+1"
		// partner can equal a real position.
		numberOfRows = Integer.MIN_VALUE;

		DESCRIPTION_ROW = Integer.MIN_VALUE;
		PHONE_ROW = Integer.MIN_VALUE;
		WEB_PAGE_ROW = Integer.MIN_VALUE;
		ADDRESS_ROW = Integer.MIN_VALUE;
		DEAL_ROW = Integer.MIN_VALUE;
		HOURS_ROW = Integer.MIN_VALUE;

		context = ctx;
		location = l;
	}

	public int getCount() {

		// Example: description and phone present, the rest empty: DESCRIPTION_ROW = 1, count 2,
		// PHONE_ROW = 2, count 4, so the phone label is row 2 and the number row 3.
		if(numberOfRows < 0){

			numberOfRows = 1;

			if(! Utility.stringIsNullOrEmpty(location.description)){
				DESCRIPTION_ROW = numberOfRows;
				numberOfRows++;
			}

			if(! Utility.stringIsNullOrEmpty(location.hours)){
				HOURS_ROW = numberOfRows;
				// Adding 2 reserves the label row and the value row that follows it.
				numberOfRows += 2;
			}

			if(! Utility.stringIsNullOrEmpty(location.phone)){
				PHONE_ROW = numberOfRows;
				numberOfRows += 2;
			}

			if(! Utility.stringIsNullOrEmpty(location.webpage)){
				WEB_PAGE_ROW = numberOfRows;
				numberOfRows += 2;
			}

			if(! Utility.stringIsNullOrEmpty(location.streetAddr)){
				ADDRESS_ROW = numberOfRows;
				numberOfRows += 2;
			}

			if(! Utility.stringIsNullOrEmpty(location.norreRelDeal)){
				DEAL_ROW = numberOfRows;
				numberOfRows += 2;
			}
		}

		return numberOfRows;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * towards is a padding hint (TOWARDS_TOP, TOWARDS_BOTTOM or TOWARDS_CENTER), not a list
	 * position.
	 */
	View getTitleTextView(String title, boolean bold, boolean center, int towards) {

		//LinearLayout containing 1 TextView
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		//TextView for the line of text
		TextView titleText = new TextView(context);
		titleText.setText(title);

		if(center){
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			titleText.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

		if(bold)
			titleText.setTypeface(Typeface.DEFAULT_BOLD);

		int paddingTop = 8;
		int paddingBottom = 8;

		// Any other value, including TOWARDS_CENTER, keeps the 8 px defaults.
		switch (towards) {
		case TOWARDS_BOTTOM:
			paddingBottom = 5;
			break;
		case TOWARDS_TOP:
			paddingTop = 5;
			break;
		}

		titleText.setPadding(6, paddingTop, 6, paddingBottom);
		layout.addView(titleText);
		return layout;
	}

	/**
	 * convertView is ignored and a new layout is built on every call. Each position below getCount
	 * matches exactly one branch, because assigned positions never overlap; the check order does
	 * not have to follow the layout order.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = null;

		if(position ==  TITLE_ROW)
			vi = getTitleTextView(location.name, true, true, TOWARDS_CENTER);

		else if(position ==  DESCRIPTION_ROW)
			vi = getTitleTextView(location.description, false, false, TOWARDS_CENTER);

		else if(position ==  PHONE_ROW)
			vi = getTitleTextView(context.getString(R.string.phone), true, true, TOWARDS_BOTTOM);

		else if(position ==  PHONE_ROW + 1)
			vi = getTitleTextView(location.phone, false, true, TOWARDS_TOP);

		else if(position ==  WEB_PAGE_ROW)
			vi = getTitleTextView(context.getString(R.string.web_page), true, true, TOWARDS_BOTTOM);

		else if(position ==  WEB_PAGE_ROW + 1)
			vi = getTitleTextView(location.webpage, false, true, TOWARDS_TOP);

		else if(position ==  ADDRESS_ROW)
			vi = getTitleTextView(context.getString(R.string.address), true, true, TOWARDS_BOTTOM);

		else if(position ==  ADDRESS_ROW + 1)
			vi = getTitleTextView(location.streetAddr, false, true, TOWARDS_TOP);

		else if(position ==  DEAL_ROW)
			vi = getTitleTextView(context.getString(R.string.ship_mate_deal), true, true, TOWARDS_BOTTOM);

		else if(position ==  DEAL_ROW + 1)
			vi = getTitleTextView(location.norreRelDeal, false, true, TOWARDS_TOP);

		else if(position ==  HOURS_ROW)
			vi = getTitleTextView(context.getString(R.string.hours), true, true, TOWARDS_BOTTOM);

		else if(position ==  HOURS_ROW + 1)
			vi = getTitleTextView(location.hours, false, true, TOWARDS_TOP);

		return vi;
	}

	/**
	 * True for both the label row and the value row of the phone pair.
	 */
	public  boolean isPhoneRow(int position){

		return position ==  PHONE_ROW || position ==  PHONE_ROW + 1;

	}

	public boolean isWebPageRow(int position){

		return position ==  WEB_PAGE_ROW || position ==  WEB_PAGE_ROW + 1;

	}

	public boolean isAddressRow(int position){

		return position ==  ADDRESS_ROW || position ==  ADDRESS_ROW + 1;
	}
}
