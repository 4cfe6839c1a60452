/*
 * Sponsor from the server; Size carries a width and height parsed alongside it.
 */
package com.veltebex.model;

public class Sponsor {
    public int id;
    public String name;
    public String website;
    public Image image;
    public Size size;

    public static class Size {
        public int width;
        public int height;
    }
}
