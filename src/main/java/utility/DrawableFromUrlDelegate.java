/*
 * Callback that receives the list of drawables loaded from URLs.
 */
package utility;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public interface DrawableFromUrlDelegate {
	public void drawables(ArrayList<Drawable> drawableList);
}
