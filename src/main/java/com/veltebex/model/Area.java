/*
 * Area parsed from the server's JSON, with its colour as RGB components.
 */
package com.veltebex.model;

public class Area {
    public int id;
    public String name;
    public Image image;
    public Color color;

    public static class Color {
        public int r;
        public int g;
        public int b;
    }
}
