/*
 * Shows a fixed menu of six sections and starts the activity of the tapped row. The same list
 * feeds the adapter and the click handler. onItemClick looks the row up in mItems by position,
 * which holds only while the adapter shows the items in the list's order.
 */
package com.veltebex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltebex.R;
import com.veltebex.model.MainMenuItem;
import com.veltebex.view.adapters.MainMenuAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The main menu: each item opens its section.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Arrays.asList gives a fixed-size list; each entry holds string and drawable resource ids and
     * the activity class it opens.
     */
    private final List<MainMenuItem> mItems = Arrays.asList(
            new MainMenuItem(R.string.explore, R.drawable.ic_explore, ExploreActivity.class),
            new MainMenuItem(R.string.events, R.drawable.ic_events, EventsActivity.class),
            new MainMenuItem(R.string.hotels, R.drawable.ic_hotels, HotelsActivity.class),
            new MainMenuItem(R.string.areas, R.drawable.ic_areas, AreasActivity.class),
            new MainMenuItem(R.string.lights, R.drawable.ic_lights, LightsActivity.class),
            new MainMenuItem(R.string.sponsors, R.drawable.ic_sponsors, SponsorsActivity.class));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_list);

        ListView lv = (ListView) findViewById(R.id.ac_list_lv);
        lv.setAdapter(new MainMenuAdapter(this, mItems));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mItems directly.
        startActivity(new Intent(this, mItems.get(position).getScreen()));
    }
}
