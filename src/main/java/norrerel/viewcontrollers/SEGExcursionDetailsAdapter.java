/*
 * Lays out an excursion's details as list rows: a bold centred title, an optional image at double
 * size, the description, bold label rows for duration, price and type each followed by a value
 * row, and a booking button. getCount assigns each section's row index once, on its first call,
 * and getView matches the position against those indices, building a new view for the row. The
 * button forwards clicks to the SEGBookingButtonListener set on the adapter.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrerel.cunard.R;

import norrerel.models.SEGBookingButtonListener;
import norrerel.models.SEGExcursion;

public class SEGExcursionDetailsAdapter extends BaseAdapter{
	
	Context context;
	SEGExcursion segExcursion;
	SEGBookingButtonListener segBookingButtonListener;
	/**
	 * Negative until getCount first runs; after that it holds the row count, and the section
	 * indices are fixed.
	 */
	int numberOfRows = Integer.MIN_VALUE;
	
	/**
	 * Row index of each section; Integer.MIN_VALUE marks a section without a row, which no list
	 * position can match.
	 */
	private int TITLE_SECTION = 0;
	private int IMAGE_SECTION = Integer.MIN_VALUE;
	private int DESCRIPTION_SECTION = Integer.MIN_VALUE;
	private int BOOKING_BUTTON_SECTION = Integer.MIN_VALUE;
	private int DURATION_SECTION = Integer.MIN_VALUE;
	private int PRICE_SECTION = Integer.MIN_VALUE;
	private int TYPE_SECTION = Integer.MIN_VALUE;
	
	/**
	 * Passed to getTitleTextView to pick which side gets 3 instead of 6 pixels of padding;
	 * TOWARDS_CENTER keeps 6 on both.
	 */
	private final int TOWARDS_TOP = 1;
	private final int TOWARDS_BOTTOM = -1;
	private final int TOWARDS_CENTER = 0;
	
	
	
	public SEGExcursionDetailsAdapter(Context _context, SEGExcursion _segExcursion) {
		this.segExcursion = _segExcursion;
		this.context = _context;
	}
	
	public void setSEGBookingButtonListener (SEGBookingButtonListener _segBookingButtonListener ){
		this.segBookingButtonListener = _segBookingButtonListener;
	}

	@Override
	public int getCount() {
		// lay out the rows once: title, optional image, description, then label/value pairs and the button
		if(numberOfRows< 0 ){
			// With an image the rows are title 0, image 1, description 2, duration 3-4, price 5-6,
			// type 7-8 and button 9, so 10 rows. Without one, every index from the description on
			// drops by one, giving 9 rows. The image is checked only here, so the layout is fixed
			// on the first call.
			numberOfRows = 1;
			if(segExcursion.getExcursionImage() != null){
				IMAGE_SECTION = numberOfRows++;
			}
			
			DESCRIPTION_SECTION = numberOfRows++;
			DURATION_SECTION = numberOfRows;
			numberOfRows += 2;
			PRICE_SECTION = numberOfRows;
			numberOfRows += 2;
			TYPE_SECTION = numberOfRows;
			numberOfRows += 2;
			BOOKING_BUTTON_SECTION = numberOfRows++;
		}
		return numberOfRows;
	}

	@Override
	public Object getItem(int position) {
		
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Builds a one-line centred row; bold marks a label, and _position chooses which side gets
	 * less padding.
	 */
	View getTitleTextView(String _title,boolean bold, int _position){
		
		LinearLayout linearLayout = new LinearLayout (context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView text = new TextView(context);
		text.setText(_title);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
		if(bold){
			text.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		int topTextPadding = 6;
		int bottomTextPadding = 6;
		
		switch(_position){
		case TOWARDS_BOTTOM:
			bottomTextPadding = 3;
			break;
		case TOWARDS_TOP:
			topTextPadding = 3;
			break;
		case TOWARDS_CENTER:
			break;
		}
		
		text.setPadding(6, topTextPadding, 6, bottomTextPadding);
		linearLayout.addView(text);
		
		return linearLayout;
		
	}
	
	View imageView (View view){
		FrameLayout frame = new FrameLayout(context);
		
		ImageView imageViewSpecific = new ImageView(context);
		Bitmap srcBitmap = segExcursion.getExcursionImage();
		// Scaled to twice its width and height without filtering. getView calls this only when
		// getCount found an image, so srcBitmap is non-null then.
		Bitmap excursionBitmap = Bitmap.createScaledBitmap(srcBitmap, srcBitmap.getWidth() * 2, srcBitmap.getHeight() * 2, false);
		imageViewSpecific.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageViewSpecific.setImageBitmap(excursionBitmap);
		
		frame.addView(imageViewSpecific);
		
		return frame;
	}
	

	View getContentTextView (String content){

		LinearLayout linearLayout = new LinearLayout (context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView text = new TextView(context);
		text.setText(content);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		text.setPadding(6, 6, 6, 3);
		linearLayout.addView(text);
		
		return linearLayout;
	}
	
	
	View getGreenButton(){
		// Inflated without a parent, so the inflater does not apply the layout root's own layout
		// parameters.
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button_green, null);
		final Button button = (Button)v.findViewById(norrerel.cunard.R.id.greenButton);
		button.setText("Booking Information");
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
		button.setTypeface(null,Typeface.BOLD);
		button.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View clicked) {
				
				// segBookingButtonListener must have been set through setSEGBookingButtonListener
				// before any click.
				segBookingButtonListener.pressedBookingButton();
				
			}
		});
		return v;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Relies on getCount having run first to set the indices; each value row sits one past its
		// label row, and a position matching no section returns null.
		if(position == TITLE_SECTION)
			return getTitleTextView(segExcursion.getExcursionName(), true,TOWARDS_CENTER);
		else if(position == IMAGE_SECTION)
			return imageView(view);
		else if(position == DESCRIPTION_SECTION)
			return getContentTextView(segExcursion.getDescription());
		else if(position == BOOKING_BUTTON_SECTION)
			return getGreenButton();
		else if(position == DURATION_SECTION)
			return getTitleTextView("Duration", true,TOWARDS_CENTER);
		else if(position == DURATION_SECTION+1)
			return getTitleTextView(segExcursion.getDuration(), false,TOWARDS_CENTER);
		else if(position == PRICE_SECTION)
			return getTitleTextView("Price", true,TOWARDS_CENTER);
		else if(position == PRICE_SECTION + 1)
			return getTitleTextView(segExcursion.getPrice(), false,TOWARDS_CENTER);
		else if(position == TYPE_SECTION)
			return getTitleTextView("Type", true,TOWARDS_CENTER);
		else if(position == TYPE_SECTION + 1)
			return getTitleTextView(segExcursion.getType(), false,TOWARDS_CENTER);
		else
			return null;
	}

}
