/*
 * Shows one deck's map at a time and lets the up and down buttons cycle through the decks, caching
 * each downloaded image in app-private storage. Deck numbers, the call sign and the per-deck
 * ParseObjects come from static fields of DeckMenuViewControllerFromParse. startDeck is an index
 * into deckNumbers, not a deck number. For the selected deck, a file named callSign_deck.png found
 * in fileList is shown in the WebView through loadImageUrl; otherwise the "image" ParseFile is
 * fetched in the background under a progress dialog, written with saveBitmap and then shown.
 * Analytics tracking starts and stops with onStart and onStop.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import norrerel.cunard.R;

import utility.Utility;

/**
 * Shows a map of the ship
 *
 */
public class DeckMapViewControllerFromParse extends Activity {
	/**
	 * Extra key for the starting index into the deck list, filled from the menu's deck position.
	 */
	public static final String START_DECK = "startDeck";

	/**
	 * Copied from the static list in onCreate, so index order follows that list.
	 */
	private Integer[] deckNumbers;
	private String callSign;
	private int startDeck = 0;
	private ImageView image;
	private WebView webView;
	private TextView text;
	private Button up;
	private Button down;
	private ProgressDialog dialog;

	/**
	 * A linear scan of the app's files for an exact name; with call sign X and deck 7 it looks for
	 * X_7.png, the same name saveBitmap writes.
	 */
	public boolean bitmapExist(int deck) {
		String[] fileNames = fileList();
		boolean exist = false;
		for (int i = 0; i < fileNames.length; i++) {
			if (fileNames[i].equals(callSign + "_" + deck + ".png")) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	public Bitmap loadBitmap(int deck) {
		try (FileInputStream fis = openFileInput(callSign + "_" + deck + ".png")) {
			// The buffer is sized to the file and read in full before decoding.
			byte[] buffer = new byte[(int) fis.getChannel().size()];
			new DataInputStream(fis).readFully(buffer);
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0,
					buffer.length);
			// Scales down to a height of 2048 while keeping the aspect ratio; a 3000 by 4096
			// bitmap gives divisor 2.0 and becomes 1500 by 2048, with the casts truncating.
			if (bitmap.getHeight() > 2048) {
				double divisor = bitmap.getHeight() / 2048.0;
				int width = (int) (bitmap.getWidth() / divisor);
				int height = (int) (bitmap.getHeight() / divisor);
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			}
			return bitmap;
		} catch (Exception e) {
			// Any failure, including a missing file or undecodable data, yields null.
			Log.e("Norrerel", "Could not open bitmap", e);
			return null;
		}
	}

	public void loadImageUrl(int deck) {
		// The base URL is the app's files directory, so the relative img src names the file that
		// saveBitmap wrote.
		webView.loadDataWithBaseURL("file:///data/data/" + getPackageName()
				+ "/files/", "<html><center><img src=\"" + callSign + "_"
				+ deck + ".png\"></html>", "text/html", "utf-8", "");
		webView.setBackgroundColor(Color.BLACK);
	}

	public void saveBitmap(byte[] imageBytes, int deck) {
		// MODE_PRIVATE replaces any earlier file of the same name; a write error is only logged.
		try (FileOutputStream fos = openFileOutput(
				callSign + "_" + deck + ".png", Context.MODE_PRIVATE)) {
			fos.write(imageBytes);
		} catch (Exception e) {
			Log.e("Norrerel", "Error saving picture", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deck_map_image_view);
		Bundle extras = getIntent().getExtras();
		startDeck = extras.getInt(Utility.appKey(this, START_DECK));
		image = (ImageView) findViewById(R.id.deck_map_image);
		webView = (WebView) findViewById(R.id.deck_webview);
		// Built-in zoom lets the map be zoomed, and FAR sets the default zoom density.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		text = (TextView) findViewById(R.id.deckmaplabel);
		up = (Button) findViewById(R.id.up);
		down = (Button) findViewById(R.id.down);
		// One dialog serves every download: it is shown before each fetch and dismissed in the
		// callback whether or not the fetch succeeded.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);

		deckNumbers = new Integer[DeckMenuViewControllerFromParse.deckNumbers
				.size()];
		deckNumbers = DeckMenuViewControllerFromParse.deckNumbers
				.toArray(deckNumbers);
		// The label shows the deck number, not the index; deckNumbers [3, 5, 7] with startDeck 1
		// gives "Deck 5".
		text.setText("Deck " + deckNumbers[startDeck]);
		// callSign must be set before any file name is built, which happens in the listeners and
		// the initial load below.
		callSign = DeckMenuViewControllerFromParse.callSign;
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps forward; with three decks, index 2 becomes 3 and is reset to 0.
				startDeck++;
				if (startDeck == deckNumbers.length) {
					startDeck = 0;
				}
				text.setText("Deck " + deckNumbers[startDeck]);
				if (!bitmapExist(deckNumbers[startDeck])) {
					dialog.show();
					ParseObject deckLocDictionary = DeckMenuViewControllerFromParse.deckObject
							.get(deckNumbers[startDeck]);
					ParseFile file = (ParseFile) deckLocDictionary.get("image");
					// Captured as final so the callback saves under the deck that was requested.
					final int deck = deckNumbers[startDeck];
					file.getDataInBackground(new GetDataCallback() {
						// The data is saved under the deck it was fetched for, even when a tap
						// before the download ends has moved on; the deck shown then is loaded.
						public void done(byte[] data, ParseException e) {
							// On error nothing is saved, so the next visit to this deck tries the
							// download again.
							if (e == null) {
								BitmapFactory.decodeByteArray(data, 0,
										data.length);
								saveBitmap(data, deck);
								loadImageUrl(deckNumbers[startDeck]);
							}
							dialog.dismiss();
						}
					});
				} else {

					loadImageUrl(deckNumbers[startDeck]);
				}

			}
		});
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps backward; index 0 becomes -1 and is reset to the last index.
				startDeck--;
				if (startDeck < 0) {
					startDeck = deckNumbers.length - 1;
				}
				text.setText("Deck " + deckNumbers[startDeck]);
				if (!bitmapExist(deckNumbers[startDeck])) {
					dialog.show();
					ParseObject deckLocDictionary = DeckMenuViewControllerFromParse.deckObject
							.get(deckNumbers[startDeck]);
					ParseFile file = (ParseFile) deckLocDictionary.get("image");
					final int deck = deckNumbers[startDeck];
					file.getDataInBackground(new GetDataCallback() {
						public void done(byte[] data, ParseException e) {
							if (e == null) {
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inJustDecodeBounds = true;
								BitmapFactory.decodeByteArray(data, 0,
										data.length, opts);
								// Integer division gives the sample size; a height of 5000 gives
								// 2. The bytes saved are still the downloaded ones.
								if (opts.outHeight > 2048) {
									opts.inSampleSize = opts.outHeight / 2048;
								}
								opts.inJustDecodeBounds = false;
								BitmapFactory.decodeByteArray(
										data, 0, data.length, opts);
								saveBitmap(data, deck);
								loadImageUrl(deckNumbers[startDeck]);
							}
							dialog.dismiss();
						}
					});
				} else {
					loadImageUrl(deckNumbers[startDeck]);
				}

			}
		});
		// The first deck shown goes through the same cache-or-download path as the buttons.
		if (!bitmapExist(deckNumbers[startDeck])) {
			dialog.show();
			ParseObject deckLocDictionary = DeckMenuViewControllerFromParse.deckObject
					.get(deckNumbers[startDeck]);
			ParseFile file = (ParseFile) deckLocDictionary.get("image");
			final int deck = deckNumbers[startDeck];
			file.getDataInBackground(new GetDataCallback() {
				public void done(byte[] data, ParseException e) {
					if (e == null) {
						BitmapFactory.decodeByteArray(data, 0, data.length);
						saveBitmap(data, deck);
						loadImageUrl(deckNumbers[startDeck]);
					}
					dialog.dismiss();
				}
			});
		} else {
			loadImageUrl(deckNumbers[startDeck]);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees when this screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
