/*
 * Gives each of several SQLite files bundled in the app's assets a shared, lazily opened
 * read-write handle, and keeps the SavedCruises table in step with the user's cruise list on the
 * Parse server. Every public query first calls openDataBase. On the first open, the asset file is
 * copied into the app's database directory whenever the installed copy is missing or its
 * user_version is below the package versionCode. Saved cruises go into SavedCruises rows with a
 * JSON ports column. Each new one is also registered as a UserCruise object, and online reads
 * clear and rebuild the table from those objects.
 */
package norrerel.dal;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import norrerel.cunard.R;
import norrerel.models.Cruise;
import norrerel.models.SavedCruiseDelegate;
import norrerel.models.ShipPortWithTime;

/**
 * Subclasses supply the file name and keep one instance each; every method here acts on that
 * subclass's own file, so the tables a call touches must exist in that file.
 */
public class DAL extends SQLiteOpenHelper {
	/**
	 * Directory of the installed database file with a trailing slash; it is prefixed to DB_NAME
	 * both for the copy target and for every open.
	 */
	private String DB_PATH = "";
	
	/**
	 * Doubles as the asset name to copy from and the file name inside DB_PATH.
	 */
	protected String DB_NAME;

	protected final Context myContext;

	/**
	 * Shared by all query methods and opened on demand by openDataBase; close() releases it
	 * together with the helper's own connection.
	 */
	private SQLiteDatabase myDatabase;
	
	/**
	 * Stays 0 if the package lookup fails, which makes any existing copy count as current.
	 */
	private int DB_VERSION;
	
	/**
	 * -1 means not yet looked up; cruiseLineNumber fills it on the first successful match.
	 */
	private int mCruiseLineCode; 
	
	protected DAL(Context context, String DBName) {
		// The helper version is fixed at 1 and onUpgrade is empty; freshness is tracked instead by
		// comparing the file's user_version with DB_VERSION.
		super(context, DBName, null, 1);
		DB_PATH = context.getDatabasePath(DBName).getParent() + "/";
		this.myContext = context;
		DB_NAME = DBName;
		mCruiseLineCode = -1;
		
		try {
		    PackageInfo pInfo = myContext.getPackageManager().getPackageInfo(myContext.getApplicationInfo().packageName, 0);
		    DB_VERSION = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nnfe) {
		}
		
	}

