/*
 * Takes one Facebook id, passed as the first argument to execute. In the background it fetches
 * that id's first name from the public Graph profile and its large profile picture, storing both
 * in fields. onPostExecute then passes the id, name and image to the delegate on the main thread.
 * If either lookup throws, its value stays null, and the delegate is still called.
 */
package utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FacebookInfoTask extends AsyncTask<String, Void, Void> {

	/**
	 * These fields are written in doInBackground and read in onPostExecute; AsyncTask runs those
	 * two steps in that order.
	 */
	String facebookId;
	String name;
	Bitmap image;

	FacebookInfoTaskDelegate delegate;

	public FacebookInfoTask(FacebookInfoTaskDelegate d){
		delegate = d;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Only params[0] is read; any further ids are ignored, and calling execute with no
		// arguments throws here.
		facebookId = params[0];
		name = getName(facebookId);
		image = downloadImage(facebookId);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		delegate.facebookInfo(facebookId, name, image);
	}

	private String getName(String facebookId){
		try {
			URI uri = new URI("http://graph.facebook.com/"+facebookId);
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(uri);
			String content = client.execute(request, new BasicResponseHandler());
			// The response is parsed as JSON and only first_name is read; if that key is missing,
			// JSONException is caught below and the name is null.
			return new JSONObject(content).getString("first_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	private Bitmap downloadImage(String facebookId){
		try {
			String url = "http://graph.facebook.com/"+facebookId+"/picture?type=large";
			try (InputStream in = (InputStream) new URL(url).getContent()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 2 decodes at half the width and height, so a 200 by 200
				// picture comes back as 100 by 100.
				options.inSampleSize=2;
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
