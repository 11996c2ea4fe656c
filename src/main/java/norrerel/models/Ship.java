/*
 * Loads a ship from a local database, matched by ship code or tracking code under the cruise line
 * named by a string resource. It then maps list positions to deck numbers, deck titles and
 * drawable resources. Each database factory fills a new instance table by table, in the order
 * Ships, ShipDetails, DeckCams, FunFacts, while shipForPObject fills the size figures from a Parse
 * object instead. Static helpers store ship images as JPEG files named by call sign, and the
 * static cruiseLineCode is shared by all calls.
 */
package norrerel.models;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import norrerel.cunard.R;
import norrerel.dal.CruiseLineDAL;

public class Ship
{
	/**
	 * The size figures are set only by shipForPObject. firstDeck, numberOfDecks and hasDeck13 come
	 * from ShipDetails and drive every index-to-deck conversion below.
	 */
	private int firstDeck, numberOfDecks, yearBuilt, cost, crew, speed, tons, length, beam, draft, passengers, height;
	private String code, shipClass, name, MMSI, IMO, callSign ,trackingCode;
	private boolean hasDeck13;
	/**
	 * Both lists stay null until the first add call, so a ship with no rows for them gets null
	 * from deckCams() rather than an empty array.
	 */
	private ArrayList<String> deckCams, funFacts;
	/**
	 * These are file name patterns for deck drawables, and deckResourceIdForDeck replaces %d in
	 * them with the deck number.
	 */
	private String deckMap, altDeckMap;
	private String[] deckNames;
	private Context context;
	private Resources resources;
	private String title, locationsSource;
	private ParseFile shipImageFile;
			
	private static String DECK_CAMS_TABLE = "DeckCams",
			FUN_FACTS_TABLE = "FunFacts",
			SHIP_DETAILS_TABLE = "ShipDetails",
			SHIPS_TABLE = "Ships",
			SHIP_CODE_COLUMN = "ShipCode",
			NAME_COLUMN = "Name",
			TRACKING_CODE_COLUMN = "TrackingCode",
			MMSI_COLUMN = "MMSI",
			IMO_COLUMN = "IMO",
			YEAR_BUILT_COLUMN = "YearBuilt",
			PASSENGERS_COLUMN = "Passengers",
			CREW_COLUMN = "Crew",
			TONNS_COLUMN = "Tonns",
			LENGTH_COLUMN = "Length",
			BEAM_COLUMN = "Beam",
			HEIGHT_COLUMN = "Height",
			DRAFT_COLUMN = "Draft",
			COST_COLUMN = "Cost",
			SPEED_COLUMN = "Speed",
			CLASS_COLUMN = "Class",
			NUMBER_OF_DECKS_COLUMN = "NumberOfDecks",
			FIRST_DECK_COLUMN = "FirstDeck",
			HAS_DECK_13_COLUMN = "HasDeck13",
			DECK_MAP_COLUMN = "DeckMap",
			ALT_DECK_MAP_COLUMN = "AltDeckMap",
			DECK_NAMES_COLUMN = "DeckNames",
			DECK_CAM_URL_COLUMN = "Url",
			FUN_FACT_COLUMN = "FunFact";
		
	/**
	 * It stays -1 until the first lookup, and each call to cruiseLineCode(Context) overwrites it,
	 * as does shipForPObject.
	 */
	private static int cruiseLineCode = -1;
	
	private Ship(Context inputContext)
	{
		this.context = inputContext;
		this.resources = context.getResources();
	}
	
	/**
	 * Runs a query with no grouping or ordering on the database opened through CruiseLineDAL; the
	 * caller must close the cursor.
	 */
	private static Cursor cursor(Context context, String tableName, String[] columnNames, String whereClause,
			String[] whereArguments)
	{
		return CruiseLineDAL.dal(context).openDataBase().query(tableName, columnNames, whereClause, whereArguments, null, null, null);
	}
	
	/**
	 * Reads Code from the first CruiseLines row whose Name equals the cruise_line string resource
	 * and also stores it in the static field. Every lookup below calls this again, so each one
	 * costs an extra query.
	 */
	public static int cruiseLineCode(Context context)
	{		
		if (context != null) Log.d("Norrerel", "Name = " + context.getString(R.string.cruise_line));
		Cursor cursor = cursor(context, "CruiseLines", new String[] {"Code"}, "Name=?", new String[] { context.getString(R.string.cruise_line) });
		cursor.moveToFirst();
		cruiseLineCode = cursor.getInt(cursor.getColumnIndex("Code"));
		cursor.close();
		Log.d("Norrerel", "Returning cruiseLineCode = " + cruiseLineCode);
		return cruiseLineCode;
	}
	
