/*
 * Receives the id with the name and image the task found; either of those may be null.
 */
package utility;

import android.graphics.Bitmap;

public interface FacebookInfoTaskDelegate {
	public void facebookInfo(String facebookId, String name, Bitmap image);
}
