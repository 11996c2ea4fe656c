/*
 * Holds one advice entry with its category code and a viewing flag.
 */
package norrerel.models;

public class CruiseAdvice {
	public String title;
	public String description;
	public String categoryCode;
	public boolean isViewing;
}
