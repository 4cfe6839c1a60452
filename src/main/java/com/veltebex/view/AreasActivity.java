/*
 * Lists areas in a ListView, loaded once from the server in onCreate. The progress bar shows until
 * the answer comes back, and the base class shows errors as a toast.
 */
package com.veltebex.view;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.veltebex.R;
import com.veltebex.api.ApiAdapter;
import com.veltebex.model.Area;
import com.veltebex.view.adapters.AreasAdapter;

import java.util.List;

/**
 * The festival's areas, each with its colour.
 */
public class AreasActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_list);

        final AreasAdapter adapter = new AreasAdapter(this);
        ((ListView) findViewById(R.id.ac_list_lv)).setAdapter(adapter);

        // The answer arrives on the main thread, so the adapter is filled directly.
        bind(ApiAdapter.getAreas(), (ProgressBar) findViewById(R.id.ac_list_pb),
                new OnAnswerListener<List<Area>>() {
                    @Override
                    public void onSuccess(List<Area> answer) {
                        adapter.setItems(answer);
                    }
                });
    }
}
