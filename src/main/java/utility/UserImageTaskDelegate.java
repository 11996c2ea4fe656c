/*
 * Callback delivering a user id and its picture, which may be null.
 */
package utility;

import android.graphics.Bitmap;

public interface UserImageTaskDelegate {
	void pictureInfo(String userId, Bitmap image);
}
