package com.veltebex.model;

import java.io.Serializable;

/**
 * A point on the map; 0 in a coordinate means the position is not known.
 */
public class Coordinates implements Serializable {
    public double lat;
    public double lon;
}
