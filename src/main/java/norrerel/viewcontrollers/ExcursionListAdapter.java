/*
 * Lists the excursion titles for one port. Both the count and each title are read from
 * ExcursionLocker by port id and row index, so the list shows whatever the locker holds whenever
 * it is redrawn.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrerel.models.ExcursionLocker;

public class ExcursionListAdapter extends BaseAdapter {

	Context context;
	ExcursionLocker excursionLocker;
	String portId;
	
	public ExcursionListAdapter(Context ctx, ExcursionLocker locker, String port){
		context = ctx;
		excursionLocker = locker;
		portId = port;
	}
	
	public int getCount() {
		return excursionLocker.numberOfExcursionsForPort(portId);
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is built for every position instead of reusing convertView, and the row index is
	 * passed straight to the locker as the excursion index.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        
        TextView titleText = new TextView(context);
        titleText.setText(excursionLocker.excursionTitleForPortAtIndex(portId, position));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
        titleText.setPadding(6, 10, 6, 10);
        layout.addView(titleText);
        
        return layout;
	}

}
