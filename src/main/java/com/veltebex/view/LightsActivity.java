/*
 * Lists lights for this phone's identifier and lets each row be liked or rated. Each change is
 * applied to the adapter and redrawn at once, then sent to the server. The Light that comes back
 * replaces the row through mUpdateLight, so the server's counts win. On an error only a toast
 * appears, and the row keeps the local change until the list is loaded again.
 */
package com.veltebex.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.veltebex.R;
import com.veltebex.api.ApiAdapter;
import com.veltebex.model.Light;
import com.veltebex.utils.UserManager;
import com.veltebex.view.adapters.LightsAdapter;

import java.util.List;

/**
 * Lights as this phone's identifier sees them. Likes and ratings go to the server; a row shows
 * the change at once and then the light the server answers with.
 */
public class LightsActivity extends BaseActivity implements LightsAdapter.ItemLikeRateClickListener {
    private LightsAdapter mAdapter;

    /**
     * Shared by like and rate requests; each answered Light goes to the adapter's updateLight.
     */
    private final OnAnswerListener<Light> mUpdateLight = new OnAnswerListener<Light>() {
        @Override
        public void onSuccess(Light answer) {
            mAdapter.updateLight(answer);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_list);

        mAdapter = new LightsAdapter(this, this);
        ((ListView) findViewById(R.id.ac_list_lv)).setAdapter(mAdapter);

        // When no identifier is stored this is null, and Retrofit leaves a null query parameter
        // out of the request.
        bind(ApiAdapter.getLights(UserManager.getIdentifier(this)), (ProgressBar) findViewById(R.id.ac_list_pb),
                new OnAnswerListener<List<Light>>() {
                    @Override
                    public void onSuccess(List<Light> answer) {
                        mAdapter.setItems(answer);
                    }
                });
    }

    @Override
    public void onItemLikeClick(int position, int lightId, boolean userDidLike) {
        if (userDidLike)
            mAdapter.decreaseLike(position);
        else
            mAdapter.increaseLike(position);
        mAdapter.notifyDataSetChanged();
        // Sends the opposite of what the row showed, so a tap on a liked light unlikes it.
        bind(ApiAdapter.likeLight(UserManager.getIdentifier(this), lightId, !userDidLike), mUpdateLight);
    }

    @Override
    public void onItemRateClick(final int position, final int lightId, boolean userDidRate, int userRating) {
        // A tap on an already rated light withdraws the rating by sending 0, with no dialog.
        if (userDidRate) {
            mAdapter.decreaseRate(position);
            mAdapter.notifyDataSetChanged();
            bind(ApiAdapter.rateLight(UserManager.getIdentifier(this), lightId, 0), mUpdateLight);
            return;
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.dialog_rate_rb);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getRating returns a float, and the cast truncates it, so 3.5 stars becomes 3.
                int rating = (int) ratingBar.getRating();
                // Zero would withdraw a rating, so pressing Rate with no stars chosen sends
                // nothing.
                if (rating == 0)
                    return;
                mAdapter.increaseRate(position, rating);
                mAdapter.notifyDataSetChanged();
                bind(ApiAdapter.rateLight(UserManager.getIdentifier(LightsActivity.this), lightId, rating), mUpdateLight);
            }
        });
        builder.show();
    }
}
