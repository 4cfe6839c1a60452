/*
 * Event from the server, serializable so EventsActivity can pass it whole to the event info screen
 * as an Intent extra.
 */
package com.veltebex.model;

import java.io.Serializable;

public class Event implements Serializable {
    public int id;
    public String name;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public String dateStart;
    public String dateEnd;
    public String timeDescription;
    public String description;
    public Image image;
    public Coordinates location;
}