	/**
	 * Returns the ship codes of the current cruise line in database order; ShipLocker sorts them.
	 */
	public static ArrayList<String> allShipCodes(Context context)
	{
		ArrayList<String> shipCodes = new ArrayList<String>();
		
		Cursor cursor = cursor(context, SHIPS_TABLE, new String[] { SHIP_CODE_COLUMN }, 
				"CruiseLineCode=?", new String[] { "" +cruiseLineCode(context) });
		
		while (cursor.moveToNext())
		{
			shipCodes.add(cursor.getString(cursor.getColumnIndex(SHIP_CODE_COLUMN)));
		}
		cursor.close();
		return shipCodes;
	}
	
	/**
	 * This lookup ignores the cruise line. If several rows match, the last one read wins, and if
	 * none match the result is the empty string.
	 */
	public static String GetTrackingCodeByShipCode(Context context, String ShipCode)
	{
		String TrackingCode = new String();
		
		Cursor cursor = cursor(context, SHIPS_TABLE, new String[] { TRACKING_CODE_COLUMN }, 
				"ShipCode=?", new String[] {ShipCode});
		while (cursor.moveToNext())
		{
			TrackingCode = cursor.getString(cursor.getColumnIndex(TRACKING_CODE_COLUMN));
		}
		cursor.close();
		return TrackingCode;
	}
	
	public static ArrayList<String> allTrackingCodes(Context context)
	{
		ArrayList<String> shipCodes = new ArrayList<String>();
		
		Cursor cursor = cursor(context, SHIPS_TABLE, new String[] {TRACKING_CODE_COLUMN}
						, "CruiseLineCode=?", new String[] { "" +cruiseLineCode(context) });
		while (cursor.moveToNext())
		{
			shipCodes.add(cursor.getString(cursor.getColumnIndex(TRACKING_CODE_COLUMN)));
		}
		cursor.close();
		return shipCodes;
	}
	
	/**
	 * Both the ship code and the cruise line code must match. A missing Ships or ShipDetails row
	 * is only logged, leaving those fields at null, 0 or false, so the caller gets a partly filled
	 * ship rather than null.
	 */
	public static Ship shipForShipCode(Context context, String shipCode)
	{
		Ship ship = new Ship(context);
		
		Log.d("Norrerel", "shipForShipCode   shipCode = " + shipCode);
		
		ship.code = shipCode;
		
		String whereClause = "ShipCode=? and CruiseLineCode=?";
		String[] whereStuff = { shipCode, "" + cruiseLineCode(context) };
				
		Cursor cursor;
		
		cursor = cursor(context, SHIPS_TABLE, null, whereClause, whereStuff);
		
		if (cursor.moveToFirst())
		{
			ship.title = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
			ship.setTrackingCode(cursor.getString(cursor.getColumnIndex(TRACKING_CODE_COLUMN)));
		}
		else
		{
			Log.d("Norrerel", "Can't find ship with code: " + shipCode + " in table: " + SHIPS_TABLE);
		}
		
		cursor.close();
		
		cursor = cursor(context, SHIP_DETAILS_TABLE, null, whereClause, whereStuff);
		
		if (cursor.moveToFirst())
		{
			ship.numberOfDecks = cursor.getInt(cursor.getColumnIndex(NUMBER_OF_DECKS_COLUMN));
			ship.firstDeck = cursor.getInt(cursor.getColumnIndex(FIRST_DECK_COLUMN));
			ship.hasDeck13 = cursor.getInt(cursor.getColumnIndex(HAS_DECK_13_COLUMN)) == 1;
			ship.deckMap = cursor.getString(cursor.getColumnIndex(DECK_MAP_COLUMN));
			ship.altDeckMap = cursor.getString(cursor.getColumnIndex(ALT_DECK_MAP_COLUMN));

			// The names are stored as one comma-separated string, so "A,B" gives two entries; a
			// null column leaves deckNames null.
			String DeckNames = cursor.getString(cursor.getColumnIndex(DECK_NAMES_COLUMN));
			if(DeckNames != null)
				ship.deckNames = DeckNames.split(",");		
		}
		else
		{
			Log.d("Norrerel", "Can't find ship with code: " + shipCode + " in table: " + SHIP_DETAILS_TABLE);
		}
		
		cursor.close();
		
		// Deck cams and fun facts may have many rows per ship, each appended in cursor order.
		cursor = cursor(context, DECK_CAMS_TABLE, null, whereClause, whereStuff);
		
		while (cursor.moveToNext())
		{
			ship.addDeckCam(cursor.getString(cursor.getColumnIndex(DECK_CAM_URL_COLUMN)));
		}
		
		cursor.close();
		
		cursor = cursor(context, FUN_FACTS_TABLE, null, whereClause, whereStuff);
		
		while (cursor.moveToNext())
		{
			ship.addFunFact(cursor.getString(cursor.getColumnIndex(FUN_FACT_COLUMN)));
		}
		
		cursor.close();
		
		return ship;
	}
	
