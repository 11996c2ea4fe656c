package utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import norrerel.models.PrivateMessageUser;
import norrerel.models.RollCallUser;

/**
 * User cache copied from the bundled asset "UserCache" into the app's databases directory on
 * first use, and opened for reading and writing.
 */
public class DBCache extends SQLiteOpenHelper {

	private static String DB_PATH;
	private static String DB_NAME = "UserCache";

	private SQLiteDatabase db;
	private Context context;
	private SimpleDateFormat dateFormat;

	public DBCache(Context context) {
		// Version 1 with empty onCreate and onUpgrade: the schema comes entirely from the copied
		// asset file.
		super(context, DB_NAME, null, 1);

		dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		
		this.context = context;
		// DB_PATH is static but set on every construction; the value is the context's databases
		// folder.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

		try {
			createDataBase();
		} catch (IOException e) {
			Log.e("Norrerel", "could not open database", e);
		}
	}

	private void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// database already exist: just open it
			Log.d("Norrerel", "database already exist");
			openDataBase();
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are going to be able to overwrite that
			// database with our database.
			this.getReadableDatabase();

			try {

				copyDataBase();
				openDataBase();

			} catch (Exception e) {

				// Any copy or open failure becomes an Error, not the IOException declared, so the
				// constructor's catch does not handle it.
				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			Log.e("Norrerel", "database does not exist yet", e);
		}

		// Existence is probed by opening the file; a failed open means the asset still has to be
		// copied.
		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream; a zero-length read would also end the loop early.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	private void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Opened OPEN_READWRITE, so the insert and update methods below can write through this
		// handle.
		db = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {
		if (db != null) {
			db.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveRollCallUsers(String callSign,ArrayList<RollCallUser> rollCallUsers) {
		for (RollCallUser user : rollCallUsers) {
			try {
				ContentValues newRegister = new ContentValues();
				newRegister.put("callSign", callSign);
				newRegister.put("uniqueId", user.getUniqueId());
				newRegister.put("username", user.getUsername());
				newRegister.put("privates", user.getPrivateMessages());
				// Dates are stored as yyyyMMddHHmmss text, e.g. 20240102030405, which sorts the
				// same as the time.
				newRegister.put("joined", dateFormat.format(user.getJoined()));
				db.insert("roll_call", null, newRegister);
			} catch (Exception e) {
				Log.e("Norrerel", "could not insert register to roll call db",e);
			}
		}
	}

	/**
	 * 
	 * @param userId
	 * @return an empty array if there are no users to return
	 */
	public ArrayList<RollCallUser> getRollCallUsers(String userId) {
		ArrayList<RollCallUser> result = new ArrayList<RollCallUser>();
		
		return result;
	}
	
	public void updateRollCallUser(String userId,int cruises, String userImageUrl) {
		ContentValues registerToUpdate = new ContentValues();
		// Only the cruise count is written; userImageUrl is not used.
		registerToUpdate.put("cruises", cruises);

		String[] args = { userId };
		// Updates every roll_call row with this uniqueId, across all call signs.
		db.update("roll_call", registerToUpdate, "uniqueId=?", args);
	}
	

	public void savePrivateMessageUsers(String userId,ArrayList<PrivateMessageUser> users) {
		for (PrivateMessageUser user : users) {
			try {
				ContentValues newRegister = new ContentValues();
				newRegister.put("userId", userId);
				newRegister.put("uniqueId", user.getUniqueId());
				newRegister.put("username", user.getUsername());
				newRegister.put("unread", user.getUnreadMessages());
				newRegister.put("lastMessage", dateFormat.format(user.getUpdated()));
				db.insert("private_messages", null, newRegister);
			} catch (Exception e) {
				Log.e("Norrerel", "could not insert register to private messages db",e);
			}
		}
	}

	public ArrayList<PrivateMessageUser> getPrivateMessageUsers(String userId) {
		ArrayList<PrivateMessageUser> result = new ArrayList<PrivateMessageUser>();
		
		return result;
	}
	
	public void updateUserImage(String uniqueId, String userImageUrl) {
		ContentValues registerToUpdate = new ContentValues();
		registerToUpdate.put("uniqueId", userImageUrl);
	}
}
