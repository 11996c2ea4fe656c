/*
 * Callback receiving one user's cruise count, message count, picture and name.
 */
package utility;

import android.graphics.Bitmap;

public interface RollCallUserInfoTaskDelegate {
	void rollCallUserInfo(String userId, int cruises, int privateMessages, Bitmap image, String name);
}
