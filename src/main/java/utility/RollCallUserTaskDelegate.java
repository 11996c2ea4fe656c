/*
 * Callbacks for delivering a refreshed roll-call list with an error string.
 */
package utility;

import java.util.ArrayList;

import norrerel.models.RollCallUser;

public interface RollCallUserTaskDelegate {
	void refreshDataCompleted(ArrayList<RollCallUser> users, String error);
    void refreshData();
}
