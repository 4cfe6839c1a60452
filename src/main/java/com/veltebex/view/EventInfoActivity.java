/*
 * Shows one event passed in through the launching intent: title, formatted dates, description, a
 * header image with a blurred strip behind an overlay layout, a map with the event marker, and the
 * user's distance from the event. The distance can be written from two places: a Play services
 * location client that connects in onStart, reads the last known fix in onConnected and then
 * disconnects, and the map's my-location listener on every later position change. The image is
 * loaded in onPostCreate, once the layout set in onCreate exists, and the blur runs from the load
 * callback. The options menu opens external directions to the event's coordinates.
 */
package com.veltebex.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.veltebex.R;
import com.veltebex.model.Event;
import com.veltebex.utils.FastBlur;
import com.veltebex.view.custom.WorkaroundMapFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventInfoActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationChangeListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Intent extra key whose value must be a Serializable Event; onCreate casts it without a null
     * check, so every launcher has to supply it.
     */
    public static final String KEY_EVENT = "key_event";
    private Event mEvent;
    private ProgressBar mProgressBar;
    /**
     * Kept as a field because onConnected and onMyLocationChange both write the distance into it
     * after onCreate has returned.
     */
    private TextView tvDistance;
    /**
     * Stays null when the event has no coordinates, which is the case the null checks in onStart
     * and onStop cover.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is read first because the action bar title and every view filled below come
        // from it.
        mEvent = (Event) getIntent().getSerializableExtra(KEY_EVENT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(mEvent.name);

        setContentView(R.layout.ac_event_info);

        TextView tvTitle = (TextView) findViewById(R.id.ac_event_info_tv_title);
        TextView tvDates = (TextView) findViewById(R.id.ac_event_info_tv_dates);
        tvDistance = (TextView) findViewById(R.id.ac_event_info_tv_distance);
        mProgressBar = (ProgressBar) findViewById(R.id.ac_event_info_pb);
        TextView tvDescription = (TextView) findViewById(R.id.ac_event_info_tv_description);

        tvTitle.setText(mEvent.name);

        // For event id 73 only the start date is shown; for every other event ' - ' and the end
        // date are appended when dateEnd is non-empty.
        if (mEvent.id == 73) {
            tvDates.setText(parseDate(mEvent.dateStart));
        } else
            tvDates.setText(parseDate(mEvent.dateStart) + (TextUtils.isEmpty(mEvent.dateEnd) ? "" : " - " + parseDate(mEvent.dateEnd)));

        tvDescription.setText(mEvent.description);

        // hide the dates for this particular event
        if (mEvent.id == 84) {
            tvDates.setVisibility(View.INVISIBLE);
        }

        // The location client is built when at least one coordinate is nonzero, so only exactly
        // 0,0 counts as no location, and in that case the distance row is removed with GONE and
        // takes no space.
        if (mEvent.location.lat != 0 || mEvent.location.lon != 0) {
            buildGoogleApiClient();
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        final ScrollView sv = (ScrollView) findViewById(R.id.ac_event_info_sv);
        WorkaroundMapFragment fragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);
        // Touching the map tells the enclosing ScrollView not to intercept the gesture, so drags
        // pan the map instead of scrolling the page.
        fragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                sv.requestDisallowInterceptTouchEvent(true);
            }
        });

        // The empty-string concatenation turns a null event name into the text null instead of
        // storing null in the parameter map.
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Name", "" + mEvent.name);
        FlurryAgent.logEvent("Event", articleParams);
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here pairs with the disconnect in onStop; the result is delivered to
        // onConnected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final ImageView iv = (ImageView) findViewById(R.id.ac_event_info_iv);
        final View llBlur = findViewById(R.id.ac_event_info_ll_blur);

        // The image is resized to 800x480 and center-cropped; the progress bar is hidden on both
        // success and error.
        Picasso.with(this).load(mEvent.image.url).resize(800, 480).centerCrop().into(iv, new Callback() {
            @Override
            public void onSuccess() {
                mProgressBar.setVisibility(View.GONE);
                // The drawing cache is captured 300 ms after a successful load, posted on the
                // image view, and that bitmap is passed to blur for the overlay layout.
                iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv.buildDrawingCache();
                        Bitmap bmp = iv.getDrawingCache();
                        blur(bmp, llBlur);
                    }
                }, 300);

            }

            @Override
            public void onError() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.route_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_route) {
            // The directions URI carries the event's latitude,longitude as destination;
            // resolveActivity returns null when no app can handle it, and then nothing is started.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + mEvent.location.lat + "," + mEvent.location.lon));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts a yyyy-MM-dd HH:mm:ss string to a month abbreviation and two-digit day in the
     * default locale; any failure, a null input included, is caught and the input is returned
     * unchanged.
     */
    private String parseDate(String date) {
        String dateResult = date;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parsed = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd");
            dateResult = outputFormat.format(parsed);
        } catch (Exception e) {
        }
        return dateResult;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMyLocationEnabled(true);
        // Unlike onCreate, which accepts a location when either coordinate is nonzero, the marker,
        // zoom 15 camera and location listener here need both coordinates nonzero.
        if (mEvent.location.lat != 0 && mEvent.location.lon != 0) {
            map.addMarker(new MarkerOptions().position(new LatLng(mEvent.location.lat, mEvent.location.lon)).title(mEvent.name));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mEvent.location.lat, mEvent.location.lon), 15));

            map.setOnMyLocationChangeListener(this);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // The event point is rebuilt as a Location so distanceTo can give the straight-line metres
        // to the new fix; the int cast drops the fraction.
        Location loc = new Location("");
        loc.setLatitude(mEvent.location.lat);
        loc.setLongitude(mEvent.location.lon);
        int distance = (int) loc.distanceTo(location);
        tvDistance.setVisibility(View.VISIBLE);
        // Below 1000 m the value is shown in metres; otherwise integer division truncates, so 999
        // m stays 999 m and 2500 m shows as 2 km.
        if (distance < 1000) {
            tvDistance.setText(distance + " " + getString(R.string.m));
        } else {
            tvDistance.setText(distance / 1000 + " " + getString(R.string.km));
        }
    }

    /**
     * Renders the part of bkg behind the view into a bitmap one fifth of the view's measured size,
     * blurs it with radius 6 and sets it as the view's background. With scaleFactor 5, a 1000x300
     * view is blurred as a 200x60 bitmap, which the drawable stretches back over the view.
     */
    private void blur(Bitmap bkg, View view) {
        float radius = 6;
        float scaleFactor = 5;
        int width = (int) (view.getMeasuredWidth() / scaleFactor);
        int height = (int) (view.getMeasuredHeight() / scaleFactor);
        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // The source is drawn shifted up by its height minus the view's height, so with a 480 px
        // image and a 120 px view, rows 360 to 480 land at the canvas top, before the earlier
        // translate by the view's left and top is applied.
        canvas.drawBitmap(bkg, 0, -(bkg.getHeight() - view.getHeight()), paint);

        bkg = FastBlur.doBlur(overlay, (int) radius, true);

        view.setBackgroundDrawable(new BitmapDrawable(getResources(), bkg));
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A single read: the last known fix sets the distance with the same metre and kilometre
        // rule as onMyLocationChange, no fix hides the row, and the client is disconnected at the
        // end either way, so later updates come only from the map listener.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            tvDistance.setVisibility(View.VISIBLE);
            Location location = new Location("");
            location.setLatitude(mLastLocation.getLatitude());
            location.setLongitude(mLastLocation.getLongitude());
            Location loc = new Location("");
            loc.setLatitude(mEvent.location.lat);
            loc.setLongitude(mEvent.location.lon);
            int distance = (int) location.distanceTo(loc);
            if (distance < 1000) {
                tvDistance.setText(distance + " " + getString(R.string.m));
            } else {
                tvDistance.setText(distance / 1000 + " " + getString(R.string.km));
            }
        } else {
            tvDistance.setVisibility(View.GONE);
        }
        mGoogleApiClient.disconnect();
    }


    @Override
    public void onConnectionSuspended(int i) {

    }
}