	/**
	 * Works like shipForShipCode, except that the Ships row is matched on TrackingCode, and the
	 * ship code read from it keys the three later tables.
	 */
	public static Ship shipForCallSigh(Context context, String callSign)
	{
		Ship ship = new Ship(context);
		
		Log.d("Norrerel", "shipForShipCode   trackingCode = " + callSign);
		
		ship.trackingCode = callSign;
		
		String whereClause = "TrackingCode=? and CruiseLineCode=?";
		String[] whereStuff = { callSign, "" + cruiseLineCode(context) };
				
		Cursor cursor;
		
		cursor = cursor(context, SHIPS_TABLE, null, whereClause, whereStuff);
		
		if (cursor.moveToFirst())
		{
			ship.title = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
			ship.code = cursor.getString(cursor.getColumnIndex(SHIP_CODE_COLUMN));
		}
		else
		{
			Log.d("Norrerel", "Can't find ship with TrackingCode: " + callSign + " in table: " + SHIPS_TABLE);
		}
		
		cursor.close();
		
		whereClause = "ShipCode=? and CruiseLineCode=?";
		// When no ship matched, ship.code() is null here; an empty code is bound instead, so the
		// ship comes back without details.
		whereStuff = new String [] { ship.code() != null ? ship.code() : "" , "" + cruiseLineCode(context) };
		
		cursor = cursor(context, SHIP_DETAILS_TABLE, null, whereClause, whereStuff);
		
		if (cursor.moveToFirst())
		{
			ship.numberOfDecks = cursor.getInt(cursor.getColumnIndex(NUMBER_OF_DECKS_COLUMN));
			ship.firstDeck = cursor.getInt(cursor.getColumnIndex(FIRST_DECK_COLUMN));
			ship.hasDeck13 = cursor.getInt(cursor.getColumnIndex(HAS_DECK_13_COLUMN)) == 1;
			ship.deckMap = cursor.getString(cursor.getColumnIndex(DECK_MAP_COLUMN));
			ship.altDeckMap = cursor.getString(cursor.getColumnIndex(ALT_DECK_MAP_COLUMN));

			String DeckNames = cursor.getString(cursor.getColumnIndex(DECK_NAMES_COLUMN));
			if(DeckNames != null)
				ship.deckNames = DeckNames.split(",");		
		}
		else
		{
			Log.d("Norrerel", "Can't find ship with code: " + ship.code() + " in table: " + SHIP_DETAILS_TABLE);
		}
		
		cursor.close();
		
		cursor = cursor(context, DECK_CAMS_TABLE, null, whereClause, whereStuff);
		
		while (cursor.moveToNext())
		{
			ship.addDeckCam(cursor.getString(cursor.getColumnIndex(DECK_CAM_URL_COLUMN)));
		}
		
		cursor.close();
		
		cursor = cursor(context, FUN_FACTS_TABLE, null, whereClause, whereStuff);
		
		while (cursor.moveToNext())
		{
			ship.addFunFact(cursor.getString(cursor.getColumnIndex(FUN_FACT_COLUMN)));
		}
		
		cursor.close();
		
		return ship;
	}
	
	/**
	 * Returns a new array of the URLs, or null when none were added.
	 */
	public String[] deckCams()
	{
		return deckCams != null ? deckCams.toArray(new String[deckCams.size()]) : null;
	}
	
