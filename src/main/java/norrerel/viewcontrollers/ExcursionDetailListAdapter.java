/*
 * Lays out the details of one excursion as a column of rows: a bold title, an optional image and
 * an optional description. Each of duration, activity level, adult price and child price that is
 * above zero adds a bold header row followed by a value row. getCount works out once which
 * sections exist and records each section's first row in the section fields; getView maps a
 * position back to a section by comparing it with those fields. The image is fetched with
 * DrawableFromUrlTask, and its drawables callback resets the row count so that later sections move
 * down one row.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norrerel.cunard.R;
import norrerel.models.Excursion;

import utility.DrawableFromUrlDelegate;
import utility.DrawableFromUrlTask;
import utility.Utility;

public class ExcursionDetailListAdapter extends BaseAdapter implements DrawableFromUrlDelegate {

	Context context;
	Excursion excursion;
	
	/**
	 * A negative value means the rows are not yet counted. getCount fills this and the section
	 * fields, and drawables sets it back to -1.
	 */
	int numberOfRows = Integer.MIN_VALUE;
	
	Drawable drawable = null;
	
	/**
	 * Padding modes for getTitleTextView: TOWARDS_TOP cuts the top padding to 3 and TOWARDS_BOTTOM
	 * cuts the bottom padding to 3. A header row uses TOWARDS_BOTTOM and its value row uses
	 * TOWARDS_TOP, which pulls each pair together.
	 */
	private final int TOWARDS_TOP = 1;
	private final int TOWARDS_BOTTOM = -1;
	private final int TOWARDS_CENTER = 0;
	
	// Rows where the sections start.
	private int TITLE_SECTION = 0;
	/**
	 * MIN_VALUE marks an absent section. Neither MIN_VALUE nor MIN_VALUE + 1 can equal a list
	 * position, so getView never matches the rows of a missing section.
	 */
	private int IMAGE_SECTION = Integer.MIN_VALUE;
	private int DESCRIPTION_SECTION = Integer.MIN_VALUE;
	private int DURATION_SECTION = Integer.MIN_VALUE;
	private int ACTIVITY_LEVEL_SECTION = Integer.MIN_VALUE;
	private int ADULT_PRICE_SECTION = Integer.MIN_VALUE;
	private int CHILD_PRICE_SECTION = Integer.MIN_VALUE;	
	
	public ExcursionDetailListAdapter(Context ctx, Excursion exc){
		context = ctx;
		excursion = exc;
		
		// The image is requested only when a URL exists; until it arrives, the list is built
		// without an image row.
		if (!Utility.stringIsNullOrEmpty(exc.imageUrl())){
			new DrawableFromUrlTask(this).execute(exc.imageUrl());
		}
	}

	public int getCount() {
		// Computes the number of elements only once.
		if (numberOfRows < 0){
			// Example: with an image, a description, a duration and an adult price, the rows are
			// title 0, image 1, description 2, duration 3 and 4, and adult price 5 and 6, for a
			// count of 7. Without the image, each later section moves up one row.
			numberOfRows = 1; // Title
	
			if (drawable != null){ // It we have the image...
				IMAGE_SECTION = numberOfRows; // Set its section.
				numberOfRows++; // One more row for the image.
			}
			
			if (!Utility.stringIsNullOrEmpty(excursion.description())){
				DESCRIPTION_SECTION = numberOfRows;
				numberOfRows++;
			}
			
			if (excursion.duration() > 0){
				DURATION_SECTION = numberOfRows;
				// Two rows: the header at DURATION_SECTION and the value at DURATION_SECTION + 1.
				numberOfRows += 2;
			}
			
			if (excursion.activityLevel() > 0){
				ACTIVITY_LEVEL_SECTION = numberOfRows;
				numberOfRows += 2;
			}
			
			if (excursion.adultPrice() > 0){
				ADULT_PRICE_SECTION = numberOfRows;
				numberOfRows += 2;
			}
			
			if (excursion.childPrice() > 0){
				CHILD_PRICE_SECTION = numberOfRows;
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
	 * Gets a title label to display the title of the tour.
	 * @param The title of the tour.
	 * @param Whether or not to use bold in the text.
	 * @param int if it is to be towards the top, towards the bottom (change of section),
	 * or towards the center (no change in section).
	 * @return The view containing the title label.
	 */
	View getTitleTextView(String title, boolean bold, int towards){
		
		LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        
        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
        if (bold)
        	titleText.setTypeface(Typeface.DEFAULT_BOLD);
        
        int top = 6;
        int bottom = 6;
        	
        switch(towards){
        	case TOWARDS_TOP:
        		top = 3;
        		break;
        		
    		case TOWARDS_BOTTOM:
    			bottom = 3;
    			break;
    			
    		default:
    			break;
        }
        
        titleText.setPadding(6, top, 6, bottom);
        layout.addView(titleText);
        
        return layout;
	}
	
	/**
	 * The view argument is not reused; each call builds a new frame that holds the current
	 * drawable.
	 */
	View imageView(View view){
		FrameLayout layout = new FrameLayout(this.context);
		
		ImageView image = new ImageView(this.context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageDrawable(drawable);
		layout.addView(image);
		
		return layout;
	}
	
	/**
	 * Gets a text view for the sections that are not the title.
	 * @param The text to be displayed.
	 * @return The view containing the text.
	 */
	View getContentTextView(String content){
		LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
		
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        textView.setPadding(6, 6, 6, 3);
        layout.addView(textView);
        
        return layout;
	}
	
	/**
	 * Each branch builds a new view rather than reusing view. Positions are compared with the
	 * section starts that getCount fills in, so getCount must have run before this.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		if (position == TITLE_SECTION){
			// The title keeps equal padding on both sides.
			return this.getTitleTextView(excursion.title(), true, TOWARDS_CENTER);
		}
		else if (position == IMAGE_SECTION){
			return this.imageView(view);
		}
		else if (position == DESCRIPTION_SECTION){
			return this.getContentTextView(excursion.description());
		}
		else if (position == DURATION_SECTION){
			return this.getTitleTextView(context.getString(R.string.duration), true, TOWARDS_BOTTOM);
		}
		else if (position == DURATION_SECTION + 1){
			// Duration is in minutes, split into hours and minutes: 125 gives "2 hrs, 5 min", 60
			// gives "1 hr" and 45 gives "45 min".
			int hours = excursion.duration() / 60;
			int minutes = excursion.duration() % 60;
			
			StringBuilder sb = new StringBuilder();
			if (hours > 0){
				sb.append(hours + " hr");
				if(hours > 1){
					sb.append("s");
				}
				
				if (minutes > 0){
					sb.append(", " + minutes + " min");
				}
			}
			else if (minutes > 0){
				sb.append(minutes + " min");
			}
			
			return this.getContentTextView(sb.toString());
		}
		else if (position == ACTIVITY_LEVEL_SECTION){
			return this.getTitleTextView(context.getString(R.string.activity_level), true, TOWARDS_BOTTOM);
		}
		else if (position == ACTIVITY_LEVEL_SECTION + 1){
			String text = "";
			// Levels 1 to 3 map to mild, moderate and strenuous; any other positive level shows an
			// empty value row.
			switch(excursion.activityLevel()){
				case 1:
					text = context.getString(R.string.mild);
					break;
				case 2:
					text = context.getString(R.string.moderate);
					break;
				case 3:
					text = context.getString(R.string.strenuous);
					break;
				default:
					break;
			}
			
			return this.getTitleTextView(text, false, TOWARDS_TOP);
		}
		else if (position == ADULT_PRICE_SECTION){
			return this.getTitleTextView(context.getString(R.string.adult_price), true, TOWARDS_BOTTOM);
		}
		else if (position == ADULT_PRICE_SECTION + 1){
			return this.getTitleTextView("$ " + excursion.adultPrice(), false, TOWARDS_TOP);
		}
		else if (position == CHILD_PRICE_SECTION){
			return this.getTitleTextView(context.getString(R.string.child_price), true, TOWARDS_BOTTOM);
		}
		else if (position == CHILD_PRICE_SECTION + 1){
			return this.getTitleTextView("$ " + excursion.childPrice(), false, TOWARDS_TOP);
		}
		return null;
	}

	/**
	 * Delegate callback from DrawableFromUrlTask. Only the first drawable is used, and an empty
	 * list leaves the adapter unchanged. notifyDataSetChanged makes the list call getCount again,
	 * which now adds the image row.
	 */
	public void drawables(ArrayList<Drawable> drawables) {
		if (drawables.size() > 0){
			drawable = drawables.get(0);
			numberOfRows = -1; // Forces the recomputation of the number of rows.
			super.notifyDataSetChanged();
		}
	}

}
