/*
 * Fetches one user's Parse picture in the background and caches it as PNG through UserCache. It
 * then reports the id and bitmap to the delegate on the UI thread. The user id comes from the
 * first execute argument.
 */
package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;

public class UserImageTask extends AsyncTask<String, Void, Void> {
	private String userId;
	private Bitmap image;
	private Context context;
	private UserImageTaskDelegate delegate;
	
	public UserImageTask(UserImageTaskDelegate delegate, Context context) {
		this.delegate = delegate;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// execute needs at least one argument, and params[0] is the Parse user object id.
		userId = params[0];
		image = getUserImage();
		
		if (image != null) {
			Log.d("Norrerel", "Saving bitmap for " + userId);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			UserCache.saveBitmapForUser(context, stream.toByteArray(), userId);	
		}
		else
			Log.d("Norrerel", "User " + userId + " does not have a picture");
		
		return null;
	}

	protected void onPostExecute(Void result) {
		// image is null when the user has no picture or the fetch failed.
		delegate.pictureInfo(userId,image);
	}

	private Bitmap getUserImage() {
		Bitmap toReturn = null;
		
		ParseQuery query = ParseUser.getQuery();
		try {
			ParseUser user = (ParseUser)query.get(userId);

			if (user.has("picture")) {
				ParseFile imageFromParse = (ParseFile)user.get("picture");
				byte[] imageData = imageFromParse.getData();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				// Sets the field directly as well as returning the bitmap, so doInBackground
				// reassigns the same value.
				image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length,opts);
				toReturn = image;
			}
		} catch (ParseException e) {
			Log.e("Norrerel", "Exception getting user", e);
		} catch (Exception e) {
			Log.e("Norrerel", "Another exception getting user image", e);
			
		}
		return toReturn;
	}
}
