/*
 * Builds one image-and-text row per chat room from two index-aligned lists of room names and
 * codes. The room name comes from the names list. Row 0 takes its drawable from the cruise's ship
 * code in lower case. Every other row uses its room code in lower case followed by "icon".
 * Drawables are found by name at runtime in the app's own package.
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

import java.util.ArrayList;

import norrerel.models.Cruise;

public class ChatMenuListAdapter extends BaseAdapter {
	
	/**
	 * getCount uses only this list, so chatCodes must hold at least as many entries, aligned by
	 * index.
	 */
	ArrayList<String> chatRooms;
	ArrayList<String> chatCodes;
	Context context;
	Cruise cruise;
	
	public ChatMenuListAdapter(Context ctx, Cruise c, ArrayList<String> cRooms, ArrayList<String> cCodes) {
		cruise = c;
		context = ctx;
		chatRooms = cRooms;
		chatCodes = cCodes;
	}
	
	@Override
	public int getCount() { return chatRooms.size();	}
	
	
	@Override
	public Object getItem(int position) { return position;	}
	
	
	@Override
	public long getItemId(int position) { return position; }
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return roomView(position);
	}
	
	private View roomView(int position) {
		// A new view is inflated for every call because convertView is not reused.
		View roomView = LayoutInflater.from(context).inflate(R.layout.bigger_image_left_view, null);
		ImageView image = (ImageView)roomView.findViewById(norrerel.cunard.R.id.bigger_image_left);
		TextView text = (TextView)roomView.findViewById(norrerel.cunard.R.id.bigger_image_text);
		
		int imageId;
		
		// Get app package for resources
		String pkg = context.getPackageName();		
		
		// First room is the ship chat room; its drawable is named after the ship code
		if (position == 0) {
			
			 // getIdentifier returns 0 when no drawable carries that name.
			 imageId = context.getResources().getIdentifier(cruise.ship().code().toLowerCase(), "drawable", pkg);		
		
		} else {
			
			// Port drawables are titled by port code + "icon", e.g. "edmicon"
			String imageFileId = chatCodes.get(position).toLowerCase() + "icon";
			imageId = context.getResources().getIdentifier(imageFileId, "drawable", pkg);
		}
		
		// Set view image
		image.setImageResource(imageId);
		
		// Set room name
		text.setText(chatRooms.get(position));
		
		return roomView;
	}
}
