/*
 * Binds each SEGExcursion from the constructor's list to a row holding name, type, price and
 * image. A new row is built by inflating the layout resource into a fresh LinearLayout. A recycled
 * row is reused as is and overwritten. Images may still be loading when a row is drawn, so the row
 * shows no image until the excursion has one.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import norrerel.cunard.R;
import norrerel.models.SEGExcursion;

public class SEGExcursionsAdapter extends ArrayAdapter<SEGExcursion> {
    /**
     * Layout id inflated into each newly built row.
     */
    int resource;
    public SEGExcursionsAdapter(Context context, int resource, List<SEGExcursion> excursions) {
        super(context, resource, excursions);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		SEGExcursion excursion = getItem(position);

		LinearLayout excursionsView;
        // Every row this adapter builds is a LinearLayout wrapper, which is why a recycled
        // convertView can be cast back to LinearLayout below.
        if (convertView == null) {
        	excursionsView = new LinearLayout(getContext());
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(resource, excursionsView, true);
        } else {
        	excursionsView = (LinearLayout) convertView;
        }

        // Views are looked up on every call, for new and recycled rows alike.
        ImageView excursionImageView = (ImageView)excursionsView.findViewById(R.id.excursionImageView);
        TextView excursionNameTextView = (TextView)excursionsView.findViewById(R.id.excursionNameTextView);
        TextView typeTextView = (TextView)excursionsView.findViewById(R.id.typeTextView);
        TextView priceTextView = (TextView)excursionsView.findViewById(R.id.priceTextView);

        excursionNameTextView.setText(excursion.getExcursionName());
        typeTextView.setText(excursion.getType());
        priceTextView.setText(excursion.getPrice());
        
        // A recycled row is cleared of the previous excursion's image while this one has none yet.
        if (excursion.getExcursionImage() != null) {
        	excursionImageView.setImageBitmap(excursion.getExcursionImage());
        } else {
        	excursionImageView.setImageDrawable(null);
        }

        return excursionsView;
    }
}
