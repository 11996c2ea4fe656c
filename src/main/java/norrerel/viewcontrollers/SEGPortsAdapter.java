/*
 * Binds each SEGPortScheduleItem to a row built from the given layout. It fills in month, day,
 * port name, and arrival and departure times. It also sets an excursion indicator that reads "View
 * Excursions >>" only when the item's port URL is non-empty and lacks the
 * shoreexcursionsgroup.com_day pattern. New rows inflate the layout into a fresh LinearLayout, and
 * recycled rows are reused. Every text field is rewritten on each call, so nothing from a previous
 * item carries over.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import norrerel.cunard.R;
import norrerel.models.SEGPortScheduleItem;

// ArrayAdapter needs an array list and a textResource id for each row
public class SEGPortsAdapter extends ArrayAdapter<SEGPortScheduleItem> {
    /**
     * Layout id inflated into each newly built row.
     */
    int resource;
    public SEGPortsAdapter(Context context, int resource, List<SEGPortScheduleItem> ports) {
        super(context, resource, ports);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		SEGPortScheduleItem portScheduleItem = getItem(position);

		LinearLayout portScheduleView;
        // Rows built here are LinearLayout wrappers, so a recycled convertView can be cast back
        // below.
        if (convertView == null) {
        	portScheduleView = new LinearLayout(getContext());
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(resource, portScheduleView, true);
        } else {
        	portScheduleView = (LinearLayout) convertView;
        }

        TextView monthTextView = (TextView)portScheduleView.findViewById(R.id.monthTextView);
        TextView dayTextView = (TextView)portScheduleView.findViewById(R.id.dayTextView);
        TextView portNameTextView = (TextView)portScheduleView.findViewById(R.id.portNameTextView);
        TextView arriveTimeTextView = (TextView)portScheduleView.findViewById(R.id.arriveTimeTextView);
        TextView departTimeTextView = (TextView)portScheduleView.findViewById(R.id.departTimeTextView);
        TextView excursionIndicator = (TextView)portScheduleView.findViewById(R.id.excursionIndicator);

        monthTextView.setText(portScheduleItem.getMonth());
        dayTextView.setText(portScheduleItem.getDay());
        portNameTextView.setText(portScheduleItem.getPortName());
        arriveTimeTextView.setText(portScheduleItem.getArrive());
        departTimeTextView.setText(portScheduleItem.getDepart());
        
        // getPortUrl must not return null. SEGPortsActivity repeats this test in its click
        // handler, so the label shows exactly on the rows that open excursions.
        if (portScheduleItem.getPortUrl().length() != 0 && !portScheduleItem.getPortUrl().contains("http://www.shoreexcursionsgroup.com_day")) {
    		excursionIndicator.setText("View Excursions >>" );
        }
        else {
        	// Clearing is needed because a recycled row may still show the label from a previous
        	// port.
        	excursionIndicator.setText("");
        }

        return portScheduleView;
    }
}
