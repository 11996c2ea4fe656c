/*
 * Lists a ship's decks fetched from Parse and routes a tapped deck either to its location list or
 * to the deck map. onCreate takes the call sign from the intent, empties the static deck tables,
 * shows a progress dialog and starts getDecksData. That task fills the tables in the background,
 * then onPostExecute hands the deck numbers to the adapter and dismisses the dialog. The tables
 * are static so the map and location screens can read them, which is why each new instance clears
 * them before fetching.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import norrerel.cunard.R;

import utility.Utility;

public class DeckMenuViewControllerFromParse extends Activity {

    public static final String CALL_SIGN = "callSign";



    private ListView listView;
    private DeckMenuListAdapterFromParse adapter;
    private ProgressDialog dialog;

    /**
     * Static so the background task can read it; each onCreate overwrites it with the call sign of
     * the ship being opened.
     */
    public static String callSign;
    /**
     * Static so the deck map and location screens can read them; emptied in onCreate before each
     * fetch, so they hold only this ship's decks.
     */
    public static HashMap<Integer, ParseObject> deckObject = new HashMap<Integer, ParseObject>();
    public static TreeSet<Integer> deckNumbers = new TreeSet<Integer>();
    public static HashMap<Integer, ArrayList<ParseObject>> locationMap = new HashMap<Integer, ArrayList<ParseObject>>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        callSign = b.getString(Utility.appKey(this, CALL_SIGN));
        Log.d("Norrerel", "trying cruise " + callSign);
        deckObject.clear();
        deckNumbers.clear();
        locationMap.clear();

        // Setup the screen
        setContentView(R.layout.list_view);
        listView = (ListView) findViewById(R.id.list);
        adapter = new DeckMenuListAdapterFromParse(this);
        listView.setAdapter(adapter);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Fetching data...");
        dialog.setIndeterminate(true);
        dialog.show();

        // An AsyncTask can be executed only once; getDecksData is an instance field, so each new
        // instance of this screen gets its own task and runs it here.
        getDecksData.execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                // The row position is turned into a deck number. Decks with no entry in
                // locationMap open the map at this position, and the rest open the location list
                // with both the deck number and the position.
                int deckNumber = adapter.getDeckNumberForPosition(position);
                if (!locationMap.containsKey(deckNumber)) {
                    // map
                    Intent i = new Intent(DeckMenuViewControllerFromParse.this, DeckMapViewControllerFromParse.class);
                    i.putExtra(Utility.appKey(DeckMenuViewControllerFromParse.this, "startDeck"), position);
                    startActivity(i);
                } else {
                    // Jump to location list Activity
                    Intent i = new Intent(DeckMenuViewControllerFromParse.this, DeckLocationMenuViewControllerFromParse.class);
                    i.putExtra(Utility.appKey(DeckMenuViewControllerFromParse.this, "deckNumber"), deckNumber);
                    i.putExtra(Utility.appKey(DeckMenuViewControllerFromParse.this, "deckPosition"), position);
                    startActivity(i);
                }
            }
        });

    }



    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen's start and stop to Google Analytics.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }



    /**
     * Called on the UI thread from onPostExecute with the decks in query order, and closes the
     * dialog opened in onCreate.
     */
    public void updateListData(ArrayList<Integer> decks) {
        adapter.updateDeckNumber(decks);
        dialog.dismiss();
    }

    AsyncTask<Void, Void, Void> getDecksData = new AsyncTask<Void, Void, Void>() {
        // Deck numbers in the order the query returns them, ascending by deck; unlike deckNumbers
        // it keeps duplicates.
        ArrayList<Integer> decks = new ArrayList<Integer>();

        @Override
        protected Void doInBackground(Void... params) {
            // query decks
            ParseQuery queryForDecks = new ParseQuery("DeckMap");
            // Cached results are used when present, so the network is queried only on a cache
            // miss.
            queryForDecks.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
            queryForDecks.whereEqualTo("callSign", DeckMenuViewControllerFromParse.callSign);
            queryForDecks.orderByAscending("deck");

            try {
                ArrayList<ParseObject> deckObjects = new ArrayList<ParseObject>(queryForDecks.find());
                int deck;
                // Each deck row is recorded three ways: in the list for the adapter, in the sorted
                // set, and in deckObject, where a repeated deck number keeps the last row.
                for (ParseObject object : deckObjects) {
                    deck = object.getInt("deck");
                    decks.add(deck);
                    deckNumbers.add(deck);
                    deckObject.put(deck, object);
                }


            } catch (ParseException e) {
                // A failure is only logged; the location query still runs and the list shows
                // whatever decks were read, possibly none.
                Log.e("Norrerel", "Could not get deck map for ship " + DeckMenuViewControllerFromParse.callSign, e);

            }

            // query location
            ParseQuery queryForLocations = new ParseQuery("ShipLocations");
            queryForLocations.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
            queryForLocations.whereEqualTo("callSign", DeckMenuViewControllerFromParse.callSign);
            // Brings the pointed-to locationSource object back with each result, so getParseObject
            // below returns fetched data.
            queryForLocations.include("locationSource");
            try {
                ArrayList<ParseObject> deckLocations = new ArrayList<ParseObject>(queryForLocations.find());
                int deck;
                for (ParseObject object : deckLocations) {
                    deck = object.getInt("deck");
                    // Locations are grouped by deck: two rows on deck 5 and one on deck 7 give {5:
                    // [a, b], 7: [c]}, holding the locationSource objects rather than the
                    // ShipLocations rows.
                    if (locationMap.containsKey(deck)) {
                        locationMap.get(deck).add(object.getParseObject("locationSource"));
                    } else {
                        ArrayList<ParseObject> locations = new ArrayList<ParseObject>();
                        locations.add(object.getParseObject("locationSource"));
                        locationMap.put(deck, locations);
                    }
                }

            } catch (ParseException e) {
                Log.e("Norrerel", "Could not get deck location for ship " + DeckMenuViewControllerFromParse.callSign, e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread even when both queries failed, so the dialog is dismissed in
            // that case too.
            updateListData(decks);
        }
    };

}
