/*
 * Loads one roll-call user's details off the main thread and hands them back through a delegate.
 * The background step counts the user's UserCruise rows on Parse. It then gets a picture in one of
 * two ways: from the user's Parse "picture" file when the social id is empty, or otherwise from
 * the Graph picture URL, in which case it also reads a first name. Any decoded image is re-encoded
 * as PNG and written to UserCache's per-user file. onPostExecute then passes all results to the
 * delegate on the UI thread.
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
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RollCallUserInfoTask extends AsyncTask<String, Void, Void> {
	private String id;
	private String facebookId;
	/**
	 * Default of 1. getCruises also returns 1 whenever its Parse lookups fail, so a failure is
	 * reported as one cruise.
	 */
	private int cruises = 1;
	private int privateMessages;
	private Bitmap image = null;
    /**
     * Filled only on the social-id path. It stays null when the picture comes from Parse.
     */
    private String name;

	private Context context;
	private RollCallUserInfoTaskDelegate delegate;
	
	
	public RollCallUserInfoTask(Context context, String id, String facebookId, RollCallUserInfoTaskDelegate delegate) {
		this.id = id;
		this.facebookId = facebookId;
		this.delegate = delegate;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		//Get the cruises
		cruises = getCruises();

		// The social id must be non-null here; an empty string selects the Parse picture path.
		if (this.facebookId.equals("")) {
			//Get the image from Parse
			image = getUserImage();
		}
		else
		{
			//Get image from Facebook
			image = downloadImage();
            name = getName();
		}
		if (image != null) {
			Log.d("Norrerel", "Saving bitmap for " + id);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect. These bytes are what
			// UserCache.getBitmapForUser decodes later.
			image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			UserCache.saveBitmapForUser(context, stream.toByteArray(), id);	
		}
		else
			Log.d("Norrerel", "User " + id + " does not have a picture");
		
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground. The image and name may be null when their fetch
	 * failed.
	 */
	protected void onPostExecute(Void result) {
		delegate.rollCallUserInfo(id,cruises,privateMessages,image, name);
	}
	
	private Bitmap downloadImage() {
    	Bitmap bitmap = null;
    	
    	try
        {	 
            // Any IO or decode failure is caught below, and the method returns null.
            URL url = new URL("http://graph.facebook.com/" + facebookId + "/picture?type=large");
            try (InputStream is = (InputStream) url.getContent()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize 2 halves each dimension, so a 200x200 picture decodes as 100x100, a
                // quarter of the pixels.
                opts.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(is, null, opts);   
            }
            
        } catch (Exception e) { e.printStackTrace(); }
    	
    	return bitmap;
    }

    private String getName() {
        String name = null;

        try {
            URI url = new URI("http://graph.facebook.com/" + facebookId);
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet();
            getRequest.setURI(url);
            String response = client.execute(getRequest, new BasicResponseHandler());
            // BasicResponseHandler throws on a non-2xx status, and getString throws when
            // first_name is absent. Both land in the catch and leave the name null.
            name = new JSONObject(response).getString("first_name");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

	private Bitmap getUserImage() {
		Bitmap toReturn = null;
		
		ParseQuery query = ParseUser.getQuery();
		try {
			ParseUser user = (ParseUser)query.get(id);

			// A user without a picture field yields null, which doInBackground logs as having no
			// picture.
			if (user.has("picture")) {
				ParseFile imageFile = (ParseFile)user.get("picture");
				byte[] imageData = imageFile.getData();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				toReturn = BitmapFactory.decodeByteArray(imageData, 0, imageData.length,opts);
			}
		} catch (ParseException e) {
			Log.e("Norrerel", "Exception getting user", e);
		} catch (Exception e) {
			Log.e("Norrerel", "Another exception getting user image", e);
			
		}
		return toReturn;
	}
	
	private int getCruises() {
		int toReturn = 1;
		ParseQuery userQuery = ParseUser.getQuery();
		try {
			// The user object is fetched first because the UserCruise query matches on the user
			// pointer, not the id string.
			ParseUser other = (ParseUser)userQuery.get(id);
			ParseQuery query = new ParseQuery("UserCruise");
			query.whereEqualTo("user", other);
            try {
                toReturn = query.count();
            } catch (ParseException e) {
                Log.e("Norrerel", "Exception counting the cruises", e);
            }	
		} catch (ParseException e) {
			Log.e("Norrerel", "Exception retriving the otheruser", e);
		}
		return toReturn;
	}
}
