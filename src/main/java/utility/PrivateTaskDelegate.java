package utility;

import java.util.ArrayList;

import norrerel.models.PrivateMessage;

/**
 * Callbacks for a load of one private conversation: refreshData to request one,
 * refreshDataCompleted with the fetched messages (null when the load failed).
 */
public interface PrivateTaskDelegate {
	/**
	 * This asks for a new load, and the answer arrives later through refreshDataCompleted.
	 */
	public void refreshData();
	public void refreshDataCompleted(ArrayList<PrivateMessage> messages);
}
