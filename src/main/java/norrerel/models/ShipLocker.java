/*
 * Keeps one process-wide list of ship codes, sorted once at creation, and a cache of Ship objects
 * loaded on demand. The first shipLocker call fixes the context and the code list, and later
 * contexts are ignored. shipForCode builds a ship through Ship.shipForShipCode on its first
 * request and returns the cached instance afterwards.
 */
package norrerel.models;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class ShipLocker
{
	private static ShipLocker shipLocker = null;
		
	Context context;
	
	ArrayList<String> shipCodes;
	
	Hashtable <String, Ship> ships;
	
	Activity activity;
	
	private ShipLocker(Context inputContext)
	{
		this.context = inputContext;
		
		this.ships = new Hashtable <String, Ship>();
		
		shipCodes = Ship.allShipCodes(context);
		
		Collections.sort(shipCodes);
	}
	
	public static ShipLocker shipLocker(Context context)
	{
		if (shipLocker == null)
		{
			shipLocker = new ShipLocker(context);
		}
		
		return shipLocker;
	}
	
	public int numberOfShips()
	{
		return shipCodes.size();
	}
	
	public String shipCodeForIndex(int index)
	{
		return shipCodes.get(index);
	}
	
	public Ship shipForIndex(int index)
	{
		return shipForCode(shipCodeForIndex(index));
	}
	
	public Ship shipForCode(String shipCode)
	{
		Ship returnShip = ships.get(shipCode);
		
		if (returnShip == null)
		{
			returnShip = Ship.shipForShipCode(context, shipCode);
			
			ships.put(shipCode, returnShip);
		}
		
		return returnShip;
	}
	
	/**
	 * Returns the internal list itself, so changing it changes what the index lookups return.
	 */
	public ArrayList<String> shipCodes()
	{
		return shipCodes;
	}
	
	public int imageResourceIdentifierForIndex(int index)
	{
		return context.getResources().getIdentifier(shipCodeForIndex(index).toLowerCase(), "drawable", context.getPackageName());
	}
}
