/*
 * Downloads images off the main thread, one for each URL passed to execute, and wraps each one in
 * a BitmapDrawable. The whole list goes to the delegate on the main thread in onPostExecute. A URL
 * whose fetch throws is logged and left out. The list can therefore be shorter than the input, and
 * its indexes may not line up with the URLs.
 */
package utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class DrawableFromUrlTask extends AsyncTask<String, Void, ArrayList<Drawable>> {
	DrawableFromUrlDelegate delegate;

	public DrawableFromUrlTask(DrawableFromUrlDelegate d){
		delegate = d;
	}

	@Override
	protected ArrayList<Drawable> doInBackground(String... urls) {
		ArrayList<Drawable> drawables = new ArrayList<Drawable>();
		for(String url : urls){
			Log.d("Norrerel", "getting image from "+url);
			Drawable drawable = LoadImageFromWeb(url);
			// decodeStream returns null for data it cannot read, but wrapping null still gives a
			// non-null drawable, so only a thrown exception drops an entry.
			if(drawable != null)
				drawables.add(drawable);
		}
		return drawables;
	}

	@Override
	protected void onPostExecute(ArrayList<Drawable> drawables) {
		delegate.drawables(drawables);
	}
	
	private Drawable LoadImageFromWeb(String url) 
	{
	     // try-with-resources closes the stream whether decoding succeeds or throws.
	     try (InputStream is = (InputStream) new URL(url).getContent())
	     {
	          Bitmap bMap = BitmapFactory.decodeStream(is);
	          return new BitmapDrawable(bMap);
	     } 
	     catch (Exception e) 
	     {
	          Log.e("Web Image Error", e.toString() ); 
	     }
	     return null;   
	}
}
