/*
 * Pairs a sail date with a cruise's title, length and id. Entries sort by date and then by length,
 * and dateString formats the date for display.
 */
package norrerel.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTitleLength implements Comparable<DateTitleLength> 
{
	private int cruiseId;
	private Date date;
	private String title;
	private int length;

	public DateTitleLength(Date d, String t, int l, int i) 
	{
		date = d;
		title = t;
		length = l;
		cruiseId = i;

	}

	/**
	 * @return the cruiseId
	 */
	public int cruiseId() {
		return cruiseId;
	}

	/**
	 * @return the length
	 */
	public int length() {
		return length;
	}

	/**
	 * @return the title
	 */
	public String title() {
		return title;
	}

	/**
	 * @return the date
	 */
	public Date date() {
		return date;
	}
	
	public String dateString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
		return dateFormat.format(date);

	}

	/**
	 * Compares dates first and breaks ties by ascending length; title and id are ignored, so
	 * entries that differ only in those compare as equal.
	 */
	public int compareTo(DateTitleLength another) 
	{
		int compared = date.compareTo(another.date);
		if (compared == 0) 
			compared = Integer.valueOf(length).compareTo(Integer.valueOf(another.length));
		return compared;
	}

	public String toString() 
	{
		// Writes the date, the length and the title on three separate lines.
		StringBuilder sb = new StringBuilder(date.toString());
		sb.append('\n');
		sb.append(length);
		sb.append('\n');
		sb.append(title);
		return sb.toString();
	}

}
