/*
 * Checks that on a fresh launch the setup screen opens the update screen. It has five pages with
 * an indicator that enlarges the current page's mark, a download button that starts a view intent
 * and a skip button that closes it.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.cunard.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

	@Test
	public void launchShowsTheUpdatePagesAndSkipCloses() throws Exception {
		FreshApp.start();
		SetupViewController setup = Robolectric.buildActivity(SetupViewController.class).setup().get();
		// The update screen is the first activity the setup screen starts.
		Intent shown = shadowOf(setup).getNextStartedActivity();
		assertEquals(UpdateAppActivity.class.getName(), shown.getComponent().getClassName());

		UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, shown).setup().get();
		ViewPager pager = (ViewPager) update.findViewById(R.id.update_dialog_box_pager);
		LinearLayout indicator = (LinearLayout) update.findViewById(R.id.update_dialog_box_pager_indicator);
		assertEquals(5, pager.getAdapter().getCount());
		// Moving to the last page (index 4 of 5) and idling lets the pager's page-change handling
		// restyle the indicator.
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		// the indicator marks the page shown
		assertTrue(((TextView) indicator.getChildAt(4)).getTextSize() > ((TextView) indicator.getChildAt(0)).getTextSize());

		update.findViewById(R.id.update_dialog_box_download_button).performClick();
		// Download starts an ACTION_VIEW intent, and skip finishes the screen.
		assertEquals(Intent.ACTION_VIEW, shadowOf(update).getNextStartedActivity().getAction());
		update.findViewById(R.id.update_dialog_box_skip_button).performClick();
		assertTrue(update.isFinishing());
	}
}
