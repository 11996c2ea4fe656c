/*
 * Loads one port's record from a per-port SQLite database and exposes it through read-only
 * accessors. The constructor stores the context and id and immediately runs load. load issues five
 * queries keyed on the port id: the main row, the details row, hints, webcam URLs and things to
 * do. It then hands off to PortRestaurant and PortShop for the restaurant and shop lists. A scalar
 * field stays null when its table has no matching row, and each string list stays null until its
 * first row arrives.
 */
package norrerel.models;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import norrerel.dal.PortsDAL;

public class Port {
    /**
     * Kept for the queries in load; each query passes it with the port id to PortsDAL to reach the
     * database.
     */
    Context context;

    /**
     * Table names passed to cursor by load; every one of these queries is filtered on the port id
     * column.
     */
    static public final String PORTS_TABLE = "Ports";
    static public final String PORT_DETAILS_TABLE = "PortDetails";
    static public final String HELPFUL_HINTS_TABLE = "HelpfulHints";
    static public final String PORT_CAMS_TABLE = "PortCams";
    static public final String THINGS_TO_DO_TABLE = "ThingsToDo";
    static public final String RESTAURANTS_TABLE = "Restaurants";
    static public final String SHOPS_TABLE = "Shops";

    static public final String PORT_ID_COLUMN = "PortId";
    static public final String NAME_COLUMN = "Name";
    static public final String COUNTRY_COLUMN = "Country";
    static public final String LATITUDE_COLUMN = "Latitude";
    static public final String LONGITUDE_COLUMN = "Longitude";
    static public final String DESCRIPTION_COLUMN = "Description";
    static public final String GETTING_AROUND_COLUMN = "GettingAround";
    static public final String HISTORY_COLUMN = "History";
    static public final String SHOPPING_BLURB_COLUMN = "ShoppingBlurb";
    static public final String RESTAURANT_BLURB_COLUMN = "RestaurantBlurb";
    static public final String HELPFUL_HINT_COLUMN = "HelpfulHint";
    static public final String WEB_CAM_URL_COLUMN = "WebCamUrl";
    static public final String THING_TO_DO_COLUMN = "ThingToDo";
    
    /**
     * Copies each list into a new array, so changes to a returned array do not reach the port.
     * After construction both lists are non-null, because load assigns the lists built by
     * restaurantsForPort and shopsForPort, which start empty rather than null.
     */
    public PortShop[] shops() { return this.shops == null ? null : this.shops.toArray(new PortShop[this.shops.size()]); }
    public PortRestaurant[] restaurants() { return this.restaurants == null ? null : this.restaurants.toArray(new PortRestaurant[this.restaurants.size()]); }
    /**
     * Created lazily by the add helpers, so a port with no matching rows keeps null here and the
     * matching getter returns null, not an empty list. The getters hand out these list objects
     * themselves, not copies.
     */
    private ArrayList<String> helpfulHints;
    private ArrayList<String> thingsToDo;
    private ArrayList<String> webCamUrls;
    ArrayList<PortShop> shops;
    ArrayList<PortRestaurant> restaurants;
    private String country;
    private String description;
    private String gettingAround;
    private String history;
    private String id;
    private String latitude;
    private String longitude;
    private String name;
    private String restaurantBlurb;
    private String shoppingBlurb;

    /**
     * All loading happens here, synchronously on the calling thread; a port id with no rows still
     * yields a Port whose text fields are null.
     */
    public Port(Context ctx, String pid) {
        this.id = pid;
        this.context = ctx;
        this.load();
    }

    public String portId() {
        return this.id;
    }

    public String name() {
        return this.name;
    }

    public String country() { return this.country; }

    public String description() { return this.description; }

    public String restaurantBlurb() { return this.restaurantBlurb; }

    public String shoppingBlurb() { return this.shoppingBlurb; }

    public ArrayList<String> thingsToDo() { return this.thingsToDo; }

    public String gettingAround() { return this.gettingAround; }

    public String history() { return this.history; }

    /**
     * Stored as text. A null or unparsable value yields 0.0, so "41.37" gives 41.37 while "" gives
     * 0.0, which cannot be told apart from a real zero coordinate.
     */
    public double latitude() {
        double l = 0.0;
        if (this.latitude != null) {
            try {
                l = Double.parseDouble(latitude);
            } catch (Exception e) {
            }
        }
        return l;
    }

