/*
 * Lists business categories, loaded from the server once in onCreate. The progress bar shows until
 * the answer arrives, and the base class shows errors as a toast. A tap sends the tapped category
 * to BusinessActivity as a serializable extra.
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
import com.veltebex.model.BusinessCategory;
import com.veltebex.view.adapters.ExploreAdapter;

import java.util.List;

/**
 * Business categories; a tap shows the category's businesses.
 */
public class ExploreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ExploreAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_list);

        ListView lv = (ListView) findViewById(R.id.ac_list_lv);
        mAdapter = new ExploreAdapter(this);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);

        bind(ApiAdapter.getCategories(), (ProgressBar) findViewById(R.id.ac_list_pb),
                new OnAnswerListener<List<BusinessCategory>>() {
                    @Override
                    public void onSuccess(List<BusinessCategory> answer) {
                        // Runs on the main thread, since the server client posts callbacks there.
                        mAdapter.setmItems(answer);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BusinessActivity.class);
        // getItem returns Object, hence the cast; the category must be Serializable to fit
        // putExtra.
        intent.putExtra(BusinessActivity.KEY_CATEGORY, (BusinessCategory) mAdapter.getItem(position));
        startActivity(intent);
    }
}
