/*
 * Holds one location code found on a deck, plus a deck list created on the first addDeck call.
 */
package norrerel.models;

import java.util.ArrayList;

public class ShipDeckLocation
{
	String locationCode;
	ArrayList<Integer> decks;
	
	public String id() { return locationCode; }
	
	public void setId(String input) { locationCode = input; }
	
	public void addDeck(Integer deck)
	{
		if (decks == null)
		{
			decks = new ArrayList<Integer>();
		}
		
		decks.add(deck);
	}
}
