/*
 * Builds the detail list for one port as a variable set of text rows. The title comes first, then
 * description, weather, web cams, restaurants, shops, things to do, getting around, history and
 * map, each present only when the port has the data or the network is up. On its first call,
 * getCount gives each shown row its position and caches the total. getView and the isXRow tests
 * then compare a position against those fields. The constructor starts WeatherTask and
 * DrawableFromUrlTask, whose callbacks clear the cached count and redraw, and flipThis toggles the
 * expanded state of collapsible rows.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norrerel.cunard.R;
import norrerel.models.Port;
import norrerel.models.Weather;
import norrerel.models.WeatherTask;
import norrerel.models.WeatherTaskDelegate;

import utility.DrawableFromUrlDelegate;
import utility.DrawableFromUrlTask;
import utility.Utility;

//------------------------------------------------------------------------------------------------
public class PortDetailListAdapter extends BaseAdapter implements WeatherTaskDelegate, DrawableFromUrlDelegate
{
    /**
     * Cached row count; any negative value, Integer.MIN_VALUE to start, makes getCount recompute
     * the layout.
     */
    int numberOfRows = Integer.MIN_VALUE;
    /**
     * Web cam images filled in by drawables; null or empty until then, which webCamsAvailable
     * reports as not available.
     */
    public ArrayList<Drawable> webCams = null;
    Context context;
    Port port;
    Weather weather;
    
    /**
     * Expanded state per collapsible row, toggled by flipThis: false shows a centered bold
     * heading, true shows the full text.
     */
    boolean gettingAroundIsShowing = false;
    boolean historyIsShowing = false;
    boolean thingsToDoIsShowing = false;
    boolean shoppingBlurbIsShowing;
    boolean restaurantBlurbIsShowing = false;
    boolean allWeatherIsShowing = false;

    // row positions are assigned in getCount(); Integer.MIN_VALUE means the row is not shown
    private int TITLE_ROW = 0;
    private int DESCRIPTION_ROW = Integer.MIN_VALUE;
    private int RESTAURANT_ROW = Integer.MIN_VALUE;
    private int SHOPS_ROW = Integer.MIN_VALUE;
    private int THINGS_TO_DO_ROW = Integer.MIN_VALUE;
    private int GETTING_AROUND_ROW = Integer.MIN_VALUE;
    private int HISTORY_ROW = Integer.MIN_VALUE;
    private int MAP_ROW = Integer.MIN_VALUE;
    private int WEATHER_ROW = Integer.MIN_VALUE;
    private int WEB_CAM_ROW = Integer.MIN_VALUE;

//---------------------------------------------------------------------------------------------- 
    public PortDetailListAdapter(Context ctx, Port selectedPort)
    {
    	context = ctx;
        port = selectedPort;
        // Weather is fetched only when both coordinates are nonzero and the network is up; a port
        // with either coordinate at 0 gets no Weather object, so weatherAvailable stays false.
        if(port.latitude()!=0 && port.longitude()!=0 && Utility.networkAvailable(context))
        {
        	weather = new Weather();
        	new WeatherTask(this, weather).execute(Double.toString(port.latitude()) , Double.toString(port.longitude()));
        }
        if(!Utility.listIsNullOrEmpty(port.webCamUrls()) && Utility.networkAvailable(context))
        {
            // Every web cam URL goes to one task as a single varargs array.
            new DrawableFromUrlTask(this).execute(port.webCamUrls().toArray(new String[port.webCamUrls().size()]));
        }
    }
    
