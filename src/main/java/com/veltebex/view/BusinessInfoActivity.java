/*
 * Shows the details of one business passed in the intent: its name, address, contacts, image, a
 * map marker and its distance from the user. Taps on the phone, email and website rows hand off to
 * dialer, mail and browser apps, and a menu action opens directions to the business. Distance is
 * worked out only when the business has non-zero coordinates. Only in that case is a location
 * client built and connected in onStart; onConnected then writes the distance from the last known
 * position and disconnects. After that, the map's location updates keep refreshing the distance.
 */
package com.veltebex.view;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltebex.R;
import com.veltebex.model.Business;

import java.util.HashMap;
import java.util.Map;

/**
 * Information about some business
 */
public class BusinessInfoActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnMyLocationChangeListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Intent extra key; the caller must put a serializable Business here, and onCreate reads it
     * and its image directly.
     */
    public static final String KEY_BUSINES = "key_busines";

    private TextView tvTitle;

    private TextView tvSubtitle;

    private TextView tvDistance;

    private TextView tvPhone;

    private TextView tvEmail;

    private TextView tvWebsite;

    private ImageView ivAvatar;

    private Business mBusiness;

    /**
     * Images are cached on disk and drawn with rounded corners of radius 10.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Stays null for a business without usable coordinates, so onStart and onStop skip it and
     * onConnected never runs.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mBusiness = (Business) getIntent().getSerializableExtra(KEY_BUSINES);

        // Set ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(mBusiness.name);

        setContentView(R.layout.ac_business_info);

        // Find view
        tvTitle = (TextView) findViewById(R.id.ac_business_info_tv_title);
        tvSubtitle = (TextView) findViewById(R.id.ac_business_info_tv_subtitle);
        tvDistance = (TextView) findViewById(R.id.ac_business_info_tv_distance);
        tvPhone = (TextView) findViewById(R.id.ac_business_info_tv_phone);
        tvEmail = (TextView) findViewById(R.id.ac_business_info_tv_email);
        tvWebsite = (TextView) findViewById(R.id.ac_business_info_tv_website);
        ivAvatar = (ImageView) findViewById(R.id.ac_business_info_iv_avatar);

        findViewById(R.id.ac_business_info_ll_phone).setOnClickListener(this);
        findViewById(R.id.ac_business_info_ll_email).setOnClickListener(this);
        findViewById(R.id.ac_business_info_ll_website).setOnClickListener(this);

        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
                .build();

        // Reads image.url directly, so any Business passed to this screen must carry an image
        // object.
        ImageLoader.getInstance().displayImage(mBusiness.image.url, ivAvatar, imageOptions);

        tvTitle.setText(mBusiness.name);
        tvSubtitle.setText(mBusiness.address);
        tvPhone.setText(mBusiness.phone);
        tvEmail.setText(mBusiness.email);
        tvWebsite.setText(mBusiness.website);

        // A zero in either coordinate counts as no position, as in the list screen, and the
        // distance row is then hidden.
        if (mBusiness.location != null && mBusiness.location.lat != 0 && mBusiness.location.lon != 0) {
            buildGoogleApiClient();
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        Map<String, String> parms = new HashMap<String, String>();
        parms.put("Name", "" + mBusiness.name);

        FlurryAgent.logEvent("Business", parms);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the route action, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.route_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_route) {
            // Only a null location is refused here; the tap is consumed and returns without
            // reaching super.
            if (mBusiness.location == null)
                return true;

            // Builds a maps link with the business as the destination, for example
            // daddr=52.5,13.4. resolveActivity checks that some app can open it, so if none can,
            // nothing happens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
                    + mBusiness.location.lat + "," + mBusiness.location.lon));

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {

        case R.id.ac_business_info_ll_email:
            // Empty or null fields do nothing, because TextUtils.isEmpty covers both cases.
            if (!TextUtils.isEmpty(mBusiness.email)) {

                // ACTION_SEND with text/plain and the address in EXTRA_EMAIL lets the user choose
                // an app, with the recipient already filled in.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mBusiness.email });
                startActivity(intent);
            }

            break;
        case R.id.ac_business_info_ll_phone:

            if (!TextUtils.isEmpty(mBusiness.phone)) {

                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call. The catch keeps the screen open when starting the activity
                // fails.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mBusiness.phone));

                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;
        case R.id.ac_business_info_ll_website:

            if (!TextUtils.isEmpty(mBusiness.website)) {

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mBusiness.website));
                // A website that no app opens, such as one without a scheme, makes startActivity
                // throw; this catch keeps the screen open.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMyLocationEnabled(true);

        // With a position, the marker is titled with the address and the camera is placed at zoom
        // 16. Only in this case does the map report location changes to onMyLocationChange.
        if (mBusiness.location != null && mBusiness.location.lat != 0 && mBusiness.location.lon != 0) {
            map.setOnMyLocationChangeListener(this);

            map.addMarker(new MarkerOptions().position(new LatLng(mBusiness.location.lat, mBusiness.location.lon))
                    .title(mBusiness.address));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mBusiness.location.lat,
                    mBusiness.location.lon), 16));
        } else if (map.getMyLocation() != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(map.getMyLocation().getLatitude(), map
                    .getMyLocation().getLongitude()), 5));
        }
    }

    @Override
    public void onMyLocationChange(Location location) {

        // This listener is set only when location is non-null, so reading its fields here is fine;
        // if both coordinates are zero, the distance is hidden.
        if (mBusiness.location.lat == 0 && mBusiness.location.lon == 0) {
            tvDistance.setVisibility(View.GONE);
            return;
        }

        tvDistance.setVisibility(View.VISIBLE);

        Location businessLocation = new Location("");
        businessLocation.setLatitude(mBusiness.location.lat);
        businessLocation.setLongitude(mBusiness.location.lon);

        // The distance is in meters, truncated to an int. Below 1000 it is shown in meters;
        // otherwise it is shown in whole kilometers by integer division, so 999 gives 999 m and
        // 1999 gives 1 km.
        int d = (int) businessLocation.distanceTo(location);

        if (d < 1000) {
            tvDistance.setText(d + " " + getString(R.string.m));
        } else {
            tvDistance.setText((d / 1000) + " " + getString(R.string.km));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs once per connect; the null check on mBusiness.location guards the distance math
        // below.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null && mBusiness.location != null) {
            tvDistance.setVisibility(View.VISIBLE);

            Location myLocation = new Location("");
            myLocation.setLatitude(mLastLocation.getLatitude());
            myLocation.setLongitude(mLastLocation.getLongitude());

            Location businessLocation = new Location("");
            businessLocation.setLatitude(mBusiness.location.lat);
            businessLocation.setLongitude(mBusiness.location.lon);

            int d = (int) myLocation.distanceTo(businessLocation);

            if (d < 1000) {
                tvDistance.setText(d + " " + getString(R.string.m));
            } else {
                // Float division followed by a cast truncates, just like the integer division in
                // onMyLocationChange; for example, 2750 m gives 2.75, shown as 2 km.
                tvDistance.setText((int) (d / 1000f) + " " + getString(R.string.km));
            }
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        // One reading is enough here, so the session ends now; later updates come from the map
        // listener, and onStart reconnects when the screen returns.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
