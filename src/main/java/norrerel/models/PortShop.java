/*
 * Builds the shop list for one port, mapping each matching row of the shops table into a PortShop
 * with only the shared location fields. cost stays 0, and the returned list is empty, never null,
 * when no rows match.
 */
package norrerel.models;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class PortShop extends PortLocation {
    static public ArrayList<PortShop> shopsForPort(Context ctx, String portId) {
        String placeholder = "portId=?";
        ArrayList<PortShop> rs = new ArrayList<PortShop>();
        Cursor cursor = PortLocation.cursor(ctx, portId, SHOPS_TABLE, null, placeholder, new String[] { portId});
        while (cursor.moveToNext()) {
            PortShop r = new PortShop();
            PortLocation.currentCursorPortLocation(cursor, r);
            rs.add(r);
        }
        cursor.close();
        return rs;
    }
}
