package utility;

import java.util.ArrayList;

import norrerel.models.PrivateMessageUser;

/**
 * Callbacks for a load of the private message partners: refreshData to request one,
 * refreshDataCompleted with the fetched users (null when the load failed).
 */
public interface PrivateMenuTaskDelegate {
	/**
	 * This asks for a new load, and the answer arrives later through refreshDataCompleted.
	 */
	public void refreshData();
	public void refreshDataCompleted(ArrayList<PrivateMessageUser> users);
}