	/**
	 * Turns a zero-based position into a deck number. With firstDeck 2, index 11 gives 13, which
	 * becomes 14 when hasDeck13 is false; index 10 stays deck 12.
	 */
	public ArrayList<ShipDeckLocation> locationsForIndex(Integer index)
	{
		int deck = index + firstDeck;
		
		// Ships without a deck 13 skip that number
		if (deck >= 13 && !hasDeck13) deck = deck + 1;
		
		return locationsForDeck(deck);
	}
	
	public String locationsSource() { return locationsSource; }
	
	public String trackingCode() { return getTrackingCode(); }
	
	/**
	 * Passes this ship's code to ShipLocation, so rows are found only when code is set.
	 */
	public ArrayList<ShipDeckLocation> locationsForDeck(Integer deck)
	{
		return ShipLocation.locationsForDeck(context, deck, code);
	}
	
	public String title() { return title; }
	
	public int firstDeck() { return firstDeck; }
	
	/**
	 * Returns firstDeck plus numberOfDecks, so firstDeck 2 with 12 decks gives 14. titleForDeck
	 * also counts that deck as in range.
	 */
	public int lastDeck() { return firstDeck + numberOfDecks; }
	
	public int numberOfDecks() { return numberOfDecks; }
	
	public boolean hasDeck13() { return hasDeck13; }
	
	public String code() { return code; }
	
	/**
	 * When the package name contains a fixed substring, the current time in milliseconds is
	 * appended as a query string, so each added URL differs.
	 */
	public void addDeckCam(String cam)
	{
		if (deckCams == null)
		{
			deckCams = new ArrayList<String>();
		}
		
		deckCams.add(context.getPackageName().contains("royalcaribbean") ? cam + "?" + new Date().getTime() : cam);
	}
	
	public void addFunFact(String fact)
	{
		if (funFacts == null)
		{
			funFacts = new ArrayList<String>();
		}
		
		funFacts.add(fact);
	}
	
	public String titleForIndex(int index)
	{
		int deck = index + firstDeck;
		
		if (deck >= 13 && !hasDeck13) deck = deck + 1;
		
		return titleForDeck(deck);
	}
	
	/**
	 * Reverses the deck-13 shift to find the deckNames position: with firstDeck 2 and no deck 13,
	 * deck 14 gives 14 - 2 - 1 = 11, so the result is deckNames[11] + " (14)". With no name at
	 * that position, it returns "Deck 14" when the deck is from firstDeck to lastDeck() inclusive,
	 * and "unknown deck" otherwise.
	 */
	public String titleForDeck(int deck)
	{
		int index = deck - firstDeck;
		
		if (deck >= 13 && !hasDeck13) index = index - 1;
		
		return deckNames != null && deckNames.length > index ?
				deckNames[index] + " (" + deck + ")" :
				deck >= firstDeck && deck <= firstDeck + numberOfDecks ? "Deck " + deck : "unknown deck";
	}
	
	public int deckResourceIdForIndex(int index)
	{
		int deck = index + firstDeck;
		
		if (deck >= 13 && !hasDeck13) deck = deck + 1;
		
		return deckResourceIdForDeck(deck);
	}
	
	/**
	 * Lowercases deckMap, removes underscores and puts the deck number in place of %d, so Deck_%d
	 * becomes deck7 for deck 7. getIdentifier returns 0 when no drawable matches, and then
	 * altDeckMap is tried the same way. Only the database factories set these patterns.
	 */
	public int deckResourceIdForDeck(int deck)
	{
		int identifier = resources.getIdentifier(deckMap.toLowerCase().replace("_", "").replace("%d", deck + ""), "drawable", context.getPackageName());
		
		if (identifier == 0)
		{
			identifier = resources.getIdentifier(altDeckMap.toLowerCase().replace("_", "").replace("%d", deck + ""), "drawable", context.getPackageName());
		}
		
		return identifier;
	}
	
	/**
	 * Looks up a drawable named by the lowercased ship code, giving 0 when none exists.
	 */
	public int shipImageResourceId()
	{
		return resources.getIdentifier(code.toLowerCase(), "drawable", context.getPackageName());
	}
	
	static String clenseText(String text)
	{
		return text.toLowerCase().replace("_", "");
	}
	
