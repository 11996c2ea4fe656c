/*
 * Static helpers for network checks, null-or-empty tests, app-scoped keys, phone dialing,
 * coordinate conversion and line-by-line reading of web resources. urlStream opens a resource,
 * readerFromUrl wraps it, and readLine and getNextLineThatContains scan it. Failures along that
 * path become null.
 */
package utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;

public class Utility {

	public static boolean networkAvailable(Context context) {
	    ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = conManager.getActiveNetworkInfo();
	    
		// Tests only that an active network exists, not that it is connected.
		return !(netInfo == null);		
	}
	
	public static boolean stringIsNullOrEmpty(String str) {
		boolean toReturn = false;
		
		if (str == null)
			toReturn = true;
		else if (str.length() == 0)
			toReturn = true;
		
		return toReturn;
	}
	
	public static boolean listIsNullOrEmpty(Collection<?> list) {
		boolean toReturn = false;
		
		if (list == null)
			toReturn = true;
		else if (list.size() == 0)
			toReturn = true;
		
		return toReturn;
	}
	
	public static String appKey(Context context, String key) {
		// Package a.b with key webPage gives a.b.webPage, which keeps extras scoped to this app.
		return context.getPackageName() + "." + key;
	}
	
	public static String fileNameFromUrl(String url) {
		// Limit -1 keeps trailing empty parts, so a/b/c.png gives c.png, while a URL ending in /
		// gives an empty name.
		String[] urlArray = url.split("/", -1);
		
		if(urlArray.length > 0)
			return urlArray[urlArray.length -1];
		else
			return "";
	}
	
	public static void placeCall(Activity activity, String number) {
		// Strips plus signs, spaces, dots, dashes and brackets, so +1 (23) 4-5.6 dials 123456.
		String destinationPhone = number.replace("+","");
		destinationPhone = destinationPhone.replace(" ", "");
		destinationPhone = destinationPhone.replace(".", "");
		destinationPhone = destinationPhone.replace("-", "");
		destinationPhone = destinationPhone.replace("(", "");
		destinationPhone = destinationPhone.replace(")", "");
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + destinationPhone));
		activity.startActivity(callIntent);
	}
	
	public static int convertDegreeToMicroDeg(double degree) {
		// Scales degrees to integer micro-degrees: 51.5 becomes 51500000. The cast truncates
		// toward zero.
		return (int)(degree * 1E6);
	}
	
	public static BufferedReader readerFromUrl(String url) {
		
		BufferedReader toReturn = null;
		try {
			// urlStream returns null on failure, and InputStreamReader throws on a null stream, so
			// the catch leaves a null reader.
			toReturn = new BufferedReader(new InputStreamReader(urlStream(url)));
		} catch (Exception e) { e.printStackTrace(); }
		
		return toReturn;
	}
	
	public static InputStream urlStream(String location) {
		// Unescapes "&amp;" and turns spaces into "+". Returns null on any failure.
		location = location.replace("&amp;", "&");
		location = location.replace(" ", "+");
		
		InputStream toReturn = null;
		try {
			URL url = new URL(location);
			toReturn = url.openStream();
		} catch (Exception e) { }
		return toReturn;
	}
	
	public static String getNextLineThatContains(BufferedReader reader, String text) {
		String toReturn;

		// Returns the first line that contains the text. It returns null at end of stream or on a
		// read error, so callers must check for null.
		while (true) {
			toReturn = readLine(reader);
		
			if (toReturn == null || toReturn.contains(text))
				break;
		}
		
		return toReturn;
	} 
	
	public static String readLine(BufferedReader reader) {
		String toReturn = null;
		
		try {
			toReturn = reader.readLine();
		} catch (Exception e) { }
		
		return toReturn;
	}
	
	public static String getInbetween(String oldString, String prefix, String sufix) {
		// getInbetween("<b>x</b>", "<b>", "</b>") returns x. If the suffix is missing, or starts
		// before the prefix ends, substring throws.
		return oldString.substring(oldString.indexOf(prefix) + prefix.length(), oldString.indexOf(sufix));
	}
}
