/*
 * Gives a single shared handle to a per-line locations file named from the cruise_line resource,
 * lowercased with spaces removed: "Ab Cd" gives "abcdlocations.sqlite".
 */
package norrerel.dal;

import android.content.Context;

import norrerel.cunard.R;

public class LocationsDAL extends DAL {
	
	private static LocationsDAL dal;
	
	private LocationsDAL(Context context) {
		super(context, dbName(context));
		DB_NAME = dbName(context);
	}
	
	public static LocationsDAL dal(Context context) {
		if (dal == null) {
			dal = new LocationsDAL(context);
		}
		
		return dal;
	}
	
	private static String dbName(Context context) {
		String cruiseLine = context.getString(R.string.cruise_line).replace(" ", "").toLowerCase();
		return cruiseLine + "locations.sqlite";
	}
}
