/*
 * Shared base for places listed at a port, such as restaurants and shops. It holds one row's
 * columns as public string fields and offers a static query helper bound to the port's database. A
 * static mapper copies the current cursor row into an instance. Subclasses run the query, loop
 * over the rows, call the mapper on a fresh instance of their own type, and read any extra columns
 * themselves.
 */
package norrerel.models;

import android.content.Context;
import android.database.Cursor;

import norrerel.dal.PortsDAL;

public class PortLocation {
    static protected final String RESTAURANTS_TABLE = "Restaurants";
    static protected final String SHOPS_TABLE = "Shops";
    /**
     * Spelled in lower case here; the subclasses build their where clause with this same spelling.
     */
    static protected final String PORT_ID_COLUMN = "portId";
    static protected final String NAME_COLUMN = "Name";
    static protected final String TYPE_COLUMN = "Type";
    static protected final String STREET_ADDR_COLUMN = "StreetAddr";
    static protected final String CITY_COLUMN = "City";
    static protected final String STATE_COLUMN = "State";
    static protected final String ZIP_COLUMN = "Zip";
    static protected final String LOCATION_COLUMN = "Location";
    static protected final String HOURS_COLUMN = "Hours";
    static protected final String PHONE_COLUMN = "Phone";
    static protected final String WEB_PAGE_COLUMN = "WebPage";
    static protected final String DESCRIPTION_COLUMN = "Description";
    static protected final String ICON_COLUMN = "Icon";
    static protected final String LATITUDE_COLUMN = "Latitude";
    static protected final String LONGITUDE_COLUMN = "Longitude";

    /**
     * Public and unvalidated. Every value is the raw column text, including the coordinates, which
     * latitude() and longitude() parse on demand.
     */
    public String name;
    public String type;
    public String streetAddr;
    public String city;
    public String state;
    public String zip;
    public String location;
    public String hours;
    public String phone;
    public String webpage;
    public String description;
    public String icon;
    public String latitude;
    public String longitude;

    /**
     * Neither norreRelDeal nor cost is set by currentCursorPortLocation. Only PortRestaurant fills
     * cost, so for other subclasses it stays 0.
     */
    public String norreRelDeal;
    public int cost;

    /**
     * There is no null check here, but a null value makes parseDouble throw, and the catch absorbs
     * it. So null, empty and malformed text all give 0.0.
     */
    public double latitude() {
        double l = 0.0;
        try {
            l = Double.parseDouble(this.latitude);
        } catch (Exception e) {}
        return l;
    }

    public double longitude() {
        double l = 0.0;
        try {
            l = Double.parseDouble(this.longitude);
        } catch (Exception e) {}
        return l;
    }

    /**
     * Same helper as in Port, opened to subclasses; the caller owns the returned cursor and must
     * close it.
     */
    static protected Cursor cursor(Context ctx, String portId, String table, String[] projection, String whereClause, String[] whereArgs) {
        return PortsDAL.dal(ctx, portId).openDataBase().query(table, projection, whereClause, whereArgs, null, null, null);
    }

    /**
     * Reads the row the cursor is currently on, so the caller must first move it onto a valid row.
     * It fills the given object in place and returns it, which lets a subclass pass its own
     * instance and keep its type. Only these fourteen columns are copied; fields outside them are
     * left untouched.
     */
    static public PortLocation currentCursorPortLocation(Cursor cursor, PortLocation loc) {
        loc.name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
        loc.type = cursor.getString(cursor.getColumnIndex(TYPE_COLUMN));
        loc.location = cursor.getString(cursor.getColumnIndex(LOCATION_COLUMN));
        loc.hours = cursor.getString(cursor.getColumnIndex(HOURS_COLUMN));
        loc.phone = cursor.getString(cursor.getColumnIndex(PHONE_COLUMN));
        loc.webpage = cursor.getString(cursor.getColumnIndex(WEB_PAGE_COLUMN));
        loc.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN));
        loc.icon = cursor.getString(cursor.getColumnIndex(ICON_COLUMN));
        loc.streetAddr = cursor.getString(cursor.getColumnIndex(STREET_ADDR_COLUMN));
        loc.city = cursor.getString(cursor.getColumnIndex(CITY_COLUMN));
        loc.state = cursor.getString(cursor.getColumnIndex(STATE_COLUMN));
        loc.zip = cursor.getString(cursor.getColumnIndex(ZIP_COLUMN));
        loc.latitude = cursor.getString(cursor.getColumnIndex(LATITUDE_COLUMN));
        loc.longitude = cursor.getString(cursor.getColumnIndex(LONGITUDE_COLUMN));
        return loc;
    }
}
