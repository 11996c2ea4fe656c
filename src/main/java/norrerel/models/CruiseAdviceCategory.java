/*
 * Holds an advice category's title and the code that advice entries refer to.
 */
package norrerel.models;

public class CruiseAdviceCategory {
	public String title;
	public String code;
}
