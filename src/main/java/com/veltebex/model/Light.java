package com.veltebex.model;

/**
 * A light as this phone's identifier sees it. rating is the average in hundredths of a star.
 */
public class Light {
    public int id;
    public Image image;
    public int likes;
    public boolean userDidLike;
    public int rating;
    public int ratingCount;
    public int userRating;
    public boolean userDidRate;
}
