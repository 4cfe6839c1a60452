package com.veltebex.view;

import android.os.Bundle;
import android.view.View;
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

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.ac_sponsors_pb);
        final SponsorsAdapter adapter = new SponsorsAdapter(this);
        ((GridView) findViewById(R.id.ac_sponsors_gv)).setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        bind(ApiAdapter.getSponsors(), new OnAnswerListener<List<Sponsor>>() {
            @Override
            public void onSuccess(List<Sponsor> answer) {
                progressBar.setVisibility(View.GONE);
                adapter.setItems(answer);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
