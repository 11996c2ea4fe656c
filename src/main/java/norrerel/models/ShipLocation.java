/*
 * Reads ship locations from the database opened through LocationsDAL. LocationsSource rows hold
 * each location's title, description and image URL, keyed by Code. ShipLocations rows tie a
 * location code to a ship code and a deck. Ship.locationsForDeck uses locationsForDeck to get the
 * codes on a deck, and locationForId or LoadShipLocations supply the details for those codes.
 */
package norrerel.models;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Hashtable;

import norrerel.dal.LocationsDAL;

public class ShipLocation
{
	public static final String LOCATIONS_SOURCE_TABLE = "LocationsSource",
			LOCATION_ID_COLUMN = "Code",
			LOCATION_CODE_COLUMN = "LocationCode",
			NAME_COLUMN = "Title",
			TYPE_COLUMN = "Type",
			DESCRIPTION_COLUMN = "Description",
			IMAGE_URL_COLUMN = "ImageUrl",
			SHIP_LOCATION_TABLE = "ShipLocations",
			DECK_COLUMN = "Deck",
			SHIP_CODE_COLUMN = "ShipCode",
			ADDITIONAL_INFO_TABLE = "AdditionalInfo";
		
	/**
	 * The readers below fill only title, code, description and imageUrl.
	 */
	String title, code, costDescription, imageUrl, reservations, dress, description, seatingTimes;
	int type;
	
	public String title() { return title; }
	
	public String description() { return description; }
	
	public String imageUrl() { return imageUrl; }
	
	private static Cursor cursor(Context context, String tableName, String[] columnNames, String whereClause,
			String[] whereArguments)
	{
		return LocationsDAL.dal(context).openDataBase().query(tableName, columnNames, whereClause, whereArguments, null, null, null);
	}
	
	/**
	 * Loads every LocationsSource row into a table keyed by Code. A repeated code keeps the last
	 * row read, and because a Hashtable accepts no null key, each row needs a Code.
	 */
	public static Hashtable<String, ShipLocation> LoadShipLocations(Context context)
	{
		Hashtable<String, ShipLocation> locations = new  Hashtable<String, ShipLocation>();
		Cursor cursor = cursor(context, LOCATIONS_SOURCE_TABLE, null, null, null);
		while (cursor.moveToNext())
		{
			ShipLocation currentLocation = new ShipLocation();
			currentLocation.title = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
			currentLocation.code = cursor.getString(cursor.getColumnIndex(LOCATION_ID_COLUMN));
			currentLocation.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN));
			currentLocation.imageUrl = cursor.getString(cursor.getColumnIndex(IMAGE_URL_COLUMN));
			locations.put(currentLocation.code, currentLocation);
		}
		cursor.close();
		return locations;
	}
	
	/**
	 * Returns null rather than an empty object when no row has that Code; with several matches,
	 * the first row is used.
	 */
	public static ShipLocation locationForId(Context context, String id)
	{
		ShipLocation currentLocation = new ShipLocation();
		String whereClause = LOCATION_ID_COLUMN + "=?";
		String[] whereStuff ={ id };
		Cursor cursor = cursor(context, LOCATIONS_SOURCE_TABLE, null, whereClause, whereStuff);
		if(cursor.moveToFirst())
		{
			currentLocation.title = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
			currentLocation.code = cursor.getString(cursor.getColumnIndex(LOCATION_ID_COLUMN));
			currentLocation.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN));
			currentLocation.imageUrl = cursor.getString(cursor.getColumnIndex(IMAGE_URL_COLUMN));
		}
		else
		{
			currentLocation = null;
		}
		cursor.close();
		return currentLocation;
	}
	
	/**
	 * shipCode is matched against ShipCode; each result carries only the location code.
	 */
	public static ArrayList<ShipDeckLocation> locationsForDeck(Context context, Integer Deck, String shipCode)
	{
		ArrayList<ShipDeckLocation> locations =  new ArrayList<ShipDeckLocation>();
		// The deck is bound as its decimal string, so deck 14 becomes "14"; no match gives an
		// empty list.
		String whereClause = SHIP_CODE_COLUMN + "=? and " + DECK_COLUMN + "=?";
		String[] whereStuff ={ shipCode, Deck.toString() };
		Cursor cursor = cursor(context, SHIP_LOCATION_TABLE, null, whereClause, whereStuff);
		while (cursor.moveToNext())
		{
			ShipDeckLocation currentLocation = new ShipDeckLocation();
			currentLocation.setId(cursor.getString(cursor.getColumnIndex(LOCATION_CODE_COLUMN)));			
			locations.add(currentLocation);			
		}
		cursor.close();
		return locations;
	}
}
