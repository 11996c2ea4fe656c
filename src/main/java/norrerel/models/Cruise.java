/*
 * Models one cruise, built either from rows of the local cruises table by cruisesForShipCode or
 * from Parse objects by the two cruiseForPFObject factories. The ship, the port list and the list
 * of sail dates load on first access and are then cached in fields. The sail date is a Calendar
 * moved forward by departHour at the moment setSailDate runs, so departHour must already hold its
 * final value; the factories set it from the day-0 port entry before they call setSailDate. The
 * per-day dates and the countdown text are all worked out from that shifted sail date.
 */
package norrerel.models;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.parse.ParseObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import norrerel.dal.CruisesDAL;

public class Cruise 
{
	/**
	 * Table and column names for the local queries: cruises is filtered by its ship column, and
	 * shipsCruises by cruiseid together with shipCode.
	 */
	private static String CRUISES_TABLE = "cruises";
	private static String SHIPS_CRUISES_TABLE = "shipsCruises";
	private static String CRUISE_ID_COLUMN="cruiseid";
	private static String SHIP_COLUMN_FOR_CRUISES_TABLE="ship";
	private static String TITLE_COLUMN="title";
	private static String LENGTH_COLUMN="length";
	private static String DEPART_HOUR_COLUMN="departHour";
	private static String SHIP_CODE_COLUMN="shipCode";
	private static String DATE_COLUMN="date";
	
	private Context context;
	
	/**
	 * Serves as the cruise id in local lookups (the ports query and the shipsCruises cruiseid
	 * filter); for Parse-built cruises it comes from the ship's cruise line code.
	 */
	private int cruiseCode;
	private Date updatedAt;
	/**
	 * Parse ship object; when set, ship() uses it ahead of the call sign and the ship code.
	 */
	private ParseObject mpShip;
	private Ship ship;
	/**
	 * Cached ports; null until ports(), setPorts or a factory fills it.
	 */
	ArrayList<ShipPortWithTime> ports;
	
	private String cruiseid;
	/**
	 * Filled from the Parse "shipCode" field; ship() looks the ship up by it when shipCode is null
	 * or empty.
	 */
	private String callSign;
	private String shipCode;
	private String title;
	int length;
	/**
	 * Whole-hour offset added to the sail date; it comes from the departHour column or from the
	 * rounded depart hour of the day-0 port entry.
	 */
	public int departHour;
	/**
	 * Null until setSailDate is called, and it must be set before sailDate(), getSailDateString,
	 * sailDateString or dateForCruiseDay are used; only countdownString checks for null.
	 */
	Calendar sailDate;

	ArrayList<Date> dates;
	
	public Cruise(Context context, int cruiseId) {
		super();
		this.context = context;
		this.setCruiseCode(cruiseId);
	}
	
