package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.ExcursionLocker;

import utility.Utility;

public class ExcursionViewController extends Activity {
	ListView list;
	String portId;
	ExcursionLocker excursionLocker;
	public static final String PORT_ID_KEY = "PortId";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);
		list = (ListView) findViewById(R.id.list); 
		
		Bundle b = this.getIntent().getExtras();
		portId = b.getString(Utility.appKey(this, PORT_ID_KEY));
		excursionLocker = ExcursionLocker.excursionLocker(this);
				
		bindExcursionListAdapter();
	}

	private void excursionSelected(int position) {
		//push ExcursionDetailViewController
		Intent i = new Intent(this, ExcursionDetailViewController.class);
		i.putExtra(Utility.appKey(this, ExcursionViewController.PORT_ID_KEY), portId);
		i.putExtra(Utility.appKey(this, "ExcursionIndex"), position);

		startActivity(i);
	}
	
	private void bindExcursionListAdapter(){
		list.setAdapter(new ExcursionListAdapter(this, excursionLocker, portId));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
				excursionSelected(position);
			}
		});
	}

}
