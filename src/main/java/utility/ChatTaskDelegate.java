/*
 * Callbacks for refreshing chat data; the second one receives the loaded chat messages.
 */
package utility;

import java.util.ArrayList;

import norrerel.models.ChatMessage;

public interface ChatTaskDelegate {
	public void refreshData();
	public void refreshDataCompleted(ArrayList<ChatMessage> chatMessages);
}
