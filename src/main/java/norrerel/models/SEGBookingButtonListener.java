/*
 * Callback for a booking button press, carrying no arguments.
 */
package norrerel.models;

public interface SEGBookingButtonListener {
    public void pressedBookingButton();
}
