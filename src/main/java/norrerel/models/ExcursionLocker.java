/*
 * Caches excursion lists by port name, loading each port's list on first request from an XML
 * resource named after that port. addPort is the single loader: it checks the cache, looks up the
 * resource identifier, parses the resource with Excursion.excursionsFromXml and stores the result.
 * Every lookup method goes through addPort, so asking about a port that has not been added loads
 * it on demand.
 */
package norrerel.models;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParserException;

import norrerel.cunard.R;

//
// NOTE - Must call init (excursionLocker(Context ctx)) before first use.
// Without a context or resources, we are unable to parse XML from resources.
//
public class ExcursionLocker { 
	/**
	 * Created on the first addPort call rather than in a constructor, so both construction paths
	 * end up with it.
	 */
	Hashtable<String,ArrayList<Excursion>> excursions;
	Resources resources;
	Context context;
	private static ExcursionLocker excursionLocker = null;
	
	private ExcursionLocker(Context ctx) { 
		context = ctx;
		resources = ctx.getResources();
	}
	
	/**
	 * Returns one shared instance; a Context passed on any later call is ignored.
	 */
	public static ExcursionLocker excursionLocker(Context ctx) {
		if (excursionLocker == null) 
			excursionLocker = new ExcursionLocker(ctx); 
		return excursionLocker;
	}
	
	/**
	 * This constructor leaves context null; addPort resolves the resources by the app's own
	 * package, so it needs none.
	 */
	public ExcursionLocker(ArrayList<String> ports, Resources res) {
		resources = res;
		for(String port:ports) {
			addPort(port);
		}
	}
	
	ArrayList<Excursion> excursionsForPort(String port) {
		return addPort(port);
	}
	
	public int numberOfExcursionsForPort(String port) {
		return excursionsForPort(port).size();
	}
	
	public String excursionTitleForPortAtIndex(String port, int index) {
		return excursionForPortAtIndex(port, index).title;
	}
	
	public Excursion excursionForPortAtIndex(String port, int index) {
		return excursionsForPort(port).get(index);
	}
	
	public ArrayList<Excursion> addPort(String port) {
		if(excursions == null) {
			excursions = new Hashtable<String, ArrayList<Excursion>>();
		}
		
		ArrayList<Excursion> portExcursions = excursions.get(port);
		if(portExcursions == null) {
			
			
			// The resource name is the lowercased port plus a suffix, e.g. port "Nassau" looks for
			// the xml resource nassauexcursions.
			String resourceFileName = port.toLowerCase()+"excursions";
			int resources_id = resources.getIdentifier(resourceFileName, "xml", R.class.getPackage().getName());
			// An identifier of 0 means no resource has that name, so the port is cached with an
			// empty list.
			if(resources_id != 0) { 
			
				XmlResourceParser xrp = resources.getXml(resources_id);
				try {
					portExcursions = Excursion.excursionsFromXml(xrp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the parser whether parsing finished normally or
					// threw.
					xrp.close();
				}
			} else {
				portExcursions = new ArrayList<Excursion>();
			}
			
			excursions.put(port, portExcursions);
		}
		
		return portExcursions;
	}
}