	/**
	 * Orders by title in String order; both titles must be non-null.
	 */
	public int compareTo(DateTitleLength another)
	{
		return title().compareTo(another.title());
	}
	
	/**
	 * Fills only the scalar figures, leaving deck data, deck cams and fun facts unset. The
	 * cruiseLine object is fetched if needed and its code is stored in the shared static field; a
	 * ParseException is printed and keeps the previous value. callSign feeds both callSign and
	 * trackingCode, and code is read from "class".
	 */
	public static Ship shipForPObject(Context context, ParseObject mpShip)
	{
		Ship tShip = new Ship(context);
		
		ParseObject tCruiseLine = mpShip.getParseObject("cruiseLine");
		try {
			tCruiseLine.fetchIfNeeded();
			cruiseLineCode = tCruiseLine.getInt("code");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		tShip.tons = mpShip.getInt("tons");
		tShip.speed = mpShip.getInt("speed");
		tShip.passengers = mpShip.getInt("passengers");
		tShip.beam = mpShip.getInt("beam");
		tShip.setCallSign(mpShip.getString("callSign"));
		tShip.setTrackingCode(mpShip.getString("callSign"));
		tShip.cost = mpShip.getInt("cost");
		tShip.crew = mpShip.getInt("crew");
		tShip.yearBuilt = mpShip.getInt("yearBuilt");
		tShip.height = mpShip.getInt("height");
		tShip.IMO = mpShip.getString("imo");
		tShip.length = mpShip.getInt("length");
		tShip.MMSI = mpShip.getString("mmsi");
		tShip.title = mpShip.getString("name");
		tShip.draft = mpShip.getInt("draft");
		tShip.code = mpShip.getString("class");
		
		return tShip;
	}

	private void setImage(ParseFile object)
	{
		this.shipImageFile = object;
	}
	
	public static boolean shipImageExistsForCallSign(String callSign, Context ctx)
	{
		return new File(Ship.pathForShipImage(callSign, ctx)).exists();
	}
	
	/**
	 * Builds the path <files dir>/shipImages/<callSign>.jpg, which the existence check, the loader
	 * and the saver all use.
	 */
	public static String pathForShipImage(String callSign, Context ctx)
	{
		String dataDir = ctx.getFilesDir().getAbsolutePath();
		
		String imageDir = "/shipImages/" + callSign + ".jpg";
		
		dataDir += imageDir; 
		
		Log.d("Norrerel", "pathForShipImage: " + dataDir);
		
		return dataDir;
	}
	
	/**
	 * Returns null when no file exists; otherwise it returns what BitmapFactory decodes, which is
	 * null for an unreadable file.
	 */
	public static Bitmap localImageForCallSign(String callSign, Context ctx)
	{
	    
		File imgFile = new  File(pathForShipImage(callSign, ctx));

	    if(imgFile.exists()){

	        return BitmapFactory.decodeFile(imgFile.getAbsolutePath());

	    }
	    else
	    {
	    	return null;
	    }
	}
	
	/**
	 * Writes only when no file exists yet, so an existing image is never replaced.
	 */
	public static void saveShipImage(Bitmap bmp, String callSign, Context ctx)
	{
		if(!Ship.shipImageExistsForCallSign(callSign, ctx))
		{
			try
			{
				String dataDir = ctx.getFilesDir().getAbsolutePath();
				
				File dir = new File(dataDir + "/shipImages");
				
				// mkdirs returns false when the directory already exists, so a logged false is not
				// by itself a failure.
				Log.d("Norrerel", "Crate image directory: " + dir.mkdirs()); 
		        FileOutputStream out = new FileOutputStream(pathForShipImage(callSign, ctx));
		        try {
		        	// Writes JPEG at quality 100, and the finally block closes the stream even if
		        	// compress throws.
		        	bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		        } finally {
		        	out.close();
		        }
	            Log.d("Norrerel", "Image Saved");
			}
			catch(Exception e)
			{
				// Any failure is logged and swallowed, so callers can detect it only through
				// shipImageExistsForCallSign.
				Log.d("Norrerel", "Error saving image: " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}
	
	public ParseFile shipImageFile() { return shipImageFile; }
	public String getCallSign() {
		return callSign;
	}

	public void setCallSign(String callSign) {
		this.callSign = callSign;
	}

	public String getTrackingCode() {
		return trackingCode;
	}

	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}
	
}
