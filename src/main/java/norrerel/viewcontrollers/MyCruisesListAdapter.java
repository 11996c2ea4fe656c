/*
 * Turns the cruises list owned by MyCruisesController into ListView rows: one per cruise, plus a
 * final add row at index cruises.size(). The constructor keeps a reference to the controller's
 * list rather than a copy. Counts and row tests therefore follow every change the controller
 * makes. isAddRow and isCruiseRow let the controller map a tapped position back to a cruise or to
 * the add action.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import norrerel.cunard.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import norrerel.models.Cruise;
import norrerel.models.ShipPortWithTime;

public class MyCruisesListAdapter extends BaseAdapter
{
    /**
     * The same list object as the controller's, read on the main thread.
     */
    ArrayList<Cruise> mCruises;
    Context context;
    
    public MyCruisesListAdapter(Context ctx, ArrayList<Cruise> cruises)
    {
    	context = ctx;
        mCruises = cruises;
    }
//---------------------------------------------------------------------------------------------- 
    @Override
    public int getCount()
    {
        // One extra row for the add entry, so an empty list gives a count of 1, with the add row
        // at position 0.
        return mCruises.size()+1;
    }
    //---------------------------------------------------------------------------------------------- 
    @Override
    public Object getItem(int position)
    {
        // The position stands in for the item; callers look up the cruise in their own list.
        return position;
    }
    //---------------------------------------------------------------------------------------------- 
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    //---------------------------------------------------------------------------------------------- 
    String titleString(int day, Date date)
    {
        // The day is zero-based: day 0 gives text beginning "Day 1, ", followed by the full month
        // name and two-digit day in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd");
        StringBuilder sb = new StringBuilder("Day "+(day+1)+", ");
        // getTime gives milliseconds as a long, which SimpleDateFormat accepts as a Number.
        sb.append(sdf.format(date.getTime()));
        return sb.toString();
    }
    //---------------------------------------------------------------------------------------------- 
    public View portView(ShipPortWithTime port, int day)
    {
        View portView = LayoutInflater.from(this.context).inflate(
        		R.layout.bigger_image_left_view,	null);

        ImageView image = (ImageView) portView.findViewById(norrerel.cunard.R.id.bigger_image_left);
        TextView view = (TextView)portView.findViewById(norrerel.cunard.R.id.bigger_image_text);

        // The drawable is looked up by name at runtime; getIdentifier returns 0 when no drawable
        // has that name.
        int imageId = context.getResources().getIdentifier(port.iconName(), "drawable", context.getPackageName());
        image.setImageResource(imageId);
        return portView;
    }
    //---------------------------------------------------------------------------------------------- 
    public View shipView(int position)
    {
        Cruise cruise = mCruises.get(position);
        
        View portView =	LayoutInflater.from(this.context).inflate(
        		norrerel.cunard.R.layout.my_cruise_view,	null);

        ImageView image = (ImageView) portView.findViewById(norrerel.cunard.R.id.ship_image);
        TextView title = (TextView) portView.findViewById(norrerel.cunard.R.id.title_text);
        TextView date = (TextView) portView.findViewById(norrerel.cunard.R.id.start_date_text);

        // The ship image is the drawable named after the lower-cased ship code.
        int imageId = context.getResources().getIdentifier(cruise.ship().code().toLowerCase(), "drawable", context.getPackageName());
        image.setImageResource(imageId);
        title.setText(cruise.title());
        date.setText(cruise.countdownString(true));
        return portView;
    }
    //---------------------------------------------------------------------------------------------- 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        // The position equal to the list size is the add row, and every lower position is a
        // cruise; with three cruises, position 3 is the add row.
        if(position == mCruises.size())
        	row = addView();
        else
        	row = shipView(position);

        return row;
    }
    //---------------------------------------------------------------------------------------------- 
    private View addView()
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        View returnRow = inflater.inflate(norrerel.cunard.R.layout.image_left_text, null);
        ImageView image = (ImageView) returnRow.findViewById(norrerel.cunard.R.id.first_level_menu_image);
        TextView text = (TextView) returnRow.findViewById(norrerel.cunard.R.id.first_level_menu_text);
        text.setGravity(android.view.Gravity.CENTER_VERTICAL);
        text.setText("Add new cruise to track.");
        image.setImageResource(norrerel.cunard.R.drawable.decksicon);
    	return returnRow;
    }
    //---------------------------------------------------------------------------------------------- 
    public boolean isAddRow(int position)
    {
        return position == mCruises.size();
    }
    //---------------------------------------------------------------------------------------------- 
    public boolean isCruiseRow(int position)
    {
    	// True for every position other than the add row, including positions past the end, so
    	// callers pass only positions taken from the list view.
    	return position != mCruises.size();
    }
}
