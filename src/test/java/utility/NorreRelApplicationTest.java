/*
 * Checks that starting the application sets the flag for showing the update screen, in shared
 * preferences named by the app_name string.
 */
package utility;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.cunard.R;

@RunWith(RobolectricTestRunner.class)
public class NorreRelApplicationTest {

	@Test
	public void everyLaunchFlagsTheUpdateScreen() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
		// With false as the default, the assert passes only if the key was stored as true.
		assertTrue(prefs.getBoolean(NorreRelApplication.UPDATE_ACTIVITY_SHOW_KEY, false));
	}
}
