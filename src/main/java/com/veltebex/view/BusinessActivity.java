/*
 * Shows the businesses of one category, taken from the intent, both as a list and as markers on a
 * map, and opens a detail screen for a tapped row. The list request and the map load run
 * independently, so whichever finishes second draws the markers. onSuccess stores the answer in
 * mAnswer and draws if mMap is already set, and onMapReady stores mMap and draws if mAnswer is
 * already set. A location client that is connected between onStart and onStop, and the map's own
 * location updates, both pass the user's position to the adapter.
 */
package com.veltebex.view;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veltebex.R;
import com.veltebex.api.ApiAdapter;
import com.veltebex.model.Business;
import com.veltebex.model.BusinessCategory;
import com.veltebex.model.answers.AnswerBusinesses;
import com.veltebex.view.adapters.BusinessAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Show list of business
 */
public class BusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnMapReadyCallback,
        GoogleMap.OnMyLocationChangeListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Intent extra key under which callers must put a serializable BusinessCategory, because
     * onCreate reads its name and id directly.
     */
    public static final String KEY_CATEGORY = "key_category";

    private ProgressBar mProgressBar;

    private BusinessCategory mCategory;

    private BusinessAdapter mAdapter;

    /**
     * The last successful list answer, kept so that onMapReady can draw the markers when the map
     * becomes ready after the data; it is null until then.
     */
    private AnswerBusinesses mAnswer;

    /**
     * Null until onMapReady runs; onSuccess skips all map work while it is null.
     */
    private GoogleMap mMap;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get data from intent
        mCategory = (BusinessCategory) getIntent().getSerializableExtra(KEY_CATEGORY);

        // Set ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(mCategory.name);

        setContentView(R.layout.ac_business);

        // Find view
        mProgressBar = (ProgressBar) findViewById(R.id.ac_business_bp);

        ListView lv = (ListView) findViewById(R.id.ac_business_lv_items);
        mAdapter = new BusinessAdapter(this);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // Only builds the client: onStart connects it, and onConnected then hands the last known
        // position to the adapter.
        buildGoogleApiClient();

        // Start loading
        mProgressBar.setVisibility(View.VISIBLE);
        // Both callbacks hide the progress bar shown just above, whether the request succeeds or
        // fails.
        bind(ApiAdapter.getBusiness(mCategory.id), new OnAnswerListener<AnswerBusinesses>() {

            @Override
            public void onSuccess(AnswerBusinesses answer) {

                mAnswer = answer;

                mProgressBar.setVisibility(View.GONE);
                mAdapter.setItems(answer.getItems());

                // If the map is not ready yet, only the list is filled here, and onMapReady draws
                // the markers later from mAnswer.
                if (mMap != null) {

                    final LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    Business b;
                    for (int i = 0; i < answer.getItems().size(); i++) {
                        b = answer.getItems().get(i);

                        // A business with no location, or whose latitude or longitude is exactly 0,
                        // counts as having no position. It gets no marker and adds no point to the
                        // bounds.
                        if (b.location != null && b.location.lat != 0 && b.location.lon != 0) {
                            mMap.addMarker(new MarkerOptions().title(b.name).snippet(b.address)
                                    .position(new LatLng(b.location.lat, b.location.lon)));

                            builder.include(new LatLng(b.location.lat, b.location.lon));
                        }
                    }

                    // A one-shot listener: on the next camera change it fits the camera to all
                    // positioned businesses with 80 pixels of padding, then removes itself so
                    // later user moves are not undone. build() throws when no point was included,
                    // for example when every business lacked a position, and the catch then just
                    // skips the fit.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition arg0) {
                            try {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
                            } catch (Exception e) {

                            }
                            mMap.setOnCameraChangeListener(null);
                        }
                    });

                    // Centers at zoom 12 on the business the adapter returns, if it returns one;
                    // this move is itself a camera change, which can trigger the fit set up above.
                    b = mAdapter.getBusinessWithCoordinates();
                    if (b != null) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(b.location.lat,
                                b.location.lon), 12));
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

                super.onError(code, message);

                mProgressBar.setVisibility(View.GONE);
            }
        });

        // Concatenating with an empty string turns a null name into the text "null" rather than a
        // null map value.
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("Name", "" + mCategory.name);

        FlurryAgent.logEvent("Explore Category", parms);
    }

    /**
     * Start building the GoogleApiClient
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connects each time the screen starts and disconnects in onStop, so the last position is
        // fetched again on every return to this screen.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BusinessInfoActivity.class);
        // The row's Business is passed whole as a serializable extra, under the key that
        // BusinessInfoActivity reads.
        intent.putExtra(BusinessInfoActivity.KEY_BUSINES, (Business) mAdapter.getItem(position));

        startActivity(intent);
    }

    @Override
    public void onMapReady(GoogleMap map) {

        mMap = map;

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setMyLocationEnabled(true);
        mMap.setOnMyLocationChangeListener(this);

        if (mAnswer != null) {
            // Starts from an empty map, then repeats the drawing from onSuccess using the saved
            // answer, here with 20 pixels of bounds padding and without the zoom-12 move.
            mMap.clear();

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            Business b;
            for (int i = 0; i < mAnswer.getItems().size(); i++) {
                b = mAnswer.getItems().get(i);

                if (b.location != null && b.location.lat != 0 && b.location.lon != 0) {
                    mMap.addMarker(new MarkerOptions().title(b.name).snippet(b.address)
                            .position(new LatLng(b.location.lat, b.location.lon)));

                    builder.include(new LatLng(b.location.lat, b.location.lon));
                }
            }

            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                    try {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
                    } catch (Exception e) {

                    }

                    mMap.setOnCameraChangeListener(null);
                }
            });
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Passes false here, while onConnected passes true for the one-off last known position.
        mAdapter.setMyLocation(location, false);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Returns null when no position is known yet, and in that case the adapter is left
        // unchanged.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            mAdapter.setMyLocation(mLastLocation, true);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }
}
