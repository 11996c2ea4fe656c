// Stand-in for the device's gallery, its MediaStore images provider (authority "media"), which
// Robolectric lacks. The pictures are the image files in the device's Pictures folder, in name
// order, with ids from 1; a query for content://media/external/images/media/<id> answers the
// _data column with that picture's path, and an unknown id gives an empty cursor. It is registered
// as the device has it: Robolectric.buildContentProvider(GalleryStandIn.class).create("media").
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

public class GalleryStandIn extends ContentProvider {

	private static final UriMatcher IMAGES = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		IMAGES.addURI("media", "external/images/media/#", 1);
	}

	public boolean onCreate() {
		return true;
	}

	/**
	 * Projection, selection and sort order are ignored; only the _data column comes back, unlike
	 * MediaStore.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"));
		if (IMAGES.match(uri) != 1 || pictures == null)
			return cursor;
		Arrays.sort(pictures);
		long id = ContentUris.parseId(uri);
		if (id >= 1 && id <= pictures.length)
			cursor.addRow(new Object[] { pictures[(int) id - 1].getAbsolutePath() });
		return cursor;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
