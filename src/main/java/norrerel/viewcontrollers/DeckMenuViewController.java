/*
 * Shows the decks of one ship as a list and opens the next screen for a tapped deck. onCreate
 * reads the ship code from the launching intent, looks the ship up in ShipLocker and binds a
 * DeckMenuListAdapter. Each row tap goes to deckRowSelected, which opens the deck's location list
 * when that deck has locations and the deck map otherwise.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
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
 * This view controller shows the deck menu.
 * <p/>
 */
public class DeckMenuViewController extends Activity {
    public static final String SHIP_CODE_KEY = "shipCode";

    Ship ship;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        // The extra is read under the app-prefixed key, so the caller must store it with
        // Utility.appKey as well.
        String shipCode = b.getString(Utility.appKey(this, SHIP_CODE_KEY));

        ship = ShipLocker.shipLocker(this).shipForCode(shipCode);

        // Setup the screen
        setContentView(R.layout.list_view);
        bindDeckMenuListAdapter((ListView) findViewById(R.id.list), ship);
    }

    private void deckRowSelected(int position) {
        // Taps on rows at index numberOfDecks or beyond do nothing.
        if (position < ship.numberOfDecks()) {

            if (!Utility.listIsNullOrEmpty(ship.locationsForIndex(position))) {
                // Jump to the deck location list
                Intent i = new Intent(this, DeckViewController.class);
                // These two extras use the plain keys, which is how DeckViewController reads them
                // back.
                i.putExtra(SHIP_CODE_KEY, ship.code());
                i.putExtra(DeckViewController.INDEX_KEY, position);
                startActivity(i);
            } else {
                // map
                Intent i = new Intent(this, DeckMapViewController.class);
                // The map screen instead gets app-prefixed keys, and the row position doubles as
                // its starting deck.
                i.putExtra(Utility.appKey(this, "shipCode"), ship.code());
                i.putExtra(Utility.appKey(this, "startDeck"), position);
                startActivity(i);
            }

        }
    }

    private void bindDeckMenuListAdapter(ListView list, Ship ship) {

        list.setAdapter(new DeckMenuListAdapter(this, ship));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                deckRowSelected(position);
            }
        });
    }
}
