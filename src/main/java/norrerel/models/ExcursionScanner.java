/*
 * Downloads web pages as text and pulls excursion listings and cruise port schedules out of the
 * HTML by plain string searching. stringBuilderFromUrl fetches a URL into a single string.
 * scanExcursionPageWithUrl and scanCruisePageWithShipId each fetch a page and split it on a marker
 * that comes before every record. From each chunk they cut out fields by finding a start marker
 * and taking the text up to the next end marker. The results come back as lists of SEGExcursion or
 * SEGPortScheduleItem objects, filled in through their setters.
 */
package norrerel.models;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

//api for fetching excursions from shoreexcursionsgroup.com

public class ExcursionScanner {

	/**
	 * Reads the response as UTF-8 one line at a time, trimming each line and joining them with no
	 * separator, so markup split across lines becomes continuous; e.g. the lines "  <b>" and
	 * "x</b> " give "<b>x</b>". Encoding and IO errors are printed, and whatever was read before
	 * the error is returned.
	 */
	public StringBuilder stringBuilderFromUrl(String searchUrlString) {
		URL searchURL = null;

		
		try {
			searchURL = new URL(searchUrlString);
		} catch (MalformedURLException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		} 
		
		StringBuilder response = new StringBuilder();
		BufferedReader in=null;
		
		try {
		
			in = new
			BufferedReader(new InputStreamReader(searchURL.openStream(), "UTF-8"));
			
			
			String webData="";
			while ((webData= in.readLine()) != null)
				response.append( webData.trim() );
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		} catch(IOException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		} finally {
			// in is still null if opening the stream failed, so close is only called on a reader
			// that exists.
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		
		return response;
	}
	
	public ArrayList<SEGExcursion> scanExcursionPageWithUrl(String searchUrlString) {
		ArrayList<SEGExcursion> excursions = new ArrayList<SEGExcursion>();
		
		StringBuilder response = stringBuilderFromUrl(searchUrlString);
		
		String responseString = response.toString();
		String splitString = "/v/cruises/image.asp?"; //separator before each excursion
		// Index 0 holds everything before the first marker, so the loop starts at 1 with one chunk
		// per excursion. If the marker never appears, split returns a single element and the
		// result list is empty.
		String[] excursionDataArray = responseString.split(splitString);
		
		for(int i = 1; i < excursionDataArray.length; i++){
		
			//create an excursion
			SEGExcursion excursion = new SEGExcursion();
			
			//get url for excursion thumbnail image
	    	String startTag = "?clear=1&file=";
	    	String endTag = "\"";
	    	String tempExcursionData = excursionDataArray[i];    	
	    	// indexOf finds the first match inside this chunk only, and adding the marker's length
	    	// moves the start past the marker itself.
	    	String urlSubstring = tempExcursionData.substring(tempExcursionData.indexOf(startTag)+(startTag.length()));
	    	String imageName = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	// The extracted image name is turned into an absolute .jpg address on the same host,
	    	// and that address becomes the thumbnail.
	    	urlSubstring = "http://www.shoreexcursionsgroup.com/v/vspfiles/photos/"+imageName+".jpg";
	    	excursion.setThumbUrl(urlSubstring);
	    	
	    	//get details url for excursion
	    	urlSubstring = imageName.substring(0, imageName.indexOf("-"));
	    	urlSubstring = "http://www.shoreexcursionsgroup.com/v/affiliate/?id=AFFILIATE_ID&page=/-p/"+urlSubstring+".htm";
	    	excursion.setDetailsUrl(urlSubstring);
	    	
	    	//get excursion name
	    	startTag = "a title=\"";
	    	// The name ends at the first comma after the title attribute opens, so any text after
	    	// a comma in the title is dropped.
	    	endTag = ",";
	    	urlSubstring = tempExcursionData.substring(tempExcursionData.indexOf(startTag)+(startTag.length()));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	excursion.setExcursionName(urlSubstring);
	    	
	    	//get excursion description
	    	startTag = "prodlist_top\">";
	    	endTag = "<";
	    	urlSubstring = tempExcursionData.substring(tempExcursionData.indexOf(startTag)+(startTag.length()));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	excursion.setDescription(urlSubstring);
	    	
	    	//get type
	    	startTag = "Type:";
	    	endTag = "<";
	    	// Unlike the other fields, the start here skips eight more characters past the label
	    	// before reading up to the next '<'; Duration below uses the same offset.
	    	urlSubstring = tempExcursionData.substring(tempExcursionData.indexOf(startTag)+(startTag.length()+8));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	excursion.setType(urlSubstring);
	    	
	    	//get duration
	    	startTag = "Duration:";
	    	endTag = "<";
	    	urlSubstring = tempExcursionData.substring(tempExcursionData.indexOf(startTag)+(startTag.length()+8));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	excursion.setDuration(urlSubstring);
	    	
	    	
	    	//get price
	    	startTag = "prodlist_price\">";
	    	endTag = "<";
	    	urlSubstring = tempExcursionData.substring(tempExcursionData.indexOf(startTag)+(startTag.length()));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	excursion.setPrice(urlSubstring);
	    	
	    	//if price has no dollar sign, try the amount field instead
	    	if (!urlSubstring.contains("$")){
	    		startTag = "amount\">";
		    	endTag = "<";
		    	urlSubstring = tempExcursionData.substring(tempExcursionData.indexOf(startTag)+(startTag.length()));
		    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
		    	excursion.setPrice(urlSubstring);
	    	}
	    	
	    	//finally check to see if dollar sign present
	    	if (!urlSubstring.contains("$")){
	    		urlSubstring = "";
		    	excursion.setPrice(urlSubstring);
	    	}
	    	
	    	//add the excursion to the array
			excursions.add(excursion);
			
			
		}
    	
		return excursions;
	}
	
	/**
	 * The three arguments are joined into the query string as given, with no encoding, so they
	 * must already be safe to use in a URL.
	 */
	public ArrayList<SEGPortScheduleItem> scanCruisePageWithShipId(String shipId, String sailDate, String numberOfNights){
		ArrayList<SEGPortScheduleItem> portScheduleItems = new ArrayList<SEGPortScheduleItem>();
				
		//construct the search url for the scanner to use
		String searchUrlString = "http://www.shoreexcursionsgroup.com/v/cruises/results.asp?";
				searchUrlString+="shipId="+shipId;
				searchUrlString+="&arrival="+sailDate;
				searchUrlString+="&nights="+numberOfNights;
				searchUrlString+="&Click=AFFILIATE_ID";
	    System.out.println(searchUrlString);
	    
	    StringBuilder response = stringBuilderFromUrl(searchUrlString);
		    	
		    	
		String responseString = response.toString();

		String splitString = "results_port_row_off\">"; //one of the class names we can use to split the returned web search by
    	
    	// Each chunk after index 0 begins at one port row; as with excursions, a page without the
    	// marker yields an empty list.
    	String[] portDataArray = responseString.split(splitString);
    	for(int i = 1; i < portDataArray.length; i++){
    		//make one SEGPortItem for each of these
			SEGPortScheduleItem portScheduleItem = new SEGPortScheduleItem();
			
			//get month 
	    	String startTag = "class=\"month\">";
	    	String endTag = "<";
	    	String tempPortData = portDataArray[i];    	
	    	// Each port row yields month, day, port name, arrival and departure text, all cut out
	    	// with the same start-marker and '<' end-marker pattern.
	    	String urlSubstring = tempPortData.substring(tempPortData.indexOf(startTag)+(startTag.length()));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	portScheduleItem.setMonth(urlSubstring);
	    	System.out.println(urlSubstring);
	    	
	    	//get day 
	    	startTag = "\"day\">";
	    	endTag = "<";
	    	urlSubstring = tempPortData.substring(tempPortData.indexOf(startTag)+(startTag.length()));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	portScheduleItem.setDay(urlSubstring);
	    	System.out.println(urlSubstring);
	    	
	    	//get port name
	    	startTag = "results_port_name\">";
	    	endTag = "<";
	    	urlSubstring = tempPortData.substring(tempPortData.indexOf(startTag)+(startTag.length()));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	portScheduleItem.setPortName(urlSubstring);
	    	System.out.println(urlSubstring);
	    	
	    	//get time arrive
	    	startTag = "results_port_arrive\">";
	    	endTag = "<";
	    	urlSubstring = tempPortData.substring(tempPortData.indexOf(startTag)+(startTag.length()));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	portScheduleItem.setArrive(urlSubstring);
	    	
	    	//get time depart
	    	startTag = "results_port_depart\">";
	    	endTag = "<";
	    	urlSubstring = tempPortData.substring(tempPortData.indexOf(startTag)+(startTag.length()));
	    	urlSubstring = urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	portScheduleItem.setDepart(urlSubstring);
	    	
		    //get view button url
	    	startTag = "results_port_view_button\" href=\"";
	    	endTag = "\"";
	    	urlSubstring = tempPortData.substring(tempPortData.indexOf(startTag)+(startTag.length()));
	    	// The href is taken up to its closing quote and prefixed with the host to form an
	    	// absolute link.
	    	urlSubstring = "http://www.shoreexcursionsgroup.com"+urlSubstring.substring(0, urlSubstring.indexOf(endTag));
	    	portScheduleItem.setPortUrl(urlSubstring);
	    	System.out.println(urlSubstring);
	    	
	    	portScheduleItems.add(portScheduleItem);
    	}
    	
    	
		// Items are returned in the order their rows appear on the page.
		return portScheduleItems;
	}
}
