package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import norrerel.cunard.R;
import norrerel.models.Cruise;
import norrerel.models.CruiseDataManager;
import norrerel.models.ShipPortWithTime;

import utility.Utility;

public class ChatMenuViewController extends Activity {
	
	/**
	 * These keys are prefixed through Utility.appKey before they are used as extra names.
	 */
	public static final String SHIP_CODE_KEY = "savedShipCode";
	public static final String CRUISE_ID_KEY = "savedShipId";
	public static final String TRACKING_CODE_KEY = "savedTrackingCode";
	public static final String CRUISE_DATE_KEY = "savedCruiseDate";
	
	private ArrayList<String> chatRooms;
	private ArrayList<String> chatCodes;
	private ListView list;
	private Cruise cruise;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get intent extras
		Bundle b = getIntent().getExtras();
		
		// Read cruise values (currently unused)
		b.getInt(Utility.appKey(this, CRUISE_ID_KEY));
		b.getString(Utility.appKey(this, SHIP_CODE_KEY));
		b.getString(Utility.appKey(this, TRACKING_CODE_KEY));
		b.getString(Utility.appKey(this, CRUISE_DATE_KEY));
		
		chatRooms = new ArrayList<String>();
		chatCodes = new ArrayList<String>();
		
		// Get singleton value for selected cruise
		cruise = CruiseDataManager.getInstance().getSelectedCruise();
		
		// Draw ui from xml
		setContentView(R.layout.list_view);
		
		list = (ListView) findViewById(R.id.list);
		
		// Wire up adapter
		bindChatMenuListAdapter();
		
	}
	
	private void chatRoomSelected(int position) {
		// The id is taken from chatCodes, which stays index-aligned with the names shown.
		String chatId = chatCodes.get(position);
			
			if (chatId != null) {
				// User selected a chat room... go to chat room view
				Intent i = new Intent(this, ChatRoomViewController.class);
				
				// Send chat id as parameter
				i.putExtra(Utility.appKey(this, "ChatId"), chatId);
				
				startActivity(i);
			} 
	}
	
	private void bindChatMenuListAdapter(){
		
		// First room is the ship chat room: name and tracking code as id
		chatRooms.add(cruise.ship().title());
		// The ship room must be added first because the menu adapter treats position 0 as the
		// ship.
		chatCodes.add(cruise.ship().trackingCode());
		
		// Get all port chat room names 
		for (ShipPortWithTime currentPort : cruise.ports()) {
			
			// Only add if chat room wasn't added yet
			if (!chatRooms.contains(currentPort.name())) {
				chatRooms.add(currentPort.name());
				chatCodes.add(currentPort.portId());
			}
		}	
		
		ChatMenuListAdapter adapter = new ChatMenuListAdapter(this, cruise, chatRooms, chatCodes);
		
		list.setAdapter(adapter);
		
		// Wire up click adapter on room
		AdapterView.OnItemClickListener l = new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView,View childView, int position, long id) {
				chatRoomSelected(position);
			}
		};
		list.setOnItemClickListener(l);
		
	}
}
