/*
 * Builds the restaurant list for one port. Each row of the restaurants table for that port id
 * becomes a PortRestaurant holding the shared location fields plus an integer cost.
 */
package norrerel.models;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class PortRestaurant extends PortLocation {
    static protected final String COST_COLUMN = "Cost";

    static public ArrayList<PortRestaurant> restaurantsForPort(Context ctx, String portId) {
        String placeholder = "portId=?";
        ArrayList<PortRestaurant> rs = new ArrayList<PortRestaurant>();
        Cursor cursor = PortLocation.cursor(ctx, portId, RESTAURANTS_TABLE, null, placeholder, new String[] { portId});
        while (cursor.moveToNext()) {
            PortRestaurant r = new PortRestaurant();
            PortLocation.currentCursorPortLocation(cursor, r);
            // Cost is the one column the base mapper leaves alone, so it is read here from the
            // same row.
            r.cost = cursor.getInt(cursor.getColumnIndex(COST_COLUMN));
            rs.add(r);
        }
        cursor.close();
        // Never null; the list is empty when the port has no restaurants.
        return rs;
    }
}
