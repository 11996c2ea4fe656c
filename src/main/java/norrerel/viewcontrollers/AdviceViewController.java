/*
 * Shows the advice list and lets a tap on an advice row expand or collapse its description by
 * flipping that advice's isViewing flag.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.AdviceLocker;
import norrerel.models.CruiseAdvice;

public class AdviceViewController extends Activity {

	AdviceLocker adviceLocker;
	AdviceListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);
		
		bindAdviceListAdapter((ListView) findViewById(R.id.list));
		
	}

	private void adviceItemClicked(int position) {

		Object advObj = adviceLocker.adviceObjectForIndex(position);

		// if selected object is cruise advice flip isViewing bool so we can
		// display more info
		if (advObj instanceof CruiseAdvice) {
			((CruiseAdvice) advObj).isViewing = !((CruiseAdvice) advObj).isViewing;
			// Makes the list call getView again, which rereads isViewing; without it the row keeps
			// its old text.
			adapter.notifyDataSetChanged();
		}
	}
	
	private void bindAdviceListAdapter(ListView l){
		// The locker must exist before the adapter and the click handler, since both index into
		// it.
		adviceLocker = AdviceLocker.adviceLocker(getResources());		
		adapter = new AdviceListAdapter(this, adviceLocker);		
		l.setAdapter(adapter);
		
		l.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView,View childView, int position, long id) {
				adviceItemClicked(position);
			}
		});
		
	}	
}
