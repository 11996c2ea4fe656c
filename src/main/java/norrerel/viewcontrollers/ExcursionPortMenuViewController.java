package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import norrerel.cunard.R;
import norrerel.models.CruiseDataManager;
import norrerel.models.ShipPortWithTime;

import utility.Utility;

public class ExcursionPortMenuViewController extends Activity {
	ArrayList<ShipPortWithTime> ports;
	public static final String CRUISE_ID_KEY = "cruiseId";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ports = CruiseDataManager.getInstance().getSelectedCruise().ports();
		setContentView(R.layout.list_view);

		ListView list = (ListView) findViewById(R.id.list); 
		bindExcursionPortMenuListAdapter(list);
	}
	
	//go to excursionviewcontroller
	private void portSelected(int position){
		String currentPortId = ports.get(position).portId();
		
		Intent i = new Intent(this, ExcursionViewController.class);
		i.putExtra(Utility.appKey(this, ExcursionViewController.PORT_ID_KEY), currentPortId);
		startActivity(i);
	}
	
	private void bindExcursionPortMenuListAdapter(ListView list){
		list.setAdapter(new ExcursionPortMenuListAdapter(this, ports));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
				portSelected(position);
			}
		});
	}
	
}
