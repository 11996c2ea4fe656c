/*
 * Callback interface that hands a listener a list of Cruise objects.
 */
package norrerel.models;

import java.util.List;

public interface SavedCruiseDelegate {
    void savedCruises(List<Cruise> cruises);
}
