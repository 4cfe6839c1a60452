/*
 * Sets up the shared image loader with default settings and hands the server client its base
 * address when the process starts.
 */
package com.veltebex;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veltebex.api.ApiAdapter;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Must run before any screen calls ApiAdapter, whose methods all read the client built
        // here.
        ApiAdapter.init(getString(R.string.api_base_url));
    }
}
