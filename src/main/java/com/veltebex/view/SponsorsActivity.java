/*
 * Loads sponsors from the server once in onCreate into a grid adapter. It uses its own layout and
 * progress bar rather than the shared list layout, and the base class shows errors as a toast.
 */
package com.veltebex.view;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.veltebex.R;
import com.veltebex.api.ApiAdapter;
import com.veltebex.model.Sponsor;
import com.veltebex.view.adapters.SponsorsAdapter;

import java.util.List;

/**
 * Sponsor tiles, two to a row; a tile opens its sponsor's website.
 */
public class SponsorsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sponsors);

        // Final so the anonymous listener can fill it when the answer comes.
        final SponsorsAdapter adapter = new SponsorsAdapter(this);
        ((GridView) findViewById(R.id.ac_sponsors_gv)).setAdapter(adapter);

        bind(ApiAdapter.getSponsors(), (ProgressBar) findViewById(R.id.ac_sponsors_pb),
                new OnAnswerListener<List<Sponsor>>() {
                    @Override
                    public void onSuccess(List<Sponsor> answer) {
                        adapter.setItems(answer);
                    }
                });
    }
}
