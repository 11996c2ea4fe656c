/*
 * Downloads a comma-separated ship position feed over HTTP and keeps the latest position, time
 * text and ship name for each tracking code. getLocationData or refresh fetches the feed and
 * passes the stream to readLocationData. That method reads the header through setContentLocations
 * to find the column indexes, then sends each later line to parseLocationData. The three maps are
 * static, so every instance reads and overwrites the same data.
 */
package norrerel.models;

import android.content.Context;
import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShipMapLocation {

	/**
	 * Keyed by tracking code. Entries are replaced on each read, and nothing in this class removes
	 * them.
	 */
	private static HashMap<String, Location> locations = new HashMap<String, Location>();
	private static HashMap<String, String> timeStrings = new HashMap<String, String>();
	private static HashMap<String, String> shipNames = new HashMap<String, String>();
	
	/**
	 * Replaced on each read with the codes from Ship.allTrackingCodes. Feed lines whose code is
	 * not in the list are ignored.
	 */
	ArrayList<String> TrackingCodes = new ArrayList<String>();
	private Context mContext;
    
	/**
	 * Column indexes taken from the feed's header line. A value of -1 means the header had no
	 * matching column.
	 */
	private int LAT_LOC = -1;
	private int LNG_LOC = -1;
	private int CALL_LOC = -1;
	private int TIMESTRING_LOC = -1;
	private int NAME_LOC = -1;
	
	public ShipMapLocation(Context c) {
		mContext = c;
	}
	
	public Location GetShipLocation(String shipCode) {
		return locations.size() > 0 ? locations.get(shipCode) : null;
	}
	
	public String GetShipTime(String shipCode) {
		// The check uses locations because parseLocationData fills all three maps together, so
		// they are empty or non-empty together.
		return locations.size() > 0 ? timeStrings.get(shipCode) : null;
	}
	
	public String GetShipName(String shipCode) {
		return locations.size() > 0 ? shipNames.get(shipCode) : null;
	}
	
	private void parseLocationData(String line) {
		String[] fields = line.split(",");
		// Lines with two or fewer fields are skipped. For example, a blank line splits into a
		// single empty field.
		if (fields.length > 2) {
			String trackCode = fields[CALL_LOC];
			if (TrackingCodes.contains(trackCode)) {
				String lat = fields[LAT_LOC];
				String lng = fields[LNG_LOC];
				Location shipLoc = new Location("");
				shipLoc.setLatitude(Double.parseDouble(lat));
				shipLoc.setLongitude(Double.parseDouble(lng));
				
				String timeStr = fields[TIMESTRING_LOC];
				
				String shipName = fields[NAME_LOC];
				
				shipNames.put(trackCode, shipName);
				locations.put(trackCode, shipLoc);
				timeStrings.put(trackCode, timeStr);
			}
		}
	}
	
	public void getLocationData() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet("http://cruisetracker.example/locations/cruiseships.txt");
        try {
            HttpResponse response = httpclient.execute(request);
    		HttpEntity entity = response.getEntity();
    		if (entity != null) {
    			readLocationData(entity.getContent());
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		httpclient.getConnectionManager().shutdown();
    	}
	}
	
	public void refresh() {
		getLocationData();
	}
	
    // Finds the column indexes from the header line
    private void setContentLocations(String line) {
    	// Reset first, so a column missing from a new header does not keep an index from an
    	// earlier feed.
    	LAT_LOC = -1;
    	LNG_LOC = -1;
    	TIMESTRING_LOC = -1;
    	CALL_LOC = -1;
    	NAME_LOC = -1;
    	
    	String[] tokens = line.split(",");
    	
    	for(int i = 0; i<tokens.length; i++) {
    		String cur = tokens[i];
    		// Tokens are matched by substring and tested in this order, so the first matching name
    		// wins. For example, a header "LAT,LON,CALL" gives LAT_LOC 0, LNG_LOC 1 and CALL_LOC
    		// 2.
    		if (cur.contains("LAT")) {
    			LAT_LOC = i;	
    		}
    		else if (cur.contains("LON")) {
    			LNG_LOC = i;
    		}
    		else if (cur.contains("TIMESTRING")) {
    			TIMESTRING_LOC = i;
    		}
    		else if (cur.contains("CALL")) {
    			CALL_LOC = i;
    		}
    		else if (cur.contains("NAME")) {
    			NAME_LOC = i;
    		}
    	}
    }

    private void readLocationData(InputStream is) {
    	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    	    TrackingCodes = Ship.allTrackingCodes(mContext);
    	    String line = null;
    	    try {
    	    	// The header must be read before any data line, since parseLocationData depends on
    	    	// the indexes it sets.
    	    	line = reader.readLine();
    	    	if (line != null) {
    	    		setContentLocations(line);
    	    	}
    	    	
    	        while ((line = reader.readLine()) != null) {
    	        	parseLocationData(line);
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
    }
}
