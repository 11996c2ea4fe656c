/*
 * Displays one deck location's title, description and image. onCreate takes the location name from
 * the intent, fetches its ParseObject from DeckLocationMenuViewControllerFromParse.locationsMap,
 * fills the text views, then starts loadImage. That task builds a bitmap off the main thread, from
 * "imageUrl" when present or else from the "image" ParseFile, and onPostExecute puts it on the
 * image view. loadImage reads deckLocationData and image, so both must be set before execute is
 * called.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.InputStream;
import java.net.URL;

import norrerel.cunard.R;

import utility.Utility;

/**
 * Covers information for a specific location on the deck
 *
 */
public class DeckLocationViewControllerFromParse extends Activity {
	/**
	 * key for location name
	 */
	public static final String LOCATION_NAME = "deckName";
	
	/**
	 * Image view
	 */
	private ImageView image;
	
	/**
	 * location name
	 */
	private String locationName = "";
	
	/**
	 * data dictionary corresponding the deck location
	 */
	public ParseObject deckLocationData;

	/** background task to load the deck location image */
	AsyncTask<Void, Void, Void> loadImage = new AsyncTask<Void, Void, Void>() {
		// Written in doInBackground and read in onPostExecute; it stays null when there is no
		// image or loading fails.
		Bitmap bitmap = null;
		@Override
		protected Void doInBackground(Void... params) {
			String url = deckLocationData.getString("imageUrl");
			Log.d("Norrerel", "trying url " + url);
			try {
				// A non-empty imageUrl takes precedence; a null or empty one falls back to the
				// stored "image" file.
				if (url != null && url.length() > 0)
				{
					InputStream is = (InputStream) new URL(url).getContent();
					try {
						bitmap = BitmapFactory.decodeStream(is);
					} finally {
						// The stream is closed even when decoding throws.
						is.close();
					}
				}
				else
				{
					ParseFile imageFile = (ParseFile) deckLocationData.get("image");
					if (imageFile != null) {
						// ParseFile.getData is the blocking fetch, which is why it runs inside
						// doInBackground.
						byte[] imageBytes = imageFile.getData();
						bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					}
					else
					{
						Log.d("Norrerel", "could not get image");
					}
				}
			} catch (Exception e) {
				// A failure in either path is logged and swallowed, leaving bitmap null.
				Log.e("Norrerel", "Could not get image for deck location " + locationName, e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// When nothing was decoded the image view is left as it was.
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				image.forceLayout();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		locationName = extras.getString(Utility.appKey(this, LOCATION_NAME));
		// The name must match a title key put there by the menu screen.
		deckLocationData = DeckLocationMenuViewControllerFromParse.locationsMap.get(locationName);
		
		setContentView(R.layout.deck_location_layout);
		TextView title = (TextView)findViewById(R.id.deck_location_name);
		TextView description = (TextView)findViewById(R.id.deck_location_description);
		image = (ImageView) findViewById(R.id.deck_location_image);
		String deckDescription = "";
		
		String deckTitle = deckLocationData.getString("title");
		// A missing description leaves the empty default.
		if (deckLocationData.getString("description") != null) {
			deckDescription = deckLocationData.getString("description");
		}
	
		title.setText(deckTitle);
		description.setText(deckDescription);
		// An AsyncTask can be executed only once; the field is created per activity instance, so
		// each onCreate gets a fresh task.
		loadImage.execute();
	}
}