	public Cruise(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Parses a yyyyMMdd string and returns null when parsing fails, so the list built by
	 * loadCruiseDates can hold null entries.
	 */
	private static Date dateFromSavedDateString(String dateString)
	{
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date date;
		try
		{
			date = df.parse(dateString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			date = null;
		}
		return date;
	}
	
	public String getSailDateString()
	{
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(sailDate.getTime());
	}

	/**
	 * Copies the date into a new Calendar in the default time zone and adds departHour hours; for
	 * example, a midnight date with departHour 17 becomes 17:00 on that day.
	 */
	public void setSailDate(Date date)
	{
		this.sailDate = Calendar.getInstance();
		this.sailDate.setTime(date);
		this.sailDate.add(Calendar.HOUR_OF_DAY, departHour);
		Log.d("Norrerel", "setSailDate. departHour = " + departHour);
	}
	/**
	 * Keeps the caller's Calendar itself rather than a copy and adds departHour to it, so the
	 * caller's object is moved too.
	 */
	public void setSailDate(Calendar cal)
	{
		sailDate = cal;
		sailDate.add(Calendar.HOUR_OF_DAY, departHour);
	}
	/**
	 * Linear scan that returns the first port whose day matches, or null; it goes through ports()
	 * and may trigger the database load.
	 */
	public ShipPortWithTime portForCruiseDay(int day)
	{
		for(ShipPortWithTime port : ports())
			if(port.day == day)
				return port;
		return null;
	}
		
	
	/**
	 * Tries the cached ship first, then the Parse ship (fetched if needed, which can block on the
	 * network), then a lookup by call sign when shipCode is null or empty, and otherwise a lookup
	 * by ship code. If the fetch fails the ship stays null and the next call tries again.
	 */
	public Ship ship()
	{
		if(ship == null)
		{
			if(mpShip != null)
				try {
					mpShip.fetchIfNeeded();
					ship = Ship.shipForPObject(context, mpShip);
				} catch (com.parse.ParseException e) {
					Log.d("Norrerel", "Can't create ship: " + e);
					e.printStackTrace();
				}
			else if(getShipCode() == null || getShipCode().length() == 0)
			{
				ship = Ship.shipForCallSigh(context, getCallSign());
			}
			else
			{
				ship = Ship.shipForShipCode(context, getShipCode());
			}
		}
		return ship;
	}
	public ArrayList<ShipPortWithTime> ports()
	{
		// The first call loads the ports for cruiseCode from the local data, and later calls
		// return the same list.
		if(ports == null)
			ports = ShipPortWithTime.portsForCruiseCode(context, getCruiseCode());
		return ports;
	}
	/**
	 * Keeps the order of the ports and leaves out ports whose portId is null.
	 */
	public String[] portIds()
	{
		ArrayList<String> ids = new ArrayList<String>();
		for(ShipPortWithTime port : ports())
		{
			String id = port.portId(); 
			if(id != null)
				ids.add(id);
		}
		return ids.toArray(new String[ids.size()]);
	}
	/**
	 * Works on the clone from sailDate(), so the stored date does not change; day 0 is the sail
	 * date itself, including the depart hour, and day 2 is two calendar days later at the same
	 * hour.
	 */
	public Calendar dateForCruiseDay(int day)
	{
		Calendar newCal = sailDate();
		newCal.add(Calendar.DAY_OF_MONTH, day);
		return newCal;
	}
	public int cruiseCode() { return getCruiseCode(); }
	public Calendar sailDate()
	{
		// Returns a clone so that callers who add fields to the result do not move the stored sail
		// date.
		return (Calendar) sailDate.clone();
	}
	public String sailDateString()
	{
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(sailDate().getTime());
	}
	public ArrayList<Date> sailDates() {
		// Loaded from shipsCruises only on the first call.
		if(dates == null)
			loadCruiseDates();
		return dates;
	}
	public String title() { return title; }
	public int length() { return length; }
	
	private void addDate(Date date)
	{
		if(dates == null)
			dates = new ArrayList<Date>();
		dates.add(date);
	}

	public String daysCountdownString()
	{
		return countdownString(true);
	}
	
	public String hoursCountdownString()
	{
		return countdownString(false);
	}
	
	/**
	 * Gives the sail date formatted as "EEE, MMMM dd, yyyy" followed by a countdown line from
	 * CountdownCleanString, or an empty string when no sail date is set.
	 */
	public String countdownString(boolean includeDays)
	{
		String countdownString = "";
		if(sailDate != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMMM dd, yyyy");
			String sailDateString = sdf.format(sailDate.getTime());
			StringBuilder sb = new StringBuilder(sailDateString);
			countdownString = CountdownCleanString(includeDays, sb).toString();
		}
			
		return countdownString;
	}

	/**
	 * diff is the sail time minus now, in milliseconds. A negative diff gives "Happy Cruising!".
	 * With days counted, 50 hours left gives days 2 and hours 2, so the text is "2 days 2 hours";
	 * without days it gives "50 hours". When days is 0 and hours is 1 to 14 the text is "Cruising
	 * Today!".
	 */
	public String CountdownCleanString(boolean includeDays, StringBuilder sb) {
		//Declare variables
		int days;
		
  	    Calendar today = Calendar.getInstance();
	    today.setTime(new Date());
	    
	    long diff, milliToday, milliSailDate;
	    milliToday = today.getTimeInMillis();
	    milliSailDate = sailDate.getTimeInMillis();
        diff = milliSailDate - milliToday;
  
	    if(diff < 0)
	    {
	    	sb.append("\nHappy Cruising!");
	    	return sb.toString();
	    }

	    if(includeDays)
	    	days = (int)(diff / (24 * 60 * 60 * 1000));
	    else
	    	days = 0;
   
	    // Taking the remainder by Integer.MAX_VALUE leaves the total hour count as it is when days
	    // are not counted.
	    int hours = (int)((diff / (60*60 * 1000))) % (includeDays ? 24 : Integer.MAX_VALUE);
	    if(days == 0 &&
	    		hours > 0 &&
	    		hours < 15)
	    {
	    	sb.append("\nCruising Today!");
	    	return sb.toString();
	    }
	    sb.append("\n");
	    
	    if (days > 1)
	    {
	    	sb.append(days + " days ");
	    }
	    else if (days == 1)
	    	sb.append(days + " day ");

	    if (hours > 1)
	    {
	    	sb.append(hours + " hours");
	    }
	    else if (hours == 1)
	    	sb.append(hours + " hour");

		return sb.toString();
	}
	
	/**
	 * 
	 * @param table
	 * @param columns
	 * @param selection - a where clause with question marks for the values
	 * @param selectionArgs - the values for the question marks passed in selection
	 * @return a cursor over the matching rows
	 */
	private static Cursor cursor(Context context, String table, String[] columns, String selection, String[] selectionArgs)
	{
		// Opens the database through CruisesDAL on every call, and the caller must close the
		// returned cursor.
		return CruisesDAL.dal(context).openDataBase().query(table, columns, selection, selectionArgs, null, null, null);
	}
	
	/**
	 * Creates one Cruise for each row whose ship column equals shipCode. It sets the id, ship
	 * code, title, length and departHour but not the sail date, so the caller must call
	 * setSailDate before using anything that depends on it.
	 */
	public static ArrayList<Cruise> cruisesForShipCode(Context context, String shipCode)
	{
		ArrayList<Cruise> cruises = new ArrayList<Cruise>();
		String whereClause = SHIP_COLUMN_FOR_CRUISES_TABLE + "=?";
		Cursor cur = cursor(context, CRUISES_TABLE, null, whereClause, new String[]{shipCode});
		while(cur.moveToNext())
		{
			Cruise cruise = new Cruise(context, (cur.getInt(cur.getColumnIndex(CRUISE_ID_COLUMN))));
			cruise.setShipCode(cur.getString(cur.getColumnIndex(SHIP_COLUMN_FOR_CRUISES_TABLE)));
			cruise.title = cur.getString(cur.getColumnIndex(TITLE_COLUMN));
			cruise.length = cur.getInt(cur.getColumnIndex(LENGTH_COLUMN));
			cruise.departHour = cur.getInt(cur.getColumnIndex(DEPART_HOUR_COLUMN));
			cruises.add(cruise);
			
		}
		cur.close();
		return cruises;
	}
	
	private void loadCruiseDates()
	{
		// Replaces any earlier list, then queries by cruise code and ship code; each row's date is
		// parsed, and a row that fails to parse is added as null.
		dates = new ArrayList<Date>();
		String whereClause = CRUISE_ID_COLUMN + "=?" + " and " +
				SHIP_CODE_COLUMN + "=?";
		Cursor cur = cursor(context, SHIPS_CRUISES_TABLE, new String[]{DATE_COLUMN}, whereClause, new String[]{getCruiseCode() + "", getShipCode()});
		while(cur.moveToNext())
			addDate(dateFromSavedDateString(cur.getString(cur.getColumnIndex(DATE_COLUMN))));
		cur.close();
		
	}
	
	/**
	 * Builds a cruise from a Parse cruise, using pShip when one is given and otherwise the
	 * cruise's own "ship" pointer; the fetches can block on the network. The call sign comes from
	 * the Parse "shipCode" field and shipCode is set empty.
	 */
	public static Cruise cruiseForPFObject(Context context, ParseObject pCruise, ParseObject pShip)
	{
		Cruise cruise = new Cruise(context, 0);
		cruise.setPObject(pCruise);
		cruise.setCallSign(pCruise.getString("shipCode"));
		cruise.setShipCode("");
		cruise.length = pCruise.getInt("length");
		
		String dateString = pCruise.getString("date");
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date cruiseDate;
		try
		{
			cruiseDate = df.parse(dateString);
		}
		catch (ParseException e)
		{
			// A date that cannot be parsed falls back to the current time.
			cruiseDate = new Date();
			e.printStackTrace();
		}
	
		cruise.title = pCruise.getString("title");
		
		cruise.setCruiseid(pCruise.getObjectId());
		cruise.setUpdatedAt(pCruise.getUpdatedAt());
		
		if(pShip != null)
			cruise.setPShip(pShip);
		else
		{
			try {
				pCruise.fetchIfNeeded();
			} catch (com.parse.ParseException e) {
				e.printStackTrace();
			}
			ParseObject cShip = pCruise.getParseObject("ship");
			try {
				cShip.fetchIfNeeded();
				Log.d("NorreRel", "ship: " + cShip.getString("name"));
			} catch (com.parse.ParseException e) {
				e.printStackTrace();
			}
			
			cruise.setPShip(pCruise.getParseObject("ship"));
		}
		
		// The cruise code is taken from the ship's cruise line "code", replacing the 0 given to
		// the constructor; it stays 0 when the ship or its cruise line can't be fetched.
		if(cruise.getPShip().isDataAvailable())
		{
			ParseObject cLine = cruise.getPShip().getParseObject("cruiseLine");
			try {
				cLine.fetchIfNeeded();
				cruise.setCruiseCode(cLine.getInt("code"));
			} catch (com.parse.ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Each entry is a map with portId, day, depart and arrive.
		@SuppressWarnings("unchecked")
		List<Map<Object, Object>> portList = (List<Map<Object, Object>>)pCruise.getList("portsList");
		ArrayList<ShipPortWithTime> ports =  new ArrayList<ShipPortWithTime>();
		Iterator<Map<Object, Object>> iterator = portList.iterator();
		
		Map<Object, Object> map;
		while(iterator.hasNext())
		{
			map = iterator.next();
			// A port id not found locally gives a null port, which is skipped below.
			ShipPortWithTime port = ShipPortWithTime.portForId(context, (String)map.get("portId"));
			// Every entry must carry a day, because it is unboxed to int here.
			int day = (int)map.get("day");
			Double departHour = 0.0;
			// The hours may be stored as Double or as Integer; the Double cast fails for an
			// Integer and the catch converts it, while a missing value stays null and is set to 0
			// below.
			try
			{
				departHour = (Double)map.get("depart");
			}
			catch (Exception ex)
			{
				departHour = ((int)map.get("depart")) * 1.0;
			}
			Double arriveHour = 0.0;
			try
			{
				arriveHour = (Double)map.get("arrive");
			}
			catch (Exception ex)
			{
				arriveHour = ((int)map.get("arrive")) * 1.0;
			}
			if(arriveHour == null)
				arriveHour = 0.0;
			if(departHour == null)
				departHour = 0.0;
			// Only the day-0 entry sets the cruise's departHour, rounded to the nearest hour; this
			// happens before setSailDate runs after the loop.
			if(day == 0)
			{
				Log.d("Norrerel", "Day = 0, departHour = " + departHour);
				cruise.departHour = (int)Math.round(departHour);
			}
			
			if(port != null)
			{
				port.day = day;
				port.arrive = (int)Math.round(arriveHour);
				port.depart = (int)Math.round(departHour);

				ports.add(port);
			}
		}
		// Called after the loop so the sail date includes the departHour taken from the day-0
		// entry.
		cruise.setSailDate(cruiseDate);
		cruise.ports = ports;
		
		return cruise;
		
	}
	
	private void setPShip(ParseObject pShip) {
		mpShip = pShip;
	}
	
	public ParseObject getPShip()
	{
		return mpShip;
	}

	public String getCallSign() {
		return callSign;
	}

	public void setCallSign(String callSign) {
		this.callSign = callSign;
	}
	public String getCruiseid() {
		return cruiseid;
	}

	public void setCruiseid(String cruiseid) {
		this.cruiseid = cruiseid;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setPorts(ArrayList<ShipPortWithTime> ports) {
		this.ports = ports;
	}

	public int getCruiseCode() {
		return cruiseCode;
	}

	public void setCruiseCode(int cruiseCode) {
		this.cruiseCode = cruiseCode;
	}

	public String getShipCode() {
		return shipCode;
	}

	public void setShipCode(String shipCode) {
		this.shipCode = shipCode;
	}

	/**
	 * @return the ship
	 */
	public Ship shipIfLoaded() {
		// Unlike ship(), this never fetches: it builds the ship only when the Parse ship's data is
		// already available, and returns null otherwise.
		Ship ret = null;
		if(ship != null)
			ret = ship;
		else
		{
			if(mpShip != null && mpShip.isDataAvailable())
			{
				ship = Ship.shipForPObject(context, mpShip);
				ret = ship;
			}
		}
		return ret;
	}
	
	/**
	 * The Parse cruise object the factories built this cruise from.
	 */
	private ParseObject pObject;

	public ParseObject getPObject() {
		return pObject;
	}

	public void setPObject(ParseObject pObject) {
		this.pObject = pObject;
	}
	
	// Builds the cruise without a ship; ports that can't be found are skipped
	public static Cruise cruiseForPFObject(Context myContext, ParseObject pCruise)
	{
		// Same steps as the factory with a ship, except that no ship is attached, shipCode stays
		// null, cruiseCode stays 0 and ports that cannot be found are logged.
		Cruise cruise = new Cruise(myContext, 0);
		cruise.setPObject(pCruise);
		cruise.setCallSign(pCruise.getString("shipCode"));
		cruise.length = pCruise.getInt("length");
		
		String dateString = pCruise.getString("date");
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date cruiseDate;
		try
		{
			cruiseDate = df.parse(dateString);
		}
		catch (ParseException e)
		{
			cruiseDate = new Date();
			e.printStackTrace();
		}
	
		cruise.title = pCruise.getString("title");
		
		cruise.setCruiseid(pCruise.getObjectId());
		cruise.setUpdatedAt(pCruise.getUpdatedAt());
		
		@SuppressWarnings("unchecked")
		List<Map<Object, Object>> portList = (List<Map<Object, Object>>)pCruise.getList("portsList");
		ArrayList<ShipPortWithTime> ports =  new ArrayList<ShipPortWithTime>();
		Iterator<Map<Object, Object>> iterator = portList.iterator();
		
		Map<Object, Object> map;
		while(iterator.hasNext())
		{
			map = iterator.next();
			ShipPortWithTime port = ShipPortWithTime.portForId(myContext, (String)map.get("portId"));
			if(port == null)
			{
				Log.d("Norrerel", "Can't find port " + map.get("portId"));
				Log.e("Norrerel", "Can't find port " + map.get("portId"));
			}
			int day = (int)map.get("day");
			Double departHour = 0.0;
			try
			{
				departHour = (Double)map.get("depart");
			}
			catch (Exception ex)
			{
				departHour = ((int)map.get("depart")) * 1.0;
			}
			Double arriveHour = 0.0;
			try
			{
				arriveHour = (Double)map.get("arrive");
			}
			catch (Exception ex)
			{
				arriveHour = ((int)map.get("arrive")) * 1.0;
			}
			if(arriveHour == null)
				arriveHour = 0.0;
			if(departHour == null)
				departHour = 0.0;
			if(day == 0)
			{
				Log.d("Norrerel", "Day = 0, departHour = " + departHour);
				cruise.departHour = (int)Math.round(departHour);
			}
			if(port != null)
			{
				port.day = day;
				port.arrive = (int)Math.round(arriveHour);
				port.depart = (int)Math.round(departHour);

				ports.add(port);
			}
		}
		cruise.setSailDate(cruiseDate);
		cruise.ports = ports;
		
		return cruise;
		
	}


	
}
