package norrerel.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import norrerel.cunard.R;

import java.util.ArrayList;

import norrerel.models.ShipPortWithTime;

public class ExcursionPortMenuListAdapter extends BaseAdapter {
	Context context;
	ArrayList<ShipPortWithTime> ports;
	
	public ExcursionPortMenuListAdapter(Context cxt, ArrayList<ShipPortWithTime> p){
		context = cxt;
		ports = p;
	}

	@Override
	public int getCount() {
		return ports.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShipPortWithTime currentPort = ports.get(position);
		
		View portMenuView = LayoutInflater.from(context).inflate(R.layout.bigger_image_left_view, null);
    	ImageView image = (ImageView) portMenuView.findViewById(norrerel.cunard.R.id.bigger_image_left);
    	TextView text = (TextView) portMenuView.findViewById(norrerel.cunard.R.id.bigger_image_text);
    	
		int imageId = context.getResources().getIdentifier(currentPort.iconName().toLowerCase(), "drawable", context.getPackageName());
		image.setImageResource(imageId);
		text.setText(currentPort.portCity() + "\n" + currentPort.name() + "\nExcursions");
		
		return portMenuView;
	}

}
