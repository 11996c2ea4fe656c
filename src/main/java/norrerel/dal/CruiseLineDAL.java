/*
 * Gives a single shared handle to the bundled cruise-lines database file, created on the first
 * call with the first context passed in.
 */
package norrerel.dal;

import android.content.Context;

public class CruiseLineDAL extends DAL {
	
	private static CruiseLineDAL dal;
	
	private CruiseLineDAL(Context context) {
		super(context, dbName());
		DB_NAME=dbName();
	}
	
	public static CruiseLineDAL dal(Context context) {
		if (dal == null) {
			dal = new CruiseLineDAL(context);
		}
		
		return dal;
	}
	
	private static String dbName() {
		return "CruiseLinesAndroid.sqlite";
	}
}
