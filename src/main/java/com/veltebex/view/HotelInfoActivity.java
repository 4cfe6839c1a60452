/*
 * Shows one hotel passed in through the launching intent: name, address, description, a rounded
 * avatar, a map, the distance from the user, and links to designer, decor and entertainment pages.
 * Location handling comes from BaseLocationActivity: onCreate calls its buildGoogleApiClient only
 * when the hotel has usable coordinates, and the onConnected and onLocationChanged overrides call
 * the superclass first, then recompute the distance from the inherited mLastLocation. Ratings go
 * through RatingHotelUtils: checkHotelRating reads the stored value into the bar, and the rating
 * row opens a dialog that saves a new rating while isRatedHotel reports false.
 */
package com.veltebex.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flurry.android.FlurryAgent;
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
import com.veltebex.model.Hotel;
import com.veltebex.utils.RatingHotelUtils;

import java.util.HashMap;
import java.util.Map;

public class HotelInfoActivity extends BaseLocationActivity implements View.OnClickListener, OnMapReadyCallback {
    public static final String KEY_HOTEL = "key_hotel";
    /**
     * Avatar display options: disk caching on, corners rounded with radius 10.
     */
    private DisplayImageOptions imageOptions;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvDistance;
    private TextView tvDescription;
    private TextView tvInfoTitle;
    private TextView tvRatingDescription;
    private ImageView ivAvatar;
    private Hotel mHotel;
    private RatingBar rbRating;
    private LinearLayout llDecorDesigner;
    private LinearLayout llRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hotel is read first because the action bar title and every view filled below come
        // from it; it is cast without a null check.
        mHotel = (Hotel) getIntent().getSerializableExtra(KEY_HOTEL);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(mHotel.name);
        setContentView(R.layout.ac_hotel_info);
        tvTitle = (TextView) findViewById(R.id.ac_hotel_info_tv_title);
        tvSubtitle = (TextView) findViewById(R.id.ac_hotel_info_tv_subtitle);
        tvDistance = (TextView) findViewById(R.id.ac_hotel_info_tv_distance);
        tvDescription = (TextView) findViewById(R.id.ac_hotel_info_tv_description);
        tvInfoTitle = (TextView) findViewById(R.id.ac_hotel_info_tv_info_title);
        ivAvatar = (ImageView) findViewById(R.id.ac_hotel_info_iv_avatar);
        tvRatingDescription = (TextView) findViewById(R.id.ac_hotel_info_tv_rating_description);
        rbRating = (RatingBar) findViewById(R.id.ac_hotel_info_rb_rating);
        llDecorDesigner = (LinearLayout) findViewById(R.id.ac_hotel_ll_decor_designer);
        llRating = (LinearLayout) findViewById(R.id.ac_hotel_info_ll_rating);

        // All four rows share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.ac_hotel_info_ll_decor).setOnClickListener(this);
        findViewById(R.id.ac_hotel_info_ll_designer).setOnClickListener(this);
        findViewById(R.id.ac_hotel_info_ll_rating).setOnClickListener(this);
        findViewById(R.id.ac_hotel_info_ll_entertainment).setOnClickListener(this);

        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
        ImageLoader.getInstance().displayImage(mHotel.image.url, ivAvatar, imageOptions);

        tvTitle.setText(mHotel.name);
        tvSubtitle.setText(mHotel.address);
        tvDescription.setText(mHotel.description);

        // A null location or either coordinate equal to 0 hides the distance, which is stricter
        // than EventInfoActivity, where one nonzero coordinate is enough.
        if (mHotel.location == null || mHotel.location.lat == 0 || mHotel.location.lon == 0) {
            tvDistance.setVisibility(View.GONE);
        } else {
            buildGoogleApiClient();
        }

        // Non-ratable hotels lose the rating row, its two dividers and the decor/designer block,
        // and the info header is set to the literal INFO.
        if (mHotel.ratable) {
            checkHotelRating();
        } else {
            llRating.setVisibility(View.GONE);
            findViewById(R.id.ac_hotel_info_divider_rating_top).setVisibility(View.GONE);
            findViewById(R.id.ac_hotel_info_divider_rating_bottom).setVisibility(View.GONE);
            llDecorDesigner.setVisibility(View.GONE);
            tvInfoTitle.setText("INFO");
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name", "" + mHotel.name);
        FlurryAgent.logEvent("Hotel", articleParams);
    }

