/*
 * Receives a WeatherTask's description list, or null on wrong arguments.
 */
package norrerel.models;

import java.util.ArrayList;

public interface WeatherTaskDelegate {
	void weather(ArrayList<String> arr);
}
