/*
 * Turns an AdviceLocker's flat run of entries into list rows, where each entry is either a
 * category header or an advice item. The locker supplies both the row count and the object at each
 * position. getView builds a bold, centred text row for a category. For an advice it inflates a
 * text-and-image row, adding the description while the advice's isViewing flag is set. convertView
 * is ignored, so every call builds a new view.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrerel.cunard.R;
import norrerel.models.AdviceLocker;
import norrerel.models.CruiseAdvice;
import norrerel.models.CruiseAdviceCategory;

public class AdviceListAdapter extends BaseAdapter {
	AdviceLocker adviceLocker;
	Activity context;
	
	public AdviceListAdapter(Activity act, AdviceLocker locker) {
		context = act;
		adviceLocker = locker;
	}
	
	@Override
	public int getCount() {
		return adviceLocker.numberOfAdviceStuff();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the locker entry; the object is looked up through the
		// locker by index.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Stays null when the entry at this position is neither a category nor an advice.
		View returnView = null;
		Object advObj = adviceLocker.adviceObjectForIndex(position);		
		
		// if category - return linear and text view
		if (advObj instanceof CruiseAdviceCategory) {
			
			// setup linear layout for category row
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// setup text with category string
			TextView titleText = new TextView(context);
			titleText.setText(((CruiseAdviceCategory)advObj).title);
			titleText.setGravity(Gravity.CENTER_HORIZONTAL);
			// Sized at 19 scaled pixels so the header follows the user's font-size setting.
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			titleText.setTypeface(Typeface.DEFAULT_BOLD);
			// setPadding takes raw pixels, so this spacing does not scale with screen density the
			// way the text size does.
			titleText.setPadding(6, 10, 6, 5);
			layout.addView(titleText);
			
			returnView = layout;
			
		// if advice - setup custom view inflated from layout xml
		} else if (advObj instanceof CruiseAdvice) {
			
			CruiseAdvice adv = (CruiseAdvice)advObj;
			// With title "A" and description "B" this gives "A - B" while viewing, and just "A"
			// otherwise.
			String text = adv.title + (adv.isViewing ? " - " + adv.description : "");
			
			// Inflated with a null parent, so the XML root's layout params are not resolved
			// against the list.
			View adviceLayout = LayoutInflater.from(context).inflate(R.layout.text_left_image_right, null);
			TextView titleText = (TextView) adviceLayout.findViewById(R.id.text_left);
			titleText.setPadding(6, 8, 6, 8);
			titleText.setText(text);
			
			ImageView image = (ImageView) adviceLayout.findViewById(R.id.image_right);
			image.setImageResource(R.drawable.updowntriangle);
			
			returnView = adviceLayout;
			
		}
		
		return returnView;
	}
}
