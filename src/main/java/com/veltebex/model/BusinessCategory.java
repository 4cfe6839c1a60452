/*
 * Business category from the server, serializable so it fits an Intent extra.
 */
package com.veltebex.model;

import java.io.Serializable;

public class BusinessCategory implements Serializable {
    public int id;
    public String name;
    public Image image;
}
