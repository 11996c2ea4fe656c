/*
 * Runs Weather.getWeather off the UI thread. It then passes the delegate a list with the current
 * description first, followed by one description per forecast day.
 */
package norrerel.models;

import android.os.AsyncTask;

import java.util.ArrayList;

public class WeatherTask extends AsyncTask<String, Void, ArrayList<String>> {
	Weather weather;
	WeatherTaskDelegate delegate;
	
	public WeatherTask(WeatherTaskDelegate delegate, Weather weather) {
		this.weather = weather;
		this.delegate = delegate;
	}
	
	@Override
	protected ArrayList<String> doInBackground(String... params) {
		// Expects latitude then longitude; any other argument count gives the delegate null.
		if (params.length != 2) {
			return null;
		}
		
		weather.getWeather(params[0], params[1]);
		
		ArrayList<String> arr = new ArrayList<String>();
		arr.add(weather.currentWeatherDescription());
		
		// When no forecast has loaded, the count is zero and the list holds only the current
		// entry.
		for (int i=0; i < weather.numberOfForcastDays(); i++) {
			arr.add(weather.weatherDescriptionForDay(i));
		}
		
		return arr;
	}
	
	@Override 
	protected void onPostExecute(ArrayList<String> result) {
		delegate.weather(result);
	}
}
