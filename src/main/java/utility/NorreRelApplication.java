/*
 * Sets up app-wide state at process start: opens a private preferences file named after the app
 * and resets the update-screen flag to true.
 */
package utility;

import android.app.Application;
import android.content.SharedPreferences;

import norrerel.cunard.R;

public class NorreRelApplication extends Application {

	private SharedPreferences prefs;
	public static String UPDATE_ACTIVITY_SHOW_KEY = "UPDATE_ACTIVITY_SHOW_KEY";

	@Override
	public void onCreate() {
		super.onCreate();

		prefs = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
		prefs.edit().putBoolean(UPDATE_ACTIVITY_SHOW_KEY, true).commit();
	}
}
