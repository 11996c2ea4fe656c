/*
 * Gives a single shared handle to a per-line cruises file, whose name is built from the
 * cruise_line string resource lowercased with spaces removed.
 */
package norrerel.dal;

import android.content.Context;

import norrerel.cunard.R;

public class CruisesDAL extends DAL {
	
	private static CruisesDAL dal;
	
	private CruisesDAL(Context context) {
		super(context, dbName(context));
		DB_NAME = dbName(context);
	}
	
	public static CruisesDAL dal(Context context) {
		if (dal == null) {
			dal = new CruisesDAL(context);
		}
		
		return dal;
	}
	
	private static String dbName(Context context) {
		String cruiseLine = context.getString(R.string.cruise_line).replace(" ", "").toLowerCase();
		// For example, "Ab Cd" gives "abcdcruises.sqlite"; only the one name checked here gets a
		// ".jet" file instead.
		return cruiseLine.equals("hollandamericaline") ? cruiseLine + "cruises.jet" : cruiseLine + "cruises.sqlite";
	}
}
