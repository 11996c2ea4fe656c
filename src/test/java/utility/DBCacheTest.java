/*
 * Checks DBCache against a database file that already holds a roll_call table, as on a later
 * start. It saves a user row under a call sign and updates the row's cruise count, and the row is
 * then read back directly through SQLite.
 */
package utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import norrerel.models.RollCallUser;

@RunWith(RobolectricTestRunner.class)
public class DBCacheTest {

	/** On a later start the cache file is already there; roll call rows are still saved and updated. */
	@Test
	public void anExistingCacheTakesRollCallRowsAndUpdates() {
		Context app = RuntimeEnvironment.getApplication();
		// The table is created by hand in the file the cache opens, so DBCache meets an existing
		// schema instead of making its own.
		File file = app.getDatabasePath("UserCache");
		file.getParentFile().mkdirs();
		SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(file, null);
		made.execSQL("CREATE TABLE roll_call (callSign TEXT, uniqueId TEXT, username TEXT, privates INTEGER, joined TEXT, cruises INTEGER)");
		made.close();

		RollCallUser bob = new RollCallUser();
		bob.setUniqueId("uBob");
		bob.setUsername("Bob");
		ArrayList<RollCallUser> users = new ArrayList<RollCallUser>();
		users.add(bob);
		DBCache cache = new DBCache(app);
		cache.saveRollCallUsers("GBQM", users);
		// The row is updated by unique id, and the 3 is later read back from the cruises column.
		cache.updateRollCallUser("uBob", 3, null);
		// The cache is closed before the file is opened again read-only.
		cache.close();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor row = db.rawQuery("SELECT callSign, username, cruises FROM roll_call WHERE uniqueId = ?", new String[] { "uBob" });
		// Exactly one row, so the update changed the saved row instead of adding another.
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("GBQM", row.getString(0));
		assertEquals("Bob", row.getString(1));
		assertEquals(3, row.getInt(2));
		row.close();
		db.close();
	}
}
