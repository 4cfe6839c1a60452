/*
 * Stores per-hotel ratings in a private preferences file keyed by the hotel id as a string.
 */
package com.veltebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ratings this phone gave hotels, kept on the phone by hotel id.
 */
public class RatingHotelUtils {
    private static final String PREFS = "hotel_ratings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getHotelRating(Context context, int hotelId) {
        // Gives 0 for a hotel never rated; isRatedHotel tells a stored rating from none.
        return prefs(context).getInt(String.valueOf(hotelId), 0);
    }

    public static boolean isRatedHotel(Context context, int hotelId) {
        // True once rateHotel stored any value, even 0.
        return prefs(context).contains(String.valueOf(hotelId));
    }

    public static void rateHotel(Context context, int hotelId, int rating) {
        // apply writes to disk in the background, but later reads see the value at once.
        prefs(context).edit().putInt(String.valueOf(hotelId), rating).apply();
    }
}
