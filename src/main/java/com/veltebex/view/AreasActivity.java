package com.veltebex.view;

import android.os.Bundle;
import android.view.View;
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

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.ac_list_pb);
        final AreasAdapter adapter = new AreasAdapter(this);
        ((ListView) findViewById(R.id.ac_list_lv)).setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        bind(ApiAdapter.getAreas(), new OnAnswerListener<List<Area>>() {
            @Override
            public void onSuccess(List<Area> answer) {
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
