/*
 * Gives a single shared handle to the bundled saved-cruises database file, created on the first
 * call with the first context passed in.
 */
package norrerel.dal;

import android.content.Context;

public class SavedCruisesDAL extends DAL {
	
	private static SavedCruisesDAL dal;
	
	SavedCruisesDAL(Context context) {
		super(context, dbName());
		DB_NAME = dbName();
	}
	
	public static SavedCruisesDAL dal(Context context) {
		if (dal == null) {
			dal = new SavedCruisesDAL(context);
		}
		
		return dal;
	}
	
	private static String dbName() {
		return "SavedCruises.sqlite";
	}
}
