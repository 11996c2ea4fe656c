package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import norrerel.cunard.R;
import norrerel.models.Ship;
import norrerel.models.ShipLocker;

import utility.Utility;

/**
 * Shows a map of the ship
 *
 */
public class DeckMapViewController extends Activity {
	
	/**
	 * key to which we save the deck number we display
	 */
	public static final String END_INDEX_KEY = "endIndexKey";
	
	/**
	 * key from which to read the deck number we should start at
	 */
	public static final String START_INDEX_KEY = "startDeck";
	
	/**
	 * key from which we read the ship code
	 */
	public static final String SHIP_CODE_KEY = "shipCode";
	
	/**
	 * Current index of deck
	 */
	int currentIndex;
	
	/**
	 * result intent
	 */
	Intent resultIntent;
	
	/**
	 * reference to ship
	 */
	Ship ship;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deck_map_image_view);
		Bundle extras = getIntent().getExtras();

		String shipCode = extras.getString(Utility.appKey(this, SHIP_CODE_KEY));
		
		// get the current ship reference
		ship = ShipLocker.shipLocker(this).shipForCode(shipCode);
		
		// get the deck number to start at
		currentIndex = extras.getInt(Utility.appKey(this, START_INDEX_KEY));
		// Seeded with the starting index so pressing back without changing deck still returns a
		// value.
		resultIntent = new Intent();
		resultIntent.putExtra(Utility.appKey(this, END_INDEX_KEY), currentIndex);
		resetViews();

		// setup up and down button end points. We modify the current index,
		// then reset the views
		Button upButton = (Button) findViewById(R.id.up);
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps from the top deck to index 0; for example with 10 decks, index 9 goes to
				// 0.
				currentIndex = (currentIndex + 1) % ship.numberOfDecks();
				setResult();
				// The old bitmap is recycled before the next one is decoded so two full deck
				// images are not held at once.
				clearView();
				resetViews();
			}
		});

		Button downButton = (Button) findViewById(R.id.down);
		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex = currentIndex - 1;
				// Wraps from index 0 to the last deck, mirroring the up button.
				if (currentIndex < 0) {
					currentIndex = ship.numberOfDecks() - 1;
				}
				setResult();
				clearView();
				resetViews();
			}
		});
	}

	/**
	 * we override this to set the result properly
	 */
	@Override
	public void onBackPressed() {
		// Returns the last viewed deck index to the caller under the end-index key.
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/** Sets the result intent */
	void setResult() {
		// Replaces the extra so the result always carries the current index.
		resultIntent.removeExtra(Utility.appKey(this, END_INDEX_KEY));
		resultIntent.putExtra(Utility.appKey(this, END_INDEX_KEY), currentIndex);
	}

	/** unloads the bitmap from memory and clears up memory */
	void clearView() {
		ImageView image = (ImageView) findViewById(R.id.deck_map_image);

		unbindDrawables(findViewById(R.id.deck_map_image));
		if (image.getDrawable() != null) {
			((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
		}
		System.gc();
	}

	/** sets up the image view */
	void resetViews() {
		ImageView image = (ImageView) findViewById(R.id.deck_map_image);

		image.setImageBitmap(readBitmap(ship.deckResourceIdForIndex(currentIndex)));
		TextView text = (TextView) findViewById(R.id.deckmaplabel);
		text.setText(ship.titleForIndex(currentIndex));
	}

	/** clears the memory for a already displayed drawable */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/** Reads a bitmap from resources */
	public Bitmap readBitmap(int resid) {
		Bitmap bm = null;
		try {
			int IMAGE_MAX_SIZE = 2048; // largest allowed image dimension

			BitmapFactory.Options o = new BitmapFactory.Options();
			// First pass reads only the dimensions, so no pixel memory is allocated.
			o.inJustDecodeBounds = true;
			o.inPurgeable = true;

			bm = BitmapFactory.decodeResource(this.getResources(), resid, o);

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			if (height_tmp > IMAGE_MAX_SIZE || width_tmp > IMAGE_MAX_SIZE) {
				// Scale is the power of two nearest to the ratio over the limit, e.g. a 5000 px
				// side gives log2(5000/2048) of about 1.29, rounded to 1, so scale 2.
				scale = (int) Math
						.pow(2,
								(int) Math.round(Math.log(IMAGE_MAX_SIZE
										/ (double) Math.max(height_tmp,
												width_tmp))
										/ Math.log(0.5)));
			}

			// we have set a max size to draw an image. If the image is bigger
			// than we
			// are allowed, we sample it down by scale.
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Second pass decodes pixels at the chosen sample size.
			o2.inSampleSize = scale;
			o2.inPurgeable = true;

			bm = BitmapFactory.decodeResource(this.getResources(), resid, o2);

		} catch (Exception e) {
			// Any decode failure returns null, leaving the image view empty.
			bm = null;
		}
		return bm;
	}

}
