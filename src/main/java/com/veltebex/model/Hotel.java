/*
 * Hotel from the server, serializable so HotelsActivity can hand it whole to the hotel info screen
 * as an Intent extra.
 */
package com.veltebex.model;

import java.io.Serializable;

public class Hotel implements Serializable {
    public int id;
    public String name;
    public String address;
    public String description;
    public Image image;
    public Image poster;
    public Coordinates location;
    public boolean ratable;
    public String decor;
    public String designer;
    public String entertainment;
}
