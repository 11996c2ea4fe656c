package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.Ship;
import norrerel.models.ShipLocker;

import utility.Utility;

/**
 *  This view controller shows the deck view with the list of locations for that deck.  It allows to navigate to an activity showing
 *  an indication of where that place is on the map and a description of it.
 */
public class DeckViewController extends Activity {
    public static final String SHIP_CODE_KEY = "shipCode";
    public static final String INDEX_KEY = "index";
    
    Context context;

    ListView list;
    DeckListAdapter adapter;

    Ship ship;
    int index;


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        // Read unwrapped, which matches the raw keys DeckMenuViewController puts.
        String shipCode = b.getString(SHIP_CODE_KEY);
        index = b.getInt(INDEX_KEY);

        ship = ShipLocker.shipLocker(this).shipForCode(shipCode);

        // Setup the screen
        setContentView(R.layout.list_view);
        
        // Get a reference to the list for binding the table adapter
        list = (ListView) findViewById(R.id.list);
        bindDeckListAdapter();
    }


    private void deckSelected(int position) {
        // Row 0 is the map entry; location rows start at 1, so position - 1 indexes the location
        // list.
        if (position == 0) {
            // jump to deck map screen

            Intent i = new Intent(this, DeckMapViewController.class);
            i.putExtra(Utility.appKey(this, "shipCode"), ship.code());
            i.putExtra(Utility.appKey(this, "startDeck"), index);
            // Started for a result so the deck the user ends on in the map becomes the current
            // deck here.
            startActivityForResult(i, DECK_MAP_ACTIVITY);

        } else {
            // jump to deck location detail screen
            Intent i = new Intent(this, DeckLocationDetailViewController.class);
            i.putExtra(Utility.appKey(this, "locId"), ship.locationsForIndex(index).get(position - 1).id());
            startActivity(i);
        }
    }

    /**
     * Request code for the map screen; it is the only code handled in onActivityResult.
     */
    private final int DECK_MAP_ACTIVITY = 0;

    /**
     * The map result replaces index, so later taps on location rows use the deck chosen on the
     * map.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            switch (requestCode) {
                case DECK_MAP_ACTIVITY:
                    // A missing endIndexKey gives 0 from getInt, which moves the screen to the
                    // first deck.
                    int index = extras.getInt(Utility.appKey(this, "endIndexKey"));
                    this.index = index;
                    this.adapter.setCurrentIndex(index);
                    break;
            }

    }

    private void bindDeckListAdapter() {

        adapter = new DeckListAdapter(this, ship, index);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                    deckSelected(position);
                }
            });

    }
    

}
