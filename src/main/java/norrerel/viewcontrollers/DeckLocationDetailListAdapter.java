/*
 * Shows a ship location's details in up to three rows: the title, an image, then the description,
 * each only when it exists. numberOfRows assigns row positions and caches the count. The image is
 * downloaded asynchronously into the app's files directory. downloadedFiles then sets the
 * drawable, clears the cache and notifies the list so the image row is inserted.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import norrerel.models.ShipLocation;

import utility.DownloadFileTask;
import utility.DownloadFileTaskDelegate;
import utility.Utility;

import widgets.AspectRatioImageView;

public class DeckLocationDetailListAdapter extends BaseAdapter implements
		DownloadFileTaskDelegate {

	ShipLocation location;
	Context context;
	Drawable drawable = null;
	/**
	 * -1 means the count has not been computed yet; a row field left at -1 means that row does not
	 * exist.
	 */
	int numberOfRows = -1;
	int TITLE_ROW = -1;
	int IMAGE_ROW = -1;
	int DESCRIPTION_ROW = -1;

	public DeckLocationDetailListAdapter(Context ctx, ShipLocation loc) {
		location = loc;
		context = ctx;
		// The download starts as soon as the adapter is built; pathForSavingFile tells the task
		// where to save the file.
		if (!Utility.stringIsNullOrEmpty(loc.imageUrl()))
			new DownloadFileTask(this).execute(loc.imageUrl());
	}

	public int getCount() {
		return numberOfRows();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	View textView(View view, String text, boolean center, boolean bold) {
		TextView textView = new TextView(context);
		if (center)
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
		if (bold)
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		textView.setText(text);
		textView.setPadding(6, 8, 6, 8);
		return textView;
	}

	public View imageView(View view) {
		return new AspectRatioImageView(context, drawable);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == TITLE_ROW) {
			return textView(convertView, location.title(), true, true);
		} else if (position == IMAGE_ROW) {
			return imageView(convertView);
		} else if (position == DESCRIPTION_ROW) {
			return textView(convertView, location.description(), false, false);
		}
		// A position that matches none of the row fields gets a null view.
		return null;
	}

	/**
	 * For example, with a title and description but no image yet, TITLE_ROW is 0, DESCRIPTION_ROW
	 * is 1 and the count is 2. After the image arrives, the rows become 0, 1 and 2 with IMAGE_ROW
	 * at 1, and the count is 3.
	 */
	private int numberOfRows() {
		if (numberOfRows < 0) {
			int count = 0;
			if (!Utility.stringIsNullOrEmpty(location.title())) {
				TITLE_ROW = count;
				count++;
			}
			if (drawable != null) {
				IMAGE_ROW = count;
				count++;
			}
			if (!Utility.stringIsNullOrEmpty(location.description())) {
				DESCRIPTION_ROW = count;
				count++;
			}
			numberOfRows = count;
		}
		return numberOfRows;
	}

	public void downloadedFiles(ArrayList<File> files) {
		// An empty result changes nothing; when files are present, only the first one is used as
		// the image.
		if (files.size() > 0) {
			drawable = Drawable.createFromPath(files.get(0).toString());
			numberOfRows = -1;
			notifyDataSetChanged();
		}
	}

	public String pathForSavingFile() {
		return context.getFilesDir().toString();
	}

}
