package utility;

/**
 * A mutable int that a screen shares with its data task, e.g. the chat page number.
 */
public class IntHolder {
	/**
	 * The field is public and mutable, so every holder of this object sees each change.
	 */
	public int value;

	public IntHolder(int value) {
		this.value = value;
	}
}
