/*
 * Lists hotels from the server and opens HotelInfoActivity with the tapped Hotel as a serializable
 * extra. The list loads only once, in onCreate.
 */
package com.veltebex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.veltebex.R;
import com.veltebex.api.ApiAdapter;
import com.veltebex.model.Hotel;
import com.veltebex.view.adapters.HotelsAdapter;

import java.util.List;

/**
 * Hotels; a tap shows the hotel, where it can be rated.
 */
public class HotelsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private HotelsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_list);

        ListView lv = (ListView) findViewById(R.id.ac_list_lv);
        mAdapter = new HotelsAdapter(this);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);

        bind(ApiAdapter.getHotels(), (ProgressBar) findViewById(R.id.ac_list_pb),
                new OnAnswerListener<List<Hotel>>() {
                    @Override
                    public void onSuccess(List<Hotel> answer) {
                        // Runs on the main thread, so the adapter can be filled directly.
                        mAdapter.setmItems(answer);
                    }
                });
    }

    @Override
    protected void onResume() {
        // Only redraws the rows already held; nothing is fetched again from the server.
        super.onResume();
        // A hotel rated on its info screen shows its rated marker on return.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, HotelInfoActivity.class);
        // getItem returns Object, hence the cast before the Hotel goes into the Intent.
        intent.putExtra(HotelInfoActivity.KEY_HOTEL, (Hotel) mAdapter.getItem(position));
        startActivity(intent);
    }
}
