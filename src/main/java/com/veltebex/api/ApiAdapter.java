/*
 * Builds one Retrofit client for the server and exposes each endpoint as a static method returning
 * an unsent Call, which the caller enqueues. Gson turns the JSON answers into the model classes.
 * The callback executor posts to the main looper, so answers reach screens on the UI thread and
 * may touch views directly. init must run first, since every method dereferences sApi.
 */
package com.veltebex.api;

import android.os.Handler;
import android.os.Looper;

import com.veltebex.model.Area;
import com.veltebex.model.BusinessCategory;
import com.veltebex.model.Event;
import com.veltebex.model.Hotel;
import com.veltebex.model.Light;
import com.veltebex.model.Sponsor;
import com.veltebex.model.answers.AnswerBusinesses;
import com.veltebex.model.answers.AnswerIdentifier;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's server. Its base address is the api_base_url setting, handed to init by the App.
 */
public class ApiAdapter {

    /**
     * Paths are relative to the base address given to init, and Retrofit generates the
     * implementation from these annotations.
     */
    interface Api {
        @POST("identifier")
        Call<AnswerIdentifier> getIdentifier();

        @GET("categories")
        Call<List<BusinessCategory>> getCategories();

        @GET("categories/{id}/businesses")
        Call<AnswerBusinesses> getBusiness(@Path("id") int categoryId);

        @GET("events")
        Call<List<Event>> getEvents();

        @GET("hotels")
        Call<List<Hotel>> getHotels();

        @GET("areas")
        Call<List<Area>> getAreas();

        @GET("sponsors")
        Call<List<Sponsor>> getSponsors();

        @GET("lights")
        Call<List<Light>> getLights(@Query("identifier") String identifier);

        @POST("lights/{id}/like")
        Call<Light> likeLight(@Path("id") int lightId, @Query("identifier") String identifier,
                @Query("like") boolean like);

        /** A rating of 0 withdraws the identifier's rating. */
        @POST("lights/{id}/rating")
        Call<Light> rateLight(@Path("id") int lightId, @Query("identifier") String identifier,
                @Query("rating") int rating);
    }

    /**
     * Null until init runs.
     */
    private static Api sApi;

    public static void init(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Routing callbacks through the main-thread Handler is what lets onResponse and onFailure
        // update views without switching threads.
        sApi = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post).build().create(Api.class);
    }

    public static Call<AnswerIdentifier> getIdentifier() {
        return sApi.getIdentifier();
    }

    public static Call<List<BusinessCategory>> getCategories() {
        return sApi.getCategories();
    }

    public static Call<AnswerBusinesses> getBusiness(int categoryId) {
        return sApi.getBusiness(categoryId);
    }

    public static Call<List<Event>> getEvents() {
        return sApi.getEvents();
    }

    public static Call<List<Hotel>> getHotels() {
        return sApi.getHotels();
    }

    public static Call<List<Area>> getAreas() {
        return sApi.getAreas();
    }

    public static Call<List<Sponsor>> getSponsors() {
        return sApi.getSponsors();
    }

    public static Call<List<Light>> getLights(String identifier) {
        return sApi.getLights(identifier);
    }

    /**
     * Takes the identifier first and reorders the arguments to the interface's order. like is the
     * state to set, not a toggle.
     */
    public static Call<Light> likeLight(String identifier, int lightId, boolean like) {
        return sApi.likeLight(lightId, identifier, like);
    }

    /**
     * Same argument reordering as likeLight.
     */
    public static Call<Light> rateLight(String identifier, int lightId, int rating) {
        return sApi.rateLight(lightId, identifier, rating);
    }
}
