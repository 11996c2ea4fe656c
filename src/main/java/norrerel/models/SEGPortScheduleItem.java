/*
 * Plain holder for one stop in a cruise itinerary: port name, month, day, arrival and departure
 * text, and a port link. Arrival and departure are cleaned when read, and the string form is the
 * port name alone.
 */
package norrerel.models;

public class SEGPortScheduleItem {
    private String portName;
    private String month;
    private String day;
    private String arrive;
    private String depart;
    private String portUrl;

    // setter - getter functions
    public void setPortName(String _portName) {
        portName = _portName;
    }

    public String getPortName() {
        return portName;
    }

    public void setMonth(String _month) {
        month = _month;
    }

    public String getMonth() {
        return month;
    }

    public void setDay(String _day) {
        day = _day;
    }

    public String getDay() {
    return day;
    }

    public void setArrive(String _arrive) {
        arrive = _arrive;
    }

    /**
     * A value containing the HTML "&nbsp;" entity is treated as blank. It throws if arrive was
     * never set.
     */
    public String getArrive() {
        return (arrive.contains("&nbsp;")) ? "" : arrive;
    }

    public void setDepart(String _depart) {
        depart = _depart;
    }

    /**
     * Same rule as getArrive: departure text containing the nbsp entity comes back as the empty
     * string, and a depart value that was never set makes this throw.
     */
    public String getDepart() {
        return (depart.contains("&nbsp;")) ? "" : depart;
    }

    public void setPortUrl(String _portUrl) {
        portUrl = _portUrl;
    }

    public String getPortUrl() {
        return portUrl;
    }

    @Override
    public String toString () {
        return portName;
    }
}