    public double longitude() {
        double l = 0.0;
        if (this.longitude != null) {
            try {
                l = Double.parseDouble(longitude);
            } catch (Exception e) {
            }
        }
        return l;
    }

    public ArrayList<String> webCamUrls() { return this.webCamUrls; }

    private void addHelpfulHint(String hh) {
        if (this.helpfulHints == null) {
            this.helpfulHints = new ArrayList<String>();
        }
        this.helpfulHints.add(hh);
    }

    private void addWebCam(String url) {
        if (this.webCamUrls == null) {
            this.webCamUrls = new ArrayList<String>();
        }
        this.webCamUrls.add(url);
    }

    private void addThingToDo(String what) {
        if (this.thingsToDo == null) {
            this.thingsToDo = new ArrayList<String>();
        }
        this.thingsToDo.add(what);
    }

    /**
     * Opens the port's database through PortsDAL on each call and runs a filtered query with no
     * grouping or ordering, so rows come back in whatever order the database returns.
     */
    static private Cursor cursor(Context ctx, String portId, String table, String[] projection, String whereClause, String[] whereArgs) {
        return PortsDAL.dal(ctx, portId).openDataBase().query(table, projection, whereClause, whereArgs, null, null, null);
    }

    /**
     * The where clause uses a bound argument, so the id is passed as a parameter rather than
     * spliced into the SQL. Each cursor is closed before the variable is reused for the next
     * table.
     */
    private void load() {
        String placeholder = "PortId=?";
        String[] args = { this.id };

        Cursor cursor = cursor(this.context, this.id, PORTS_TABLE, null, placeholder, args);
        // Only the first matching row is read, here and for the details table below; any further
        // rows for the same id are ignored.
        if (cursor.moveToFirst()) {
            this.name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
            this.country = cursor.getString(cursor.getColumnIndex(COUNTRY_COLUMN));
            this.latitude = cursor.getString(cursor.getColumnIndex(LATITUDE_COLUMN));
            this.longitude = cursor.getString(cursor.getColumnIndex(LONGITUDE_COLUMN));
        }
        cursor.close();

        cursor = cursor(this.context, this.id, PORT_DETAILS_TABLE, null, placeholder, args);
        if (cursor.moveToFirst()) {
            this.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN));
            this.gettingAround = cursor.getString(cursor.getColumnIndex(GETTING_AROUND_COLUMN));
            this.shoppingBlurb = cursor.getString(cursor.getColumnIndex(SHOPPING_BLURB_COLUMN));
            this.restaurantBlurb = cursor.getString(cursor.getColumnIndex(RESTAURANT_BLURB_COLUMN));
            this.history = cursor.getString(cursor.getColumnIndex(HISTORY_COLUMN));
        }
        cursor.close();

        // Every matching row is appended in cursor order, including duplicates and null column
        // values; the same holds for webcams and things to do.
        cursor = cursor(this.context, this.id, HELPFUL_HINTS_TABLE, null, placeholder, args);
        while (cursor.moveToNext()) {
            this.addHelpfulHint(cursor.getString(cursor.getColumnIndex(HELPFUL_HINT_COLUMN)));
        }
        cursor.close();

        cursor = cursor(this.context, this.id, PORT_CAMS_TABLE, null, placeholder, args);
        while (cursor.moveToNext()) {
            this.addWebCam(cursor.getString(cursor.getColumnIndex(WEB_CAM_URL_COLUMN)));
        }
        cursor.close();

        cursor = cursor(this.context, this.id, THINGS_TO_DO_TABLE, null, placeholder, args);
        while (cursor.moveToNext()) {
            this.addThingToDo(cursor.getString(cursor.getColumnIndex(THING_TO_DO_COLUMN)));
        }
        cursor.close();

        // Restaurants and shops come from separate tables, read by the PortLocation subclasses,
        // each of which opens its own query.
        this.restaurants = PortRestaurant.restaurantsForPort(this.context, this.id);
        this.shops = PortShop.shopsForPort(this.context, this.id);
    }
}
