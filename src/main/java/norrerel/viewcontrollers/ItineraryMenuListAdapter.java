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
import java.util.Date;

import norrerel.models.Cruise;
import norrerel.models.ShipPortWithTime;

public class ItineraryMenuListAdapter extends BaseAdapter {
	Cruise cruise;
	Context context;
	public ItineraryMenuListAdapter(Context ctx, Cruise c){
		this.cruise = c;
		this.context = ctx;
	}
	
	@Override
	public int getCount() {
		return cruise.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	String titleString(int day, Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd"); 
		StringBuilder sb = new StringBuilder();
		sb.append("Day " + (day+1) + ", ");
		sb.append(sdf.format(date.getTime()));
		return sb.toString();
	}
	
	public View portView(ShipPortWithTime port, int day){
		View portView = LayoutInflater.from(context).inflate(R.layout.bigger_image_left_view, null);
    	ImageView image = (ImageView) portView.findViewById(norrerel.cunard.R.id.bigger_image_left);
    	TextView text = (TextView) portView.findViewById(norrerel.cunard.R.id.bigger_image_text);
    	
		int imageId = context.getResources().getIdentifier(port.iconName(), "drawable", context.getPackageName());
		image.setImageResource(imageId);
		
		text.setText(titleString(day, cruise.dateForCruiseDay(day).getTime()) + "\n" + port.portCity() + "\n" + port.name() + "\n" + port.timeString());
		
		return portView;
	}
	
	public View shipView(int day){
		View portView = LayoutInflater.from(context).inflate(R.layout.bigger_image_left_view, null);
    	ImageView image = (ImageView) portView.findViewById(norrerel.cunard.R.id.bigger_image_left);
    	TextView text = (TextView) portView.findViewById(norrerel.cunard.R.id.bigger_image_text);
    	
		int imageId = context.getResources().getIdentifier(cruise.ship().code().toLowerCase(), "drawable", context.getPackageName());
		image.setImageResource(imageId);
		
		text.setText(titleString(day, cruise.dateForCruiseDay(day).getTime()) + "\n" + "Cruising");
		
		return portView;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShipPortWithTime port = cruise.portForCruiseDay(position);
		if(port != null){
			return portView(port, position);
		}
		else{
			return shipView(position);
		}
	}

}
