/*
 * Holds a ship's unique id and call sign, both fixed at construction, plus an optional image that
 * starts as null and can be set later.
 */
package norrerel.models;

import android.graphics.Bitmap;

public class ShipParse {
	private String uniqueId = "";
	private String callSign = "";
	private Bitmap image = null;
	
	public ShipParse(String uniqueId, String callSign) {
		this.callSign = callSign;
		this.uniqueId = uniqueId;
	}
	
	public String getUniqueId() {
		return uniqueId;
	}
	
	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	public Bitmap getImage() {
		return image;
	}
	
	public String getCallSign() {
		return callSign;
	}
}
