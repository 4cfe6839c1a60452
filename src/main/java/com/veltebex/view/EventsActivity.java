/*
 * Shows events from the server in a list and gives the adapter the phone's position so rows can
 * show distance. The location client is built in onCreate so that onStart connects it. After
 * connecting, the last known fix reaches the adapter through onConnected, and later fixes come
 * through onLocationChanged. A tap passes the tapped Event as a serializable extra to
 * EventInfoActivity.
 */
package com.veltebex.view;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.veltebex.R;
import com.veltebex.api.ApiAdapter;
import com.veltebex.model.Event;
import com.veltebex.view.adapters.EventsAdapter;

import java.util.List;

/**
 * Events with their distance from the phone; a tap shows the event.
 */
public class EventsActivity extends BaseLocationActivity implements AdapterView.OnItemClickListener {
    private EventsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_list);

        ListView lv = (ListView) findViewById(R.id.ac_list_lv);
        mAdapter = new EventsAdapter(this);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
        // Must come before onStart, which connects only a client that exists.
        buildGoogleApiClient();

        bind(ApiAdapter.getEvents(), (ProgressBar) findViewById(R.id.ac_list_pb),
                new OnAnswerListener<List<Event>>() {
                    @Override
                    public void onSuccess(List<Event> answer) {
                        mAdapter.setItems(answer);
                    }
                });
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);
        // mLastLocation may still be null here when the phone knows no last fix.
        mAdapter.setMyLocation(mLastLocation, true);
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // Calls the base first so mLastLocation holds the same fix the adapter receives.
        mAdapter.setMyLocation(location, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EventInfoActivity.class);
        intent.putExtra(EventInfoActivity.KEY_EVENT, (Event) mAdapter.getItem(position));
        startActivity(intent);
    }
}
