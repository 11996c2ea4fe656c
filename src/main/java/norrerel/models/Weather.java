/*
 * Fetches current conditions and a multi-day forecast as JSON for a latitude and longitude. The
 * accessors then format descriptions, temperatures and dates from that data as display text.
 * getWeather must run first, since every accessor reads the two fields it sets. Request and parse
 * failures are printed and swallowed, so weatherLoaded is how a caller tells whether data arrived.
 */
package norrerel.models;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather {
	
	/**
	 * Set only after the response has been fully parsed, so it stays false on any network or JSON
	 * failure.
	 */
	boolean weatherLoaded = false;
	
	JSONObject currentWeatherData;
	JSONArray weatherData;

	public boolean weatherLoaded() {
		return weatherLoaded;
	}
	
	public int numberOfForcastDays() {
		// Zero until getWeather has stored a forecast array.
		return (weatherData == null) ? 0 : weatherData.length();
	}
	public String currentWeatherString() {
		return "Currently in %@:\n" + currentWeatherDescription() + '\n' + 
				currentWeatherTempString();
	}
	
	public String weatherStringForDay(int day) {
		return dateForDay(day) + ": " + weatherDescriptionForDay(day) + "\n" +
				weatherTempStringForDay(day);
	}
	
	public String dateForDay(int day) {
		String dateString = "";
		try {
			// Day 0 always reads "Tomorrow". Other days show the entry's date with its first five
			// characters dropped.
			if (day == 0) {
				dateString = "Tomorrow";	
			}
			else {
				dateString =  weatherData.getJSONObject(day).getString("date").substring(5);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dateString;
	}
	
	public String currentWeatherDescription() {
		String weatherDescription = "unknown";
		
		try {
			weatherDescription = currentWeatherData.getJSONArray("weatherDesc").getJSONObject(0).getString("value");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return weatherDescription;
	}
	
	public String weatherDescriptionForDay(int day) {
		String weatherDescription = "unknown";
		
		try {
			weatherDescription = weatherData.getJSONObject(day).getJSONArray("weatherDesc").getJSONObject(0).getString("value");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return weatherDescription;
	}
  
	public String currentWeatherTempString() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(currentWeatherData.getString("temp_C"));
			sb.append(" c");
			sb.append(" / ");
			sb.append(currentWeatherData.getString("temp_F"));
			sb.append(" f");
		} catch (JSONException e) {
			e.printStackTrace();
			// Appended after whatever text was already added, so a missing temp_F still leaves the
			// Celsius part in front.
			sb.append("trouble finding temp");
		}

		return sb.toString();
	}

	public String weatherTempStringForDay(int day) {
		StringBuilder sb = new StringBuilder();
		try {
			JSONObject dayWeather = weatherData.getJSONObject(day);
			sb.append("hi ");
			sb.append(dayWeather.getString("tempMaxC"));
			sb.append(" c");
			sb.append(" / ");
			sb.append(dayWeather.getString("tempMaxF"));
			sb.append(" f\n");
			sb.append("lo ");
			sb.append(dayWeather.getString("tempMinC"));
			sb.append(" c");
			sb.append(" / ");
			sb.append(dayWeather.getString("tempMinF"));
			sb.append(" f");
		} catch (JSONException e) {
			// Text appended before the failing key is kept. For example, a missing tempMinC still
			// returns the full high line followed by "lo ".
			e.printStackTrace();
		}
		return sb.toString();
	}

	public void getWeather(String lat, String lon) {
		
		String weatherUrl = "http://api.worldweatheronline.com/free/v1/weather.ashx?q=%lat,%lon&format=json&num_of_days=5&key=YOUR_API_KEY";
		// Replaces the %lat and %lon markers with the given strings exactly as passed, without URL
		// encoding.
		weatherUrl = weatherUrl.replace("%lat", lat);
		weatherUrl = weatherUrl.replace("%lon", lon);
		
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(weatherUrl);
        InputStream instream;
		try {
			HttpResponse response = httpclient.execute(request);
    		HttpEntity entity = response.getEntity();
    		if (entity != null) {
    			instream = entity.getContent();
    			String instreamString = convertStreamToString(instream);
    			
    			// parse json
    			JSONObject weatherJson = new JSONObject(instreamString);
    			JSONObject data = weatherJson.getJSONObject("data");
    			weatherData = data.getJSONArray("weather");
    			// Only the first current_condition entry is kept.
    			currentWeatherData = data.getJSONArray("current_condition").getJSONObject(0);
    			
    			weatherLoaded = true;
    		}
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}

	}
	
	private String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            // Each line gets a trailing newline, so the result ends with one whenever the
	            // input had any lines.
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            reader.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

	    return sb.toString();
	}
}
