/*
 * Starts the advice screen and checks its list: nine rows in all, matching three category headers
 * and six tips, where a tip shows only its title until a tap expands it to title and description.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrerel.cunard.R;
import norrerel.models.CruiseAdvice;

@RunWith(RobolectricTestRunner.class)
public class AdviceViewControllerTest {

	@Test
	public void tipsAreListedByCategoryAndATapExpandsOne() {
		AdviceViewController screen = Robolectric.buildActivity(AdviceViewController.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(9, list.getAdapter().getCount());

		int tip = 1;
		CruiseAdvice advice = (CruiseAdvice) screen.adviceLocker.adviceObjectForIndex(tip);
		// Reset first so the row starts collapsed whatever state the locker's advice object held
		// before.
		advice.isViewing = false;
		assertEquals(advice.title, rowText(list, tip));

		// The click goes through the list's item click listener, and idling runs any main-thread
		// work it posts before the row is rebuilt.
		list.performItemClick(null, tip, tip);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(advice.title + " - " + advice.description, rowText(list, tip));
	}

	/**
	 * Builds a fresh row from the adapter on each call, so the text reflects the advice object's
	 * current state.
	 */
	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.text_left)).getText().toString();
	}
}