    /**
     * show hotel's saved rating
     */
    private void checkHotelRating() {
        // The stored value is looked up by hotel id; the method is called again after a new rating
        // is saved so the bar shows it.
        rbRating.setRating(RatingHotelUtils.getHotelRating(this, mHotel.id));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hotel_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_route) {
            // Without a location the route item is consumed by returning true and no intent is
            // built; zero coordinates still produce a directions URI.
            if (mHotel.location == null) {
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + mHotel.location.lat + "," + mHotel.location.lon));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_hotel_info_ll_designer:
                // The designer, decor and entertainment rows each open their hotel URL with
                // ACTION_VIEW; any exception from startActivity, such as no app to handle it, is
                // printed and otherwise ignored.
                Intent iDesigner = new Intent(Intent.ACTION_VIEW);
                iDesigner.setData(Uri.parse(mHotel.designer));
                try {
                    startActivity(iDesigner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ac_hotel_info_ll_decor:
                Intent iDecor = new Intent(Intent.ACTION_VIEW);
                iDecor.setData(Uri.parse(mHotel.decor));
                try {
                    startActivity(iDecor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ac_hotel_info_ll_entertainment:
                Intent iEntertainment = new Intent(Intent.ACTION_VIEW);
                iEntertainment.setData(Uri.parse(mHotel.entertainment));
                try {
                    startActivity(iEntertainment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ac_hotel_info_ll_rating:
                // The dialog is offered only while no rating is stored for this hotel; otherwise a
                // tap on the row does nothing.
                if (!RatingHotelUtils.isRatedHotel(this, mHotel.id)) {
                    LayoutInflater factory = LayoutInflater.from(this);
                    View dialogView = factory.inflate(R.layout.dialog_rate, null);
                    final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.dialog_rate_rb);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(mHotel.name);
                    builder.setView(dialogView);
                    builder.setNegativeButton("Cancel", null);
                    builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The star value is truncated to an int, so 3.5 stars saves 3, and 0
                            // saves nothing although the dialog still closes.
                            int rating = (int) ratingBar.getRating();
                            if (rating == 0) {
                                return;
                            }
                            RatingHotelUtils.rateHotel(HotelInfoActivity.this, mHotel.id, rating);
                            checkHotelRating();
                        }
                    });
                    // Taps outside the dialog do not close it; only Cancel, Rate or back do.
                    builder.show().setCanceledOnTouchOutside(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMyLocationEnabled(true);
        // With usable coordinates the map shows a marker titled with the address at zoom 16;
        // otherwise it centres on the user's last location at zoom 5, or leaves the camera alone
        // when none is known yet.
        if (mHotel.location != null && mHotel.location.lat != 0 && mHotel.location.lon != 0) {
            map.addMarker(new MarkerOptions().position(new LatLng(mHotel.location.lat, mHotel.location.lon)).title(mHotel.address));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mHotel.location.lat, mHotel.location.lon), 16));
        } else {
            if (mLastLocation != null)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 5));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The superclass handler runs first, so checkDistance sees whatever that handler leaves in
        // mLastLocation.
        super.onLocationChanged(location);
        checkDistance();
    }

    @Override
    public void onConnected(Bundle arg0) {
        super.onConnected(arg0);
        checkDistance();
    }

    /**
     * Computes the straight-line distance from mLastLocation to the hotel; it needs both to be
     * non-null, and otherwise makes the row INVISIBLE, which keeps its layout space, unlike the
     * GONE used in onCreate.
     */
    private void checkDistance() {
        if (mLastLocation != null && mHotel.location != null) {
            tvDistance.setVisibility(View.VISIBLE);
            Location location = new Location("");
            location.setLatitude(mLastLocation.getLatitude());
            location.setLongitude(mLastLocation.getLongitude());
            Location loc = new Location("");
            loc.setLatitude(mHotel.location.lat);
            loc.setLongitude(mHotel.location.lon);
            int distance = (int) location.distanceTo(loc);
            if (distance < 1000) {
                tvDistance.setText(distance + " " + getString(R.string.m));
            } else {
                // Dividing by 1000f and casting truncates, so 2500 m shows as 2 km, the same
                // result integer division gives.
                tvDistance.setText((int) (distance / 1000f) + " " + getString(R.string.km));
            }
        } else {
            tvDistance.setVisibility(View.INVISIBLE);
        }
    }
}
