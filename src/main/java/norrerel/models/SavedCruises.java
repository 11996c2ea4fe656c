/*
 * Column names for the saved cruises table, plus package-visible fields for one cruise, with
 * getters for title, description and image URL. The private cursor helper queries a table through
 * SavedCruisesDAL with the given filter and no grouping or ordering.
 */
package norrerel.models;

import android.content.Context;
import android.database.Cursor;

import norrerel.dal.SavedCruisesDAL;

public class SavedCruises {
    static public final String SHIP_CODE_COLUMN = "shipCode";
    static public final String CRUISE_ID = "cruiseid";
    static public final String TITLE = "title";
    static public final String IMAGE_URL_COLUMN = "ImageUrl";
    static public final String LENGTH = "length";
    static public final String DATE = "date";
    static public final String PORTS_LIST = "portsList";
    static public final String UPDATED_AT = "updatedAt";

    String code;
    int type;
    String title;
    String description;
    String imageUrl;
    String costDescription;
    String reservations;
    String seatingTimes;
    String dress;

    public String title() { return this.title; }
    public String description() { return this.description; }
    public String imageUrl() { return this.imageUrl; }

    /**
     * Unlike the port helpers, the database here does not depend on a port id; the caller must
     * close the returned cursor.
     */
    static private Cursor cursor(Context ctx, String table, String[] projection, String whereClause, String[] whereArgs) {
        return SavedCruisesDAL.dal(ctx).openDataBase().query(table, projection, whereClause, whereArgs, null, null, null);
    }

}
