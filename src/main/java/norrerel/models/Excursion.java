/*
 * Holds one excursion's details and builds lists of them from an Android XML resource.
 * excursionsFromXml walks the pull-parser events in order. An Excursion start tag creates a fresh
 * object. Each text event goes into one of that object's fields, chosen by the most recent start
 * tag, which is looked up through the name map from xmlTags. The matching Excursion end tag
 * appends the object to the result list. The constructor is private, so objects are only filled in
 * by the parser, and the public accessors just read the fields back.
 */
package norrerel.models;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Excursion {
	/**
	 * Fields are package-private and are only assigned inside excursionsFromXml, so any element
	 * missing from the XML leaves its field null or zero.
	 */
	boolean isLocal;
	String code;
	String title;
	String imageUrl;
	String description;
	int duration;
	int activityLevel; // 1 = mild, 2 = moderate, 3 = strenuous.  Use Excursion.MILD, Excursion.MODERATE, Excursion.STRENUOUS
	
	/**
	 * Whole-number prices. Text for AdultPrice or ChildPrice that does not parse is stored as 0,
	 * while OtherPrice text is parsed with no fallback.
	 */
	int adultPrice;
	int childPrice;
	int otherPrice;
	
	String url;
	String phone;
	String email;
	String streetAddr;
	String city;
	String state;
	String zip;
	/**
	 * Coordinates are kept as the raw strings from the XML, with no numeric parsing.
	 */
	String lat;
	String lng;
	String portCity;
	String companyName;
	
	/**
	 * Created on the first Type element, so it stays null for an excursion without any; each Type
	 * element appends one parsed integer, e.g. Type elements 3 then 7 give [3, 7].
	 */
	ArrayList<Integer> types;	
	
	public static final int MILD = 1;
	public static final int MODERATE = 2;
	public static final int STRENUOUS = 3;
	
	
	private Excursion() {
	}
	
	public String title(){
		return this.title;
	}
	
	public String imageUrl(){
		return this.imageUrl;
	}
	
	public String description(){
		return this.description;
	}
	
	public int duration(){
		return this.duration;
	}
	
	public int activityLevel(){
		return this.activityLevel;
	}
	
	public int adultPrice(){
		return this.adultPrice;
	}
	
	public int childPrice(){
		return this.childPrice;
	}
	
	public String url(){
		return this.url;
	}
	
	public String phone(){
		return this.phone;
		
	}
	
	public String email(){
		return this.email;
		
	}
	
	public String streetAddr(){
		return this.streetAddr;
		
	}
	
	//Parsing XML
	enum XmlTag {
		Title,
		Description,
		Duration,
		AdultPrice,
		ChildPrice,
		OtherPrice,
		ActivityLevel,
		Image,
		Code,
		ExcursionEmail,
		ExcursionURL,
		ExcursionPhone,
		ExcursionCompanyName,
		StreetAddr,
		City,
		State,
		Zip,
		Lat,
		Lng,
		Type,
		Excursion,
		Expires,
		NONE
	}
	
	/**
	 * Field elements are expected to sit inside an Excursion element, because their text is
	 * written into the object that the Excursion start tag created; a document with no Excursion
	 * elements returns an empty list.
	 */
	public static ArrayList<Excursion> excursionsFromXml(XmlResourceParser xrp) throws XmlPullParserException, IOException {
		ArrayList<Excursion> allExcursions = new ArrayList<Excursion>();
		
		Excursion currentExcursion = null;
		XmlTag currentTag = XmlTag.NONE;

		Hashtable<String, XmlTag> tags = xmlTags();

		// Advances once before reading the event type, so the loop begins at the first event after
		// the parser's starting position.
		xrp.next();
		int eventType = xrp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
		 if(eventType == XmlPullParser.START_TAG) {
			// Remembers which element just opened, so the following TEXT event knows which field
			// its text belongs to.
			currentTag = tags.get(xrp.getName()); 
			if(currentTag == XmlTag.Excursion ) {
				currentExcursion = new Excursion();
			}
		 } else if(eventType == XmlPullParser.END_TAG) { 
			 currentTag = tags.get(xrp.getName());
			 if( currentTag == XmlTag.Excursion ) {
				 // Adding on the end tag means an excursion joins the list only after all of its
				 // child elements have been read.
				 allExcursions.add(currentExcursion);
				 currentExcursion = null;
			 }
			 
			 // Reset after every end tag so whitespace text between elements, e.g. between
			 // </Title> and <City>, does not overwrite the field that just closed.
			 currentTag = XmlTag.NONE;
			 
		 } else if(eventType == XmlPullParser.TEXT) {
			 String text = xrp.getText();
			 switch (currentTag)  {
			 case Title:
				 	currentExcursion.title = text;
					break;
			 case Description:
				 	currentExcursion.description = text;
					break;
			 case Duration:
				 	currentExcursion.duration = Integer.parseInt(text);
					break;
			 case AdultPrice:
				 	// Empty or non-numeric price text falls back to 0, e.g. text "TBD" gives
				 	// adultPrice 0.
				 	try {
				 		currentExcursion.adultPrice = Integer.parseInt(text);
				 	} catch(Exception e) {
				 		currentExcursion.adultPrice = 0;
				 	}
					break;
			 case ChildPrice:
				 	try {
				 		currentExcursion.childPrice = Integer.parseInt(text);
				 	} catch(Exception e) {
				 		currentExcursion.childPrice = 0;
				 	}
					break;
			 case OtherPrice:
				 	currentExcursion.otherPrice = Integer.parseInt(text);
					break;
			 case ActivityLevel:
				 	currentExcursion.activityLevel = Integer.parseInt(text);
					break;
			 case Image:
				 	currentExcursion.imageUrl = text;
					break;
			 case Code:
				 	currentExcursion.code = text;
					break;
			 case ExcursionEmail:
				 	currentExcursion.email = text;
					break;
			 case ExcursionURL:
				 	currentExcursion.url = text;
					break;
			 case ExcursionPhone:
				 	currentExcursion.phone = text;
					break;
			 case ExcursionCompanyName:
				 	currentExcursion.companyName = text;
					break;
			 case StreetAddr:
				 	currentExcursion.streetAddr = text;
					break;
			 case City:
				 	currentExcursion.city = text;
					break;
			 case State:
				 	currentExcursion.state = text;
					break;
			 case Zip:
				 	currentExcursion.zip = text;
					break;
			 case Lat:
				 	currentExcursion.lat = text;
					break;
			 case Lng:
				 	currentExcursion.lng = text;
					break;
			 case Type:
				 	if(currentExcursion.types == null) {
				 		currentExcursion.types = new ArrayList<Integer>();
				 	}
				 	currentExcursion.types.add( Integer.parseInt(text) );
					break;
			 default:
			 }
		 }
		 
		 // Step and re-read the event type at the bottom so the loop test sees END_DOCUMENT as
		 // soon as it arrives.
		 xrp.next();
		 eventType = xrp.getEventType();
		}
		
		return allExcursions;
	}
	
	// Maps XML element names to tags.  This is used in parsing xml.
	static Hashtable<String, XmlTag> xmlTags() {
		Hashtable<String, XmlTag> tags = new Hashtable<String, XmlTag>();
		
		tags.put("Title", XmlTag.Title);
		tags.put("Description", XmlTag.Description);
		tags.put("Duration", XmlTag.Duration);
		tags.put("AdultPrice", XmlTag.AdultPrice);
		tags.put("ChildPrice", XmlTag.ChildPrice);
		tags.put("OtherPrice", XmlTag.OtherPrice);
		tags.put("ActivityLevel", XmlTag.ActivityLevel);
		tags.put("Image", XmlTag.Image);
		tags.put("Code", XmlTag.Code);
		tags.put("ExcursionEmail", XmlTag.ExcursionEmail);
		tags.put("ExcursionURL", XmlTag.ExcursionURL);
		tags.put("ExcursionPhone", XmlTag.ExcursionPhone);
		tags.put("ExcursionCompanyName", XmlTag.ExcursionCompanyName);
		tags.put("StreetAddr", XmlTag.StreetAddr);
		tags.put("City", XmlTag.City);
		tags.put("State", XmlTag.State);
		tags.put("Zip", XmlTag.Zip);
		tags.put("Lat", XmlTag.Lat);
		tags.put("Lng", XmlTag.Lng);
		tags.put("Type", XmlTag.Type);
		tags.put("Excursion", XmlTag.Excursion);
		tags.put("Expires", XmlTag.Expires);
				
		return tags;
	}
	
}
