package norrerel.dal;

import android.content.Context;

/**
 * Singleton handle to the ports database; one instance serves all ports.
 */
public class PortsDAL extends DAL {
	
	private static PortsDAL dal;
	
	private PortsDAL(Context context) {
		super(context, dbName());
		DB_NAME = dbName();
	}
	
	/**
	 * portId is not used, so every port shares the same database.
	 */
	public static PortsDAL dal(Context context, String portId) {
		if (dal == null) {
			dal = new PortsDAL(context);
		}
		
		return dal;
	}
	
	private static String dbName() {
		return "Ports.jet";
	}
}
