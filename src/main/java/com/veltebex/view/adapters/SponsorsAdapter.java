/*
 * Lays out sponsor images in two columns, each half the screen width, with each cell's height
 * scaled to that sponsor's image proportions. Tapping a cell logs a Flurry event with the
 * sponsor's name and opens the sponsor's website in a viewer.
 */
package com.veltebex.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.veltebex.R;
import com.veltebex.model.Sponsor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SponsorsAdapter extends BaseAdapter {
    private Context mContext;
    private List<Sponsor> mItems;
    /**
     * The display width in pixels, read once when the adapter is created. The context must be an
     * AppCompatActivity, because it is cast to one to reach the window manager.
     */
    private int width;

    public SponsorsAdapter(Context context) {
        mContext = context;
        mItems = new ArrayList<>();

        Display display = ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
    }

    public void setItems(List<Sponsor> newItems) {
        mItems = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated for every call, and the recycled view is not reused.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_sponsor, viewGroup, false);

        View root = view.findViewById(R.id.item_sponsor_root);
        ImageView ivImage = (ImageView) view.findViewById(R.id.item_sponsor_iv);

        int columnWidth = width / 2;
        // The sponsor's height is scaled to the column width with integer math. On a 1080-pixel
        // screen the column is 540, so a 600 by 400 image gets a cell 540 wide and 400 * 540 / 600
        // = 360 tall.
        int height = mItems.get(position).size.height * columnWidth / mItems.get(position).size.width;
        root.setLayoutParams(new PLA_AbsListView.LayoutParams(columnWidth, height));

        // The NO_CACHE network policy asks Picasso to skip the HTTP cache when it fetches each
        // image.
        Picasso.with(mContext).load(mItems.get(position).image.url).networkPolicy(NetworkPolicy.NO_CACHE).into(ivImage);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> logData = new HashMap<>();
                // Concatenating with an empty string turns a null name into the text "null"
                // instead of failing.
                logData.put("Name", "" + mItems.get(position).name);
                FlurryAgent.logEvent("Sponsor", logData);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mItems.get(position).website));
                // Any failure to start the activity is dropped, so the tap only logs the event.
                try {
                    mContext.startActivity(browserIntent);
                } catch (Exception e) {
                    // ignored
                }
            }
        });

        return view;
    }
}
