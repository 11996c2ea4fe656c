package norrerel.viewcontrollers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.Excursion;
import norrerel.models.ExcursionLocker;

import utility.Utility;

/**
 * Detail screen for one excursion, looked up by port id and index from the intent extras.
 */
public class ExcursionDetailViewController extends Activity {

	public static final String EXCURSION_INDEX_KEY = "ExcursionIndex";
	public static final String PORT_ID_KEY = "PortId";
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        
        Bundle b = getIntent().getExtras();
        // Extras are keyed through Utility.appKey, so callers must build their keys the same way;
        // getExtras returns null if the intent has none.
        String id = b.getString(Utility.appKey(this, PORT_ID_KEY));
        int index = b.getInt(Utility.appKey(this, EXCURSION_INDEX_KEY));
        
        Excursion excursion = ExcursionLocker.excursionLocker(this).excursionForPortAtIndex(id, index);
        
        bindExcursionDetailListAdapter((ListView)findViewById(R.id.list), excursion);
    }
    
    // Callback
    private void excursionDetailSelected(int position) {
    	
    }

    /**
     * Displays the details of an excursion in the given list.
     * @param The list view that shows the details.
     * @param The excursion whose details are displayed.
     */
	private void bindExcursionDetailListAdapter(ListView list, Excursion exc) {
		list.setAdapter(new ExcursionDetailListAdapter(this, exc));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, 
						View childView, int position, long id) {
						
				// Row clicks are passed to excursionDetailSelected, which takes no action.
				excursionDetailSelected(position);
			}
		});
	}
    
}