	/**
	 * The schema and data come from the asset file copied in createDataBase, so these helper
	 * callbacks do nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copy errors are only printed, so openDataBase still goes on to open whatever file is at the
	 * path.
	 */
	private void createDataBase() {
		if (!checkDataBase()) {
			try {
				// Opening and closing through the helper creates the database file and its
				// directory, giving copyDataBase a path it can write to.
				this.getReadableDatabase().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				copyDataBase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the directly opened handle as well as any connection the helper opened during
	 * createDataBase.
	 */
	@Override
	public synchronized void close() {
		if (myDatabase != null)
			myDatabase.close();
		super.close();
	}

	// //////////////////////////////////////////////////////////////////////
	// check database
	// //////////////////////////////////////////////////////////////////////
	private boolean checkDataBase() {
		// A missing or unreadable file throws SQLiteException, which is swallowed so the method
		// returns false and a copy is made.
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
			Log.e("DAL", "The version is " + Integer.toString(checkDB.getVersion()));
		} catch (SQLiteException e) {
		}
		
		// an outdated copy counts as missing so that it gets replaced from the assets
		if (checkDB != null && checkDB.getVersion() < DB_VERSION) {
			checkDB.close();
		} else if (checkDB != null) {
			checkDB.close();
			return true;
		}

		return false;
	}

	// //////////////////////////////////////////////////////////////////////
	// copy database
	// //////////////////////////////////////////////////////////////////////
	private void copyDataBase() throws IOException {
		// Overwrites the installed file with the asset of the same name, so rows written earlier,
		// including SavedCruises, are replaced along with it.
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outFileName);

			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; chunks are at most 1024
			// bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// open database
	// //////////////////////////////////////////////////////////////////////
	public SQLiteDatabase openDataBase() {
		// A handle that is still open is reused, so the copy check runs at most once per open.
		if (myDatabase == null || !myDatabase.isOpen()) {
			createDataBase();
			myDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
		// Stamping the versionCode on every open means the next checkDataBase keeps this copy; for
		// example, with versionCode 5, a file at user_version 3 is recopied and then marked 5.
		myDatabase.setVersion(DB_VERSION);
		return myDatabase;
	}
	
	/**
	 * When online with a logged-in user, the server list replaces the local SavedCruises table;
	 * when offline or when the server query fails, the local table is returned. Online with no
	 * user, the delegate is never called.
	 */
	public void savedCruisesForDelegate(SavedCruiseDelegate delegate) {
		// The server query, the local rewrite and the delegate call all run on the calling thread,
		// since find() blocks.
		if(isOnline()){
			if(ParseUser.getCurrentUser() != null){
				ParseQuery query = new ParseQuery("UserCruise");
			    query.whereEqualTo("user", ParseUser.getCurrentUser());
			    query.whereEqualTo("cruiseLineCode", CruiseLineDAL.dal(myContext).cruiseLineNumber());
			    query.include("cruise");
			    
			    try {
					List<ParseObject> itineraries = query.find();
					
					// The table is cleared only after find() succeeds, so a failed query leaves
					// the old rows for the local fallback.
					deleteAllSavedCruises();
					
					ArrayList<Cruise> cruisesArray = new ArrayList<Cruise>();
					
					for(ParseObject pObject : itineraries){
						Log.d("Norrerel", "Current User " + ParseUser.getCurrentUser().getObjectId());
						Log.d("Norrerel", "get saved Cruise: " + pObject.getParseObject("cruise").getString("title"));
						// The table was just emptied, so each cruise takes the insert path;
						// saveParseCruise then finds the existing UserCruise and adds nothing. A
						// cruise listed twice is updated rather than inserted again.
						Cruise cruiseObj = saveCruise(pObject.getParseObject("cruise"));
						if (cruiseObj != null)
							cruisesArray.add(cruiseObj);
					}
					
					delegate.savedCruises(cruisesArray);
				} catch (ParseException e) {
					e.printStackTrace();
					localCruisesForDelegate(delegate);
				}
			}
		} else {
			localCruisesForDelegate(delegate);
		}
	}
	
	public void deleteAllSavedCruises() {
		if (myDatabase == null)
			openDataBase();
		
		myDatabase.execSQL("delete from SavedCruises");
	}
	
	/**
	 * Builds every stored cruise from SavedCruises and passes them to the delegate synchronously.
	 */
	public void localCruisesForDelegate(SavedCruiseDelegate delegate) {
		// The same lazy-open guard appears before every direct use of myDatabase in this class.
		if (myDatabase == null)
			openDataBase();
		
		ArrayList<Cruise> cruisesArray = new ArrayList<Cruise>();
		
	    Cursor c = myDatabase.rawQuery(" select * from SavedCruises" ,null);
	    
	    while (c.moveToNext()) {
	    	Cruise returnCruise = new Cruise(myContext);
	    	
	    	String callSignOfShip = c.getString(c.getColumnIndex("shipCode"));
	    	String dateString = c.getString(c.getColumnIndex("date"));
	    	int length = c.getInt(c.getColumnIndex("length"));
	    	String portDictString = c.getString(c.getColumnIndex("portsList"));
	    	String title = c.getString(c.getColumnIndex("title"));
	    	String cruiseId = c.getString(c.getColumnIndex("cruiseid"));
	    	double updatedAt = c.getDouble(c.getColumnIndex("updatedAt"));
	    	
	    	// Dates are stored as eight-digit year-month-day text; if parsing fails, sailDate
	    	// stays at the current time.
	    	DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	    	Date sailDate = new Date();
	    	try {
				sailDate = formatter.parse(dateString);
			} catch (java.text.ParseException e1) {
				e1.printStackTrace();
			}
	    	
	    	returnCruise.setCallSign(callSignOfShip);
	    	returnCruise.setLength(length);
	    	returnCruise.setTitle(title);
	    	returnCruise.setCruiseid(cruiseId);
	    	// The save methods always store updatedAt as "1", so these cruises read back as 1 ms
	    	// after the epoch.
	    	returnCruise.setUpdatedAt(new Date(Double.valueOf(updatedAt).longValue()));
	    	
	    	try {
	            // portDictString is the JSON port dictionary keyed by day
	            ArrayList<ShipPortWithTime> portHours = new ArrayList<ShipPortWithTime>();
	            // An empty portsList throws JSONException here, so setPorts is skipped and the
	            // cruise keeps whatever ports Cruise starts with.
	            JSONObject jsonObject = new JSONObject(portDictString);
	            Iterator<?> keys = jsonObject.keys();
	            
	            while( keys.hasNext() ) {
	            	String key = (String)keys.next();
	                
	                JSONObject tempJObj = jsonObject.getJSONObject(key);
	                
	                // Ports whose id cannot be resolved are dropped from the list rather than
	                // failing the row.
	                ShipPortWithTime shipPort = ShipPortWithTime.portForId(myContext, tempJObj.getString("portId"));
	                if (shipPort != null) {
	                	shipPort.day = Integer.parseInt(key);
	                	// portsDictStringForCruise writes arrive and depart as strings; getInt
	                	// converts numeric strings, so "18" reads back as 18.
	                	shipPort.arrive = tempJObj.getInt("arrive");
	                	shipPort.depart = tempJObj.getInt("depart");
	                	
	                	// The day-0 entry is the embarkation port, and its departure hour becomes
	                	// the cruise's departHour; for example, {"0":{"depart":"17"}} gives 17.
	                	if (shipPort.day == 0) {
	                		Log.d("Norrerel", "Day = 0, departHour = " + shipPort.depart);
	                		returnCruise.departHour = Math.round(shipPort.depart);
	                	}
	                	
	                	portHours.add(shipPort);
	                }
	            }

	            returnCruise.setPorts(portHours);
	             
	        } catch( JSONException e){
	        	e.printStackTrace();
	        }
	  
	    	returnCruise.setSailDate(sailDate);
	    	
	    	cruisesArray.add(returnCruise);
	    }
	    
	    // The delegate receives the list before the cursor is closed, and it gets an empty list
	    // when the table has no rows.
	    delegate.savedCruises(cruisesArray);
	    c.close();
	}
	
	/**
	 * Returns the first SavedCruises row with this id, or null if there is none; parsing matches
	 * localCruisesForDelegate.
	 */
	public Cruise getLocalCruisesForId(String cruiseId) {
		if (myDatabase == null)
			openDataBase();
		
	    // The id is passed as a bound argument, so a row matches only on an exact string match.
	    Cursor c = myDatabase.query("SavedCruises", null, "cruiseid = ?", new String[]{cruiseId}, null, null, null);
	    
	    Cruise returnCruise = null;
	    if (c.moveToFirst()) {
	    	returnCruise = new Cruise(myContext);
	    	
	    	String callSignOfShip = c.getString(c.getColumnIndex("shipCode"));
	    	String dateString = c.getString(c.getColumnIndex("date"));
	    	int length = c.getInt(c.getColumnIndex("length"));
	    	String portDictString = c.getString(c.getColumnIndex("portsList"));
	    	String title = c.getString(c.getColumnIndex("title"));
	    	String cruiseIdLocal = c.getString(c.getColumnIndex("cruiseid"));
	    	double updatedAt = c.getDouble(c.getColumnIndex("updatedAt"));
	    	
	    	DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	    	Date sailDate = new Date();
	    	try {
				sailDate = formatter.parse(dateString);
			} catch (java.text.ParseException e1) {
				e1.printStackTrace();
			}
	    	
	    	returnCruise.setCallSign(callSignOfShip);
	    	returnCruise.setLength(length);
	    	returnCruise.setTitle(title);
	    	returnCruise.setCruiseid(cruiseIdLocal);
	    	returnCruise.setUpdatedAt(new Date(Double.valueOf(updatedAt).longValue()));
	    	
	    	try {
	            // portDictString is the JSON port dictionary keyed by day
	            ArrayList<ShipPortWithTime> portHours = new ArrayList<ShipPortWithTime>();
	            JSONObject jsonObject = new JSONObject(portDictString);
	            Iterator<?> keys = jsonObject.keys();
	            
	            while( keys.hasNext() ) {
	            	String key = (String)keys.next();
	                
	                JSONObject tempJObj = jsonObject.getJSONObject(key);
	                
	                ShipPortWithTime shipPort = ShipPortWithTime.portForId(myContext, tempJObj.getString("portId"));
	                if (shipPort != null) {
	                	shipPort.day = Integer.parseInt(key);
	                	shipPort.arrive = tempJObj.getInt("arrive");
	                	shipPort.depart = tempJObj.getInt("depart");
	                	
	                	if (shipPort.day == 0) {
	                		Log.d("Norrerel", "Day = 0, departHour = " + shipPort.depart);
	                		returnCruise.departHour = Math.round(shipPort.depart);
	                	}
	                	
	                	portHours.add(shipPort);
	                }
	            }

	            returnCruise.setPorts(portHours);
	             
	        } catch( JSONException e){
	        	e.printStackTrace();
	        }
	  
	    	returnCruise.setSailDate(sailDate);
	    	
	    	c.close();
	    } else {
	    	Log.d("Norrerel", "Can't find cruise with id " + cruiseId + " in database");
	    	c.close();
	    }
	    
	    return returnCruise;
	}
	
	/**
	 * Inserts unconditionally, with no check for an existing row and no server record, unlike the
	 * ParseObject overloads.
	 */
	public Cruise saveCruise(Cruise newCruise) {
		if (this.myDatabase == null)
			openDataBase();
		
		ContentValues values = new ContentValues();
		// Without a ship the shipCode column is left out, so the row gets that column's default.
		if (newCruise.ship() != null)
			values.put("shipCode", newCruise.getCallSign());
		values.put("date", newCruise.sailDateString());
		values.put("length", newCruise.length());
		
		String portsList = portsDictStringForCruise(newCruise);
		values.put("portsList", portsList != null ? portsList : "");
		values.put("title", newCruise.title());
		values.put("cruiseid", newCruise.getCruiseid());
		// updatedAt is always written as the constant "1", whatever the cruise's own timestamp.
		values.put("updatedAt","1");
		
		myDatabase.insert("SavedCruises", null, values);
		
		return newCruise;
	}
	
	/**
	 * Insert-or-update keyed on cruiseid; only a first-time insert also creates the user's server
	 * record.
	 */
	public Cruise saveCruise(ParseObject pCruise) {
		Cruise newCruise = Cruise.cruiseForPFObject(myContext, pCruise);
		
		if (this.myDatabase == null)
			openDataBase();
		
		// "" + id turns a null id into the text "null", which is then matched against the column.
		Cursor c = myDatabase.query("SavedCruises", null, "cruiseid = ?", new String[]{"" + newCruise.getCruiseid()}, null, null, null);
	    
	    if (!c.moveToFirst()) {
	    	ContentValues values = new ContentValues();
	    	if (newCruise.ship() != null)
	    		values.put("shipCode", newCruise.getCallSign());
	    	values.put("date", newCruise.sailDateString());
	    	values.put("length", newCruise.length());
	    	
	    	String portsList = portsDictStringForCruise(newCruise);
	    	values.put("portsList", portsList != null ? portsList : "");
	    	values.put("title", newCruise.title());
	    	values.put("cruiseid", newCruise.getCruiseid());
	    	values.put("updatedAt","1");
	    	
	    	myDatabase.insert("SavedCruises", null, values);
	    	
	    	saveParseCruise(pCruise);
	    } else { 
	    	updateStoredCruise(newCruise);
	    }
	    
	    c.close();
	    
		return newCruise;
	}
	
	public Cruise saveTemporaryCruise(ParseObject pCruise) {
		Cruise newCruise = Cruise.cruiseForPFObject(myContext, pCruise);
		
		// Clears every saved row first, so afterwards the table holds exactly this cruise; nothing
		// is sent to the server.
		deleteAllSavedCruises();
		
		if (this.myDatabase == null)
			openDataBase();
		
    	ContentValues values = new ContentValues();
    	if (newCruise.ship() != null)
    		values.put("shipCode", newCruise.getCallSign());
    	values.put("date", newCruise.sailDateString());
    	values.put("length", newCruise.length());
    	
    	String portsList = portsDictStringForCruise(newCruise);
    	values.put("portsList", portsList != null ? portsList : "");
    	values.put("title", newCruise.title());
    	values.put("cruiseid", newCruise.getCruiseid());
    	values.put("updatedAt","1");
    	
    	myDatabase.insert("SavedCruises", null, values);
	    
		return newCruise;
	}
	
	/**
	 * Rewrites every column, updatedAt included, for all rows with this cruiseid.
	 */
	private void updateStoredCruise(Cruise newCruise) {
		if (this.myDatabase == null)
			openDataBase();
		
		ContentValues values = new ContentValues();
		if (newCruise.ship() != null)
			values.put("shipCode", newCruise.getCallSign());
		values.put("date", newCruise.sailDateString());
		values.put("length", newCruise.length());
		
		String portsList = portsDictStringForCruise(newCruise);
		values.put("portsList", portsList != null ? portsList : "");
		values.put("title", newCruise.title());
		values.put("cruiseid", newCruise.getCruiseid());
		values.put("updatedAt","1");
		
	    myDatabase.update("SavedCruises", values, "cruiseid = ?", new String[]{"" + newCruise.getCruiseid()});
	}
	
	/**
	 * Same as the single-argument overload, except that the Cruise is built with the given ship
	 * object.
	 */
	public Cruise saveCruise(ParseObject pCruise, ParseObject pShip) {
		Cruise newCruise = Cruise.cruiseForPFObject(myContext, pCruise, pShip);
		
		if (this.myDatabase == null)
			openDataBase();
		
		Cursor c = myDatabase.query("SavedCruises", null, "cruiseid = ?", new String[]{"" + newCruise.getCruiseid()}, null, null, null);
	    
	    if (!c.moveToFirst()) {
	    	ContentValues values = new ContentValues();
	    	if (newCruise.ship() != null)
	    		values.put("shipCode", newCruise.getCallSign());
	    	values.put("date", newCruise.sailDateString());
	    	values.put("length", newCruise.length());
	    	
	    	String portsList = portsDictStringForCruise(newCruise);
	    	values.put("portsList", portsList != null ? portsList : "");
	    	values.put("title", newCruise.title());
	    	values.put("cruiseid", newCruise.getCruiseid());
	    	values.put("updatedAt","1");
	    	
	    	myDatabase.insert("SavedCruises", null, values);
	    	
	    	saveParseCruise(pCruise);
	    } else { 
	    	updateStoredCruise(newCruise);
	    }
	    
	    c.close();
	    
		return newCruise;
	}
	
	/**
	 * Does nothing without a logged-in user; the lookup blocks, and a network failure is only
	 * printed.
	 */
	void saveParseCruise(ParseObject pCruise) {
		Log.d("Norrerel", "saveParseCruise");
    	if (ParseUser.getCurrentUser() != null) {
    		ParseQuery query = new ParseQuery("UserCruise");
		    query.whereEqualTo("user", ParseUser.getCurrentUser());
		    query.whereEqualTo("cruise", pCruise);
		    
		    try {
				List<ParseObject> itineraries = query.find();
				
				// Creating a record only when none exists for this user and cruise stops repeat
				// saves from piling up duplicate UserCruise objects.
				if (itineraries != null && itineraries.size() == 0) {
					ParseObject newItin = new ParseObject("UserCruise");
					// The ACL gives the current user full access, plus read access for everyone
					// and for the role named "Owners".
					ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
					acl.setPublicReadAccess(true);
					acl.setRoleReadAccess("Owners", true);
					newItin.setACL(acl);
					newItin.put("user", ParseUser.getCurrentUser());
					newItin.put("cruise", pCruise);
					newItin.put("cruiseLineCode", CruiseLineDAL.dal(myContext).cruiseLineNumber());
					// saveEventually queues the object, so it is stored once the device can reach
					// the server.
					newItin.saveEventually();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
	}
	
	/**
	 * Matches the configured cruise_line display string against CruiseLines.name in this
	 * instance's own file.
	 */
	int cruiseLineNumber() {
		int returnValue = -1;
		if (mCruiseLineCode >= 0) {
			returnValue = mCruiseLineCode;
		} else {
			if (myDatabase == null)
				openDataBase();
			
			Log.d("Norrerel", "Database: " + myDatabase.getPath());
			
			Cursor c = myDatabase.query("CruiseLines", new String[]{"Code"}, "name = ?", new String[]{myContext.getString(R.string.cruise_line)}, null, null, null);
		    if (c.moveToNext()) {
		    	mCruiseLineCode = c.getInt(c.getColumnIndex("Code"));
		    	c.close();
		    	returnValue = mCruiseLineCode;
		    } else {
		    	c.close();
		    	// A miss returns 0 but is not cached, so the next call queries again.
		    	returnValue = 0;
		    }
		}
		
		return returnValue;
	}
	
	/**
	 * Builds a JSON object keyed by day number, for example
	 * {"2":{"portId":…,"depart":"18","arrive":"8"}}. Two ports on the same day keep only the later
	 * one, because putOpt replaces the key.
	 */
	private String portsDictStringForCruise(Cruise cruise){
		JSONObject jsonObject = new JSONObject();
		
		for (ShipPortWithTime port : cruise.ports()) {
			JSONObject tempObject = new JSONObject();
			try {
				tempObject.putOpt("portId", port.portId());
				tempObject.putOpt("depart", "" + port.depart);
				tempObject.putOpt("arrive", "" + port.arrive);
				jsonObject.putOpt("" + port.day, tempObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * Without an authenticated user nothing is deleted, not even locally.
	 */
	public void deleteCruise(Cruise cruise) {
		if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().isAuthenticated()) {
			if (myDatabase == null)
				openDataBase();
	
			ParseQuery query = new ParseQuery("UserCruise");
			// Builds a pointer to the CruiseItinerary with this id, so the match works without
			// fetching the cruise.
			query.whereEqualTo("cruise", ParseObject.createWithoutData("CruiseItinerary", cruise.getCruiseid()));
			query.whereEqualTo("user", ParseUser.getCurrentUser());
			
			try {
	
				List<ParseObject> parseObjects = query.find();
				
				for(ParseObject obj : parseObjects)	{
					obj.deleteEventually();
				}
				// The local row is removed only after the server query succeeds; the server
				// deletions themselves are queued.
				myDatabase.delete("SavedCruises", " cruiseid=?", new String[] {cruise.getCruiseid()});
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks up Ships by Name using the given value; returns "" when no row matches.
	 */
	public String getSEGShipCodeFromShipCode(String shipCode) {
		String segshipcode = "";
		String selectQuery = "SELECT SEGShipCode FROM Ships WHERE Name = ?";
		if (myDatabase == null)
			openDataBase();
		
		Cursor cursor = myDatabase.rawQuery(selectQuery, new String[]{ shipCode });
		

        if (cursor.moveToFirst()) {
            do {
            	// When several ships match, the loop leaves the value from the last row.
            	segshipcode = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        
        return segshipcode;
	}

	public ArrayList<String> allShipCodes() {
		
		ArrayList<String> codes = new ArrayList<String>();
		
		if (myDatabase == null)
			openDataBase();
		
		// The line code is looked up in this same file, so Ships and CruiseLines must both exist
		// here; a miss yields 0 and matches ships stored with code 0.
		int lineId = cruiseLineNumber();
		
		Cursor c = myDatabase.query("Ships", new String[]{ "ShipCode" }, "CruiseLineCode = ?", new String[]{ "" + lineId }, null, null, null);
		while (c.moveToNext()) {
			codes.add(c.getString(c.getColumnIndex("ShipCode")));
		}
		
		c.close();
		
		return codes;
	}
	
	public boolean isOnline() {
		NetworkInfo netInfo = null;
		
	    ConnectivityManager cm =
	        (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    netInfo = cm.getActiveNetworkInfo();
	    // A connection that is still being set up already counts as online.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
}
