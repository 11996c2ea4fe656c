/*
 * Gives a single shared handle to the bundled default-cruise database file, created on the first
 * call with the first context passed in.
 */
package norrerel.dal;

import android.content.Context;

public class DefaultCruiseDAL extends DAL {
	
	private static DefaultCruiseDAL dal;
	
	DefaultCruiseDAL(Context context) {
		super(context, dbName());
		DB_NAME=dbName();
	}
	
	public static DefaultCruiseDAL dal(Context context) {
		if (dal == null) {
			dal = new DefaultCruiseDAL(context);
		}
		
		return dal;
	}
	
	private static String dbName() {
		return "DefaultCruise.sqlite";
	}
}
