package com.veltebex.model;

import java.io.Serializable;

/**
 * Ordered by distance from the phone, nearest first; those whose distance is not known come last.
 */
public class Business implements Serializable, Comparable<Business> {
    public int id;
    public String name;
    public String address;
    public String phone;
    public String email;
    public String website;
    public Image image;
    public Coordinates location;
    /**
     * Metres from the phone, 0 while unknown.
     */
    public int distance;

    @Override
    public int compareTo(Business another) {
        if (distance <= 0 || another.distance <= 0)
            return Boolean.compare(distance <= 0, another.distance <= 0);
        return Integer.compare(distance, another.distance);
    }
}
