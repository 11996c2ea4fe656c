/*
 * Describes one port call of a cruise: port id, day, time text, and the port's name and country.
 * portsForCruiseCode reads a cruise's port calls from the cruises database, then fills in each
 * port's name and country from the ports database. portForId builds a single port from the ports
 * database alone. timeString uses the stored time text when there is one and otherwise formats the
 * depart and arrive hours.
 */
package norrerel.models;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import norrerel.dal.CruisesDAL;
import norrerel.dal.PortsDAL;

public class ShipPortWithTime {
	private static String PORTS_TABLE = "ports";
	
	private static String CRUISE_ID_COLUMN = "cruiseid";
	private static String PORT_CODE_COLUMN = "portCode";
	private static String PORT_DAY_COLUMN = "day";
	private static String TIME_STRING_COLUMN = "timeString";
	
	/**
	 * Hours that timeString uses only when time is null.
	 */
	public int day;
	public int arrive;
	public int depart;
	String portId;
	String title;
	String portCity;
	private String time;
	boolean hasLocalExcursions;
	boolean isCurrentlyViewing; 
	
	public ShipPortWithTime(String pid, int d, String t) {
		time = t;
		day = d;
		portId = pid;
	}
	public ShipPortWithTime() {
		isCurrentlyViewing = false;
	}
	
	public String timeString() {
		String result;
		if (time == null) {
			// An hour of 12 or more has 12 subtracted and becomes pm. For example, depart 15 and
			// arrive 9 give "Departs 3pm Arrives 9am".
			int departHour = depart;
			String departHourStr = "";
			if (departHour < 12) {
				departHourStr = departHour + "am";
			}
			else {
				departHourStr = (departHour - 12) + "pm";
			}
			
			int arriveHour = arrive;
			String arriveHourStr = "";
			if (arriveHour < 12) {
				arriveHourStr = arriveHour + "am";
			}
			else {
				arriveHourStr = (arriveHour - 12) + "pm";
			}

			result = "Departs " + departHourStr + " Arrives " + arriveHourStr;
		}
		else {
			result = time;
		}
		return result;
	}
	public String portId() {
		return portId;
	}
	public String name() {
		return title;
	}
	public String portCity() {
		return portCity;
	}
	
	// Name of the port's icon image
	public String iconName() {
		// For example, port id ABC gives "abcicon".
		return portId.toLowerCase() + "icon";
	}
	
	public static ArrayList<ShipPortWithTime> portsForCruiseCode(Context ctx, int code) {
		ArrayList<ShipPortWithTime> ports = new ArrayList<ShipPortWithTime>();
		
		String[] selectionArgs = {String.valueOf(code)};
    	// First pass: builds one object per row whose cruise id matches, in the order the query
    	// returns the rows.
    	Cursor cursor = CruisesDAL.dal(ctx).openDataBase().query(PORTS_TABLE, null, CRUISE_ID_COLUMN + "=?", selectionArgs, null, null, null);
    	while(cursor.moveToNext()) {
    		String portCode = cursor.getString(cursor.getColumnIndex(PORT_CODE_COLUMN));
    		int day = cursor.getInt(cursor.getColumnIndex(PORT_DAY_COLUMN));
    		String timeString = cursor.getString(cursor.getColumnIndex(TIME_STRING_COLUMN));
    		ports.add(new ShipPortWithTime(portCode, day, timeString));
    	}
    	cursor.close();
    	
    	// Fill in name and country from the ports database
    	for (ShipPortWithTime port: ports) {
    		cursor = PortsDAL.dal(ctx, port.portId).openDataBase().query("Ports", null, "PortId=?", new String[] {port.portId}, null, null, null);
    		if (cursor.moveToFirst()) {
        		port.title = cursor.getString(cursor.getColumnIndex("Name"));
        		port.portCity = cursor.getString(cursor.getColumnIndex("Country"));
        	}
    		cursor.close();
    	}

    	return ports;
	}
	
	public static ShipPortWithTime portForId(Context ctx, String portId) {
        Cursor cursor = PortsDAL.dal(ctx, portId).openDataBase().query("Ports", null, "PortId=?", new String[] {portId}, null, null, null);
		
		ShipPortWithTime port = null;
    	if (cursor.moveToFirst()) {
    		// Uses day 0 and a null time, so timeString falls back to the hour fields.
    		port = new ShipPortWithTime(portId, 0, null);
    		port.title = cursor.getString(cursor.getColumnIndex("Name"));
    		port.portCity = cursor.getString(cursor.getColumnIndex("Country"));
    	}
    	cursor.close();
		
		// Null when the ports database has no row for the id.
		return port;
	}
}