//---------------------------------------------------------------------------------------------- 
    @Override
    public int getCount()
    {
        if(numberOfRows < 0)
        {
        	// The title always takes position 0, and each later row that qualifies takes the next
        	// index in the fixed order below; for example, a port with only a description and a
        	// history, and no network, gets description 1 and history 2, for a count of 3.
        	numberOfRows = 1;
            if(!Utility.stringIsNullOrEmpty(port.description()))
            {
            	DESCRIPTION_ROW = numberOfRows;
            	numberOfRows++;
            }
            if(Utility.networkAvailable(context))
            {
            	// The weather row is reserved whenever the network is up; it shows waiting text
            	// until weatherAvailable turns true.
            	WEATHER_ROW = numberOfRows;
				numberOfRows++;
            }
            if(!Utility.listIsNullOrEmpty(port.webCamUrls()) && Utility.networkAvailable(context))
            {
            	WEB_CAM_ROW = numberOfRows;
            	numberOfRows++;
            }
            // && binds tighter than ||, so the row appears for a non-empty blurb or for a
            // non-null, non-empty restaurants array.
            if(!Utility.stringIsNullOrEmpty(port.restaurantBlurb()) || port.restaurants() != null && port.restaurants().length > 0)
            {
            	RESTAURANT_ROW = numberOfRows;
            	numberOfRows++;
            }
            if(!Utility.stringIsNullOrEmpty(port.shoppingBlurb()) || port.shops() != null && port.shops().length > 0)
            {
            	SHOPS_ROW = numberOfRows;
            	numberOfRows++;
            }
            if(!Utility.listIsNullOrEmpty(port.thingsToDo()))
            {
            	THINGS_TO_DO_ROW = numberOfRows;
            	numberOfRows++;
            }
            if(!Utility.stringIsNullOrEmpty(port.gettingAround()))
            {
            	GETTING_AROUND_ROW = numberOfRows;
            	numberOfRows++;
            }
            if(!Utility.stringIsNullOrEmpty(port.history()))
            {
            	HISTORY_ROW = numberOfRows;
            	numberOfRows++;
            }
            if(port.longitude() != 0 && port.latitude() != 0 && Utility.networkAvailable(context))
            {
            	MAP_ROW = numberOfRows;
            	numberOfRows++;
            }
        }
        return numberOfRows;
    }
    //---------------------------------------------------------------------------------------------- 
    @Override
    public Object getItem(int position)
    {
        return position;
    }
    //---------------------------------------------------------------------------------------------- 
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    //---------------------------------------------------------------------------------------------- 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        String text;
        // Positions are compared against the fields in this order; fields left at
        // Integer.MIN_VALUE never equal a real position, so absent rows are never chosen.
        if(position == TITLE_ROW)
        {
            row = getTextView(port.name()+", "+port.country(), true, true);
        }
        else if(position == DESCRIPTION_ROW)
        {
        	row = getTextView(port.description(), false, false);
        }
        else if(position == RESTAURANT_ROW)
        {
	        text = context.getString(R.string.eating_and_drinking);
	        // The expanded text is "Eating in <name> - <blurb>"; since flipThis toggles this row
	        // only for a non-empty blurb, a row present only for its restaurants array always
	        // shows the heading.
	        if(restaurantBlurbIsShowing)
	        {
	            text = "Eating in "+port.name()+ " - "+ port.restaurantBlurb();
	            row = getTextView(text, false, false);
	        }
	        else
	        	row = getTextView(text, true, true);
        }
        else if(position == SHOPS_ROW)
        {
	        text = context.getString(R.string.shopping);
	        if(shoppingBlurbIsShowing)
	        {
	            text = "Shopping in "+port.name()+ " - "+ port.shoppingBlurb();
	            row = getTextView(text, false, false);
	        }
	        else
	        	row = getTextView(text, true, true);
        }
        else if(position == THINGS_TO_DO_ROW)
        {
	        if(thingsToDoIsShowing)
	        {
	            text = "Things to do in "+port.name()+ " - "+ "\n";
	            StringBuilder sb = new StringBuilder(text);
	            for(String thing : port.thingsToDo())
	            {
	                // Each item is preceded by a " - " line, so the text alternates a dash line
	                // and an item after the heading.
	                sb.append(" - " + "\n" + thing + "\n");
	            }
	            return getTextView(sb.toString(), false, false);
	        }
	        else
	        {
	        	text = context.getString(R.string.things_to_do);
	        	return getTextView(text, true, true);
	        }
        }
        else if(position == GETTING_AROUND_ROW)
        {
        	String gettingAround = context.getString(R.string.getting_around);
        	if(gettingAroundIsShowing)
            {
	            text = gettingAround + " - "+ port.gettingAround();
	            row = getTextView(text, false, false);
            }
            else
            {
            	row = getTextView(gettingAround, true, true);
            }
        }
        else if(position == HISTORY_ROW)
        {
	        // "%@" in the string resource is replaced by the port name.
	        String history = context.getString(R.string.port_history_repl).replace("%@", port.name());
	        if(historyIsShowing)
	        {
	            text = history + " - "+ port.history();
	            row = getTextView(text, false, false);
	        }
	        else
	        {
	        	row = getTextView(history, true, true);
	        }
        }
        else if(position == MAP_ROW)
        {
	        text = port.name() + " "+context.getString(R.string.map);
        	row = getTextView(text, true, true);
        }
        else if(position == WEATHER_ROW)
        {
        	StringBuilder sb = new StringBuilder();
        	// Until the Weather object reports loaded, the row shows a waiting message; once
        	// loaded, expanding it adds each forecast day after a blank line.
        	if(weatherAvailable())
        	{
        		sb.append(weather.currentWeatherString().replace("%@", port.name()));
	        	if(allWeatherIsShowing)
	        	{
		        	for(int i = 0; i < weather.numberOfForcastDays(); ++i)
		        	{
		        		sb.append('\n');
		        		sb.append('\n');
		        		sb.append(weather.weatherStringForDay(i));
		        	}
	        	}
        	}
        	else
        	{
        		sb.append("Trying to get the current weather.\n\n");
        	}
        	row = getTextView(sb.toString(), false, false);
        }
        else if(position == WEB_CAM_ROW)
        {
	        String webCam = ""+port.name() + " " + context.getString(R.string.web_cams);
	        // The title switches to a waiting message until drawables delivers a non-empty list.
	        if(!webCamsAvailable())
	        	webCam = "Trying to get to the web cams";
        	row = getTextView(webCam, true, true);
        }
        else
        {
        	// Positions that match no assigned row get null.
        	row = null;
        }
        return row;
    }
    //----------------------------------------------------------------------------------------------
    View getTextView(String title, boolean center, boolean bold)
    {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView text = new TextView(context);
        text.setText(title);

        // Padding is in pixels; centered heading rows get more vertical room, 12 top and 10
        // bottom, against 6 and 4 for plain rows.
        int top = 6, bottom = 4;
        if(center)
        {
            layout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            text.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            top = 12; bottom = 10;
        }
        
        int left = 6, right = 6;
        		
        text.setPadding(left, top, right, bottom);
        int fontSize = 19;
        // The size is in scaled pixels, so the text follows the user's font-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        if(bold)
        {
    		text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        
        layout.addView(text);
        return layout;
    }
    //----------------------------------------------------------------------------------------------
    public void flipThis(int position)
    {
        //flips the state of whatever is at this row
        if(position == GETTING_AROUND_ROW)
        {
            gettingAroundIsShowing = !gettingAroundIsShowing;
        }
        else if(position == HISTORY_ROW)
        {
            historyIsShowing = !historyIsShowing;
        }
        else if(position == THINGS_TO_DO_ROW)
        {
            thingsToDoIsShowing = !thingsToDoIsShowing;
        }
        else if(position == SHOPS_ROW)
        {
            // Shops and restaurant rows toggle only when their blurb is non-empty, since the
            // expanded text is built from it.
            if(!Utility.stringIsNullOrEmpty(port.shoppingBlurb()))
                shoppingBlurbIsShowing = !shoppingBlurbIsShowing;
        }
        else if(position == RESTAURANT_ROW)
        {
            if(!Utility.stringIsNullOrEmpty(port.restaurantBlurb()))
                restaurantBlurbIsShowing = !restaurantBlurbIsShowing;
        }
        else if(position == WEATHER_ROW)
        {
        	allWeatherIsShowing = !allWeatherIsShowing;
        }
        // The redraw happens for any position, even for rows such as the title or the map that
        // have no expanded state.
        notifyDataSetChanged();
    }
    //----------------------------------------------------------------------------------------------
    public boolean isRestaurantRow(int position) { return position == RESTAURANT_ROW; }
    public boolean isShopsRow(int position) { return position == SHOPS_ROW; }
    public boolean isMapRow(int position) { return position == MAP_ROW; }
    /**
     * Weather and web cam rows count as tappable only after their data has arrived.
     */
    public boolean isWeatherRow(int position) { return position == WEATHER_ROW && weatherAvailable(); }
    public boolean isWebCamRow(int position) { return position == WEB_CAM_ROW && webCamsAvailable(); }
    
    public boolean weatherAvailable() { return weather != null && weather.weatherLoaded(); }
    public boolean webCamsAvailable() { return !Utility.listIsNullOrEmpty(webCams); }
    //----------------------------------------------------------------------------------------------
    @Override
	public void weather(ArrayList<String> weather)
	{
		// The strings passed in are not kept, because the row reads from the Weather object given
		// to WeatherTask; a null or empty list leaves the layout and display as they were.
		if(!Utility.listIsNullOrEmpty(weather))
		{
			// Clearing the cached count makes getCount rerun the row layout before the redraw.
			numberOfRows = Integer.MIN_VALUE;
	        notifyDataSetChanged(); 
		}
	}
	//---------------------------------------------------------------------------------------------- 
    @Override
	public void drawables(ArrayList<Drawable> drawables)
	{
	    // A null or empty list makes webCamsAvailable false, so the web cam row keeps its waiting
	    // text.
	    webCams = drawables;
	    numberOfRows = Integer.MIN_VALUE;
	    notifyDataSetChanged();
	}
}
